/*
 * Horizontal pager that keeps one ItemInfo per live adapter page in mItems, sorted by position.
 * Every child gets the full pager size and is shifted sideways with scrollTo by its offset: 0 is
 * the visible slot and each neighbour sits one width away. The touch methods detect a mostly
 * horizontal drag, move all offsets through dragBy and track the page nearest the centre. On
 * release, scrollToItem settles on that page or on a fling neighbour. populate creates and
 * destroys pages around a position, and completeScroll resets the state once a page lands.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout implements GestureDetector.OnGestureListener {
	private final List<PageChangeListener> listeners = new ArrayList<PageChangeListener>();
	private PagerAdapter adapter;
	private int currentItem;
	private PagerDataObserver observer;
	/**
	 * Offset of the target page when a settle starts; it is reported in onPageScrolled and reset
	 * to 0 on completion or on a new touch.
	 */
	private int scrollOffset;

	private ViewPagerScroller scroller;
	private int touchSlop;
	/**
	 * Set when a touch lands during settling, so that the first move that makes another page
	 * nearest repopulates around that page.
	 */
	private boolean scrollPending = false;
	/**
	 * Position whose offset was closest to 0 after the last dragBy, or -1 if no drag has been
	 * measured since the last completed scroll.
	 */
	int nearestItem = -1;
	/**
	 * Page step of -1, 0 or +1 that is added to the snap target on release.
	 */
	private int flingDirection = 0;
	private GestureDetector gestureDetector;
	// 0: idle, 1: dragging, 2: settling
	private int scrollState = 0;
	/**
	 * When false, touches fall through to FrameLayout, smooth selection jumps instead, and
	 * completeScroll keeps only the current page.
	 */
	private boolean pagingEnabled = false;
	private float lastMotionX;
	private float lastMotionY;
	int scrollDuration;
	/**
	 * Kept in ascending position order; the index arithmetic in populate and the spacing in
	 * updateItemOffsets depend on it.
	 */
	final List<ItemInfo> mItems = new ArrayList<ItemInfo>();

	public ViewPager(Context context) {
		this(context, false);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPager(Context context, boolean pagingEnabled) {
		super(context);
		this.pagingEnabled = pagingEnabled;
		init();
	}

	/**
	 * Gets the page from the adapter and stores it at index, appending when index is outside the
	 * list. Callers pass the index that keeps mItems sorted.
	 */
	private ItemInfo addNewItem(int position, int index) {
		ItemInfo info = new ItemInfo(this, (byte) 0);
		info.position = position;
		info.item = adapter.instantiateItem(this, position);
		if (index < 0 || index >= mItems.size()) {
			mItems.add(info);
		} else {
			mItems.add(index, info);
		}
		return info;
	}

	private ItemInfo itemForView(View v) {
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			if (adapter.isViewFromObject(v, ii.item)) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Shifts every page by distanceX and picks as nearestItem the page whose offset is closest to
	 * 0 (the centre minus halfWidth reduces to the absolute offset). For example, at width 1000 a
	 * drag of -600 from rest leaves the current page at -600 and the next page at 400, so the next
	 * page becomes nearest.
	 */
	void dragBy(float distanceX) {
		if (getChildCount() == 0 || Math.abs(distanceX) == 0) {
			return;
		}

		for (PageChangeListener l : listeners) {
			l.onPageScrolled(-distanceX, getWidth(), scrollOffset);
		}
		int halfWidth = getWidth() / 2;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo info = mItems.get(i);
			info.offset += distanceX;
			float center = info.offset + halfWidth;
			int distance = (int) Math.abs(halfWidth - center);
			if (nearestDistance > distance) {
				nearestItem = info.position;
				nearestDistance = distance;
			}
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			ItemInfo info = itemForView(view);
			if (view != null && info != null) {
				int offset = -(int) info.offset;
				view.scrollTo(offset, 0);
			}
		}
		invalidate();
	}

	private void selectItem(int item, boolean smoothScroll) {
		// Ignored while dragging or settling, for positions outside the adapter, and for the page
		// already shown.
		if (scrollState != 0 || adapter == null || adapter.getCount() <= item || item < 0 || item == currentItem) {
			return;
		}

		// Creates only the target page. Because currentItem has not changed yet, the new page is
		// offset by its list distance from the current page; for example, the next page lands one
		// width to the right.
		populate(item, true);
		if (smoothScroll && getWindowToken() != null) {
			scrollToItem(item);
		} else {
			// Dragging by minus the target's offset moves the target straight to 0 and carries
			// every other page with it.
			ItemInfo itemInfo = itemForPosition(item);
			if (itemInfo != null) {
				float offset = 0 - itemInfo.offset;
				if (offset != 0) {
					dragBy(offset);
				}

				for (PageChangeListener l : listeners) {
					l.onPageSelected(item);
				}
				currentItem = item;
				completeScroll();
			}
		}
	}

	private void init() {
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		final Context context = getContext();
		final float density = context.getResources().getDisplayMetrics().density;

		scrollDuration = 400;
		// Minimum horizontal travel before a drag starts: 10 density-independent pixels converted
		// to pixels.
		touchSlop = (int) (10 * density);
		scroller = new ViewPagerScroller(this);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(false);
		// -1 means no page is selected yet; onMeasure or onLayout picks page 0 once an adapter
		// with pages is attached to a window.
		currentItem = -1;
	}

	/**
	 * Ensures the page at item exists. With forceCreate false, it also creates the pages at item-1
	 * and item+1 and, only while idle, destroys pages farther away, walking left and then right
	 * from the item's list index.
	 */
	private void populate(int item, boolean forceCreate) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}

		if (item == -1) {
			return;
		}

		adapter.startUpdate(this);
		int index = 0;
		ItemInfo currentItemInfo = null;
		// index stops at the first entry whose position is at least item, which is where a missing
		// item is inserted to keep the order.
		for (; index < mItems.size(); index++) {
			ItemInfo info = mItems.get(index);
			if (info.position < item) {
				continue;
			}
			if (info.position == item) {
				currentItemInfo = info;
			}
			break;
		}
		if (currentItemInfo == null) {
			currentItemInfo = addNewItem(item, index);
		}

		if (!forceCreate) {
			int itemCount = adapter.getCount();
			int leftItem = Math.max(0, item - 1);
			int rightItem = Math.min(itemCount - 1, item + 1);
			ItemInfo info = null;
			int leftIndex = index - 1;
			info = (leftIndex) >= 0 ? mItems.get(leftIndex) : null;
			for (int itemIndex = leftItem; itemIndex >= 0; itemIndex--) {
				// For item 0, leftItem equals item, so no left neighbour is added; the right loop
				// treats the last item the same way.
				if (itemIndex == leftItem && (info == null || info.position < itemIndex) && item != itemIndex) {
					int addIndex = leftIndex;
					if (info != null) {
						addIndex++;
					}
					if (addIndex < 0) {
						addIndex = 0;
					}
					addNewItem(itemIndex, addIndex);
					index++;
					info = (leftIndex) >= 0 ? mItems.get(leftIndex) : null;
				} else if (itemIndex == leftItem && info != null) {
					leftIndex--;
					info = (leftIndex) >= 0 ? mItems.get(leftIndex) : null;
				} else if (info != null && itemIndex == info.position) {
					// Farther pages are destroyed only in the idle state; during a drag or settle
					// they stay in mItems.
					if (scrollState == 0) {
						mItems.remove(leftIndex);
						adapter.destroyItem(this, itemIndex, info.item);
						leftIndex--;
						index--;
						info = (leftIndex) >= 0 ? mItems.get(leftIndex) : null;
					}
				}
			}
			index++;
			info = (index) < mItems.size() ? mItems.get(index) : null;
			for (int itemIndex = rightItem; itemIndex < itemCount; itemIndex++) {
				if (itemIndex == rightItem && (info == null || info.position > itemIndex) && item != itemIndex) {
					addNewItem(itemIndex, index);
					index++;
					info = (index) < mItems.size() ? mItems.get(index) : null;
				} else if (itemIndex == rightItem && info != null) {
					index++;
					info = (index) < mItems.size() ? mItems.get(index) : null;
				} else if (info != null && itemIndex == info.position) {
					if (scrollState == 0) {
						mItems.remove(index);
						adapter.destroyItem(this, itemIndex, info.item);
						info = (index) < mItems.size() ? mItems.get(index) : null;
					}
				}
			}
		}

		updateItemOffsets();
		adapter.setPrimaryItem(this, item, currentItemInfo != null ? currentItemInfo.item : null);
		adapter.finishUpdate(this);
	}

	private ItemInfo itemForPosition(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private void repopulate() {
		populate(currentItem, false);
	}

	/**
	 * Spaces the pages one width apart around the current page and keeps that page's present
	 * offset. At width 1000, a current page at -200 with one page on each side gives -1200, -200
	 * and 800. Does nothing if the current page has no entry.
	 */
	private void updateItemOffsets() {
		int index = -1;
		ItemInfo activeItem = null;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).position == currentItem) {
				activeItem = mItems.get(i);
				index = i;
				break;
			}
		}
		if (activeItem == null) {
			return;
		}

		for (int itemIndex = 0; itemIndex < mItems.size(); itemIndex++) {
			ItemInfo info = mItems.get(itemIndex);
			info.offset = activeItem.offset + (itemIndex - index) * getWidth();
		}
	}

	private void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}

		scrollState = newState;
		for (PageChangeListener l : listeners) {
			l.onPageScrollStateChanged(scrollState);
		}
	}

	/**
	 * Returns the pager to idle after a page lands. With paging enabled, repopulate keeps the
	 * current page and its direct neighbours. Otherwise every other page is destroyed and the
	 * current page goes back to offset 0. The children are then scrolled to their final offsets.
	 */
	private void completeScroll() {
		setScrollState(0);
		this.scrollOffset = 0;
		this.nearestItem = -1;

		if (pagingEnabled) {
			repopulate();
		} else {
			adapter.startUpdate(this);
			for (int index = 0; index < mItems.size(); index++) {
				ItemInfo info = mItems.get(index);
				if (info.position != currentItem) {
					mItems.remove(index);
					adapter.destroyItem(this, info.position, info.item);
					// Steps back so that the entry moved into this slot by the removal is not
					// skipped.
					index--;
				} else {
					info.offset = 0;
				}

			}
			adapter.finishUpdate(this);
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			ItemInfo info = itemForView(view);
			if (view != null && info != null) {
				int offset = -(int) info.offset;
				view.scrollTo(offset, 0);
			}
		}

	}

	/**
	 * A nonzero offset starts the scroller from that offset in the settling state; a page already
	 * at 0 is selected at once.
	 */
	final void scrollToItem(int position) {
		ItemInfo item = itemForPosition(position);
		if (item != null) {
			scrollOffset = (int) item.offset;
			if (scrollOffset != 0) {
				setScrollState(2);
				scroller.startScroll(scrollOffset);
			} else {
				for (PageChangeListener l : listeners) {
					l.onPageSelected(position);
				}
				currentItem = position;
				completeScroll();
			}
		}
	}

	public final PagerAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Positions at or past the adapter count throw; other values go to selectItem without
	 * animation.
	 */
	public final void setCurrentItem(int item) {
		if (item >= adapter.getCount()) {
			throw new StackOverflowError("currentItem is more than mAdapter size.");
		} else {
			selectItem(item, false);
		}
	}

	/**
	 * Destroys every page of the previous adapter and removes the views, so selection restarts
	 * from -1 at the next measure or layout.
	 */
	public final void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.startUpdate(this);
			for (int i = 0; i < mItems.size(); i++) {
				ItemInfo ii = mItems.get(i);
				this.adapter.destroyItem(this, ii.position, ii.item);
			}
			this.adapter.finishUpdate(this);
			mItems.clear();

			removeAllViews();
			currentItem = -1;
		}

		this.adapter = adapter;
		if (this.adapter != null && observer == null) {
			observer = new PagerDataObserver(this, (byte) 0);
		}
	}

	public final void addOnPageChangeListener(PageChangeListener listener) {
		listeners.add(listener);
	}

	public final void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	final void selectItemSmooth(int item) {
		selectItem(item, pagingEnabled);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Halts any settle in progress. Returning true makes the detector report the down event as
	 * handled, so onTouchEvent keeps receiving the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		scroller.stop();
		return true;
	}

	/**
	 * Records a step of +1 for a leftward fling or -1 for a rightward fling. The step counts only
	 * when a page exists on that side of nearestItem and the raw finger positions moved the same
	 * way; otherwise the step is 0.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (velocityX < 0 && nearestItem < adapter.getCount() - 1 && nearestItem != -1) {
			if (e1 != null && e2 != null && e1.getRawX() > e2.getRawX()) {
				flingDirection = 1;
			} else {
				flingDirection = 0;
			}
		} else if (velocityX > 0 && nearestItem > 0) {
			if (e1 != null && e2 != null && e1.getRawX() < e2.getRawX()) {
				flingDirection = -1;
			} else {
				flingDirection = 0;
			}
		} else {
			flingDirection = 0;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pagingEnabled || currentItem == -1) {
			return super.onInterceptTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				scrollOffset = 0;
				lastMotionX = event.getX();
				lastMotionY = event.getY();
				gestureDetector.onTouchEvent(event);

				// A touch during settling is intercepted at once and marked pending, so the finger
				// takes over the moving pages.
				if (scrollState != 0) {
					scrollPending = true;
					return true;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				float deltaX = event.getX() - lastMotionX;
				// A drag needs at least touchSlop of horizontal travel at no more than 0.45
				// radians (about 26 degrees) from the horizontal; steeper moves are left to the
				// children.
				if (Math.abs(deltaX) >= touchSlop && Math.abs(Math.atan((event.getY() - lastMotionY) / deltaX)) <= 0.45f) {
					if (scrollState == 0) {
						lastMotionX = event.getX();
						setScrollState(1);
						// Builds the neighbours of the current page before any offset changes, so
						// dragBy has pages to move on either side.
						repopulate();
					}
					return true;
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				gestureDetector.onTouchEvent(event);
				break;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Every child gets the full pager bounds and is shifted with scrollTo. A negative scroll x
	 * shows the page moved right by its offset.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (currentItem == -1) {
			if (adapter != null && adapter.getCount() > 0 && getWindowToken() != null) {
				currentItem = 0;
				populate(currentItem, true);
				for (PageChangeListener l1 : listeners) {
					l1.onPageSelected(currentItem);
				}
			}
		}
		updateItemOffsets();
		final int width = r - l;
		final int height = b - t;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			ItemInfo info = itemForView(view);
			if (info != null) {
				int offset = (int) info.offset;
				view.layout(0, 0, width, height);
				view.scrollTo(-offset, 0);
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		if (currentItem == -1) {
			if (adapter != null && adapter.getCount() > 0 && getWindowToken() != null) {
				currentItem = 0;
				populate(currentItem, true);
				for (PageChangeListener l : listeners) {
					l.onPageSelected(currentItem);
				}
			}
		}

		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Snaps to the nearest page plus any fling step when a short tap ends a drag or settle whose
	 * scroller has stopped.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (scroller.scroller.isFinished() && scrollState != 0 && nearestItem != -1) {
			scrollToItem(nearestItem + flingDirection);
		}
		flingDirection = 0;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pagingEnabled || currentItem == -1) {
			return super.onTouchEvent(event);
		}
		boolean needsInvalidate = false;

		needsInvalidate |= gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// In the idle state a move only checks whether a drag starts. In the dragging and
				// settling states, each move drags the pages by the finger's travel.
				if (scrollState == 0) {
					float deltaX = event.getX() - lastMotionX;
					if (Math.abs(deltaX) >= touchSlop && Math.abs(Math.atan((event.getY() - lastMotionY) / deltaX)) <= 0.45f) {
						lastMotionX = event.getX();
						setScrollState(1);
						repopulate();
					}
				} else {
					dragBy(event.getX() - lastMotionX);
					lastMotionX = event.getX();
				}
				break;
		}

		// After a touch interrupted a settle, rebuilds the pages around the page now nearest, so
		// the drag can continue past it.
		if (scrollPending && action == MotionEvent.ACTION_MOVE && nearestItem != currentItem && nearestItem != -1) {
			populate(nearestItem, false);
			scrollPending = false;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (scroller.scroller.isFinished()) {
				// A fling step applies only while the current page is still nearest. A left fling
				// while page 3 is nearest settles on page 4, while a drag that already made page 4
				// nearest simply snaps there.
				if (flingDirection != 0 && nearestItem == currentItem && nearestItem != -1) {
					scrollToItem(nearestItem + flingDirection);
				} else if (nearestItem != -1) {
					scrollToItem(nearestItem);
				}
			}

			flingDirection = 0;
			scrollPending = false;
		}
		return needsInvalidate;
	}
}
