/*
 * Draws a count badge only on the tab whose index equals tabIndex, which is 3 unless changed. The
 * badge drawable sits 8 px in from the tab's right edge and 12 px down from its top, and the count
 * is written over it in 16 px white text.
 */
package com.zenlanor.fz.shouyouhelper.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenlanor.fz.shouyouhelper.R;

public final class TabBadgeDecorator implements TabDecorator {
	Context context;
	int count;
	int tabIndex = 3;

	public TabBadgeDecorator(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	public final void drawDecoration(int index, Canvas canvas, Rect rect) {
		if (index == tabIndex && canvas != null) {
			Drawable number = context.getResources().getDrawable(
					R.drawable.i_global_number_note);
			int left = rect.right - number.getIntrinsicWidth() - 8;
			int right = left + number.getIntrinsicWidth();
			int top = rect.top + 12;
			int bottom = top + number.getIntrinsicHeight();
			number.setBounds(left, top, right, bottom);
			number.draw(canvas);
			Paint paint = new Paint();
			paint.setTextSize(16);
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			String numberValue = String.valueOf(count);
			int length = numberValue.length();
			float x;
			// Longer numbers start further left so the text stays roughly centred on the badge.
			// Example: a badge 20 px wide with right at 100 gives x = 100 - 10 - 4 = 86 for one
			// digit and 81 for two.
			if (length == 1)
				x = (right - number.getIntrinsicWidth() / 2 - 4);
			else if (length == 2)
				x = (right - number.getIntrinsicWidth() / 2 - 9);
			else
				x = (right - number.getIntrinsicWidth() / 2 - 13);
			// The baseline sits 5 px below the badge's vertical centre.
			canvas.drawText(String.valueOf(count), x, bottom
					- number.getIntrinsicHeight() / 2 + 5, paint);
		}
	}
}
