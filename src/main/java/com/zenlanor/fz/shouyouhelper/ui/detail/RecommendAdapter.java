/*
 * Binds each recommended game in the fragment's recommendList to a row with a title, text, a
 * background picture and a download button, and handles that row's clicks. createView builds a
 * RecommendViewHolder and stores it in the row's tag. bindView fills the holder, starts an image
 * load when no bitmap comes back yet, and attaches a DownloadStateProxy to the download button
 * that records the game's current download state. onResponse redraws the list when an image load
 * ends with status 0, so rows are rebound with the loaded bitmap. onClick reads the tags back to
 * toggle the panel, open the detail screen, or pick a download action from the proxy's state.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;
import com.zenlanor.fz.shouyouhelper.lib.EventTracker;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.model.GameInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;
import com.zenlanor.fz.shouyouhelper.ui.manage.MutilDownloadActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.RecomDownloadButton;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.File;
import java.util.List;

/**
 * Takes its items, context and image api from the owning fragment, so the adapter must not outlive
 * it.
 */
final class RecommendAdapter extends AAdapterFragment$ABaseAdapter implements View.OnClickListener, ResponseCallback {
	final RecommendListFragment fragment;
	
	private RecommendAdapter(RecommendListFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	/**
	 * The byte argument is ignored; it only selects this package-visible constructor over the
	 * private one.
	 */
	RecommendAdapter(RecommendListFragment fragment, byte unused) {
		this(fragment);
	}
	
	@Override
	protected final void bindView(int position, View convertView, Object item) {
		// convertView must be a row built by createView, because only those rows carry a holder in
		// their tag.
		RecommendViewHolder holder = (RecommendViewHolder) convertView.getTag();
		
		GameInfo data = (GameInfo) item;
		holder.titleView.setText(data.getRecommendTitle());
		holder.contentView.setText(data.getRecommendContent());
		holder.titleView.setText(data.getRecommendTitle());

		// The GameInfo is kept on the panel so the drop-button handler can write its show flag
		// back without looking up a position.
		holder.contentLayout.setTag(data);
		
		// Recycled rows keep the previous item's panel state, so it is restored from this item's
		// flag on every bind. INVISIBLE, not GONE, is used for the collapsed state because onClick
		// toggles only between VISIBLE and INVISIBLE.
		if (data.isbShowInfo()) {
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.dropButton.setVisibility(View.GONE);
		} else {
			holder.contentLayout.setVisibility(View.INVISIBLE);
			holder.dropButton.setVisibility(View.VISIBLE);
		}
		
		// Builds the picture's URL with the size argument 300; the same URL is used for the lookup
		// and as the load task's key.
		String url = ToolUtil.getImageUrl(fragment.context, data.getRecommendPic(), 300);
		
		// A null result sends the row into the loading branch, which shows the loading layout over
		// an empty centre-inside image and queues a load.
		Bitmap result = fragment.api.getBitmap(url, false,
				R.drawable.nopic_image_full);
		if (null != result) {
			holder.bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.bgImage.setImageBitmap(result);
			holder.loadingLayout.setVisibility(View.GONE);
		} else {
			holder.bgImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.bgImage.setImageBitmap(null);
			holder.loadingLayout.setVisibility(View.VISIBLE);
			
			// The task is keyed by the URL and carries this row's holder as payload.
			KeyedTaskMark task = new KeyedTaskMark(url);
			task.setPayload(holder);
			// The result comes back through onResponse, which redraws the whole list, so this row
			// is rebound and fetches the bitmap again.
			fragment.api.loadImage(task, this);
		}
		
		holder.gameDetailView.setTag(data);
		
		// 更新下载状态
		if(null!=holder && null!=data){
			// On a recycled row the proxy already on the button is reused, and one is created on
			// first bind. Its recommendItem and delegate are overwritten in every branch below, so
			// nothing from the previous item is left.
			DownloadStateProxy stateProxy = (DownloadStateProxy) holder.downloadButton.getTag();
			if(stateProxy==null){
				stateProxy = new DownloadStateProxy(fragment, (byte) 0);
			}
			CyouApplication appcontext = (CyouApplication) fragment.getActivity().getApplicationContext();
			// Local download records for this game id; the one-package branch below uses them only
			// when there is exactly one.
			List<DownloadInfo> downloadInfoList = appcontext.getDownloadStore().listByGameId(data.getGameId());
			
			// No server package gets a fresh DownloadInfo in state 10. One server package with
			// exactly one local record reuses that record. Everything else gets a fresh
			// DownloadInfo in state 0, changed to 8 or 5 below. Example: serverCount 1, no local
			// record and the game in the installed cache gives state 5, so a tap launches the app.
			if(data.getServerCount()==0){
				//无下载项
				DownloadInfo info = new DownloadInfo();
				
				stateProxy.recommendItem = data;
				stateProxy.delegate = info;
				info.setState(10);
			}else if(data.getServerCount()==1 && downloadInfoList.size()==1){
				//只有一个下载项
				DownloadInfo info = downloadInfoList.get(0);
				stateProxy.recommendItem = data;
				stateProxy.delegate = info;
			}else{
				//1. 服务器上有1个以上的下载项
				//2. 本地数据库尚无此游戏的下载项，是一个全新的下载任务
				
				DownloadInfo info = new DownloadInfo();
				info.setState(0);
				//需要查询本地数据库是否正在安装或者已安装
				List<GameBrief> installedList = appcontext.getAppInfoCache().findInstalled(data.getGameId());
				List<GameBrief> installingList = appcontext.getAppInfoCache().findInstalling(data.getGameId());
				// Installing is checked before installed, so a game in both caches gets state 8.
				// With more than one server package the state stays 0, and onClick opens the
				// multi-download screen instead.
				if(installingList.size()!=0 && data.getServerCount() == 1){
					//本地安装列表中有，则是正在安装
					info.setState(8);
				}else if(installedList.size()!=0 && data.getServerCount() == 1){
					//本地已安装列表中有，则状态是"启动"
					info.setState(5);
				}
				stateProxy.recommendItem = data;
				stateProxy.delegate = info;
			}
			// Stored back on the button so onClick can read the proxy from the clicked view.
			holder.downloadButton.setTag(stateProxy);
		}
	}

	@Override
	public void onResponse(TaskMark task, Object result, RequestError error, Exception e) {
		// Only image tasks trigger a redraw, and only with status 0. Any other status leaves the
		// loading layout showing, and the next bind of that row requests the image again.
		if (task instanceof KeyedTaskMark) {
			if (task.getTaskStatus() == 0) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	protected View createView(ViewGroup parent) {
		// Inflated against the parent without attaching it, which is what a list adapter must
		// return.
		View view = LayoutInflater.from(fragment.context).inflate(R.layout.hot_recommend_list_fragment, parent, false);
		
		RecommendViewHolder holder = new RecommendViewHolder(fragment, (byte) 0);
		holder.bgImage = (ImageView) view.findViewById(R.id.recommend_bg);
		holder.loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		holder.contentLayout = (RelativeLayout) view.findViewById(R.id.recommend_content_layout);
		holder.dropButton = (ImageButton) view.findViewById(R.id.recommend_drop_button);
		holder.titleView = (TextView) view.findViewById(R.id.recommend_title);
		holder.contentView = (TextView) view.findViewById(R.id.recommend_content);
		holder.gameDetailView = (TextView) view.findViewById(R.id.recommend_game_detail);
		holder.downloadButton = (RecomDownloadButton) view.findViewById(R.id.recommend_game_download_btn);
		
		// The drop button's tag holds the whole holder so onClick can reach the sibling panel. The
		// other three clickable views get their tags in bindView.
		holder.dropButton.setOnClickListener(this);
		holder.dropButton.setTag(holder);
		
		holder.contentLayout.setOnClickListener(this);
		
		holder.gameDetailView.setOnClickListener(this);
		
		holder.downloadButton.setOnClickListener(this);
		
		view.setTag(holder);
		
		return view;
	}

	@Override
	public int getCount() {
		// Count and items are read directly from the fragment's list, so changes to it show up
		// after notifyDataSetChanged.
		return fragment.recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.recommendList.get(position);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recommend_drop_button) {
			RecommendViewHolder holder = (RecommendViewHolder) v.getTag();
			// A panel in any other visibility, such as GONE, matches neither branch and the click
			// does nothing.
			if (holder.contentLayout.getVisibility() == View.VISIBLE) {
				holder.contentLayout.setVisibility(View.INVISIBLE);
				holder.dropButton.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.news_recom_out);
				holder.contentLayout.startAnimation(animation);
				// Writing the flag back to the GameInfo lets bindView restore the same state after
				// the row scrolls away and back.
				Object obj = holder.contentLayout.getTag();
				if(obj instanceof GameInfo){
					GameInfo bean = (GameInfo) obj;
					bean.setbShowInfo(false);
				}
			} else if (holder.contentLayout.getVisibility() == View.INVISIBLE) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.dropButton.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.news_recom_in);
				holder.contentLayout.startAnimation(animation);
				Object obj = holder.contentLayout.getTag();
				if(obj instanceof GameInfo){
					GameInfo bean = (GameInfo) obj;
					bean.setbShowInfo(true);
				}
			}
		} else if(v.getId() == R.id.recommend_game_detail) {
			// The tag is the GameInfo set in bindView; the game id and name are passed to
			// DetailActivity as extras.
			GameInfo item = (GameInfo) v.getTag();
			if (item != null) {
				EventTracker.trackEvent(fragment.getActivity(), 
						fragment.getString(R.string.td_game_recommend_inter_zone_click), 
						null, null, 0);
				// 内部推荐
				Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("game_detail_id", item.getGameId());
				bundle.putString("game_detail_name", item.getGameName());
				intent.putExtras(bundle);
				fragment.getActivity().startActivity(intent);
			}
		}else if(v.getId() == R.id.recommend_game_download_btn){
			// 推荐列表下载区域按钮的点击事件
			DownloadStateProxy stateProxy = (DownloadStateProxy)v.getTag();
			// The instanceof check also filters out a button whose tag is still null.
			if(stateProxy instanceof DownloadStateProxy){
				GameInfo recommendItem = stateProxy.recommendItem;
				DownloadItem downloadItem = stateProxy.delegate;
				//验证游戏内容数据是否合法
				if(recommendItem.getPackageName()==null || "".equals(recommendItem.getPackageName()) || recommendItem.getServerCount() == 0){
					ToolUtil.showToast(fragment.context, fragment.getString(R.string.download_no_client));
					return;
				}
				// With several packages the proxy's state is ignored, and only the game id goes to
				// the multi-download screen.
				if(recommendItem.getServerCount()>1){
					//跳转到多渠道下载页面
					Intent intent = new Intent(fragment.getActivity(), MutilDownloadActivity.class);
					intent.putExtra("game_download_gameid", recommendItem.getGameId());
					fragment.getActivity().startActivity(intent);
				}else{
					CyouApplication applicationContext = (CyouApplication)fragment.getActivity().getApplicationContext();
					
					// Both lookups are used only by states 5 and 8 below.
					List<GameBrief> installedList = applicationContext.getAppInfoCache().findInstalled(recommendItem.getGameId());
					List<GameBrief> installingList = applicationContext.getAppInfoCache().findInstalling(recommendItem.getGameId());
					// The cast holds because every branch of bindView stores a DownloadInfo as the
					// delegate.
					DownloadInfo delegate = (DownloadInfo) downloadItem;
					
					//根据当前下载项状态判断下一步动作
					switch (delegate.getState()) {
					case 4:
						// 当前状态的下一步动作是: 继续下载
						applicationContext.resumeDownload(delegate.getId());
						break;
					case 0:
						// 当前下载项的下一步动作是： 启动下载
						EventTracker.trackEvent(fragment.getActivity(), 
								fragment.getString(R.string.td_game_recommend_game_download_click), 
								null, null, 0);
						// A new record is built from the recommendation's fields and its
						// download started.
						GameBrief game = new GameBrief();
						game.setGameId(recommendItem.getGameId());
						game.setGameName(recommendItem.getGameName());
						game.setPackageName(recommendItem.getPackageName());
						game.setPackageUrl(recommendItem.getPackageUrl());
						game.setGameSize(recommendItem.getGameSize());
						game.setVersion(recommendItem.getVersion());
						game.setVersionCode(recommendItem.getVersionCode());
						game.setPic(recommendItem.getPic());
						applicationContext.startDownload(game);
						break;
					case 1:
					case 2:
					case 9:
						// 当前状态的下一步动作是： 取消下载
						applicationContext.stopDownload(delegate.getId());
						break;
					// Launches the first installed entry with a non-empty package name; with an
					// empty list the tap does nothing.
					case 5:
						// 当前下载项的下一步动作是： 打开应用
						if(installedList.size()>0){
							GameBrief brief = installedList.get(0);
							if( null != brief && brief.getPackageName()!=null && brief.getPackageName().length()>0){
								ToolUtil.launchApp(applicationContext, brief.getPackageName());
							}
						}
						break;
					case 3:
						// 当前下载项的下一步动作是： 安装应用
						ToolUtil.installApk(applicationContext, new File(delegate.getSavePath()));
						break;
					case 6:
						//当前状态的下一步动作是： 自动安装提示
						ToolUtil.showToast(applicationContext, String.format(fragment.context.getResources().getString(R.string.auto_install_doing), delegate.getGameName()));
						break;
					case 8:
						// 重新添加本地安装列表中的记录
						if(installingList.size()>0){
							GameBrief installing = installingList.get(0);
							applicationContext.startDownload(installing);
						}
						break;
					// Any other state, including the 10 used for games with no package, does
					// nothing.
					default:
						break;
					}
				}
			}
		}
	}
}
