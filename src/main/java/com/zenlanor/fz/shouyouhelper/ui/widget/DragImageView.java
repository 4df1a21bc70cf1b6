/*
 * Shows a bitmap that is first scaled to fit the view, can then be zoomed with scaleBy, and is
 * panned through the View scroll offset. setBitmap and onLayout compute minScale, set scale to the
 * -1 marker and call applyScale(1.0f). applyScale turns the marker into minScale, builds
 * scaledBitmap, clamps the scroll position and redraws. Relative zoom steps are checked by
 * canScaleTo, and onDraw centers the image on any axis where it is smaller than the view. Touches
 * go to a GestureDetector with a DragGestureListener.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

/**
 * 图片拖动浏览用自定义View
 * 
 * 
 */
public class DragImageView extends View {



	private Bitmap sourceBitmap = null;
	/**
	 * Scaled copy made by this view, or the source itself when scale is exactly 1; only a separate
	 * copy is recycled here.
	 */
	private Bitmap scaledBitmap = null;

	/**
	 * Size of scaledBitmap, used for centering, scroll clamping and the scroll ranges.
	 */
	float imageWidth;
	float imageHeight;
	/**
	 * Zero until the first changed layout; while zero, setBitmap leaves the fit to onLayout.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	private GestureDetector gestureDetector;
	private Context context;
	DragScrollRunnable scrollRunnable;
	

	/**
	 * -1 marks an unfitted image and lets canScaleTo pass anything.
	 */
	private float scale;
	/**
	 * Fit factor, the smaller of the view-to-bitmap width and height ratios, and the lowest zoom
	 * allowed.
	 */
	private float minScale;

	Animation fadeInAnimation;

	OnEdgeListener scaleListener = null;
	View.OnClickListener clickListener = null;
	Handler handler = new Handler();


	PointF touchDown = new PointF();
	PointF touchLast = new PointF();
	Runnable invalidateRunnable = new InvalidateRunnable(this);


