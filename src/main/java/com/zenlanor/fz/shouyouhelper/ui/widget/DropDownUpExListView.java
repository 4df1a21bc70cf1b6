/*
 * An expandable list with a pull-down header and a pull-up footer, each hidden by negative padding
 * equal to its measured height and driven by the same five-value state machine. Touch moves set
 * that padding from half the drag distance and change state as thresholds are crossed. Releasing
 * past the threshold enters NORMAL (shown as refreshing) and notifies the registered listeners.
 * Each update*State call cancels pending frames and starts a Scroller; run() applies its frames as
 * padding through postOnAnimation. The view registers itself as the base scroll listener to track
 * visible positions, and forwards those events to any listener given to setOnScrollListener.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DropDownUpExListView extends ExpandableListView implements
		AbsListView.OnScrollListener, OnStateChangeListener, OnVisibilityListener,
		Runnable {

	/**
	 * Header and footer share these values: FREE is hidden and idle, ENOUGH is pulled but below
	 * the threshold, LETGO is past it so release triggers a refresh, NORMAL is refreshing, and END
	 * is set only by onReset and makes move handling skip the footer.
	 */
	private static final int FREE = 3;
	private static final int ENOUGH = 1;
	private static final int LETGO = 0;
	private static final int END = 4;
	private static final int NORMAL = 2;

	private int headerState;
	private int footerState;

	private LinearLayout headerView;
	private TextView headerStatusText;
	private ImageView headerImage;
	private ProgressBar headerProgress;

	private LinearLayout footerView;
	private TextView footerStatusText;
	private ImageView footerImage;
	private ProgressBar footerProgress;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * Set in onScroll; lastVisibleItem is one past the last visible position, so it equals the
	 * adapter count when the final row is on screen.
	 */
	private int firstVisibleItem;
	private int lastVisibleItem;

	/**
	 * A released flag is set on entering LETGO so that a later return to ENOUGH rotates the arrow
	 * back; it is cleared after that animation or on touch up.
	 */
	private boolean headerReleased;
	private boolean footerReleased;
	private boolean headerDragging;
	private boolean footerDragging;

	/**
	 * These become true on the first add*Listener call and are never cleared; without them no drag
	 * starts on that edge.
	 */
	private boolean hasHeaderListener;
	private boolean hasFooterListener;
	private List headerListeners = new ArrayList();
	private List footerListeners = new ArrayList();

	private OnScrollListener scrollListener;

	/**
	 * Measured heights; a padding of minus the height hides the view completely.
	 */
	private int headerHeight;
	private int footerHeight;

	/**
	 * Y where the current drag began; half the distance from it drives the padding.
	 */
	private int dragStartY;
	private Scroller headerScroller;
	private Scroller footerScroller;
	/**
	 * Used when snapping open to refresh; collapsing to FREE uses a fixed 1000 ms instead.
	 */
	private int scrollDuration = 500;

	private Context context;

	public DropDownUpExListView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public DropDownUpExListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	/**
	 * Callers set headerState first; this then applies the text, the arrow, the progress bar and
	 * the padding animation for that state.
	 */
	private void updateHeaderState() {
		// Cancelling the queued run() frame also halts a footer scroll in progress; the check at
		// the end reposts for that case.
		removeCallbacks(this);

		String status = "";
		switch (headerState) {
		case LETGO:
			status = context.getString(R.string.let_go_to_refresh);
			break;

		case ENOUGH:
			status = context.getString(R.string.pull_down_to_refresh);
			break;

		case NORMAL:
			status = context.getString(R.string.refreshing);
			break;

		case FREE:
			status = context.getString(R.string.pull_down_to_refresh);
			break;

		}
		headerStatusText.setText(status);

		switch (headerState) {
		case LETGO: {
			headerImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerStatusText.setVisibility(View.VISIBLE);

			headerImage.clearAnimation();
			headerImage.startAnimation(flipUpAnimation);
			break;
		}
		case ENOUGH: {
			headerProgress.setVisibility(View.GONE);
			headerImage.clearAnimation();
			headerImage.setVisibility(View.VISIBLE);
			if (headerReleased) {
				headerReleased = false;
				headerImage.clearAnimation();
				headerImage.startAnimation(flipDownAnimation);
			}
			break;
		}
		case NORMAL: {
			// NORMAL scrolls the top padding from its current value to 0 so the whole header
			// shows, e.g. padding 30 gives a delta of -30.
			headerScroller.startScroll(
					0,
					headerView.getPaddingTop(),
					0,
					-headerView.getPaddingTop(),
					scrollDuration);
			postOnAnimation(this);
			headerProgress.setVisibility(View.VISIBLE);
			headerImage.clearAnimation();
			headerImage.setVisibility(View.GONE);
			break;
		}
		case FREE: {
			// FREE scrolls to -headerHeight: with height 60 and current padding -20 the delta is
			// 20 - 60 = -40, ending at -60.
			headerScroller.startScroll(
					0,
					headerView.getPaddingTop(),
					0,
					-headerView.getPaddingTop() - headerHeight,
					1000);
			postOnAnimation(this);
			headerProgress.setVisibility(View.GONE);
			headerImage.clearAnimation();
			headerImage.setVisibility(View.VISIBLE);
			headerImage.setImageResource(R.drawable.i_global_listview_down);
			break;
		}
		}
		// While dragging, the padding is set directly, so the header scroller is stopped; run is
		// reposted so a footer scroller whose frame was cancelled above keeps running.
		if ((headerState == ENOUGH || headerState == LETGO)
				&& !footerScroller.isFinished()) {
			headerScroller.forceFinished(true);
			postOnAnimation(this);
		}
	}

	/**
	 * Both constructors call this, so every instance starts with hidden header and footer and with
	 * itself as scroll listener.
	 */
	private void initViews(Context context) {
		headerScroller = new Scroller(context);
		footerScroller = new Scroller(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.global_listview_refresh, null);
		headerImage = (ImageView) headerView
				.findViewById(R.id.global_refresh_image);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.global_refresh_progress);
		headerStatusText = (TextView) headerView
				.findViewById(R.id.global_refresh_status_txt);
		// The views are not attached yet, so they are measured by hand to learn their heights
		// before hiding them.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		footerView = (LinearLayout) inflater.inflate(
				R.layout.global_listview_more_load, null);
		footerImage = (ImageView) footerView
				.findViewById(R.id.global_refresh_image);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.global_refresh_progress);
		footerStatusText = (TextView) footerView
				.findViewById(R.id.global_refresh_status_txt);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		// The footer is hidden with top padding here, while the drag and scroll code later sets
		// only its bottom padding.
		footerView.setPadding(0, -1 * footerHeight, 0, 0);
		footerView.invalidate();

		// Passing false makes the header and footer rows not selectable.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		// The super call is needed because this class's setOnScrollListener only stores the
		// listener; the view itself must receive scroll callbacks to track visible rows.
		super.setOnScrollListener(this);

		// RELATIVE_TO_SELF makes the arrow rotate around its own center. Fill-after keeps it
		// rotated once the animation ends.
		flipUpAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250L);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200L);
		flipDownAnimation.setFillAfter(true);

		headerState = FREE;
		footerState = FREE;
	}

	/**
	 * A view inflated with a null root has no layout params, so it falls back to match-parent
	 * width and wrap-content height.
	 */
	private static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int heightSpec = params.height;
		// Only a positive fixed height is measured EXACTLY; the negative match-parent and
		// wrap-content constants fall through to UNSPECIFIED.
		if (heightSpec > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(heightSpec,
					View.MeasureSpec.EXACTLY);
		} else {
			// UNSPECIFIED lets the view take its natural height.
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	/**
	 * Mirrors updateHeaderState but animates the bottom padding and has no check for a running
	 * header scroller.
	 */
	private void updateFooterState() {
		removeCallbacks(this);

		String status = "";
		switch (footerState) {
		case LETGO:
			status = context.getString(R.string.let_go_to_load_more);
			break;

		case ENOUGH:
			status = context.getString(R.string.pull_up_to_refresh);
			break;

		case NORMAL:
			status = context.getString(R.string.refreshing);
			break;

		case FREE:
			status = context.getString(R.string.pull_up_to_refresh);
			break;

		}

		footerStatusText.setText(status);

		switch (footerState) {
		case LETGO: {
			footerImage.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerStatusText.setVisibility(View.VISIBLE);

			footerImage.clearAnimation();
			footerImage.startAnimation(flipUpAnimation);
			break;
		}
		case ENOUGH: {
			footerProgress.setVisibility(View.GONE);
			footerStatusText.setVisibility(View.VISIBLE);
			footerImage.clearAnimation();
			footerImage.setVisibility(View.VISIBLE);
			if (footerReleased) {
				footerReleased = false;
				footerImage.clearAnimation();
				footerImage.startAnimation(flipDownAnimation);
			}
			break;
		}
		case NORMAL: {
			// NORMAL scrolls the bottom padding to 0; FREE below scrolls it to -footerHeight.
			footerScroller.startScroll(0, footerView.getPaddingBottom(), 0,
					-footerView.getPaddingBottom(), scrollDuration);
			postOnAnimation(this);
			footerProgress.setVisibility(View.VISIBLE);
			footerImage.clearAnimation();
			footerImage.setVisibility(View.GONE);
			footerStatusText.setText(R.string.refreshing);
			break;
		}
		case FREE: {
			footerScroller.startScroll(0, footerView.getPaddingBottom(), 0,
					-footerView.getPaddingBottom() - footerHeight, 1000);
			postOnAnimation(this);
			footerProgress.setVisibility(View.GONE);
			footerImage.clearAnimation();
			footerImage.setVisibility(View.VISIBLE);
			footerImage.setImageResource(R.drawable.i_global_listview_up);
			break;
		}
		}
	}

	/**
	 * Adding a listener enables pull-up dragging for the footer.
	 */
	public final void addFooterListener(OnStateChangeListener listener) {
		footerListeners.add(listener);
		hasFooterListener = true;
	}

	public final void addHeaderListener(OnVisibilityListener listener) {
		headerListeners.add(listener);
		hasHeaderListener = true;
	}

	/**
	 * Reached after a header release: if the footer is refreshing, only the state value is reset
	 * and the footer view updated; otherwise every header listener's onShow runs.
	 */
	@Override
	public final void onShow() {
		if (footerState == NORMAL) {
			headerState = FREE;
			updateFooterState();
		} else {
			for (Iterator iterator = headerListeners.iterator(); iterator
					.hasNext();) {
				OnVisibilityListener listener = (OnVisibilityListener) iterator
						.next();
				listener.onShow();
			}
		}
	}

	@Override
	public final void onLoadMore() {
		if (headerState == NORMAL) {
			footerState = FREE;
			updateFooterState();
		} else {
			for (Iterator iterator = footerListeners.iterator(); iterator
					.hasNext();) {
				OnStateChangeListener listener = (OnStateChangeListener) iterator
						.next();
				listener.onLoadMore();
			}
		}
	}

	@Override
	public final void onHide() {
		if (headerState != FREE) {
			headerState = FREE;
			updateHeaderState();
		}
	}

	@Override
	public final void onStop() {
		if (footerState != FREE) {
			footerState = FREE;
			updateFooterState();
		}
	}

	@Override
	public final void onReset() {
		footerState = END;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalCount) {
		this.firstVisibleItem = firstVisible;
		this.lastVisibleItem = (firstVisible + visibleCount);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisible, visibleCount,
					totalCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * The event is always passed to super afterwards, so normal scrolling and expanding keep
	 * working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
			// The header takes priority; a footer drag starts only when the header conditions
			// fail.
			if ((hasHeaderListener) && (firstVisibleItem == 0)
					&& (headerDragging != true)) {
				headerDragging = true;
				dragStartY = ((int) event.getY());

			} else {
					// getAdapter() here counts the header and footer rows too, matching the
					// positions given to onScroll.
					if ((hasFooterListener)
							&& (lastVisibleItem == getAdapter().getCount())
							&& (footerDragging != true)) {
						footerDragging = true;
						dragStartY = ((int) event.getY());
					}
				}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// On release, ENOUGH collapses back, while LETGO enters NORMAL; onStop then collapses
			// the footer and onShow notifies.
			if (hasHeaderListener) {
				if (headerState != NORMAL) {
					if (headerState == ENOUGH) {
						headerState = FREE;
						updateHeaderState();
					} else if (headerState == LETGO) {
						headerState = NORMAL;
						updateHeaderState();
						onStop();
						onShow();
					}
				}
			}

			headerDragging = false;
			headerReleased = false;

			if (hasFooterListener) {
				if (footerState != NORMAL) {
					if (footerState == ENOUGH) {
						footerState = FREE;
						updateFooterState();
					} else if (footerState == LETGO){
						// The same release rule applies at the bottom; onLoadMore notifies the
						// footer listeners.
						footerState = NORMAL;
						updateFooterState();
						onLoadMore();
					}
				}
			}

			footerDragging = false;
			footerReleased = false;

			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			// A drag can also begin on a move, for when the list reached an edge after the down
			// event.
			int currentY = (int) event.getY();

			// Check if we have to start dragging if a top/bottom header
			// listener exist.
			if ((!headerDragging) && (firstVisibleItem == 0)&& hasHeaderListener) {
				headerDragging = true;
				dragStartY = currentY;
			} else if ((!footerDragging) && (lastVisibleItem == getAdapter().getCount())
					&& hasFooterListener) {
				footerDragging = true;
				dragStartY = currentY;
			}

			// Check the state of the top header to compute the paddingTop
			if ((headerDragging) && hasHeaderListener) {
				if (headerState != NORMAL) {
					if (headerState == FREE) {
						if (currentY - dragStartY > 0) {
							headerState = ENOUGH;
							updateHeaderState();
						}
					} else if (headerState == ENOUGH) {
						// Keeps the list pinned to the top while the header padding grows.
						setSelection(0);
						// With headerHeight 60, a drag of 119 gives 59 and stays ENOUGH, while 120
						// gives 60 and switches to LETGO.
						if ((currentY - dragStartY) / 2 >= headerHeight) {
							headerState = LETGO;
							headerReleased = true;
							updateHeaderState();
						} else if (currentY - dragStartY <= 0) {
							headerState = FREE;
							updateHeaderState();
						}
					} else if (headerState == LETGO) {
						setSelection(0);
						if (((currentY - dragStartY) / 2 < headerHeight)
								&& (currentY - dragStartY > 0)){
							headerState = ENOUGH;
							updateHeaderState();
						} else if (currentY - dragStartY <= 0) {
							headerState = FREE;
							updateHeaderState();
						}
					}
				}

				if (headerState == ENOUGH) {
					// Example with height 60: a drag of 80 gives -60 + 40 = -20, and in LETGO a
					// drag of 150 gives 75 - 60 = 15.
					headerView.setPadding(0, -1 * headerHeight+(currentY- dragStartY) / 2, 0, 0);
				}

				if (headerState == LETGO) {
					headerView.setPadding(0, (currentY - dragStartY) / 2 - headerHeight, 0, 0);
				}

			}

			getHeight();
			getChildAt(getChildCount() > 1 ? 1 : 0).getHeight();
			getLastVisiblePosition();
			getFirstVisiblePosition();

			// Check the state of the bottom footer to compute the paddingBottom
			if (!footerDragging || !hasFooterListener
					|| footerState == NORMAL || footerState == END)
				break;
			if (footerState == FREE) {
				// Here dragStartY - currentY is positive when the finger moves up.
				if (dragStartY - currentY > 0) {
					footerState = ENOUGH;
					updateFooterState();
				}
			} else if (footerState == ENOUGH) {
				setSelection(getAdapter().getCount());
				// With footerHeight 50, an upward drag of 100 gives 50 and switches to LETGO.
				if ((dragStartY - currentY) / 2 >= footerHeight) {
					footerState = LETGO;
					footerReleased = true;
					updateFooterState();
				} else if (dragStartY - currentY <= 0) {
					footerState = FREE;
					updateFooterState();
				}
			} else if (footerState == LETGO) {
				setSelection(getAdapter().getCount());
				if (((dragStartY - currentY) / 2 < footerHeight)
						&& (dragStartY - currentY > 0)) {
					footerState = ENOUGH;
					updateFooterState();
				} else if (dragStartY - currentY <= 0){
					footerState = FREE;
					updateFooterState();
				}
			}
			if (footerState == ENOUGH) {
				// Bottom padding is minus the height plus half the upward distance, e.g. 80 up
				// with height 50 gives -10.
				footerView.setPadding(0, 0, 0, (-1 * footerHeight) + (dragStartY - currentY) / 2);
			}
			if (footerState == LETGO) {
				footerView.setPadding(0, 0, 0, (dragStartY-currentY)/2- footerHeight );
			}
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Drives both Scroller animations one frame per postOnAnimation(this) and stops reposting once
	 * neither scroller reports more movement.
	 */
	@Override
	public void run() {
		// computeScrollOffset advances each scroller and returns false once it is finished, so a
		// stopped scroller's padding is left alone.
		boolean headerNeedScroll = headerScroller.computeScrollOffset();
		boolean footerNeedScroll = footerScroller.computeScrollOffset();
		int headerScrollNumber = headerScroller.getCurrY();
		int footerScrollNumber = footerScroller.getCurrY();
		if (headerNeedScroll) {
			headerView.setPadding(0, headerScrollNumber, 0, 0);
		}
		if (footerNeedScroll) {
			footerView.setPadding(0, 0, 0, footerScrollNumber);
		}
		if ((headerNeedScroll) || (footerNeedScroll)) {
			postOnAnimation(this);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener)
	{
		// Only stored; onScroll and onScrollStateChanged forward to it, and null stops forwarding.
		scrollListener = listener;
	}
}
