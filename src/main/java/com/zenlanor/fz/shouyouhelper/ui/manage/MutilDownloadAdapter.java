/*
 * Adapts the owning MutilDownloadFragment's gameList of GameModel items to list rows. createView
 * inflates a row and caches its child views in a MutilDownloadViewHolder. findDownloadButton hands
 * the row's DownloadStateButton to the base adapter, with this adapter as its click listener.
 * bindView fills the row and stores the game and its position as keyed tags on that button.
 * onClick reads those tags to send a tracking event, then passes the click to the base adapter.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment$ADownloadAdapter;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class MutilDownloadAdapter extends AListViewFragment$ADownloadAdapter {
    final MutilDownloadFragment owner;

    private MutilDownloadAdapter(MutilDownloadFragment mutilDownloadFragment) {
        super(mutilDownloadFragment);
        this.owner = mutilDownloadFragment;
    }

    MutilDownloadAdapter(MutilDownloadFragment mutilDownloadFragment, byte b) {
        this(mutilDownloadFragment);
    }

    @Override
    protected final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(owner.context).inflate(R.layout.mutil_download_item, null);
        MutilDownloadViewHolder holder = new MutilDownloadViewHolder(owner, (byte) 0);
        holder.gameName = (TextView) view.findViewById(R.id.game_name);
        holder.gameOperator = (TextView) view.findViewById(R.id.game_operator);
        holder.gameSize = (TextView) view.findViewById(R.id.game_size);
        holder.gameVersion = (TextView) view.findViewById(R.id.game_version);
        holder.downloadButton = (DownloadStateButton) view.findViewById(R.id.game_download_btn);
        holder.recommendIcon = (ImageView) view.findViewById(R.id.game_recommend);
        // findDownloadButton and bindView read this tag back and cast it, so every row they
        // get must have been created here.
        view.setTag(holder);
        return view;
    }

    @Override
    protected final DownloadStateButton findDownloadButton(View view)
    {
        MutilDownloadViewHolder holder = (MutilDownloadViewHolder) view.getTag();
        // Registering this adapter makes every press of the button reach onClick below, which then
        // hands it on to the base adapter.
        holder.downloadButton.setOnClickListener(this);
        return holder.downloadButton;
    }

    @Override
    protected final void bindView(int position, View view, Object item) {
        MutilDownloadViewHolder holder = (MutilDownloadViewHolder) view.getTag();
        GameModel game = (GameModel) item;
        holder.gameName.setText(game.getGameName());
        holder.gameOperator.setText(game.getOperatorName());
        String version;
        // A null or empty version falls back to detail_game_no_version, so version 1.2 reads
        // "<detail_game_version> 1.2" and a missing one shows the fallback text after the same
        // prefix.
        if (game.getVersion() != null && !"".equals(game.getVersion())) {
            version = game.getVersion();
        } else {
            version = owner.getResources().getString(R.string.detail_game_no_version);
        }
        holder.gameVersion.setText((new StringBuilder()).append(owner.getResources().getString(R.string.detail_game_version)).append(" ").append(version).toString());
        holder.gameSize.setText(ToolUtil.formatSize(game.getGameSize()));
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // game is recommended.
        holder.recommendIcon.setVisibility(game.isRecommend() ? View.VISIBLE : View.INVISIBLE);
        // Both keyed tags are read back in onClick; they are set on every bind so a recycled row
        // reports its current game and position.
        holder.downloadButton.setTag(R.id.game_download_btn, game);
        holder.downloadButton.setTag(R.id.talkingdata_model_tag, Integer.valueOf(position));
    }

    @Override
    public final int getCount() {
        // gameList must be non-null whenever the list asks for its size.
        return owner.gameList.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.gameList.get(position);
    }

    @Override
    public final void onClick(View view) {
        if (view instanceof DownloadStateButton) {
            // The button's plain, unkeyed tag must hold a DownloadItem; only states 0 and 8
            // produce a tracking event.
            DownloadItem downloadItem = (DownloadItem) view.getTag();
            if (downloadItem.getState() == 0 || downloadItem.getState() == 8) {
                GameModel game = (GameModel) view.getTag(R.id.game_download_btn);
                // For a game named Foo the label is "<td_game_company_name> (Foo)"; the operator
                // name and the row position are sent with it.
                String label = (new StringBuilder()).append(owner.getString(R.string.td_game_company_name)).append(" (").append(game.getGameName()).append(")").toString();
                String operator = game.getOperatorName();
                int position = ((Integer) view.getTag(R.id.talkingdata_model_tag)).intValue();
                EventTracker.trackEvent(owner.getActivity(), owner.getString(R.string.td_multi_client_game_download_click), label, operator, position);
            }
        }
        // Runs for every click, after the tracking step, so the event is recorded before the base
        // adapter acts on the button.
        super.onClick(view);
    }

}
