package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * Spacer for a header grid. It ignores the parent's measure specs and always reports zero width.
 */
final class HeaderSpacerView extends View {
	final AGridViewFragment$HeaderGridView gridView;
	public HeaderSpacerView(AGridViewFragment$HeaderGridView gridView, Context context) {
		super(context);
		this.gridView=gridView;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes no width; height comes from the layout params, or 0 when none are set
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();
		setMeasuredDimension(0, params == null ? 0 : params.height);
	}
}
