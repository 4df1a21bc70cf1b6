/*
 * Horizontal banner strip that lays image items out side by side, lets the user drag and fling
 * them, snaps to the nearest item and wraps around. layoutItems builds one RangeInfo per url;
 * scrollBy shifts every item, picks as selectedIndex the one nearest the left padding, and rotates
 * the items list so the strip seems endless. GestureDetector callbacks drag the strip and record a
 * direction, and on finger up selectItem has SlideScrollRunnable animate the snap. ImageLoader
 * supplies bitmaps, which onResponse matches by url, and AutoPlayHandler receives message 11 after
 * creation and after each gesture.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SlideGallery extends FrameLayout implements
		GestureDetector.OnGestureListener, ResponseCallback {
	/**
	 * Set once scrollBy changes the nearest item during a gesture; on finger up it stops direction
	 * from adding another step, and an aligned selectItem clears it.
	 */
	boolean hasMoved;
	boolean scrolling = false;
	/**
	 * Volatile flag cleared while touched or detached and set again on finger up, tap or attach.
	 */
	volatile boolean autoPlay;
	int scrollDuration = 800;
	/**
	 * True while layoutItems rebuilds the list, so onDraw skips a half-built list.
	 */
	volatile boolean relayouting;
	private Context context;

	public SlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.context = context;
	}

	public SlideGallery(Context context) {
		super(context);
		init(context);
		this.context = context;
	}

	/**
	 * Number of placeholder items laid out when no urls are set.
	 */
	private final int defaultCount = 3;
	/**
	 * Index into the rotating items list, not the url position; scrollBy adjusts it whenever it
	 * rotates the list.
	 */
	int selectedIndex = 0;
	int itemCount;
	private int itemWidth = -1;
	private int itemHeight = -1;
	private OnIndexChangedListener itemClickListener;
	/**
	 * Serves as the first item's left margin and the gap between items; snapping aligns the
	 * selected item's x to it.
	 */
	int leftPadding;

	ArrayList items = new ArrayList();
	private int topPadding;
	private GestureDetector gestureDetector;
	/**
	 * 1 左 ，-1右
	 */
	private int direction = 0;
	/**
	 * 自动滚动处理
	 */
	private AutoPlayHandler autoSlideHandler;
	private ArrayList imageUrls = new ArrayList();
	/**
	 * 当前项目
	 */
	private int currentIndex = 0;
	/**
	 * 可见项目的个数
	 */
	private int visibleCount;
	private Drawable placeholder;
	protected ImageLoader imageLoader;

	/**
	 * Wraps the index with modulo and records it in currentIndex; both callers check that items is
	 * not empty first.
	 */
	private RangeInfo getItem(int index) {
		currentIndex = index % items.size();
		return (RangeInfo) items.get(currentIndex);
	}

	private void layoutItems(int width, int height) {
		relayouting = true;
		// With no urls, three empty urls are added to imageUrls itself, so they stay until
		// setImageUrls replaces them.
		int count = imageUrls.size();
		if (count == 0) {
			count = defaultCount;
		}
		selectedIndex = 0;
		items.clear();
		// The passed width and height apply only while the item size is still -1; init normally
		// sets both from dimensions.
		itemWidth = itemWidth != -1 ? itemWidth : width;
		itemHeight = itemHeight != -1 ? itemHeight : height;

		int screenWidth = this.getWidth();
		// Whole items that fit across the view; scrollBy rotates items only when there are more
		// than this. Example: width 720, item 300 and padding 10 give 2.
		visibleCount = getWidth() / (itemWidth + leftPadding);
		List urls = imageUrls;
		if (urls == null || urls.size() == 0) {
			for (int i = 0; i < count; i++) {
				urls.add("");
			}
		}
		for (int n = selectedIndex; n < count; n++) {
			RangeInfo item = new RangeInfo(this);
			item.width = itemWidth;
			item.height = itemHeight;
			// Each item starts one width plus one gap after the previous: with padding 10 and
			// width 300, items start at 10, 320 and 630.
			item.x = leftPadding + leftPadding * (n - selectedIndex) + item.width
					* (n - selectedIndex);
			item.y = topPadding;
			item.label = (String) urls.get(n);
			item.position = n;
			float right = item.x + item.width;
			// Items with less than 2 px on screen are marked hidden and get no image load here.
			if (right < 2 || item.x > screenWidth - 2) {
				item.needDraw = false;
				item.drawable = null;
			} else {
				item.needDraw = true;
				loadImage(item);
			}
			items.add(item);
		}
		itemCount = count;
		relayouting = false;
		invalidate();
	}

	private void init(Context context) {
		imageLoader = new ImageLoader(context);
		setBackgroundColor(0x00ffffff);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new SlideScrollRunnable(this);
		placeholder = getResources().getDrawable(
				R.drawable.default_width_loading_icon);
		itemWidth = getResources().getDimensionPixelOffset(
				R.dimen.IMAGE_ITEM_WIDTH);
		itemHeight = getResources().getDimensionPixelOffset(
				R.dimen.IMAGE_ITEM_HEIGHT);
		topPadding = getResources().getDimensionPixelOffset(R.dimen.AD_PADDING);
		leftPadding = getResources().getDimensionPixelOffset(
				R.dimen.AD_PADDING);
		autoSlideHandler = new AutoPlayHandler(this);
		// The first auto-play message goes out about five seconds after creation.
		autoSlideHandler.sendEmptyMessageDelayed(11, 5002);
		try {
			// 通过反射关闭硬件加速, 兼容低版本系统
			Method[] methods = getClass().getMethods();
			// Looking setLayerType up by name lets this run where the method is absent; software
			// rendering keeps onDraw's path clipping working on older versions whose hardware
			// canvases lack clipPath.
			for (Method m : methods) {
				if (m.getName().equals("setLayerType")) {
					m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty urls get the placeholder. A cached bitmap is used at once; otherwise a request is
	 * queued and the placeholder shows until onResponse.
	 */
	private void loadImage(RangeInfo item) {
		String url = item.label;
		Bitmap b;
		if (url == null || url.length() == 0) {
			item.drawable = placeholder;
		} else {
			b = imageLoader.getBitmap(url, true, R.drawable.nopic_image_slideplay);
			if (b != null) {
				item.drawable = new BitmapDrawable(b);
			} else {
				imageLoader.loadImage(new KeyedTaskMark(url), this);
				item.drawable = placeholder;
			}
		}
	}

	final void selectItem(int index) {
		if (items.size() == 0) {
			return;
		}
		RangeInfo item = getItem(index);
		if (item != null) {
			// 要移动的距离
			int distance = Math.round(item.x - leftPadding);
			// 如果距离非0 ，则说明没对齐
			if (distance != 0) {
				// Animated snap through SlideScrollRunnable; scrollToItem below moves by the same
				// distance at once.
				scroller.scrollBy(distance);
			} else {
				hasMoved = false;
			}
		}
	}

	/**
	 * 选中指定项并直接移动到对齐位置
	 */
	void scrollToItem(int index) {
		if (items.size() == 0) {
			return;
		}
		selectedIndex = index;
		RangeInfo item = getItem(index);
		if (item != null) {
			int distance = Math.round(item.x - leftPadding);
			if (distance != 0) {
				scrollBy(-distance);
			} else {
				hasMoved = false;
			}
		}
	}

	/**
	 * 滚动到下一项
	 */
	void selectNext() {
		if (items.size() > 0) {
			// Wraps to the first item after the last.
			selectItem((selectedIndex + 1) % items.size());
		}
	}

	/**
	 * 滚动进度调整
	 * 
	 * @param distance
	 *            单位为像素 正向为右移
	 */
	public final void scrollBy(double distance) {
		// Zero distance or no items changes nothing and skips the redraw.
		if (Math.abs(distance) == 0 || items.size() == 0) {
			return;
		}
		int screenWidth = this.getWidth();

		int previousIndex = selectedIndex;
		int minDistance = Integer.MAX_VALUE;
		for (int index = 0; index < items.size(); index++) {
			RangeInfo item = (RangeInfo) items.get(index);
			item.x = (float) (item.x + distance);
			// The item nearest the left padding becomes selected; on a tie the earlier list index
			// wins.
			int x = (int)Math.abs(leftPadding - item.x);
			if (minDistance > x) {
				selectedIndex = index;
				minDistance = x;
			}
			// Visibility is recomputed for each item, and loadImage runs in both branches.
			if (item.x + item.width < 2 || item.x > screenWidth - 2) {
				item.needDraw = false;
				loadImage(item);
			} else {
				item.needDraw = true;
				loadImage(item);
			}
		}

		// 以下是自动的循环处理
		if (!hasMoved && previousIndex != selectedIndex) {
			hasMoved = true;
		}
		// Wrapping happens only when items outnumber the visible slots, and at most one item moves
		// per call.
		if (items.size() > visibleCount) {
			if (distance < 0) {
				RangeInfo first = (RangeInfo) items.get(0);
				RangeInfo last = (RangeInfo) items.get(items.size() - 1);
				// Example with padding 10 and width 300: after a move of -320 the items sit at
				// -310, 0 and 310; the first ends at -10, so it moves to 620 and the selected
				// index shifts down with the list.
				if (first.x + first.width < 0) {
					RangeInfo moved = (RangeInfo) items.remove(0);
					moved.x = last.x + last.width + leftPadding;
					items.add(moved);
					selectedIndex--;
				}
			} else {
				RangeInfo first = (RangeInfo) items.get(0);
				// A gap opening left of the first item pulls the last item in front of it, so the
				// selected index shifts up by one.
				if (first.x > leftPadding) {
					RangeInfo moved = (RangeInfo) items.remove(items.size() - 1);
					moved.x = first.x - first.width - leftPadding;
					items.add(0, moved);
					selectedIndex++;
				}
			}
		}
		invalidate();
	}

	/**
	 * 图片加载处理
	 */
	@Override
	public final void onResponse(TaskMark taskMark, Object object,
			RequestError requestError, Exception e) {
		if (taskMark instanceof KeyedTaskMark) {
			KeyedTaskMark tm = (KeyedTaskMark) taskMark;
			// Only status 0 is handled; for any other the placeholder stays.
			if (tm.getTaskStatus() == 0) {
				// search that item with this url
				for (RangeInfo r : (ArrayList<RangeInfo>) items) {
					if (r.label != null
							&& r.label.equals(tm.getKey())) {
						r.drawable = new BitmapDrawable(
								(Bitmap) object);
						invalidate();
					}
				}
			}
		}
	}

	public final void setOnIndexChangedListener(OnIndexChangedListener listener) {
		this.itemClickListener = listener;
	}

	public final void setImageUrls(ArrayList list) {
		// Null keeps the current urls, and passing the gallery's own list skips the copy, which
		// clear would otherwise empty.
		if (list != null && list != imageUrls) {
			imageUrls.clear();
			imageUrls.addAll(list);
		}
		// Relayout always runs, resetting the selection to the first item.
		layoutItems(this.getWidth(), this.getHeight());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		autoPlay = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		autoPlay = false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Touch stops auto-play and any snap animation so the strip follows the finger.
		autoPlay = false;
		scroller.stopScroll();
		// Returning true lets GestureDetector go on to report the scroll and fling that follow.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items.size() == 0 || relayouting) {
			return;
		}
		// All visible items share one clip path of rounded rectangles with radius 10, so each
		// image's corners are cut.
		final Path clipPath = new Path();
		for (int i = 0; i < items.size(); i++) {
			RangeInfo item = (RangeInfo) items.get(i);
			if (item.needDraw) {
				clipPath.addRoundRect(
						new RectF(item.x, item.y, item.x
								+ item.width, item.y + item.height), 10f,
						10f, Path.Direction.CW);
			}
		}
		canvas.clipPath(clipPath);
		for (int i = 0; i < items.size(); i++) {
			RangeInfo item = (RangeInfo) items.get(i);
			if (item.needDraw) {
				Drawable drawable = item.drawable;
				// An item with no drawable yet shows the placeholder.
				if (drawable == null) {
					drawable = placeholder;
				}
				drawable.setBounds((int) item.x, (int) item.y,
						(int) item.x + (int) item.width,
						(int) item.y + (int) item.height);
				drawable.draw(canvas);
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Sets a direction only if onScroll has not: 1 steps to the next item when the finger
		// moved left, -1 to the previous when it moved right, and neither past the ends of the
		// list.
		if (direction == 0) {
			if (velocityX < 0 && selectedIndex < items.size() -1 && e1 != null && e2 != null
					&& e1.getRawX() > e2.getRawX()) {
				direction = 1;
			} else if (velocityX > 0 && selectedIndex > 0 && e1 != null && e2 != null
					&& e1.getRawX() < e2.getRawX()) {
				direction = -1;
			}else{
				direction = 0;
			}
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getResources().getDimensionPixelOffset(
				R.dimen.AD_GALLERY_HEIGHT);
		// Height is forced to the gallery dimension whatever the parent allows; width passes
		// through.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is positive when the finger moves left, so negating it moves the items with
		// the finger.
		scrollBy(-distanceX);
		if (-distanceX < 0 && selectedIndex < items.size() -1) {
			direction = 1;
		} else if (-distanceX > 0 && selectedIndex > 0 ) {
			direction = -1;
		}else{
			direction = 0;
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int x = Math.round(e.getX());
		int y = Math.round(e.getY());
		RangeInfo tapped = null;
		// The first item whose rectangle holds the tap wins; its position is the url index, not
		// the list index.
		for (int i = 0; i < items.size(); i++) {
			RangeInfo item = (RangeInfo) items.get(i);

			Rect r = new Rect((int) item.x, (int) item.y, (int) item.x
					+ (int) item.width, (int) item.y + (int) item.height);
			if (r.contains(x, y)) {
				tapped = item;
				break;
			}
		}
		if (itemClickListener != null && tapped != null) {
			itemClickListener.onSelected(tapped.position);
		}
		autoPlay = true;
		// Restarts the auto-play timer after a tap.
		autoSlideHandler.sendEmptyMessageDelayed(11, 5000);
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change rebuilds all items and resets the selection.
		layoutItems(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			gestureDetector.onTouchEvent(event);
		} catch(NullPointerException e){
			
		} catch (Exception e) {
			Logger.logException(context, "SlideGallery onTouchEvent", e);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Snapping waits until any running scroll animation has finished.
			if (scroller.scroller.isFinished()) {
				// A gesture that did not reach a new item steps one item in its direction;
				// otherwise the strip snaps to the nearest item.
				if (direction != 0 && !hasMoved) {
					selectItem(selectedIndex + direction);
				} else {
					selectItem(selectedIndex);
				}
			}
			// The direction is reset for the next gesture and the auto-play timer restarted.
			direction = 0;
			autoPlay = true;
			autoSlideHandler.sendEmptyMessageDelayed(11, 5000);
			break;
		}
		// All touch events are consumed.
		return true;
	}

	private SlideScrollRunnable scroller;

}
