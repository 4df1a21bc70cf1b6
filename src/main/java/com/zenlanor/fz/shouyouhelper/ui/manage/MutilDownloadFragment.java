/*
 * Lists the downloadable clients for one game, loaded by a game-download request for the bound
 * IdTaskMark; the request is kept in cancelableTasks. A header view above the list shows a
 * formatted line naming the first game in the loaded list. onTaskData replaces gameList on success
 * and refreshes the header. The rows come from a MutilDownloadAdapter built on this fragment.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;

import java.util.ArrayList;

/**
 * 多客户端下载界面的Fragment
 *
 */
public class MutilDownloadFragment extends AListViewFragment {
    private TextView headerText;
    /**
     * Replaced as a whole by onTaskData; it starts empty, so the header shows an empty name until
     * data arrives.
     */
    ArrayList gameList = new ArrayList<GameModel>();

    public MutilDownloadFragment(Context activity) {
        super(activity);
    }

    private void updateHeaderText(){
        // The name stays empty while the list is empty, for example before the request completes.
        String name = "";
        if(headerText != null && gameList.size()>0){
            GameModel gameModel = (GameModel) gameList.get(0);
            name = gameModel.getGameName();
        }
        headerText.setText(String.format(getResources()
                .getString(R.string.mutil_client_head_content),name));
    }
    @Override
    protected final void onListViewCreated(ListView listView) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.mutil_download_head,
                null);
        headerText = (TextView)headerView.findViewById(R.id.mutil_download_content);
        // The header text is filled right away, then again from onTaskData once the list arrives.
        updateHeaderText();
        listView.addHeaderView(headerView);
    }
    @Override
    protected final ListView createListView(Context context) {
        return new ListView(context);
    }

    @Override
    protected final void onTaskInit(TaskMark task) {
        DownloadTask request = taskLoader.requestGameDownload(this, (IdTaskMark)task);
        // Stored so the request can be cancelled together with the fragment's other tasks.
        cancelableTasks.add(request);
    }

    @Override
    protected final void onTaskData(TaskMark task, Object data) {
        // Only status 0 with non-null data replaces the list and updates the header.
        if (task.getTaskStatus() == 0 && data != null) {
            gameList = (ArrayList)
                    data;
            updateHeaderText();
        }

    }

    // 创建适配器
    @Override
    protected final BaseAdapter createAdapter() {
        MutilDownloadAdapter adapter = new MutilDownloadAdapter(this, (byte) 0);
        return adapter;
    }
}
