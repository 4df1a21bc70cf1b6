/*
 * Shows installed games as a plain list fed by a task. onTaskInit asks the task loader for
 * installed packages, and onTaskData stores a successful result in the application's app-info
 * cache, where the adapter reads it. A single selected index, toggled by item clicks, decides
 * which row shows its function buttons and which game the launch, detail and uninstall buttons act
 * on. Uninstall goes through a confirm dialog whose UninstallConfirmListener reads and clears the
 * same index.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理界面已安装应用Fragment
 * 
 *
 */
public class InstalledFragment extends AListViewFragment {
    /**
     * -1 means no selection; otherwise it is an index into the cached installed-games list.
     */
    int selectedPosition = -1;

    public InstalledFragment(Context activity) {
        super(activity);
        application = (CyouApplication) activity.getApplicationContext();
    }

    // 创建一个ListView
    @Override
    protected final ListView createListView(Context context) {
        return new ListView(context);
    }

    @Override
    protected final void onTaskInit(TaskMark task) {
        // The fragment is passed as the receiver of the installed-packages request for this task.
        taskLoader.requestInstalledPackages(this, task);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // Only status 0 with non-null data replaces the cached list; any other result leaves the
        // previous list in place.
        if (task.getTaskStatus() == 0 && data != null) {
            ArrayList<GameBrief> list = (ArrayList<GameBrief>) data;
            application.getAppInfoCache().setInstalledGames(list);
        }
    }

    // 创建适配器
    @Override
    protected final BaseAdapter createAdapter() {
        return new InstalledFragment$InstalledAdapter(this);
    }

    // 点击item，切换选中项
    @Override
    protected final void onItemClicked(View view, Object item, int position) {
        // The index comes from looking the item up in the cached list by equals. If the third
        // cached game is clicked, the index is 2, and clicking it again restores -1. An item not
        // found gives -1, which leaves no row selected.
        int itemIndex = application.getAppInfoCache().getInstalledGames().indexOf((GameBrief) item);
        if (selectedPosition == itemIndex) {
            selectedPosition = -1;
        } else {
            selectedPosition = itemIndex;
        }

        refreshView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_launch_btn:
                List<GameBrief> installedGames = application.getAppInfoCache().getInstalledGames();
                // A -1 selection, or an index past the end of a list that shrank since it was
                // chosen, skips the launch.
                if (installedGames.size() > selectedPosition && selectedPosition != -1) {
                    try {
                        GameBrief game = installedGames.get(selectedPosition);
                        ToolUtil.launchApp(application, game.getPackageName());
                    } catch (Exception e) {
                        // Launch failures are printed and swallowed, leaving the screen unchanged.
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.manage_detail_btn:
                List<GameBrief> detailList = application.getAppInfoCache().getInstalledGames();
                if (detailList.size() > selectedPosition && selectedPosition != -1) {
                    try {
                        GameBrief game = detailList.get(selectedPosition);
                        int gameId = game.getGameId();
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Only the id extra is set here, unlike the download tab's detail intent,
                        // which also passes the game name.
                        intent.putExtra("game_detail_id", gameId);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.manage_uninstall_btn:
                // Nothing is removed here; the uninstall runs later in UninstallConfirmListener,
                // when the dialog's confirm action fires.
                final ConfirmDialog dialog = new ConfirmDialog(context, getString(R.string.delete),
                    getString(R.string.delete_hite), true, true, true);
                dialog.show();
                dialog.setConfirmCallback(new UninstallConfirmListener(this, dialog));
                break;
            default:
                // Any other view id goes to the base fragment's click handling.
                super.onClick(v);
                break;
        }
    }

}
