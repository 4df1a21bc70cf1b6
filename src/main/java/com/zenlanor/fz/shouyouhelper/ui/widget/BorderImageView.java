/*
 * Draws the normal ImageView content and then a stroked rectangle over it as a border, with color
 * and width taken from the BorderImageView styleable attributes. Only the two-argument constructor
 * reads them. The other constructors leave borderWidth at 0, so onDraw skips the border.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;

public class BorderImageView extends ImageView {
	private float borderWidth;
	private int borderColor;

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);
		borderColor = array.getColor(0, context.getResources().getColor(android.R.color.black));
		// When the attribute is absent, the width falls back to 1 pixel.
		borderWidth = array.getDimension(1, 1);
		array.recycle();
	}

	public BorderImageView(Context context) {
		super(context);
	}

	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderWidth != 0) {
			Rect bounds = canvas.getClipBounds();
			// Rect fields are int, so the float width is truncated when subtracted: a 100x100 clip
			// with width 2.5 ends at 97, with width 2 at 98.
			bounds.bottom -= borderWidth;
			bounds.right -= borderWidth;
			Paint paint = new Paint();
			paint.setColor(borderColor);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRect(bounds, paint);
		}
	}
}
