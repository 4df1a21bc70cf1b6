/*
 * Lists recommended apps loaded through the task loader and lets the user open or fetch them.
 * onTaskInit requests the list, and onTaskData stores a successful non-null result in apps and
 * redraws. onItemClicked looks up the tapped entry by position and launches it when its package is
 * installed. Otherwise, or when no package name is given, a confirm dialog offers the download
 * through AppDownloadConfirmListener.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.CategoryItem;
import com.zenlanor.fz.shouyouhelper.task.DownloadTask;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppRecommendFragment extends AListViewFragment {

    /**
     * Raw list of CategoryItem, replaced whole by each successful load and indexed by position in
     * onItemClicked.
     */
    ArrayList apps = new ArrayList();
    
	public AppRecommendFragment(Context context) {
		super(context);
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new AppRecommendAdapter(this, (byte) 0);
	}
    
	@Override
	protected final ListView createListView(Context context) {
		return new ListView(context);
	}

	@Override
	protected final void onTaskInit(TaskMark taskMark) {
		// Kept in cancelableTasks with the fragment's other tasks.
		DownloadTask downloadTask = this.taskLoader.requestRecommendApps(this, taskMark);
        cancelableTasks.add(downloadTask);
	}

	@Override
	protected final void onTaskData(TaskMark taskMark, Object data) {
		// Only status 0 with non-null data replaces the list; any other status or a null result
		// keeps the previous apps and skips the redraw.
		if (taskMark.getTaskStatus() == 0) {
            if(data != null){
            	apps = (ArrayList) data;
            	  refreshView();
            }
        }
	}
    private void showDownloadDialog(CategoryItem app){
    	// A null app or a null or empty download URL shows no dialog, so the tap has no visible
    	// effect.
    	if(app!=null && app.getDownloadUrl()!=null && !"".equals(app.getDownloadUrl())){
    		String title = getResources().getString(R.string.download_net_title);
    		String text = String.format(getResources().getString(R.string.setting_apprecommend_start_download), app.getName());
    		ConfirmDialog dialog = new ConfirmDialog(context,title,text, true,true,true);
    		dialog.setConfirmCallback(new AppDownloadConfirmListener(this,dialog,app));
    		dialog.show();
    	}
    }
	@Override
	protected final void onItemClicked(View userView, Object category, final int position) {
		
		// Reads the entry from apps by position rather than from the passed item, so apps must
		// line up with the rows the list shows.
		CategoryItem app = (CategoryItem) apps.get(position);
		String packageName = app.getPackageName();
		if(packageName !=null && !"".equals(packageName)){
			// Scans every installed package for an exact name match; flag 0 asks for no extra
			// package details.
			List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);  
			boolean isInstalled = false;
			for(Iterator<PackageInfo> iterator=list.iterator();iterator.hasNext();) {  
				PackageInfo p = iterator.next();  
				if(packageName.equals(p.packageName)) {  
					isInstalled = true;
					break;
				}  	  
			}
			
			if(isInstalled){
				ToolUtil.launchApp(context,packageName);
			}else{
				showDownloadDialog(app);
			}
			
		}else{
			showDownloadDialog(app);
		}
	}
}
