/*
 * Hook that ViewPagerBar calls for every tab on each draw, passing the tab's index and bounds.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface TabDecorator {
	public void drawDecoration(int index, Canvas canvas, Rect rect);
}
