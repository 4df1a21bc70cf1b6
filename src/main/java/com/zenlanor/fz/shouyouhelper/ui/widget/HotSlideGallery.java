/*
 * Gallery for a strip of fixed-width items. It has no fling momentum, widens itself past its
 * parent with negative side margins, and refuses drags past the last item once that item is fully
 * shown. It also performs item clicks itself on tap.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.zenlanor.fz.shouyouhelper.R;

public class HotSlideGallery extends Gallery {
	public HotSlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HotSlideGallery(Context context) {
		super(context);
	}

    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
	    // Returning false without calling super means a fling adds no momentum, so only drag
	    // scrolling moves the strip.
	    return false;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hotItemWidth = getResources().getDimensionPixelSize(
                R.dimen.hot_item_width);
        int spacing = getResources().getDimensionPixelSize(
                R.dimen.hot_item_spacing);
        int offset = 0;
        if (maxWidth > hotItemWidth) {
            // The offset is half the view minus half an item minus the spacing. Example: maxWidth
            // 720, item 300 and spacing 10 give offset 360 - 150 - 10 = 200, and side margins of
            // -200.
            offset = maxWidth / 2 - hotItemWidth / 2 - spacing;
        }
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.setMargins(-offset, lp.topMargin, -offset, lp.bottomMargin);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Adding one turns the last visible index into a count, so equality means the final item
        // is on screen; distanceX > 0 is a drag toward later items.
        int lastVisiblePosition = getLastVisiblePosition() + 1;
        if (getAdapter() != null && getAdapter().getCount() == lastVisiblePosition
                && distanceX > 0) {
            View lastView = getChildAt(getChildCount() - 1);
            if (lastView != null) {
                Rect lastRect = new Rect();
                Rect parentRect = new Rect();
                lastView.getGlobalVisibleRect(lastRect);
                getGlobalVisibleRect(parentRect);
                // Once the last child's right edge is inside the gallery's right edge, further
                // drag in that direction is dropped.
                if (lastRect.right < parentRect.right) {
                    return false;
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        int x = (int)e.getX();
        int y = (int)e.getY();
        int pos = pointToPosition(x, y);
        // pointToPosition yields a negative value when no child is under the point, so this check
        // also covers taps between items.
        if (getAdapter() != null && pos >= 0 && pos < getAdapter().getCount()) {
            View child = null;
            // getChildAt takes a child index, so the position is made relative to the first
            // visible position. The tap is always reported as consumed.
            int index = pos - getFirstVisiblePosition();
            if (index >= 0 && index < getChildCount()) {
                child = getChildAt(index);
            }
            if (child != null){
                performItemClick(child, pos, getAdapter().getItemId(pos));
            }
        }
        return true;
    }
    
	
}
