/*
 * Turns the fragment's hotWords list into list rows. createView inflates search_hotword_item,
 * keeps its TextView in a HotWordViewHolder and stores that holder as the view's tag. bindView
 * later reads the tag back and sets the row text.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class HotWordAdapter extends AAdapterFragment$ABaseAdapter {

    final HotWordFragment fragment;

    private HotWordAdapter(HotWordFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    /**
     * This package-visible constructor delegates to the private one and ignores the byte argument.
     */
    HotWordAdapter(HotWordFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    protected final View createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(fragment.context).inflate(R.layout.search_hotword_item, null);
        HotWordViewHolder holder = new HotWordViewHolder(fragment, (byte) 0);
        holder.text = (TextView) view.findViewById(R.id.search_hot_word);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int index, View view, Object item) {
        // This relies on createView having set the tag, and each item must be a String.
        HotWordViewHolder holder = (HotWordViewHolder) view.getTag();
        holder.text.setText((String) item);
    }

    @Override
    public final int getCount() {
        // Count and items are read from fragment.hotWords on every call, so the rows always follow
        // that list's current contents.
        return fragment.hotWords.size();
    }

    @Override
    public final Object getItem(int index) {
        return fragment.hotWords.get(index);
    }
}
