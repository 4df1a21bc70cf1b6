/*
 * Vertical LinearLayout wrapping one TextView whose text and compound icon show the state of a
 * DownloadItem attached with setTag. Each setTag stores the item, or null for any other tag, and
 * calls refreshState. refreshState maps the numeric state to a string and, through
 * getStateDrawable, to an icon placed on the side that iconGravity selects. For states 2 and 9 it
 * shows a percentage and starts a StatePollThread, after interrupting the one it held before.
 * Styling comes from the DownloadStateButton styleable attributes, read in initAttributes before
 * the label is created.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;

import java.text.DecimalFormat;

public class DownloadStateButton extends LinearLayout{

	protected DownloadItem task;

	private TextView label; 
	
	private int textColor;
	private int iconGravity = 0 ; // 0 top, 1 left, 2 right, 3 bottom
	
	/**
	 * Held so the next refreshState can interrupt it and drop the reference.
	 */
	private StatePollThread refreshThread;
	/**
	 * Created the first time a progress state is shown, then kept.
	 */
	DownloadStateHandler stateUpdater;

	public DownloadStateButton(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public DownloadStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// 全局布局样式
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// 默认属性
		textColor = getResources().getColor(R.color.download_btn_text_color);
		int textSize = getResources().getDimensionPixelSize(R.dimen.download_text_size);
		int padding = getResources().getDimensionPixelOffset(R.dimen.download_drawable_padding);
		int margin = getResources().getDimensionPixelOffset(R.dimen.download_padding);
		
		if (attrs != null) {
			// Styleable indices used: 0 drawable padding, 1 icon gravity, 2 text size, 3 text
			// color, 4 label padding.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadStateButton);
			textColor = array.getColor(3, getResources().getColor(R.color.download_btn_text_color));
			textSize = array.getDimensionPixelSize(2, getResources().getDimensionPixelSize(R.dimen.download_text_size));
			padding = array.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.download_drawable_padding));
			margin = array.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.download_padding));
			String gravity = array.getString(1);
			// A missing value or "top" gives 0, and an unknown string leaves iconGravity at its
			// initial 0.
			if (gravity == null || gravity.equals("top")) {
				iconGravity = 0;
			} else if(gravity.equals("left")) {
				iconGravity = 1;
			} else if(gravity.equals("right")) {
				iconGravity = 2;
			} else if(gravity.equals("bottom")) {
				iconGravity = 3;
			}
			array.recycle();
		}
		
		label = new TextView(getContext());
		label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		label.setPadding(margin, margin, margin, margin);
		label.setCompoundDrawablePadding(padding);
		label.setTextColor(textColor);
		// The size is already in pixels from getDimensionPixelSize, so PX keeps it from being
		// scaled again.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (iconGravity == 0 || iconGravity == 3) {
			label.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			label.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		addView(label);
	}

	/**
	 * Percent with at most one decimal: 333 of 1000 gives "33.3%" and 500 gives "50%". The float
	 * cast keeps the division from truncating, a file size of 0 counts as 1, and a null task reads
	 * "100%".
	 */
	String progressLabel() {
		String text;
		if(task != null){
			int total = (task.getFileSize() == 0) ? 1 : task.getFileSize();
			float fraction = (float) task.getDownloadedSize() / total;
			text = new DecimalFormat("0.#").format(fraction * 100) + "%";
		}else{
			text = "100%";
		}
	    return text;
	}

	/**
	 * 仅从数据状态刷新按钮样式
	 * 
	 */
	public void refreshState() {
		// Interrupts and drops any earlier poll thread, so only states 2 and 9 leave a thread
		// referenced.
		if(refreshThread != null){
			refreshThread.interrupt();
			refreshThread = null;
		}
		Drawable d = null;
		if(task == null){
			d = getStateDrawable(0);
			setText(R.string.download);
		}else{
			d = getStateDrawable(task.getState());
			// Resetting the color on each refresh with a task undoes the not-found color from
			// state 10.
			setTextColor(textColor);
			switch (task.getState()) {
			case 0:
				setText(R.string.download);
				break;
				// 开始下载直至全部下载完成，同时显示百分比
			case 2:
			case 9:
				setText(progressLabel());	
				if(refreshThread != null){
					refreshThread.interrupt();
				}
				refreshThread = new StatePollThread(this, (byte) 0);
				if(stateUpdater == null){
					stateUpdater = new DownloadStateHandler(this);
				}
				refreshThread.start();
				break;
			case 3:
				setText(R.string.install);
				break;
			case 1:
				setText(R.string.wait);
				break;
			case 4:
				setText(R.string.goon);
				break;
			case 5:
				setText(R.string.lanuch);
				break;
			case 6:
				setText(R.string.installing);
				break;
			case 8:
				setText(R.string.update);
				break;
			case 10:
				setText(R.string.not_included);
				setTextColor(getResources().getColor(R.color.list_download_nofound_text));
				break;
			default:
				break;
			}
		}
		// setCompoundDrawablesWithIntrinsicBounds replaces all four sides, so the old icon goes,
		// and a null d from an unlisted state leaves no icon.
		switch (iconGravity) {
		case 0:
			label.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null); // top
			break;
		case 1:
			label.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null); // left
			break;
		case 2:
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null); // right
			break;
		case 3:
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d); // bottom
			break;
		default:
			break;
		}
		// getStateDrawable loads a new drawable on each refresh, so an animated icon is started
		// here for it to play.
		if(d instanceof AnimationDrawable){
			if(!((AnimationDrawable) d).isRunning()){
				((AnimationDrawable) d).start();
			}
		}
	}

	/**
	 * The text setters do nothing while label is null, which lasts until initAttributes has
	 * created it.
	 */
	public final void setText(int resId) {
		if (label != null) {
			label.setText(resId);
		}
	}


	public final void setText(String text) {
		if (label != null) {
			label.setText(text);
		}
	}


	public final void setTextColor(int color) {
		if (label != null) {
			label.setTextColor(color);
		}
		
	}



	/**
	 * Loads a new drawable per call, or returns null for states not listed, such as 7. State 8
	 * also sets the update text as a side effect.
	 */
	protected Drawable getStateDrawable(int state) {
		Resources res = getResources();
		Drawable d = null;
		switch (state) {
		case 0:
			d = res.getDrawable(R.drawable.download_download_btn);
			break;
			// 开始下载直至全部下载完成，同时显示百分比
		case 2:
		case 9:
			d = res.getDrawable(R.drawable.download_stop_btn);
			break;
		case 3:
			d = res.getDrawable(R.drawable.download_install_btn);
			break;
		case 1:
			d = res.getDrawable(R.drawable.download_stop_btn);
			break;
		case 4:
			d = res.getDrawable(R.drawable.download_goon_btn);
			break;
		case 5:
			d = res.getDrawable(R.drawable.download_open_btn);
			break;
		case 6:
			d = res.getDrawable(R.drawable.download_install_animation);
			break;
		case 8:
			d = res.getDrawable(R.drawable.download_update_btn);
			setText(R.string.update);
			break;
		case 10:
			d = res.getDrawable(R.drawable.game_list_download_notfound);
			break;
		default:
			break;
		}
		return d;
	}

	@Override
    public void setTag(Object tag) {
		super.setTag(tag);
		// Any other tag, null included, clears the task, so the button shows the plain download
		// state.
		if (tag instanceof DownloadItem) {
			task = (DownloadItem) tag;
		} else {
			task = null;
		}
		refreshState();
    }

}
