/*
 * Tab strip drawn for a ViewPager and kept in step with it as its PageChangeListener. setTabs
 * creates the TabItems once, and onLayout gives each an equal column and a centred title the first
 * time it runs with tabs. onDraw paints the background, the bottom line, the pressed highlight,
 * the indicator, the titles and the decorators. onPageScrolled slides the current tab's indicator,
 * and onPageSelected switches the current tab and snaps the old indicator back to its column. A
 * touch released on another tab while the scroll state is 0 sets targetIndex and asks the pager to
 * scroll there smoothly.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPagerBar extends View implements PageChangeListener {
	/**
	 * The tab shown as selected; it is -1 until the first onPageSelected, and scroll updates are
	 * ignored while it is -1.
	 */
	private int currentIndex;
	private List tabs;
	private int scrollState;
	/**
	 * -1 during swipe scrolling, or a tab index after a tab press, so onPageScrolled uses the
	 * multi-column formula until the next onPageSelected resets it.
	 */
	private int targetIndex;
	/**
	 * Set after the first layout that has tabs; geometry is not recomputed afterwards, so later
	 * size changes leave tab positions as they were.
	 */
	private boolean laidOut;
	private Paint textPaint;
	private Paint indicatorPaint;
	private List decorators;
	private int pressedIndex;
	private Rect tempRect;
	private Drawable background;
	private ViewPager viewPager;
	private Drawable pressedDrawable;
	private Drawable bottomDrawable;
	private int lineHeight;
	/**
	 * Set by setTabs; a second call to setTabs throws.
	 */
	private boolean initialized;
	private int selectedColor;
	private int unselectedColor;
	private int lineColor;
	private int scrollColor;
	private int indicatorHeight;

	public ViewPagerBar(Context context) {
		this(context, null);
	}

	public ViewPagerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = new ArrayList();
		scrollState = 0;
		decorators = new ArrayList();
		int textSize = 0;
		Resources r = getResources();
		TypedArray ta = null;
		textSize = r.getDimensionPixelSize(R.dimen.viewpagr_bar_text_size);
		selectedColor = r.getColor(R.color.viewpage_bar_select_color);
		unselectedColor = r.getColor(R.color.viewpage_bar_unselect_color);
		lineColor = r.getColor(R.color.viewpage_bar_line_color);
		scrollColor = r.getColor(R.color.viewpage_scroll_color);
		lineHeight = ToolUtil.dipToPx(getContext(), 1f);
		indicatorHeight = ToolUtil.dipToPx(getContext(), 3f);
		// Resource colours are the defaults and styled attributes override them by index; the
		// three drawables come only from attributes, so they stay null when attrs is null.
		if (attrs != null) {
			ta = context.obtainStyledAttributes(attrs,
					R.styleable.ViewPagerBar);
			selectedColor = ta.getColor(0, selectedColor);
			unselectedColor = ta.getColor(1, unselectedColor);
			lineColor = ta.getColor(5, lineColor);
			scrollColor = ta.getColor(6, scrollColor);
			background = ta.getDrawable(2);
			pressedDrawable = ta.getDrawable(3);
			bottomDrawable = ta.getDrawable(4);
			ta.recycle();
		}
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setStyle(Paint.Style.FILL);
		// -1 means no tab is selected and no tab is pressed.
		currentIndex = -1;
		pressedIndex = -1;
		tempRect = new Rect();
	}

	public final void clearDecorators() {
		decorators.clear();
		invalidate();
	}

	/**
	 * Does nothing before setTabs, with no tabs, or when distance is zero. Only the current tab's
	 * currentX moves.
	 */
	public final void onPageScrolled(float distance, float pageWidth, float scrollOffset) {
		if (Math.abs(distance) != 0.0f && tabs.size() != 0) {
			if (initialized && currentIndex != -1) {
				TabItem tab = (TabItem) tabs.get(currentIndex);
				// move the indicator by the scrolled fraction of one column,
				// scaled by the tab distance when jumping to a clicked tab
				if (targetIndex != -1) {
					// getWidth()/tabs.size() is integer division. Example for a click from tab 0
					// to tab 2 in a 400 px bar with 4 tabs: the column is 100 px, so each step
					// adds 200 times its share of |scrollOffset|, and a step of 120 out of 1200
					// moves 20 px.
					tab.currentX = tab.currentX
							+ (getWidth() / tabs.size())
							* Math.abs(targetIndex - currentIndex)
							* (distance / Math.abs(scrollOffset));
				} else {
					// Swipe case: in the same bar, a scroll of 30 on a 600 px page moves 30 / 600
					// × 100 = 5 px.
					tab.currentX = tab.currentX
							+ ((distance / pageWidth) * (getWidth() / tabs.size()));
				}
				invalidate();
			}
		}
	}

	public final void setViewPager(ViewPager vp) {
		viewPager = vp;
		// Registers this bar as the pager's listener, so vp must be non-null.
		viewPager.addOnPageChangeListener(this);
	}

	public final void addDecorator(TabDecorator decorator) {
		decorators.add(decorator);
		invalidate();
	}

	public final void setTabs(String[] titles) {
		if (initialized) {
			throw new IllegalStateException("init FlowButtonBar twice ?");
		}
		initialized = true;
		for (int i = 0; i < titles.length; i++) {
			TabItem tab = new TabItem(this, i);
			tab.title = titles[i];
			tabs.add(tab);
		}
	}

	public final void onPageSelected(int position) {
		// Ignores positions past the last tab, repeats of the current tab, and any call made
		// before setTabs.
		if (position < tabs.size() && initialized && position != currentIndex) {
			int previousIndex = currentIndex;
			currentIndex = position;
			targetIndex = -1;
			if (previousIndex != -1) {
				TabItem oldTab = (TabItem) tabs.get(previousIndex);
				// The new tab's currentX already equals its x, because it was set at layout or
				// reset when that tab last lost selection, so the indicator appears directly under
				// the new column.
				oldTab.currentX = oldTab.x;
			}
			invalidate();
		}
	}

	public final void onPageScrollStateChanged(int state) {
		// Only the value 0 is checked, in onTouchEvent, to permit tab switches.
		scrollState = state;
	}

	protected void onDraw(Canvas canvas) {
		if (background != null) {
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
		// With a bottom drawable, lineHeight takes its intrinsic height; otherwise the line is
		// drawn with textPaint, whose colour is then replaced for each title.
		if (bottomDrawable != null) {
			bottomDrawable.setBounds(0,
					getHeight() - bottomDrawable.getIntrinsicHeight(),
					getWidth(), getHeight());
			bottomDrawable.draw(canvas);
			lineHeight = bottomDrawable.getIntrinsicHeight();
		} else {
			textPaint.setColor(lineColor);
			textPaint.setStrokeWidth(lineHeight);
			canvas.drawLine(0, getHeight() - lineHeight, getWidth(),
					getHeight(), textPaint);
		}
		for (int i = 0; i < tabs.size(); i++) {
			TabItem tab = (TabItem) tabs.get(i);
			if (tab.index == pressedIndex && pressedDrawable != null) {
				// The pressed highlight spans the tab's column, from its vertically centred top to
				// the bar's bottom.
				pressedDrawable.setBounds((int) tab.x,
						(getHeight() - pressedDrawable.getIntrinsicHeight())
								/ 2, (int) (tab.x + tab.width), getHeight());
				pressedDrawable.draw(canvas);
			}
			if (tab.index == currentIndex) {
				indicatorPaint.setColor(scrollColor);
				// The indicator is drawn from currentX, not x, so it follows scroll progress; it
				// is indicatorHeight tall and sits at the bottom edge.
				canvas.drawRect(
						new Rect((int) tab.currentX, getHeight()
								- indicatorHeight,
								(int) (tab.currentX + tab.width), getHeight()),
						indicatorPaint);
			}
			if (tab.index == currentIndex) {
				textPaint.setColor(selectedColor);
			} else {
				textPaint.setColor(unselectedColor);
			}
			canvas.drawText(tab.title, tab.textX, tab.textY, textPaint);
			tempRect.set((int) tab.x, (int) tab.y, (int) (tab.x + tab.width),
					(int) (tab.y + tab.height));
			// Each decorator receives the tab's bounds in tempRect, which is reused for every tab
			// and must not be kept.
			Iterator iter = decorators.iterator();
			while (iter.hasNext())
				((TabDecorator) iter.next()).drawDecoration(tab.index, canvas,
						tempRect);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (tabs.size() > 0 && !laidOut) {
			int size = tabs.size();
			// Columns are equal by integer division, and any leftover pixels stay at the right
			// end. Example: a width of 403 with 4 tabs gives 100 px columns starting at 0, 100,
			// 200 and 300.
			int columnWidth = getWidth() / size;
			int textHeight = textPaint.getFontMetricsInt(null);
			int textY = (getHeight() - textHeight - lineHeight) / 2
					+ textHeight;
			for (int i = 0; i < tabs.size(); i++) {
				TabItem tab = (TabItem) tabs.get(i);
				tab.x = i * columnWidth;
				tab.y = 0.0f;
				// The title is centred in its column using its measured width.
				tab.textX = (i * columnWidth)
						+ ((columnWidth - textPaint
								.measureText(tab.title))) / 2.0f;
				tab.textY = textY;
				tab.width = columnWidth;
				tab.height = (float) getHeight();
				tab.currentX = tab.x;
			}
			laidOut = true;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is capped at the default bar height dimension, while width follows the parent's
		// spec.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(
						getResources().getDimensionPixelSize(
								R.dimen.viewpage_bar_default_height),
						MeasureSpec.AT_MOST));
	}

	/**
	 * Returns true for every event, so the bar consumes all touches, including moves, which it
	 * otherwise ignores.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// UP and CANCEL both end a press. A tab switch is requested only on UP, if a different
			// tab was pressed and the pager's scroll state is 0.
			if (action == MotionEvent.ACTION_UP
					&& currentIndex != pressedIndex && pressedIndex != -1
					&& scrollState == 0) {
				targetIndex = pressedIndex;
				if (viewPager != null) {
					// Without a pager the target is recorded but no scroll starts.
					viewPager.selectItemSmooth(targetIndex);
				}
			}
			pressedIndex = -1;
			invalidate();
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			// Hit-tests the touch against each tab's column; the first tab that contains it
			// becomes pressed, and a press outside all tabs clears the pressed state.
			int x = Math.round(event.getX());
			int y = Math.round(event.getY());
			for (int i = 0; i < tabs.size(); i++) {
				TabItem tab = (TabItem) tabs.get(i);
				Rect rect = new Rect((int) tab.x, (int) tab.y,
						(int) tab.x + (int) tab.width, (int) tab.y
								+ (int) tab.height);
				if (rect.contains(x, y)) {
					pressedIndex = i;
					invalidate();
					return true;
				}
			}
			pressedIndex = -1;
			invalidate();
		}
		return true;
	}
}
