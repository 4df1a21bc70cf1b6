/*
 * Button that paints a left-to-right fill over its own face to show download progress. A
 * DownloadInfo handed in through either setTag overload becomes the source of progress:
 * computeProgress scales downloaded bytes over file size onto maxProgress, setProgress stores the
 * result and schedules a redraw, and onDraw clips a full-size progress drawable to that fraction
 * of the width. The background, progress and done drawables, the text and the limits come from
 * styled attributes in init, and only when XML attributes are present. Tagging with anything other
 * than a DownloadInfo resets progress to zero.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;

public class ProgressButton extends Button {

	/**
	 * Upper bound of progress; setProgress rejects any value above it.
	 */
	private int maxProgress = 100;

	private int progress = 0;

	private int textColor;

	private Paint paint;

	private Drawable backgroundDrawable;
	private Drawable progressDrawable;
	private Drawable doneBackgroundDrawable;

	private DownloadInfo downloadTask;

	public ProgressButton(Context context) {
		super(context);
		init(context, null);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Uses long arithmetic so maxProgress times a large byte count cannot overflow int, and a zero
	 * file size divides by 1 instead. Example: 50 of 200 bytes with maxProgress 100 gives 25. With
	 * size 0 and more than 1 byte downloaded the result exceeds 100, so setProgress ignores it.
	 * Needs downloadTask set, which both setTag callers do just before calling.
	 */
	private int computeProgress() {
		return (int) ((long) maxProgress * downloadTask.getDownloadedSize()
				/ (downloadTask.getFileSize() == 0 ? 1 : downloadTask.getFileSize()));
	}

	/**
	 * 设置进度
	 * */
	private void setProgress(int progress) {
		// Out-of-range values are dropped silently, leaving the previous progress on screen.
		if (progress < 0 || progress > maxProgress) {
			return;
		}
		this.progress = progress;
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		postInvalidate();
	}

	/**
	 * init的时候获取属性
	 * */
	private void init(Context context, AttributeSet attrs) {
		textColor = getResources().getColor(R.color.progress_btn_text_color);
		int progressColor = getResources().getColor(
				R.color.progress_btn_progress_color);
		float textSize = getResources().getDimension(
				R.dimen.progress_btn_text_size);
		// Without XML attributes only the default colour and text size are read and the three
		// drawables stay null, so onDraw paints no fill and setTag leaves the background alone.
		if (null != attrs) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.ProgressButton);
			textColor = ta.getColor(7,
					getResources().getColor(R.color.progress_btn_text_color));
			progressColor = ta.getColor(
					7,
					getResources().getColor(R.color.progress_btn_progress_color));
			textSize = ta.getDimensionPixelSize(
					6, getResources()
							.getDimensionPixelSize(
									R.dimen.progress_btn_text_size));
			String text = ta
					.getString(8);
			this.maxProgress = ta.getInt(0, 100);
			this.progress = ta.getInt(1, 0);
			
			backgroundDrawable = ta.getDrawable(3);
			progressDrawable = ta.getDrawable(4);
			doneBackgroundDrawable = ta.getDrawable(2);
			// recycle returns the TypedArray to the pool, so it must come after every read from
			// ta.
			ta.recycle();
			
			textColor = 0xFF333333;

			setBackgroundDrawable(backgroundDrawable);
			setTextColor(textColor);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setText(text);
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(progressColor);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress != 0) {
			// A state-list progress drawable is switched by child index: child 0 while selected or
			// pressed, child 1 otherwise.
			if(progressDrawable instanceof StateListDrawable){
				if(isSelected() || isPressed()){
					((StateListDrawable) progressDrawable).selectDrawable(0);
				}else{
					((StateListDrawable) progressDrawable).selectDrawable(1);
				}
			}
			if (null != progressDrawable) {
				// Bounds cover the whole button and only the clip narrows, so the drawable is
				// revealed rather than squeezed: progress 30 of 100 on a 200 px wide button clips
				// to the left 60 px.
				Rect bounds = new Rect(0, 0, ProgressButton.this.getWidth(),
						ProgressButton.this.getHeight());
				progressDrawable.setBounds(bounds);
				canvas.clipRect(new RectF(0, 0, progress * 1f / maxProgress
						* ProgressButton.this.getWidth(), ProgressButton.this
						.getHeight()));
				progressDrawable.draw(canvas);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * 设置tag<br>
	 * key 为 1 时换成完成背景, 并按下载信息更新进度
	 * 
	 * @param key
	 * @param tag
	 */
	@Override
	public void setTag(int key, Object tag) {
		super.setTag(tag);
		// For keys other than 1 the tag is only passed to super.setTag(Object); progress and
		// background stay untouched.
		if (key == 1) {
			if (null != doneBackgroundDrawable) {
				setBackgroundDrawable(doneBackgroundDrawable);
				setTextColor(0xFF333333);
			}
			if (tag instanceof DownloadInfo) {
				downloadTask = (DownloadInfo) tag;
				setProgress(computeProgress());
			} else {
				downloadTask = null;
				setProgress(0);
			}
		}
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		setTextColor(textColor);
		// A DownloadInfo tag shows its progress over the done background; anything else, null
		// included, zeroes progress and restores the normal background.
		if (tag instanceof DownloadInfo) {
			downloadTask = (DownloadInfo) tag;
			setProgress(computeProgress());
			if (null != doneBackgroundDrawable) {
				setBackgroundDrawable(doneBackgroundDrawable);
			}
		} else {
			downloadTask = null;
			setProgress(0);
			if (null != backgroundDrawable) {
				setBackgroundDrawable(backgroundDrawable);
			}
		}
	}

}
