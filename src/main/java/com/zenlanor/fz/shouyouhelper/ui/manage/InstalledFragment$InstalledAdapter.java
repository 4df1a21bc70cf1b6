/*
 * Backs the installed-games list. Count and items are read from the application's app-info cache
 * on every call, so the list shows whatever InstalledFragment.onTaskData last stored there. Rows
 * are bound through an InstalledViewHolder kept in the view tag. The function layout with launch,
 * detail and uninstall buttons appears only on the row matching the fragment's selectedPosition,
 * and those buttons report clicks to the fragment itself.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class InstalledFragment$InstalledAdapter extends AAdapterFragment$ABaseAdapter {
    final InstalledFragment fragment;

    public InstalledFragment$InstalledAdapter(InstalledFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(fragment.application).inflate(R.layout.manage_installed_item, parent, false);
        // The holder is built once per inflated row and kept as the tag, so bindView needs only
        // getTag.
        InstalledViewHolder holder = new InstalledViewHolder(fragment, (byte) 0);// 缓存holder优化scrolllist
        holder.icon = (ImageView) view.findViewById(R.id.game_icon);
        holder.name = (TextView) view.findViewById(R.id.game_name);
        holder.version = (TextView) view.findViewById(R.id.game_version);
        holder.size = (TextView) view.findViewById(R.id.game_size);
        holder.functionLayout = (RelativeLayout) view.findViewById(R.id.function_layout);
        holder.launchButton = (Button) view.findViewById(R.id.manage_launch_btn);
        // These buttons click into the fragment, not the adapter, and the fragment resolves the
        // game from selectedPosition rather than from the clicked row.
        holder.launchButton.setOnClickListener(fragment);
        holder.detailButton = (Button) view.findViewById(R.id.manage_detail_btn);
        holder.detailButton.setOnClickListener(fragment);
        holder.uninstallButton = (Button) view.findViewById(R.id.manage_uninstall_btn);
        holder.uninstallButton.setOnClickListener(fragment);

        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View view, Object item) {
        InstalledViewHolder holder = (InstalledViewHolder) view.getTag();

        GameBrief record = (GameBrief) item;
        holder.name.setText(record.getGameName());

        // A null or empty version shows the unknown-version string; otherwise the version is
        // formatted into the version resource.
        if (record.getVersion() == null || record.getVersion().length() == 0) {
            holder.version.setText(fragment.getResources().getString(R.string.unknow_version));
        } else {
            holder.version.setText(fragment.getResources().getString(R.string.version, record.getVersion()));
        }
        holder.size.setText(ToolUtil.formatSize(record.getGameSize()));
        // Uses the cached bitmap if present; otherwise it shows a placeholder and starts a load
        // keyed by pic, with the fragment as receiver.
        Bitmap icon = fragment.api.getBitmap(record.getPic());
        if (icon == null) {
            holder.icon.setImageResource(R.drawable.default_loading_icon);
            KeyedTaskMark task = new KeyedTaskMark(record.getPic());
            fragment.api.loadImage(task, fragment);
        } else {
            holder.icon.setImageBitmap(icon);
        }

        // 选中项显示功能按钮
        if (fragment.selectedPosition >= 0 && fragment.selectedPosition == position) {
            holder.functionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.functionLayout.setVisibility(View.GONE);
        }
    }

    // 重写getCount
    @Override
    public int getCount() {

        // The count is not held by the adapter, so a new list stored by the fragment is picked up
        // on the next refresh.
        return fragment.application.getAppInfoCache().getInstalledGames().size();
    }

    // 重写getItem
    @Override
    public Object getItem(int position) {
        // Position indexes the same cached list that getCount measures.
        return fragment.application.getAppInfoCache().getInstalledGames().get(position);
    }
}
