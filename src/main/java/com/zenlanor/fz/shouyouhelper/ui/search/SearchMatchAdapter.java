/*
 * Turns SearchMatchFragment.items into rows that are built in code rather than inflated. Each row
 * is a plain TextView styled as a list-item title with a list background, and bindView puts the
 * item string into it.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class SearchMatchAdapter extends AAdapterFragment$ABaseAdapter {

    final SearchMatchFragment fragment;

    private SearchMatchAdapter(SearchMatchFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    SearchMatchAdapter(SearchMatchFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    protected final View createView(ViewGroup parent) {
        TextView textView = new TextView(fragment.context);
        // The dimension is converted to whole pixels and used for the left, top and bottom
        // padding, while the right padding stays 0.
        int padding = fragment.context.getResources().getDimensionPixelSize(R.dimen.global_double_padding);
        textView.setPadding(padding, padding, 0, padding);
        textView.setTextAppearance(fragment.context, R.style.global_textview_listitem_title);
        // The row is a direct child of a list view, so it needs AbsListView.LayoutParams. It takes
        // the full width and a height that fits its text.
        textView.setLayoutParams(new AbsListView.LayoutParams(
                 AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        textView.setBackgroundResource(R.drawable.defualt_list_item_bg);
        return textView;
    }

    @Override
    protected final void bindView(int index, View view, Object item) {
        // Any view that is not a TextView is left untouched, and items are cast to String.
        if (view instanceof TextView) {
            ((TextView) view).setText((String) item);
        }
    }

    @Override
    public final int getCount() {
        // Count and items read fragment.items on each call, so the rows follow that list's current
        // contents.
        return fragment.items.size();
    }

    @Override
    public final Object getItem(int index) {
        return fragment.items.get(index);
    }
}
