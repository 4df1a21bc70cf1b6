/*
 * Collects feedback text and a contact entry and hands them back to the calling activity as a
 * result. The submit button trims both fields, puts them into the result intent and finishes. Both
 * edit boxes share one focus listener that clears the hint on focus and restores the field's own
 * hint on blur. The content box also reports edits to a FeedbackTextWatcher that is given the
 * length label.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;

public class FeedbackActivity extends ACommonActivity implements View.OnClickListener,View.OnFocusChangeListener{
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advise_button_submit:
			final EditText contentEdit = (EditText) findViewById(R.id.advise_edittext_content);
			final EditText contactEdit = (EditText) findViewById(R.id.advise_edittext_contact);
			
			final String contentStr = contentEdit.getText().toString().trim();
			final String contactStr = contactEdit.getText().toString().trim();
			
			Intent resultIntent = new Intent();
	        // The result carries the two values under the keys "content" and "contactStr"; empty
	        // fields go back as empty strings, since nothing here rejects them.
	        resultIntent.putExtra("content", contentStr);
	        resultIntent.putExtra("contactStr", contactStr);
	        
	        // The result has to be set before finish() so that it reaches the caller through
	        // onActivityResult.
	        this.setResult(Activity.RESULT_OK, resultIntent);
			finish();
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText)v;
		String text = editText.getText().toString();
		if(text == ""|| text == null){
			return;
		}
		if(hasFocus){
			editText.setHint("");
		}else{
			// The content box gets the feedback tip back; any other view using this listener, here
			// only the contact box, gets the contact hint.
			if(v.getId() == R.id.advise_edittext_content){
				editText.setHint(R.string.feedback_tip);
			}else{
				editText.setHint(R.string.contact_way);
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_frame);
		((TitleView)this.findViewById(R.id.global_title)).setTitle(this.getString(R.string.feedback));
		((TitleView)this.findViewById(R.id.global_title)).hideGameButton();
		((TitleView)this.findViewById(R.id.global_title)).hideSearchButton();
		((TitleView)this.findViewById(R.id.global_title)).setSettingVisible(false);
		((TitleView)this.findViewById(R.id.global_title)).showBackButton();
		

		((Button) findViewById(R.id.advise_button_submit))
				.setOnClickListener(this);

		TextView textViewAdvise = (TextView) findViewById(R.id.advise_textview_editlen);

		EditText adviseEdit = (EditText) this.findViewById(R.id.advise_edittext_content);
		adviseEdit.addTextChangedListener(new FeedbackTextWatcher(this,
				textViewAdvise));
		adviseEdit.setOnFocusChangeListener(this);
		
		EditText contactWay = (EditText)this.findViewById(R.id.advise_edittext_contact);
		contactWay.setOnFocusChangeListener(this);
	}
}
