package com.zenlanor.fz.shouyouhelper.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;

/**
 * Row adapter with a download button per row. Each bind tags the row's button with the game's
 * DownloadItem: the live DownloadInfo when the game is in the download store, else a DownloadEntry
 * (update 8, installed 5, no client 10, new 0) carrying the game; a click acts on that state.
 */
public abstract class AListViewFragment$ADownloadAdapter extends AAdapterFragment$ABaseAdapter
		implements View.OnClickListener {

	public AListViewFragment$ADownloadAdapter(AListViewFragment fragment) {
		super(fragment);
	}

	protected abstract DownloadStateButton findDownloadButton(View view);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		bindButton(fragment.context, findDownloadButton(view), getItem(position));
		return view;
	}

	@Override
	public void onClick(View v) {
		onButtonClick(fragment.context, v);
	}

	static void bindButton(Context context, DownloadStateButton button, Object item) {
		if (button == null) {
			return;
		}
		GameBrief game = toBrief(item);
		DownloadItem download = item instanceof DownloadItem ? (DownloadItem) item : null;
		if (download == null && game != null) {
			CyouApplication app = (CyouApplication) context.getApplicationContext();
			int id = game.getPackageName() == null ? 0 : game.getPackageName().hashCode();
			download = app.getDownloadStore().findById(Integer.valueOf(id));
			if (download == null) {
				int state = item instanceof GameModel && ((GameModel) item).getServerCount() == 0 ? 10
						: !app.getAppInfoCache().findUpdates(game.getGameId()).isEmpty() ? 8
						: !app.getAppInfoCache().findInstalled(game.getGameId()).isEmpty() ? 5 : 0;
				download = new DownloadEntry(id, (int) game.getGameSize(), state, game);
			}
		}
		button.setTag(download);
	}

	static void onButtonClick(Context context, View v) {
		if (!(v.getTag() instanceof DownloadItem)) {
			return;
		}
		DownloadItem download = (DownloadItem) v.getTag();
		GameBrief game = (GameBrief) (download instanceof DownloadEntry ? ((DownloadEntry) download).tag
				: download);
		CyouApplication app = (CyouApplication) context.getApplicationContext();
		switch (download.getState()) {
		case 0:
		case 8:
			app.startDownload(game);
			break;
		case 1:
		case 2:
		case 9:
			app.stopDownload(download.getId());
			break;
		case 3:
			ToolUtil.installApk(app, new File(((DownloadInfo) download).getSavePath()));
			break;
		case 4:
			app.resumeDownload(download.getId());
			break;
		case 5:
			ToolUtil.launchApp(app, game.getPackageName());
			break;
		case 6:
			ToolUtil.showToast(app, String.format(app.getString(R.string.auto_install_doing),
					game.getGameName()));
			break;
		case 10:
			ToolUtil.showToast(app, app.getString(R.string.download_no_client));
			break;
		}
	}

	private static GameBrief toBrief(Object item) {
		if (item instanceof GameBrief || !(item instanceof GameModel)) {
			return item instanceof GameBrief ? (GameBrief) item : null;
		}
		GameModel model = (GameModel) item;
		GameBrief game = new GameBrief();
		game.setGameId(model.getGameId());
		game.setGameName(model.getGameName());
		game.setPackageName(model.getPackageName());
		game.setPackageUrl(model.getPackageUrl());
		game.setGameSize(model.getGameSize());
		game.setVersion(model.getVersion());
		game.setVersionCode(model.getVersionCode());
		game.setPic(model.getPic());
		return game;
	}
}
