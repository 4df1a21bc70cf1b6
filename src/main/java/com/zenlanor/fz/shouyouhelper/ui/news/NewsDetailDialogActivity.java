/*
 * Collects a comment in a dialog-style window that spans the screen width and sits centered.
 * Submitting trims the text; if at least two characters remain, it returns them to the caller as
 * the comment_content extra with RESULT_OK and finishes, and shorter text only shows a hint toast.
 * A touch that starts outside the window finishes the activity without setting a result.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class NewsDetailDialogActivity extends AFragmentActivity implements
		View.OnClickListener, ResponseCallback {

	private int commentId;
	private String commentText;
	private NewsDetailDialogViews commentViews;

	@Override
	public final void onResponse(TaskMark task, Object result, RequestError error, Exception exception) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.news_submit:
			commentText = commentViews.editText.getText().toString().trim();
			// For input "  a " the trimmed text is "a", length 1, so the toast shows and the
			// window stays open.
			if (commentText.length() < 2) {
				ToolUtil.showToast(this, getString(R.string.news_length_hite));
				return;
			} else {
				Intent intent = new Intent();
				intent.putExtra("comment_content", commentText);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_dialog);
		// The holder starts empty; its button and edit text are filled below, before onClick can
		// use them.
		commentViews = new NewsDetailDialogViews(this, (byte) 0);

		commentId = getIntent().getIntExtra("comment_id", 0);
		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		commentViews.submitButton = (Button) findViewById(R.id.news_submit);
		commentViews.editText = (EditText) findViewById(R.id.news_comment_edit);
		commentViews.submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finishing without setResult hands the caller Activity.RESULT_CANCELED.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& ToolUtil.isTouchOutside(this, event)) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

}
