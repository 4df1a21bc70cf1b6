/*
 * Progress bar whose value follows a DownloadInfo passed in as its view tag. setTag stores the
 * task and turns its downloaded size into a 0–100 value, and setProgressDrawable does the same
 * after resetting the bar. initAttributes reads text size, text color and max, and onDraw centers
 * the text field over the bar when it is set.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;

public class DownloadProgressBar extends ProgressBar {

	private DownloadInfo task;

	private Paint paint; // 画笔

	private String text;

	public DownloadProgressBar(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	
	private void updateProgress(){
		// Truncated percent of the file size: 512 of 2048 gives 25. A file size of 0 is treated as
		// 1. The result is on a 0–100 scale, whatever max is set.
		int progress = (int) (100.0 * task.getDownloadedSize() / (task.getFileSize() == 0 ? 1 : task.getFileSize()));
		setProgress(progress);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
        int textColor = getResources().getColor(R.color.default_progressbar_text_color);
        int max = 100;
        float textSize = getResources().getDimension(R.dimen.default_progressbar_text_size);
		
        if (attrs != null) {
			// The indices below follow this array's order: 0 textSize, 1 textColor, 2 max.
			TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.max});
	        textSize = array.getDimension(0, getResources().getDimension(R.dimen.default_progressbar_text_size));
	        textColor = array.getColor(1, getResources().getColor(R.color.default_progressbar_text_color));
	        max = array.getInt(2, 100);
			array.recycle();
		}
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        setMax(max);
	}
	
	/**
	 * 重写ProgressBar的onDraw方法，使进度条上能显示提示文字
	 * 该方法在每次Drawable更新画面时会执行
	 * 
	 */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        if(text != null){
        	Rect textBounds = new Rect();
        	paint.getTextBounds(text, 0, text.length(), textBounds);
        	// Centers by the measured bounds: width 200 with text bounds 0..60 gives x 70, and
        	// height 40 with top -20 and bottom 4 gives baseline y 28.
        	int x = getWidth() / 2 - textBounds.centerX();
            int y = getHeight() / 2 - textBounds.centerY();
            canvas.drawText(text, x, y, paint); // 在进度条上画出提示文字
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
		// 将各层复制到新的LayerDrawable中，并保留各层的id
		if (d instanceof LayerDrawable) {
			LayerDrawable lastDrawable = (LayerDrawable) d;
			Drawable[] drawables = new Drawable[lastDrawable.getNumberOfLayers()];
			for (int i = 0; i < drawables.length; i++) {
				drawables[i] = lastDrawable.getDrawable(i);
			}
			LayerDrawable newDrawable = new LayerDrawable(drawables);
			for (int i = 0; i < drawables.length; i++) {
				newDrawable.setId(i, lastDrawable.getId(i));
			}
			d = newDrawable;
		}
    	super.setProgressDrawable(d);
    	// Both progress values are reset, and then the tagged task, if any, restores the real
    	// value.
    	setProgress(0);
    	setSecondaryProgress(0);
    	if (getTag() instanceof DownloadInfo) {
    		updateProgress();
    	}
    }
    
    @Override
    public void setTag(Object tag) {
		super.setTag(tag);
		if (tag instanceof DownloadInfo) {
			task = (DownloadInfo) tag;
			updateProgress();
		} else {
			setProgress(0);
		}
	}

}
