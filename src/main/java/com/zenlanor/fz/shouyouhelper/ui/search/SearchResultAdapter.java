/*
 * Shows mixed search results in one shared row layout, where each item is a GameModel or a
 * GiftModel. createView inflates search_result_item and caches its child views in a
 * SearchResultViewHolder stored as the tag. bindView fills those views and sets visibility: game
 * rows show category, size, download count, rating and the download button, while gift rows show
 * the gift name and remaining count instead. Icons come from fragment.api's bitmap cache; on a
 * miss a placeholder is shown and a load is requested with the fragment as callback.
 * findDownloadButton gives the row's button to the download base class.
 */
package com.zenlanor.fz.shouyouhelper.ui.search;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment$ADownloadAdapter;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class SearchResultAdapter extends AListViewFragment$ADownloadAdapter {

    final SearchResultFragment fragment;
    SearchResultAdapter(SearchResultFragment fragment, byte b) {
        this(fragment);
    }

    private SearchResultAdapter(SearchResultFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected final View createView(ViewGroup viewGroup) {
        View contentView = LayoutInflater.from(fragment.context).inflate(R.layout.search_result_item, null);
        // The holder keeps a reference back to this adapter.
        SearchResultViewHolder holder = new SearchResultViewHolder(this, (byte) 0);
        holder.icon = (ImageView) contentView.findViewById(R.id.search_game_icon);
        holder.name = (TextView) contentView.findViewById(R.id.search_game_name);
        holder.type = (TextView) contentView.findViewById(R.id.search_game_type);
        holder.size = (TextView) contentView.findViewById(R.id.search_game_size);
        holder.downloadCount = (TextView) contentView.findViewById(R.id.search_game_download);
        holder.star = (StarView) contentView.findViewById(R.id.search_game_start);
        holder.giftName = (TextView) contentView.findViewById(R.id.search_gift_name);
        holder.giftResidue = (TextView) contentView.findViewById(R.id.search_gift_residue);
        holder.downloadButton = (DownloadStateButton) contentView.findViewById(R.id.search_game_download_btn);
        contentView.setTag(holder);
        return contentView;
    }

    @Override
    protected final DownloadStateButton findDownloadButton(View view) {
        SearchResultViewHolder holder = (SearchResultViewHolder) view.getTag();
        holder.downloadButton.setOnClickListener(this);
        return holder.downloadButton;
    }

    @Override
    protected final void bindView(int index, View view, Object item) {
        SearchResultViewHolder holder = (SearchResultViewHolder) view.getTag();
        // Both branches set every view's visibility because rows are reused. A row last bound to a
        // gift may be rebound to a game, or the other way round. Items of any other type leave the
        // row as it was last bound.
        if (item instanceof GameModel) {
            GameModel gameModel = (GameModel) item;
            holder.name.setText(gameModel.getGameName());
            holder.type.setText(gameModel.getCategoryName());
            holder.size.setText(ToolUtil.formatSize(gameModel.getGameSize()));
            // The download count is passed to the format string as a Long, so the download_count
            // placeholder must accept a long value.
            holder.downloadCount.setText(String.format(fragment.getResources().getString(R.string.download_count), Long.valueOf(gameModel.getDownloadCount())));
            holder.star.setScore(gameModel.getScoreLevel());
            // A cached bitmap is shown at once. On a miss the placeholder is shown and a load is
            // queued, keyed by the picture value so the finished image can be matched to it.
            Bitmap bitmap = fragment.api.getBitmap(gameModel.getPic());
            if (bitmap == null) {
                holder.icon.setImageResource(R.drawable.default_loading_icon);
                fragment.api.loadImage(new KeyedTaskMark(gameModel.getPic()), fragment);
            } else {
                holder.icon.setImageBitmap(bitmap);
            }
            // A game row shows all the game views and hides the two gift text views.
            holder.star.setVisibility(View.VISIBLE);
            holder.type.setVisibility(View.VISIBLE);
            holder.size.setVisibility(View.VISIBLE);
            holder.downloadCount.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.giftName.setVisibility(View.GONE);
            holder.giftResidue.setVisibility(View.GONE);
        } else if (item instanceof GiftModel) {
            GiftModel gift = (GiftModel) item;
            holder.name.setText(gift.getGameName());
            holder.giftName.setText(gift.getGiftName());
            // The text for the remaining count is built and then only the number is coloured. For
            // example, with 12 left and formatted text "remaining 12", indexOf finds "12" at 10,
            // and the span covers positions 10 to 12.
            String residueTextTemplate = fragment.getString(R.string.gift_detail_remain);
            String remainContent = String.format(residueTextTemplate, Long.valueOf(gift.getResidue()));
            String remainCountStr = gift.getResidue() + "";
            int residueIdx = remainContent.indexOf(remainCountStr);
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(remainContent);
            builder.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gift_residue_color)), 
                    residueIdx, residueIdx + remainCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.giftResidue.setText(builder);
            Bitmap bitmap = fragment.api.getBitmap(gift.getPic());
            if (bitmap == null) {
                holder.icon.setImageResource(R.drawable.default_loading_icon);
                fragment.api.loadImage(new KeyedTaskMark(gift.getPic()), fragment);
            } else {
                holder.icon.setImageBitmap(bitmap);
            }
            // A gift row hides the game-only views, including the download button, and shows the
            // gift name and remaining count.
            holder.star.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            holder.size.setVisibility(View.GONE);
            holder.downloadCount.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.giftName.setVisibility(View.VISIBLE);
            holder.giftResidue.setVisibility(View.VISIBLE);
        }
        
        
    }

    @Override
    public final int getCount() {
        // This reads fragment.results on each call, so a new list assigned to that field by the
        // fragment is picked up without rebuilding the adapter.
        return fragment.results.size();
    }

    @Override
    public final Object getItem(int index) {
        return fragment.results.get(index);
    }
}
