/*
 * Renders each game in a ranking fragment's list as one row. createView inflates the row and
 * stores an ItemViewHolder in the view's tag. findDownloadButton and bindView read that tag back,
 * so they only work on views made by createView. The count and the items come straight from the
 * fragment's items list. The fragment's rankType decides which figure appears in the download text
 * view.
 */
package com.zenlanor.fz.shouyouhelper.ui.ranking;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment$ADownloadAdapter;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class RankAdapter extends AListViewFragment$ADownloadAdapter {

    RankAdapter(RankListFragment rankListFragment) {
        super(rankListFragment);
        fragment = rankListFragment;
    }

    final RankListFragment fragment;


    @Override
    protected final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(fragment.context).inflate(
                R.layout.game_ranking_item, null);

        ItemViewHolder holder = new ItemViewHolder(fragment);

        holder.icon = (ImageView) view.findViewById(R.id.ranking_game_icon);
        holder.name = (TextView) view.findViewById(R.id.ranking_game_name);
        holder.type = (TextView) view.findViewById(R.id.ranking_game_type);
        holder.size = (TextView) view.findViewById(R.id.ranking_game_size);
        holder.download = (TextView) view.findViewById(R.id.ranking_game_download);
        holder.star = (StarView) view.findViewById(R.id.ranking_game_start);
        holder.downloadButton = (DownloadStateButton) view.findViewById(R.id.ranking_game_download_btn);
        view.setTag(holder);

        return view;
    }

    @Override
    protected final DownloadStateButton findDownloadButton(View itemView) {
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        // Each time the button is looked up, this adapter is registered again as its click
        // listener.
        holder.downloadButton.setOnClickListener(this);
        return holder.downloadButton;
    }

    @Override
    protected final void bindView(int position, View itemView, Object item) {
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        GameModel game = (GameModel) item;
        holder.name.setText(game.getGameName());
        holder.type.setText(game.getCategoryName());
        holder.size.setText(ToolUtil.formatSize(game.getGameSize()));
        // rankType picks the row's figure. With 2 the row shows the expect score with its icon,
        // with 4 the publish time and with 3 the fun score. Any other value, such as 1, shows the
        // download count formatted through the download_count string.
        if (fragment.rankType == 2) {
            holder.download.setText(String.valueOf(game.getExpectScore()));
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exp_icon, 0, 0, 0);
        } else if (fragment.rankType == 4) {
            holder.download.setText(String.valueOf(game.getPubTime()));
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon, 0, 0, 0);
        } else if (fragment.rankType == 3) {
            holder.download.setText(String.valueOf(game.getFunScore()));
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_fun_icon, 0, 0,
                    0);
        } else {
            holder.download.setText(String.format(
                    fragment.getResources().getString(R.string.download_count), game.getDownloadCount()));
        }

        holder.star.setScore(game.getScoreLevel());
        // A cached bitmap is used when present. Otherwise the placeholder icon is shown and a load
        // keyed by the game's pic value is started, with the fragment passed as the listener for
        // the result.
        Bitmap img = fragment.api.getBitmap(game.getPic());
        if (img == null) {
            holder.icon.setImageResource(R.drawable.default_loading_icon);
            KeyedTaskMark task = new KeyedTaskMark(game.getPic());
            fragment.api.loadImage(task, fragment);
        } else {
            holder.icon.setImageBitmap(img);
        }
    }

    @Override
    public final int getCount() {
        // The count and items read the fragment's list directly, so replacing or appending to that
        // list changes what the adapter reports.
        return fragment.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return fragment.items.get(position);
    }
}
