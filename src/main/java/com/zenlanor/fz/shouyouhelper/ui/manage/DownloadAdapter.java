/*
 * Backs the download tab's expandable list. Groups come from the application's download store,
 * keeping only two task states and keying each by a localized title; each child row is a
 * DownloadInfo bound through a DownloadViewHolder kept in the row's tag. Selection lives in the
 * owning DownloadFragment as selectedGroup/selectedChild. bindChildView shows the function layout
 * only for that row, and onClick reads the same pair to pick the record for the detail and delete
 * buttons. The adapter listens to the detail, delete and download buttons, and onClick hands every
 * click on to the base adapter unless a delete is blocked.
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
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AExpandListViewFragment$AExpandableListAdapter;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 管理界面下载adapter
 *
 */
final class DownloadAdapter extends AExpandListViewFragment$AExpandableListAdapter {
    /**
     * Owning fragment; it supplies the application, resources, image api and the selection indices
     * this adapter reads and resets.
     */
    final DownloadFragment fragment;

    DownloadAdapter(DownloadFragment fragment) {
        super(fragment);
        this.fragment = fragment;

    }

    @Override
    protected final View createItemView(ViewGroup parent) {
        View view = LayoutInflater.from(fragment.application).inflate(R.layout.manage_download_item, parent, false);
        // The holder is created once per inflated row and stored as the tag, so rebinding a
        // recycled row needs only getTag instead of repeated findViewById calls.
        DownloadViewHolder holder = new DownloadViewHolder(fragment);// 缓存holder优化scrolllist
        holder.icon = (ImageView) view.findViewById(R.id.game_icon);
        holder.name = (TextView) view.findViewById(R.id.game_name);
        holder.version = (TextView) view.findViewById(R.id.game_version);
        holder.size = (TextView) view.findViewById(R.id.game_size);
        holder.downloadButton = (DownloadStateButton) view.findViewById(R.id.game_download_btn);
        holder.functionLayout = (RelativeLayout) view.findViewById(R.id.function_layout);
        holder.detailButton = (Button) view.findViewById(R.id.manage_detail_btn);
        // The detail and delete buttons share this adapter as listener; onClick tells them apart
        // by view id.
        holder.detailButton.setOnClickListener(this);
        holder.deleteButton = (Button) view.findViewById(R.id.manage_delete_btn);
        holder.deleteButton.setOnClickListener(this);

        view.setTag(holder);
        return view;
    }

    @Override
    protected final DownloadStateButton findDownloadButton(View view) {
        // Depends on createItemView having set the holder tag. The listener is set again on each
        // call so download-button clicks reach onClick and then the base adapter.
        DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
        holder.downloadButton.setOnClickListener(this);
        return holder.downloadButton;
    }

    @Override
    protected final Map getGroupData() {
        // The store's result is used as a map from a state integer to the tasks in that state;
        // only states 3 and 2 become groups, and every other state is dropped.
        Map tasksByState = fragment.application.getDownloadStore().getTasks();
        // A LinkedHashMap keeps groups in the order the store's keys iterate, so group positions
        // follow that order; an empty store yields no groups.
        Map groups = new LinkedHashMap<>();

        // 状态3为已下载，状态2为下载中
        for (Integer state : ((Set<Integer>) tasksByState.keySet())) {
            if (state == 3) {
                groups.put(fragment.application.getString(R.string.list_downloaded_title), tasksByState.get(state));
            } else if (state == 2) {
                groups.put(fragment.application.getString(R.string.list_downloading_title), tasksByState.get(state));
            }
        }

        return groups;
    }

    @Override
    protected final void bindChildView(int groupPosition, int childPosition, View view, Object item) {
        DownloadViewHolder holder = (DownloadViewHolder) view.getTag();

        DownloadInfo record = (DownloadInfo) item;
        holder.name.setText(record.getGameName());
        // A null or empty version falls back to the unknown-version string; otherwise the version
        // is formatted into the version resource.
        if (record.getVersion() == null || record.getVersion().length() == 0) {
            holder.version.setText(fragment.getResources().getString(R.string.unknow_version));
        } else {
            holder.version.setText(fragment.getResources().getString(R.string.version, record.getVersion()));
        }

        holder.size.setText(ToolUtil.formatSize(record.getGameSize()));

        int status = record.getState();
        // States 3 and 6 label the button as delete, and every other state as cancel. The icon is
        // set in both branches because a recycled row keeps the previous row's drawable.
        if (status == 3 || status == 6) {
            holder.deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, fragment.getResources()
                    .getDrawable(R.drawable.manage_delete_btn), null, null);
            holder.deleteButton.setText(R.string.delete);
        } else {
            holder.deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, fragment.getResources()
                    .getDrawable(R.drawable.manage_cancel_btn), null, null);
            holder.deleteButton.setText(R.string.cancel);
        }

        // Uses the cached bitmap when there is one; otherwise it shows a placeholder and requests
        // the image keyed by its pic, with the fragment passed as receiver.
        Bitmap icon = fragment.api.getBitmap(record.getPic());
        if (icon == null) {
            holder.icon.setImageResource(R.drawable.default_loading_icon);
            KeyedTaskMark task = new KeyedTaskMark(record.getPic());
            fragment.api.loadImage(task, fragment);
        } else {
            holder.icon.setImageBitmap(icon);
        }

        // 选中项显示功能按钮
        if (fragment.selectedGroup == groupPosition && fragment.selectedChild == childPosition) {
            holder.functionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.functionLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(fragment.context).inflate(R.layout.manage_list_head, null);
        } else {
            view = convertView;
        }

        TextView title = (TextView) view.findViewById(R.id.manage_head_text);
        int childCount = getChildrenCount(groupPosition);
        // The header reads as the group title followed by its child count; a group holding 4 tasks
        // shows the title then "(4)".
        title.setText((String) getGroup(groupPosition) + "(" + childCount + ")");
        return view;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.manage_detail_btn) {
            // The detail and delete buttons are visible only on the selected row, so the
            // fragment's current selection identifies the record rather than the clicked view.
            DownloadInfo record = (DownloadInfo) getChild(fragment.selectedGroup, fragment.selectedChild);
            Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("game_detail_id", record.getGameId());
            extras.putString("game_detail_name", record.getGameName());
            intent.putExtras(extras);
            fragment.getActivity().startActivity(intent);
        } else if (view.getId() == R.id.manage_delete_btn) {
            DownloadInfo record = (DownloadInfo) getChild(fragment.selectedGroup, fragment.selectedChild);
            // State 6 blocks deletion: a toast naming the game is shown, and the return skips both
            // the cancel and super.onClick.
            if (record.getState() == 6) {
                ToolUtil.showToast(
                    fragment.application,
                    String.format(
                        fragment.application.getResources().getString(R.string.auto_install_doing),
                        record.getGameName()));
                return;
            }
            // Cancels by the record's id, then clears the selection so no row keeps its function
            // layout open, and rebuilds the groups from the store.
            fragment.application.cancelDownload(record.getId());
            fragment.selectedGroup = -1;
            fragment.selectedChild = -1;
            this.notifyDataSetChanged();
        }
        // Detail clicks, download-button clicks and completed deletes all continue into the base
        // adapter's handling.
        super.onClick(view);
    }

}
