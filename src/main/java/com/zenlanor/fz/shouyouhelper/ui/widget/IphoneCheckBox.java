/*
 * Draws a sliding toggle switch from bitmaps given as XML attributes. The on and off track images
 * slide together behind a thumb, are cut by a mask bitmap drawn with DST_IN inside a saved layer,
 * and carry ON or OFF text. updatePositions turns a thumb x into rectangles for every layer,
 * scaled from bitmap size to view size, and posts a redraw. onDraw paints those rectangles and
 * advances the settle animation 10 px per frame. onTouchEvent handles taps, which toggle and
 * animate, and drags, which follow the finger and settle on the nearer end; it notifies the
 * listener when the state changes.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;

public class IphoneCheckBox extends View {

	private Bitmap offBackground;
	private Bitmap onBackground;
	private Bitmap thumbBitmap;
	private Bitmap frameBitmap;
	private OnCheckBoxChangeListener listener;
	/**
	 * Drawn with DST_IN over the tracks, so only track pixels inside its opaque area remain; init
	 * sets it to the on-track bitmap.
	 */
	private Bitmap maskBitmap;
	private Context context;
	private int onColor;
	private int offColor;
	private Paint textPaint;
	
	private int trackWidth;
	private int trackHeight;
	private int thumbWidth;
	private int thumbHeight;
	private Paint bitmapPaint, maskPaint;
	private RectF maskRect;
	private Rect offRect;
	private Rect thumbRect;
	private Rect onRect;
	private Rect srcRect;
	private boolean checked;
	private float downX;
	private long downTime;
	/**
	 * Thumb x during the settle animation; onDraw moves it 10 px per frame.
	 */
	private int animOffset;
	private int lastOffset;
	private boolean dragged;
	private boolean animating;
	/**
	 * Height difference between the thumb and track bitmaps; the tracks and the mask are inset by
	 * this amount, scaled, at top and bottom.
	 */
	private int travel;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Ratios of view size to bitmap size, recomputed in updatePositions; the constructors start
	 * them at 1.
	 */
	private float scaleX, scaleY;

	public IphoneCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		onRect = new Rect();
		offRect = new Rect();
		thumbRect = new Rect();
		maskRect = new RectF();
		srcRect = new Rect();
		checked = false;
		downX = 0;
		downTime = 0;
		animOffset = 0;
		lastOffset = 0;
		dragged = false;
		animating = false;
		thumbWidth = 0;
		thumbHeight = 0;
		trackWidth = 0;
		trackHeight = 0;
		travel = 0;
		scaleX = 1.0f;
		scaleY = 1.0f;
		viewWidth = 0;
		viewHeight = 0;

		init(context, attrs);
	}

	public IphoneCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		onRect = new Rect();
		offRect = new Rect();
		thumbRect = new Rect();
		maskRect = new RectF();
		srcRect = new Rect();
		checked = false;
		downX = 0;
		downTime = 0;
		animOffset = 0;
		lastOffset = 0;
		dragged = false;
		animating = false;
		thumbWidth = 0;
		thumbHeight = 0;
		trackWidth = 0;
		trackHeight = 0;
		travel = 0;
		scaleX = 1.0f;
		scaleY = 1.0f;
		viewWidth = 0;
		viewHeight = 0;

		init(context, attrs);
	}

	public IphoneCheckBox(Context context) {
		super(context);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		onRect = new Rect();
		offRect = new Rect();
		thumbRect = new Rect();
		maskRect = new RectF();
		srcRect = new Rect();
		checked = false;
		downX = 0;
		downTime = 0;
		animOffset = 0;
		lastOffset = 0;
		dragged = false;
		animating = false;
		thumbWidth = 0;
		thumbHeight = 0;
		trackWidth = 0;
		trackHeight = 0;
		travel = 0;
		scaleX = 1.0f;
		scaleY = 1.0f;
		viewWidth = 0;
		viewHeight = 0;

		init(context, null);
	}

	private void updatePositions(int x) {
		 // Width is scaled by the track and height by the thumb, matching the sizes onMeasure
		 // falls back to. x is then clamped to the thumb's range, from 0 to viewWidth minus the
		 // scaled thumb width.
		 scaleX = (float)(viewWidth*1.0 / trackWidth);
		 scaleY = (float)(viewHeight*1.0 / thumbHeight);

		if (x + thumbWidth * scaleX >= viewWidth)
			x = (int) (viewWidth - thumbWidth * scaleX);
		else {
			if (x <= 0)
				x = 0;
		}

		// The on track ends at the thumb's right edge and the off track starts at its left edge,
		// so the two slide together. Example: viewWidth 100, trackWidth 100, thumbWidth 40 (scale
		// 1): x 60 gives on [0,100] and off [60,160]; x 0 gives on [-60,40] and off [0,100].
		onRect.left = (int) (x - ((trackWidth - thumbWidth) * scaleX));
		onRect.top = (int) (travel * scaleY);
		onRect.right = (int) (onRect.left + trackWidth * scaleX);
		onRect.bottom = (int) (viewHeight - travel * scaleY);

		offRect.left = x;
		offRect.top = (int) (travel * scaleY);
		offRect.right = (int) (offRect.left + trackWidth * scaleX);
		offRect.bottom = (int) (viewHeight - travel * scaleY);

		thumbRect.left = x;
		thumbRect.top = 0;
		thumbRect.right = ((int) (thumbRect.left + thumbWidth * scaleX));
		thumbRect.bottom = viewHeight;

		maskRect.left = 0;
		maskRect.top = ((int) (travel * scaleY));
		maskRect.right = viewWidth;
		maskRect.bottom = ((int) (viewHeight - travel * scaleY));

		// postInvalidate triggers the next onDraw, which is what keeps the animation stepping.
		postInvalidate();
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		maskPaint.setColor(Color.parseColor("#FFFFFFFF"));
		// DST_IN keeps the destination only where the mask is opaque, cutting the tracks to the
		// mask's shape.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Bitmaps and sizes are only loaded from XML attributes; with no attrs they stay null and
		// zero.
		if (attrs != null){
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IphoneCheckBox);
			// Attributes are read by index: 0 on track, 1 off track, 2 thumb, 4 optional frame, 5
			// and 6 text colors, 7 text size.
			thumbBitmap = ((BitmapDrawable) a
					.getDrawable(2))
					.getBitmap();
			onBackground = ((BitmapDrawable) a
					.getDrawable(0)).getBitmap();
			offBackground = ((BitmapDrawable) a
					.getDrawable(1))
					.getBitmap();
			onColor = a.getColor(5,
					getResources().getColor(R.color.default_iphone_on_color));
			offColor = a.getColor(6,
					getResources().getColor(R.color.default_iphone_off_color));
			int textSize = a.getDimensionPixelOffset(7,
					getResources().getDimensionPixelOffset(R.dimen.default_iphonecheck_text_size));
			a.getDrawable(3);
			Drawable frame = a.getDrawable(4);
			maskBitmap = onBackground;
			frameBitmap = frame == null ? null : ((BitmapDrawable) frame).getBitmap();
			thumbWidth = thumbBitmap.getWidth();
			thumbHeight = thumbBitmap.getHeight();
			trackWidth = onBackground.getWidth();
			trackHeight = onBackground.getHeight();
			travel = thumbHeight - trackHeight;

			// The TypedArray is recycled only after every value has been read from it.
			a.recycle();
			textPaint.setTextSize(textSize);
		}
	}

	public final void setOnCheckBoxChangeListener(
			OnCheckBoxChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Jumps straight to the end for the new state, with no animation and no listener call.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		updatePositions(checked ? viewWidth : 0);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A zero-width mask means positions have not been computed since measuring. This pass only
		// computes them, and the postInvalidate inside updatePositions brings the real draw.
		if (maskRect.width() == 0) {
			int pos = checked ? viewWidth : 0;
			updatePositions(pos);
		} else {
			// A separate layer lets the DST_IN mask cut only the tracks and text drawn inside it;
			// the thumb is drawn after restoring, so it is not masked.
			int saveCount = canvas.saveLayer(null, null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = onBackground.getWidth();
			srcRect.bottom = onBackground.getHeight();
			canvas.drawBitmap(onBackground, srcRect, onRect, bitmapPaint);
			if (checked) {
				textPaint.setColor(onColor);
				Rect bounds = new Rect();
				String text = "ON";
				textPaint.getTextBounds(text, 0, text.length(), bounds);
				int y = srcRect.height();
				// The ON label sits 8 px from the left, centered vertically using the on bitmap's
				// unscaled height.
				canvas.drawText(text, 8, (bounds.height() + y) / 2, textPaint);
			}

			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = offBackground.getWidth();
			srcRect.bottom = offBackground.getHeight();
			canvas.drawBitmap(offBackground, srcRect, offRect, bitmapPaint);
			if (!checked) {
				textPaint.setColor(offColor);
				Rect bounds = new Rect();
				String text = "OFF";
				textPaint.getTextBounds(text, 0, text.length(), bounds);
				// The OFF label ends 14 px before the off bitmap's unscaled right edge.
				float x = srcRect.width() - bounds.width() - 14;
				int y = srcRect.height();
				canvas.drawText(text, x, (bounds.height() + y) / 2, textPaint);
			}
			if (maskBitmap == null) {
				canvas.drawRoundRect(new RectF(maskRect), 10, 10, maskPaint);
			} else {
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = maskBitmap.getWidth();
				srcRect.bottom = maskBitmap.getHeight();
				canvas.drawBitmap(maskBitmap, srcRect, maskRect, maskPaint);
			}
			canvas.restoreToCount(saveCount);
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = thumbBitmap.getWidth();
			srcRect.bottom = thumbBitmap.getHeight();
			canvas.drawBitmap(thumbBitmap, srcRect, thumbRect, bitmapPaint);
			// Each frame moves animOffset 10 px toward the target end and redraws, stopping once
			// that end is reached.
			if (animating) {
				if (checked) {
					if (animOffset < viewWidth - thumbWidth * scaleX) {
						animOffset += 10;
						updatePositions(animOffset);
					} else {
						animating = false;
					}
				} else {
					if (animOffset > 0) {
						animOffset -= 10;
						updatePositions(animOffset);
					} else {
						animating = false;
					}
				}
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Modes other than EXACTLY fall back to the natural bitmap sizes: track width and thumb
		// height.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		if (wMode != MeasureSpec.EXACTLY) {
			viewWidth = trackWidth;
		}
		if (hMode != MeasureSpec.EXACTLY) {
			viewHeight = thumbHeight;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// While the settle animation runs, every event is ignored but still consumed.
		if (!animating) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				float dx = event.getX() - downX;
				float restOffset = checked ? viewWidth - thumbWidth * scaleX : 0;
				float pos = dx + restOffset;
				// A drag moves the thumb only if it started over the thumb's current end: the left
				// thumb width when unchecked, the right one when checked.
				boolean isleft = (downX >= -1) && (downX <= thumbWidth * scaleX);
				boolean isright = (downX >= (viewWidth - thumbWidth * scaleX)) && (downX <= viewWidth);
				if ((checked && isright) || (!checked && isleft)) {
					dragged = true;
					animating = false;
					updatePositions((int) pos);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				dragged = false;
				animating = false;
				downX = event.getX();
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_CANCEL:
				// The gesture was taken away, so the thumb goes back to the current state's end.
				dragged = false;
				updatePositions(checked ? viewWidth : 0);
				super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				dx = event.getX() - downX;
				// A movement of at most 10 px counts as a tap. The state flips, the listener is
				// told, and the animation runs from the old end toward the new one.
				if (Math.abs(dx) <= 10) {
					animOffset = checked ? (int) (viewWidth - thumbWidth
							* scaleX) : 0;
							checked = !checked;
							if (listener != null)
								listener.onCheckedChanged(this, checked);
							animating = true;
							updatePositions(animOffset);
				} else {
					if (dragged) {
						float releaseRestOffset = checked ? viewWidth - thumbWidth
								* scaleX : 0;
								pos = dx + releaseRestOffset;
								animating = true;
								// The release position picks the nearer end. Example: viewWidth
								// 100 and a thumb of 40 at scale 1 give a range of 60 and a
								// midpoint of 30. An unchecked drag of 35 becomes checked, and
								// onDraw steps 35, 45, 55, 65, which updatePositions clamps to 60,
								// then stops.
								boolean newState = pos >= (viewWidth - thumbWidth * scaleX) / 2;
								if (newState != checked) {
									checked = newState;
									if (listener != null)
										listener
										.onCheckedChanged(this, newState);
								}
								animOffset = (int) pos;
								updatePositions(animOffset);
					}
				}
				// Fake a cancel event for the default handling
				event = MotionEvent.obtain(event);
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(event);
				event.recycle();
				break;
			}
		}
		// Always true, so this view keeps receiving the whole gesture.
		return true;
	}

}