	public DragImageView(Context context) {
		super(context);
		initView();
		this.context = context;
	}
	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		this.context = context;
	}
	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs ,defStyle);
		initView();
		this.context = context;
	}

	private void initView(){
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
		scrollRunnable = new DragScrollRunnable(this);
		
		imageWidth = 0;
		imageHeight = 0;
		scale = 1;
		minScale = 1;

		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);
		setWillNotDraw(false);

		scrollTo(0, 0);
		
		gestureDetector = new GestureDetector(new DragGestureListener(this));
	}

	/**
	 * 回收图片
	 */
	public final void clearBitmap() {
		// The source is only dropped here, never recycled.
		if (scaledBitmap != null && scaledBitmap != sourceBitmap && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
		}
		sourceBitmap = null;
		scaledBitmap = null;
	}

	/**
	 * 按相对倍数缩放
	 * 
	 * @param newScale
	 *            相对当前比例的倍数
	 */
	private void applyScale(float newScale) {
		// Runs for the initial fit or a real change; a factor of 1 on a fitted image does nothing.
		if (this.scale == -1 || newScale != 1.0f) {
			if (!canScaleTo(newScale)) {
				return;
			}
			if (this.scale == -1) {
				// For an 800x600 source in a 400x400 view, minScale is 0.5, so the fit makes a
				// 400x300 copy; a later scaleBy(2) reaches 1.0 and uses the source directly.
				this.scale = minScale * newScale;
			} else {
				this.scale *= newScale;
			}
			try {
				Matrix matrix = new Matrix();
				matrix.postScale(this.scale, this.scale);
				if (scaledBitmap != null && scaledBitmap != sourceBitmap && !scaledBitmap.isRecycled()) {
					scaledBitmap.recycle();
					// sourceBitmap不回收
				}
				scaledBitmap = null;
				if (this.scale != 1.0f) {
					scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap
							.getHeight(), matrix, true);
				} else {
					scaledBitmap = sourceBitmap;
				}
				this.imageWidth = scaledBitmap.getWidth();
				this.imageHeight = scaledBitmap.getHeight();

				// 如果图片宽或高小于等于View的宽高，滚动位置归零
				int preX = getScrollX();
				int preY = getScrollY();
				int x = preX;
				int y = preY;

				// Keeps the view inside the image: with the image 600 wide, the view 400 and
				// scrollX 300, the view would reach 700, so x becomes 200. A narrower image
				// scrolls to 0 and onDraw centers it.
				if (imageWidth > getWidth()) {
					// 如果V向左移动超过图片，拉回来
					if (getWidth() + preX > imageWidth) {
						x = (int) (imageWidth - getWidth());
					}
				} else {
					x = 0;
				}

				if (imageHeight > getHeight()) {
					// 如果V向上移动超过图片，拉回来
					if (getHeight() + preY > imageHeight) {
						y = (int) (imageHeight - getHeight());
					}
				} else {
					y = 0;
				}
				scrollTo(x, y);
				if (scaleListener != null) {
					// onScaleChanged is called after every successful rescale.
					scaleListener.onScaleChanged();
				}
				// 刷新界面
				super.invalidate();
			} catch (Exception e) {
				Logger.logError(context, "DragImageView", ToolUtil.getStackTraceString(e));
			}
		}
	}

	/**
	 * 按指定参数缩放位图
	 * 
	 * @param relativeScale
	 *            目标比例
	 */
	final public void scaleBy(float relativeScale) {
		applyScale(relativeScale);
	}

	/**
	 * 设置要显示的图片
	 * 
	 * @param bitmap
	 *            要显示的图片位图
	 */
	final public void setBitmap(Bitmap bitmap) {
		// 先停止掉可能正在运行的scrollRunnable，否则可能滚动到其它位置
		this.scrollRunnable.stopScroller();
		clearBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			this.sourceBitmap = bitmap;
			// 如果view已measure，计算新的缩放参数
			if (viewWidth != 0 && viewHeight != 0) {
				// 计算新的缩放率
				float scaleW;
				// A zero-sized side uses factor 1, which avoids dividing by zero.
				if (this.sourceBitmap.getWidth() > 0) {
					scaleW = viewWidth / (float) this.sourceBitmap.getWidth();
				} else {
					scaleW = 1.0f;
				}

				float scaleH;
				if (this.sourceBitmap.getHeight() > 0) {
					scaleH = viewHeight / (float) this.sourceBitmap.getHeight();
				} else {
					scaleH = 1.0f;
				}

				// The marker makes applyScale(1.0f) fit the new bitmap even though the factor is
				// 1.
				scale = -1;
				minScale = (scaleW > scaleH) ? scaleH : scaleW;
				applyScale(1.0f);
			}
		} else {
			// Null or recycled input empties the view and resets both scale values to 1.
			this.sourceBitmap = null;
			scaledBitmap = null;
			imageWidth = 0;
			imageHeight = 0;
			minScale = 1.0f;
			scale = 1.0f;
		}
		
		// The fade-in plays on every call, including when the view is emptied.
		startAnimation(fadeInAnimation);
		// 刷新界面
		super.invalidate();
	}

	/**
	 * 设置图片被单击后的响应
	 * 
	 * @param l
	 *            View.OnClickListener
	 */
	final public void setOnImageClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}


	
	final public void setScaleListener(OnEdgeListener l) {
		this.scaleListener = l;
	}

	/**
	 * 是否能缩放到指定比例
	 * 
	 * @param newScale
	 *            目标比例
	 * @return 是否能缩放到指定比例
	 */
	final public boolean canScaleTo(float newScale) {
		boolean result = true;
		if (scale != -1) { // scale为-1时不做限制
			// In the 800x600 example at scale 1.0, scaleBy(2) targets 2.0, giving 480000 x 4 =
			// 1920000 pixels, which is over the limit, so it is refused.
			final float targetScale = this.scale * newScale;
			// 比例不能小于最小比例，缩放后像素数不能超过1000*1000，倍数不能超过10
			if (targetScale < minScale || sourceBitmap == null || sourceBitmap.isRecycled() || sourceBitmap.getWidth() * sourceBitmap.getHeight() * targetScale * targetScale > 1000 * 1000
					|| targetScale > 10.0f) {
				result = false;
			}
		}
		return result;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// Scroll ranges equal the scaled image size, so scrollbars show how much of the image is
		// visible.
		return (int) imageWidth;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return (int) imageHeight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			final int w = getWidth();
			final int h = getHeight();
			float dx = 0;
			float dy = 0;
			// The scroll offset already translates the canvas, so a larger image is drawn at 0 and
			// panned, while a smaller one is centered: 300 high in a 400-high view gives dy 50.
			if (imageWidth < w) {
				dx = (w - imageWidth) / 2;
			}
			if (imageHeight < h) {
				dy = (h - imageHeight) / 2;
			}
			if(scaledBitmap != null){
				canvas.drawBitmap(scaledBitmap, dx, dy, null);
			}
		} catch (Exception e) {
			Logger.logError(context, "DragImageView", ToolUtil.getStackTraceString(e));
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only a real size change refits, so zoom and position survive layouts that keep the size.
		if (changed) {
			viewWidth = right - left;
			viewHeight = bottom - top;
			// measure之后，重新缩放至可完整显示
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				// 计算新的缩放率
				float scaleW;
				if (sourceBitmap.getWidth() > 0) {
					scaleW = viewWidth / (float) sourceBitmap.getWidth();
				} else {
					scaleW = 1.0f;
				}

				float scaleH;
				if (sourceBitmap.getHeight() > 0) {
					scaleH = viewHeight / (float) sourceBitmap.getHeight();
				} else {
					scaleH = 1.0f;
				}

				scale = -1;
				minScale = (scaleW > scaleH) ? scaleH : scaleW;
				applyScale(1.0f);
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(this.gestureDetector.onTouchEvent(ev)){
		}
		// Every event is consumed, whatever the detector returns, so the view keeps getting the
		// rest of each gesture.
		return true;
	}
}
