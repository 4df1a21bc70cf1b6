/*
 * Feeds an expandable list with two groups read from the application's AppCache: the updatable
 * games and the ignored games, each titled by a localized string. bindChildView fills a GameBrief
 * row. It chooses the ignore button's text and icon from the row's group and from whether the
 * download store holds a record for the package. It shows the function layout only for the row at
 * the owner's selectedGroup and selectedChild. onClick works on that selected row and changes its
 * ignore or download state, then resets the owner's selection and refreshes the list.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AExpandListViewFragment$AExpandableListAdapter;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.util.AppCache;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UpdateAdapter extends AExpandListViewFragment$AExpandableListAdapter {
    final UpdateFragment owner;

    private UpdateAdapter(UpdateFragment updateFragment) {
        super(updateFragment);
        this.owner = updateFragment;
    }

    UpdateAdapter(UpdateFragment updateFragment, byte b) {
        this(updateFragment);
    }

    @Override
    protected final View createItemView(ViewGroup parent) {
        // Inflating against parent without attaching gives the row the list's layout parameters;
        // the list attaches the row itself.
        View view = LayoutInflater.from(owner.application).inflate(R.layout.manage_update_item, parent, false);
        UpdateViewHolder holder = new UpdateViewHolder(owner, (byte) 0);
        holder.icon = (ImageView) view.findViewById(R.id.game_icon);
        holder.name = (TextView) view.findViewById(R.id.game_name);
        holder.version = (TextView) view.findViewById(R.id.game_version);
        holder.size = (TextView) view.findViewById(R.id.game_size);
        holder.downloadButton = (DownloadStateButton) view.findViewById(R.id.game_download_btn);
        holder.functionLayout = (RelativeLayout) view.findViewById(R.id.function_layout);
        holder.detailButton = (Button) view.findViewById(R.id.manage_detail_btn);
        // The detail and ignore listeners are set once per created row, while the download
        // button's listener is set in findDownloadButton.
        holder.detailButton.setOnClickListener(this);
        holder.ignoreButton = (Button) view.findViewById(R.id.manage_ignore_btn);
        holder.ignoreButton.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final DownloadStateButton findDownloadButton(View view) {
        UpdateViewHolder holder = (UpdateViewHolder) view.getTag();
        holder.downloadButton.setOnClickListener(this);
        return holder.downloadButton;
    }

    @Override
    protected final Map getGroupData() {
        AppCache appCache = owner.application.getAppInfoCache();
        List updates = appCache.getUpdatableGames();
        List ignored = appCache.getIgnoredGames();
        // LinkedHashMap keeps the update group ahead of the ignore group; the titles are also the
        // strings bindChildView and onClick compare against to tell the groups apart.
        LinkedHashMap groups = new LinkedHashMap();
        groups.put(owner.application.getString(R.string.list_update_title), updates);
        groups.put(owner.application.getString(R.string.list_ignore_title), ignored);
        return groups;
    }

    @Override
    protected final void bindChildView(int groupPosition, int childPosition, View view, Object item) {
        UpdateViewHolder holder = (UpdateViewHolder) view.getTag();
        GameBrief brief = (GameBrief) item;
        holder.name.setText(brief.getGameName());
        // A null or empty version shows unknow_version; otherwise R.string.version is formatted
        // with the version text.
        if (brief.getVersion() != null && brief.getVersion().length() != 0) {
            holder.version.setText(owner.getResources().getString(R.string.version, brief.getVersion()));
        } else {
            holder.version.setText(owner.getResources().getString(R.string.unknow_version));
        }
        holder.size.setText(ToolUtil.formatSize(brief.getGameSize()));
        String group = (String) getGroup(groupPosition);
        // Download records are keyed by the package name's String.hashCode boxed as an Integer,
        // the same key onClick uses.
        int key = brief.getPackageName().hashCode();
        DownloadInfo downloadInfo = owner.application.getDownloadStore().findById(Integer.valueOf(key));
        Bitmap bitmap = null;
        holder.downloadButton.setVisibility(View.VISIBLE);
        // Ignored rows offer unignore. Other rows offer cancel when a download record exists and
        // ignore when none does, matching the three branches in onClick.
        if (owner.application.getString(R.string.list_ignore_title).equals(group)) {
            holder.ignoreButton.setCompoundDrawablesWithIntrinsicBounds(null, owner.getResources().getDrawable(R.drawable.manage_uninstall_btn), null, null);
            holder.ignoreButton.setText(R.string.unignore);
        } else {
            if (downloadInfo != null) {
                holder.ignoreButton.setCompoundDrawablesWithIntrinsicBounds(null, owner.getResources().getDrawable(R.drawable.manage_cancel_btn), null, null);
                holder.ignoreButton.setText(R.string.cancel);
            } else {
                holder.ignoreButton.setCompoundDrawablesWithIntrinsicBounds(null, owner.getResources().getDrawable(R.drawable.manage_ignore_btn), null, null);
                holder.ignoreButton.setText(R.string.ignore);
            }
        }
        // A cached bitmap is shown at once; otherwise the placeholder is shown and a load keyed by
        // brief.getPic() is started with the owner as its callback.
        bitmap = owner.api.getBitmap(brief.getPic());
        if (bitmap == null) {
            holder.icon.setImageResource(R.drawable.default_loading_icon);
            owner.api.loadImage(new KeyedTaskMark(brief.getPic()), owner);
        } else {
            holder.icon.setImageBitmap(bitmap);
        }
        // Only the selected row shows its function layout; every other row, recycled ones
        // included, is set to GONE.
        if (owner.selectedGroup == groupPosition && owner.selectedChild == childPosition) {
            holder.functionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.functionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(owner.context);
            view= inflater.inflate(R.layout.manage_list_head, null);
        }
        TextView title = (TextView) view.findViewById(R.id.manage_head_text);
        int childCount = getChildrenCount(groupPosition);
        // With three children in the group, the header reads "<title>(3)".
        title.setText((new StringBuilder()).append((String) getGroup(groupPosition)).append("(").append(childCount).append(")").toString());
        return view;
    }

    @Override
    public final void onClick(View view) {
        // The detail and ignore buttons sit in the function layout, which only the selected row
        // shows, so the owner's selectedGroup and selectedChild identify the row that was clicked.
        if (view.getId() == R.id.manage_detail_btn) {
            GameBrief child = (GameBrief)this.getChild(owner.selectedGroup, owner.selectedChild);
            Intent intent = new Intent(owner.getActivity(), DetailActivity.class);
            Bundle bundle = new Bundle();
            // DetailActivity is given the game's id and name under game_detail_id and
            // game_detail_name.
            bundle.putInt("game_detail_id", child.getGameId());
            bundle.putString("game_detail_name", child.getGameName());
            intent.putExtras(bundle);
            owner.getActivity().startActivity(intent);
        } else if (view.getId() == R.id.manage_ignore_btn){
            GameBrief child = (GameBrief)getChild(owner.selectedGroup, owner.selectedChild);
            String group = (String)getGroup(owner.selectedGroup);
            DownloadInfo downloadInfo = owner.application.getDownloadStore().findById(Integer.valueOf(child.getPackageName().hashCode()));
            if (owner.application.getString(R.string.list_ignore_title).equals(group)) {
                //取消隐藏忽略项
                owner.application.removeAppRecord(child);
            } else if (downloadInfo != null) {
                //取消下载或更新
                int state = downloadInfo.getState();
                // States 1, 2, 4 and 9 cancel the download. State 6 shows auto_install_doing with
                // the game name and returns before the selection reset, the refresh and
                // super.onClick. Any other state falls through to the refresh without changing
                // anything.
                if (state == 2 || state == 9 || state == 1 || state == 4) {
                    owner.application.cancelDownload(downloadInfo.getId());
                } else if (state == 6) {
                    ToolUtil.showToast(owner.application, String.format(owner.application.getResources().getString(R.string.auto_install_doing), new Object[] {
                            downloadInfo.getGameName()
                    }));
                    return;
                }
            } else {
                //隐藏更新项
                owner.application.addAppRecord(child);
            }
            // The selection is cleared before the refresh, so the function layout closes once the
            // list changes.
            UpdateFragment.resetSelection(owner);
            UpdateFragment.refreshList(owner);
            notifyDataSetChanged();
        }
        // Reached for every click except the state 6 return, including presses of the download
        // button registered in findDownloadButton.
        super.onClick(view);
    }

}
