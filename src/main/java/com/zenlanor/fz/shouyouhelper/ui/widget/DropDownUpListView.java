/*
 * A ListView with a pull-down header that starts a refresh and a pull-up footer that starts
 * loading more. Both rows are hidden by negative padding and revealed by half the finger's travel.
 * onTouchEvent drives two small state machines: 3 idle, 1 pulled short of the threshold, 0 past
 * it, 2 busy, and 4 for a footer locked by onReset. Each state change goes through updateHeader or
 * updateFooter, which set the label, arrow and spinner and may start a Scroller that run then
 * steps into the padding on the animation timeline. Vertical flings and drags are also reported to
 * an optional page listener as direction 1 (finger down) or 2 (finger up).
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DropDownUpListView extends ListView implements
		GestureDetector.OnGestureListener, AbsListView.OnScrollListener,
		OnStateChangeListener, OnVisibilityListener, Runnable {

	/** Scroll state Tag */
	private int lastDirection = -1;

	/**
	 * Optional; onFling and ACTION_MOVE report 1 when the finger moves down and 2 when it moves
	 * up.
	 */
	private OnPageSelectedListener pageSelectedListener;

	public final void setOnPageSelectedListener(
			OnPageSelectedListener pageSelectedListener) {
		this.pageSelectedListener = pageSelectedListener;
	}

	private Context context;
	/**
	 * The client's scroll listener; this view occupies ListView's own listener slot and forwards
	 * both scroll callbacks here.
	 */
	private AbsListView.OnScrollListener scrollListener;
	private ProgressBar footerProgress;

	private ImageView footerArrow;

	private TextView footerText;

	private LinearLayout footerLayout;

	private ProgressBar headerProgress;

	private ImageView headerArrow;

	private TextView headerText;

	private GestureDetector gestureDetector;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private Scroller headerScroller;
	private Scroller footerScroller;
	private boolean headerPulling;
	private boolean footerPulling;
	/**
	 * Measured header height: its negative is the top padding that hides the header, and it also
	 * sets the pull threshold.
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * Y where the current header or footer pull began; pull travel is measured from it.
	 */
	private int startY;
	private int firstVisibleItem;
	/**
	 * One past the last visible position, so it equals the adapter count exactly when the footer
	 * row is on screen.
	 */
	private int lastVisibleItem;
	private int headerState;
	private int footerState;
	/**
	 * Set on entering state 0, so a later drop back to state 1 plays the flip-down animation once.
	 */
	private boolean headerNeedsFlip;
	private boolean footerNeedsFlip;
	private boolean headerEnabled;

	/**
	 * Registering a listener also turns on the pull-down header, which ignores touches until then;
	 * every listener added is kept, duplicates included.
	 */
	public final void setOnVisibilityListener(OnVisibilityListener listener) {

		this.headerEnabled = true;
		visibilityListeners.add(listener);
		
	}

	private boolean footerEnabled;
	private List visibilityListeners;
	private List stateListeners;
	/**
	 * Milliseconds for the scroll that settles a header or footer at full size when a refresh
	 * starts; collapsing uses 1000 instead.
	 */
	private int refreshDuration;
	private LinearLayout headerLayout;
	/**
	 * Baseline Y for swipe reports, where 0 means no baseline yet; it is cleared on release.
	 */
	private int lastY;

	/**
	 * Registering a listener also turns on the pull-up footer, which stays inert until then.
	 */
	public final void setOnStateChangeListener(OnStateChangeListener listener) {

		this.footerEnabled = true;
		stateListeners.add(listener);
		
	}

	public DropDownUpListView(Context context) {
		
		super(context);
		visibilityListeners = new ArrayList();
		stateListeners = new ArrayList();
		refreshDuration = 500;
		this.context = context;
		initViews(context);
		
	}
	
	public DropDownUpListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		visibilityListeners = new ArrayList();
		stateListeners = new ArrayList();
		refreshDuration = 500;
		this.context = context;
		initViews(context);
	}

	/**
	 * Notifies the visibility listeners in registration order; called when a pull-down is released
	 * past the threshold.
	 */
	public final void onShow() {
		for (Iterator iterator = visibilityListeners.iterator(); iterator
				.hasNext();)
			((OnVisibilityListener) iterator.next())
					.onShow();

	}

	private void updateHeader() {
		String status = "";

		// Drops any queued run so that a state change never leaves two animation loops queued; the
		// cases that animate post it again.
		removeCallbacks(this);

		// Label: 0 prompts to let go, 1 and 3 prompt to pull, 2 shows refreshing.
		switch (headerState) {
		case 0:
			status = context.getString(R.string.let_go_to_refresh);
			break;
		case 1:
			status = context.getString(R.string.pull_down_to_refresh);
			break;
		case 2:
			status = context.getString(R.string.refreshing);
			break;
		case 3:
			status = context.getString(R.string.pull_down_to_refresh);
			break;

		}
		headerText.setText(status);
		
		switch (headerState) {
			case 0:
				headerArrow.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				headerText.setVisibility(View.VISIBLE);
				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipUpAnimation);
				
				break;
				
			case 1:
				headerProgress.setVisibility(View.GONE);
				headerArrow.clearAnimation();
				headerArrow.setVisibility(View.VISIBLE);
				// headerNeedsFlip is set only on entering state 0, so the arrow flips back only
				// when coming from state 0.
				if (headerNeedsFlip) {
					headerNeedsFlip = false;
					headerArrow.clearAnimation();
					headerArrow.startAnimation(flipDownAnimation);
				}
				break;
	
			case 2:
				// Scrolls the top padding from its current value to 0 over refreshDuration; e.g.
				// padding 20 after a long pull settles to 0 in 500 ms.
				headerScroller.startScroll(0, headerLayout.getPaddingTop(), 0,
						-headerLayout.getPaddingTop(), refreshDuration);
				postOnAnimation(this);
				headerProgress.setVisibility(View.VISIBLE);
				headerArrow.clearAnimation();
				headerArrow.setVisibility(View.GONE);
				break;
	
			case 3:
				// Scrolls to -headerHeight over 1000 ms, hiding the header; e.g. a 100 px header
				// at padding -25 moves by -75.
				headerScroller.startScroll(0, headerLayout.getPaddingTop(), 0,  -headerLayout.getPaddingTop() - headerHeight, 1000);
				postOnAnimation(this);
				headerProgress.setVisibility(View.GONE);
				headerArrow.clearAnimation();
				headerArrow.setVisibility(View.VISIBLE);
				headerArrow.setImageResource(R.drawable.i_global_listview_down);
				break;
		}
		// While dragging, the header's own scroll is stopped and run is posted again, so an
		// unfinished footer animation keeps running after the removeCallbacks above.
		if ((headerState == 0 || headerState == 1) && !footerScroller.isFinished()) {
			headerScroller.forceFinished(true);
			postOnAnimation(this);
		}
	}

	private void initViews(Context context) {
		
		headerScroller = new Scroller(context);
		footerScroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerLayout = (LinearLayout) inflater.inflate(
				R.layout.global_listview_refresh, null);
		headerArrow = (ImageView) headerLayout
				.findViewById(R.id.global_refresh_image);
		headerProgress = (ProgressBar) headerLayout
				.findViewById(R.id.global_refresh_progress);
		headerText = (TextView) headerLayout
				.findViewById(R.id.global_refresh_status_txt);
		// The header is measured before it is attached so its height is known; a top padding of
		// minus that height then hides it fully.
		measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		headerLayout.invalidate();
		footerLayout = (LinearLayout) inflater.inflate(
				R.layout.global_listview_more_load, null);
		footerArrow = (ImageView) footerLayout
				.findViewById(R.id.global_refresh_image);
		footerProgress = (ProgressBar) footerLayout
				.findViewById(R.id.global_refresh_progress);
		footerText = (TextView) footerLayout
				.findViewById(R.id.global_refresh_status_txt);
		measureView(footerLayout);
		footerHeight = footerLayout.getMeasuredHeight();
		// The footer starts hidden by negative top padding, while pulls and animations later move
		// its bottom padding.
		footerLayout.setPadding(0, -1 * footerHeight, 0, 0);
		footerLayout.invalidate();

		// Passing false makes the header and footer rows unselectable.
		addHeaderView(headerLayout, null, false);
		addFooterView(footerLayout, null, false);
		// super is called because the overridden setOnScrollListener only stores the client's
		// listener.
		super.setOnScrollListener(this);
		// Both flips pivot on the arrow's centre: up turns 0° to 180° in 250 ms, down turns back
		// in 200 ms, and fillAfter holds the final angle.
		flipUpAnimation = new RotateAnimation(0F, 180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		
		headerState = 3;
		footerState = 3;
	}

	/**
	 * A view inflated with no parent has no layout params, so the cast yields null and the
	 * instanceof test installs match-parent width with wrap-content height. A positive fixed
	 * height is measured exactly; otherwise the height spec is UNSPECIFIED, so the measured height
	 * is the content's natural height.
	 */
	private static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();

		AbsListView.LayoutParams listParams = (AbsListView.LayoutParams) params;

		if (!(listParams instanceof AbsListView.LayoutParams)) {
			listParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		view.setLayoutParams(listParams);
		
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, listParams.width);
		int height = listParams.height;
		int heightSpec;
		if (height > 0) {
			 heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			 heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	private void updateFooter () {
		
		String status = "";
		
		removeCallbacks(this);
		
		switch (footerState) {
		
		case 0:
			status = context.getString(R.string.let_go_to_load_more);
			break;
		case 1:
			status = context.getString(R.string.pull_up_to_refresh);
			break;
		case 2:
			status = context.getString(R.string.refreshing);
			break;
		case 3:
			status = context.getString(R.string.pull_up_to_refresh);
			break;

		}
		
		footerText.setText(status);
		
		switch (footerState) {
		case 0:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipUpAnimation);
			break;

		case 1:
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			if (footerNeedsFlip) {
				footerNeedsFlip = false;
				footerArrow.clearAnimation();
				footerArrow.startAnimation(flipDownAnimation);
			}
			break;

		case 2:
			// Settles the bottom padding from its current value to 0 over refreshDuration, showing
			// the footer at full height.
			footerScroller.startScroll(0,
					footerLayout.getPaddingBottom(), 0, -footerLayout.getPaddingBottom(),
					refreshDuration);
			postOnAnimation(this);			
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerText.setText(R.string.refreshing);
			break;

		case 3:

			// Scrolls the bottom padding to -footerHeight over 1000 ms, collapsing the footer.
			footerScroller.startScroll(0, footerLayout.getPaddingBottom(),
					0, -footerLayout.getPaddingBottom() - footerHeight, 1000);
			postOnAnimation(this);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			footerArrow.setImageResource(R.drawable.i_global_listview_up);
			break;

		default:
			break;
		}
	}

	/**
	 * Notifies the state listeners in registration order when a pull-up is released past the
	 * threshold.
	 */
	public final void onLoadMore() {
		for (Iterator iterator = stateListeners.iterator(); iterator.hasNext();)
			((OnStateChangeListener) iterator.next())
					.onLoadMore();

	}

	public final void onHide() {
		// Ends a header refresh by collapsing to state 3; it does nothing if the header is already
		// idle.
		if (headerState != 3) {
			headerState = 3;
			updateHeader();
		}
	}

	public final void onStop()
	{
		// Ends a footer refresh and is the only way out of state 4; a released pull-down also
		// calls it to collapse the footer.
		if(footerState != 3) {
			footerState = 3;
            updateFooter();
		}
	}

	public final void onReset()
	{
		
		// In state 4 the footer ignores drags and releases, and nothing is redrawn, until onStop
		// resets it.
		footerState = 4;

	}

	/**
	 * The gesture detector's result is discarded in both touch methods, so these return values
	 * have no effect; only onFling acts.
	 */
	public boolean onDown(MotionEvent e) {

		return false;

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Compares the fling's start and end Y: moving up reports 2, moving down reports 1. A
		// fling with no vertical change reports nothing.
		if (e1 != null && e2 != null) {
			if (e1.getY() > e2.getY()
					&& pageSelectedListener != null
					&& lastDirection != 2) {
				lastDirection = 2;
				pageSelectedListener.onScrolled(lastDirection);
			} else if (e1.getY() < e2.getY()
					&& pageSelectedListener != null
					&& lastDirection != 1) { 
				lastDirection = 1;
				pageSelectedListener.onScrolled(lastDirection);
			}
			
		}
		return false;
		
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Lets the gesture detector see events while they are routed to children; whether to
		// intercept is still left to ListView.
		gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);

	}

	public void onLongPress(MotionEvent e) {

	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {

		firstVisibleItem = firstVisible;
		
		lastVisibleItem = firstVisible + visibleCount;
		if(scrollListener != null) {
			scrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		return false;
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
		
	}

	public boolean onTouchEvent(MotionEvent event) {
		
		gestureDetector.onTouchEvent(event);
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// The header takes priority; a pull starts only when the header row is the first
			// visible position.
			if(headerEnabled && firstVisibleItem == 0 && !headerPulling) {
				headerPulling = true;
				startY = (int) event.getY();
			} else if (footerEnabled && lastVisibleItem == getAdapter().getCount() && !footerPulling) {
				footerPulling = true;
				startY = (int)event.getY();
			}
			lastY = (int)event.getY();
			
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// On release, state 1 collapses back to hidden, while state 0 starts a refresh,
			// collapses the footer through onStop and notifies listeners. State 2 ignores the
			// release.
			if(headerEnabled && headerState != 2) {
				
				if (headerState == 1) {
					
					headerState = 3;
					updateHeader();
					
				} else if (headerState == 0) {
					headerState = 2;
					updateHeader();
					onStop();
					onShow();
				}
						
			}
			headerPulling = false;
			headerNeedsFlip = false;
						
			// Same for the footer: short pulls collapse, and pulls past the threshold start
			// loading and call onLoadMore.
			if(footerEnabled && footerState != 2) {
				
				if (footerState == 1) {
					
					footerState = 3;
					updateFooter();
					
				} else if (footerState == 0) {
					footerState = 2;
					updateFooter();
					onLoadMore();
				}
					
			}
			footerPulling = false;
            footerNeedsFlip = false;
            // Clearing the baseline makes the next move take its own Y as the new one.
            lastY = 0;
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			int currentY = (int)event.getY();
			
			if (lastY == 0) {
				lastY = currentY;
			}
			
			// Reports once the finger has moved more than 10 px from the baseline, e.g. from 300
			// to 312 reports 1. The baseline moves only when a report fires.
			if (pageSelectedListener != null && currentY - lastY > 10  && lastDirection != 1) {
				lastDirection = 1;
				pageSelectedListener.onScrolled(lastDirection);
				lastY = currentY;
			} else if (pageSelectedListener != null && currentY - lastY < -10 && lastDirection != 2) {
				lastDirection = 2;
				pageSelectedListener.onScrolled(lastDirection);
				lastY = currentY;
			}
			
			// A pull can also begin mid-drag once the list reaches its top or bottom, and travel
			// then counts from that point.
			if (!headerPulling && firstVisibleItem == 0 && headerEnabled) {
				headerPulling = true;
				startY = currentY;
			} else if(!footerPulling && lastVisibleItem == getAdapter().getCount() && footerEnabled) {
				footerPulling = true;
				startY = currentY;
			}
			
			if (headerPulling && headerEnabled && headerState != 2) {
				if (headerState == 3) {
					if(currentY - startY > 0) {
						headerState = 1;
						updateHeader();
					}
					
				} else if (headerState == 1) {
					
					// Pins the list to its top while the header stretches.
					setSelection(0);
					
					// The threshold is half the travel reaching headerHeight; a 100 px header
					// needs 200 px of drag.
					if ((currentY - startY) / 2 >= headerHeight) {
						headerState = 0;
						headerNeedsFlip = true;
						updateHeader();
						
					} else if(currentY - startY <= 0) {
						headerState = 3;
						updateHeader();
					}
										
				} else if (headerState == 0) {
					
					setSelection(0);				
					
					if ((currentY - startY) / 2 < headerHeight && currentY - startY > 0) {
						headerState = 1;
						updateHeader();
						
					} else	if(currentY - startY <= 0) {
						headerState = 3;
						updateHeader();
					}
										
				}
				// State 1 padding is -headerHeight plus half the travel, e.g. 100 high with 150
				// travel gives -25, so 75 px show. State 0 adds space above, e.g. 240 travel gives
				// +20.
				if(headerState == 1) {
					headerLayout.setPadding(0, -1 * headerHeight
							+ (currentY - startY) / 2, 0, 0);
				}
				if(headerState == 0) {
					headerLayout.setPadding(0, (currentY - startY) / 2 - headerHeight,
							0, 0);
				}
				
			}

			getHeight();
			int childIndex;
			if (getChildCount() > 1) {
				childIndex = 1;
			} else {
				childIndex = 0;
			}
			getChildAt(childIndex).getHeight();
			getLastVisiblePosition();
			getFirstVisiblePosition();

			// Footer drags are ignored while it is loading (2) or locked (4).
			if(footerPulling && footerEnabled && footerState != 2 && footerState != 4) {
				if (footerState == 3) {
					
					if(startY - currentY > 0) {
						footerState = 1;
						updateFooter();
					}
					
				}
				else if (footerState == 1) {
					// Pins the list to its bottom while the footer stretches; travel is startY -
					// currentY because the finger moves up.
					setSelection(getAdapter().getCount());
					
					if ((startY - currentY) / 2>= footerHeight) {
						footerState = 0;
						footerNeedsFlip = true;
						updateFooter();
					} else if(startY - currentY <= 0) {
						footerState = 3;
						updateFooter();
					}					
				} else if (footerState == 0) {
					setSelection(getAdapter().getCount());
					
					if ((startY - currentY) / 2 < footerHeight && startY - currentY > 0) {
						footerState = 1;
						updateFooter();
					} else if(startY - currentY <= 0) {
						footerState = 3;
						updateFooter();
					}				
				}
				if(footerState == 1) {
					footerLayout.setPadding(0, 0, 0, -1 * footerHeight
							+ (startY - currentY) / 2);
				}
				if(footerState == 0) {
					footerLayout.setPadding(0, 0, 0, (startY - currentY) / 2
							- footerHeight);
				}				
			}
			break;
		}

		// Always passes the event to ListView, so normal scrolling goes on alongside a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Advances both Scrollers and writes the current Y into the header's top or the footer's
	 * bottom padding for whichever is still moving, then posts itself again until both finish.
	 */
	public void run() {
		
		boolean headerMoving = headerScroller.computeScrollOffset();
		boolean footerMoving = footerScroller.computeScrollOffset();

		int headerPadding = this.headerScroller.getCurrY();
		int footerPadding = footerScroller.getCurrY();

		if (headerMoving) {
			headerLayout.setPadding(0, headerPadding, 0, 0);
		}

		if (footerMoving) {
			footerLayout.setPadding(0, 0, 0, footerPadding);
		}

		if (headerMoving || footerMoving) {
			this.postOnAnimation(this);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

}
