/*
 * Shows the settings screen. onCreate fills items with titled groups of rows and hands them to
 * SettingActivity$SettingAdapter, and every row tap or checkbox change flows into
 * applySettingItem. That method saves a preference through SettingsStore or opens a screen, dialog
 * or background job. The three provider views go through onClick, which starts authorization or
 * confirms unbinding; their results return in onActivityResult, where bindingPending decides
 * whether a successful authorization also opens ShareActivity. Update checks answer through
 * onResponse, message counts through onMessageCountChanged and share results through the Weibo
 * onResponse.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.model.UpdateModel;
import com.zenlanor.fz.shouyouhelper.service.DataSubmissionService;
import com.zenlanor.fz.shouyouhelper.service.MessageCountListener;
import com.zenlanor.fz.shouyouhelper.service.MessageReceiverManager;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.SimpleTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.ui.share.ShareActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.widget.IphoneCheckBox;
import com.zenlanor.fz.shouyouhelper.ui.widget.OnCheckBoxChangeListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.DialogFactory;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.NetworkHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends ACommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback, 
		MessageCountListener, OnCheckBoxChangeListener, IWeiboHandler.Response {

	/**
	 * Created in onCreate; applySettingItem writes through it, so it cannot be used before
	 * onCreate has run.
	 */
	SettingsStore settingsApi;
	
	/**
	 * Shared with the adapter, which indexes it by list position; onItemClick relies on the same
	 * order.
	 */
	List<SettingItemData> items = new ArrayList<SettingItemData>();
	
	/**
	 * Never negative, because onMessageCountChanged stores 0 for any count below 1. The adapter
	 * reads it for the MESSAGE row.
	 */
	int messageCount = 0; 
	
	/**
	 * Built with the field initializers, before onCreate, and attached to the list view in
	 * onCreate.
	 */
	SettingActivity$SettingAdapter adapter = new SettingActivity$SettingAdapter(this);
	
	ProgressBar shareProgressBar;
	
	private MessageReceiverManager syncManager = new MessageReceiverManager(this);
	
	private IWXAPI wxApi;
	
	/**
	 * Set in onCreate, where it is also handed the launching intent when the activity is restored
	 * from saved state.
	 */
	private IWeiboShareAPI weiboShareApi = null;
	
	//绑定的操作，是否正在进行中
	private boolean bindingPending = false;

	/**
	 * 启动ShareActivity的方法
	 * @param channel
	 */
	private void startShareActivity(int channel) {
		// The share type is fixed; only the channel differs between callers.
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("share_type", 12);
		intent.putExtra("share_channel", channel);
		startActivity(intent);
	}

	/**
	 * 弹出退出软件的确认框
	 */
	static void showExitConfirm(SettingActivity activity) {
		String appName = activity.getResources().getString(R.string.app_name);
		// The confirm action is handled by SettingActionConfirmListener, which receives both the
		// activity and this dialog.
		ConfirmDialog exitDialog = new ConfirmDialog(activity, "退出软件", "您确定要退出" + appName + "?", true, true, true);
		exitDialog.show();
		exitDialog.setConfirmCallback(new SettingActionConfirmListener(activity, exitDialog));
	}

	/**
	 * Static entry point so listener classes in this package can reach the private
	 * startShareActivity.
	 */
	static void openShareActivity(SettingActivity activity, int channel) {
		activity.startShareActivity(channel);
	}
	
	/**
	 * Acts on one row after its enabled flag has been flipped: toggle kinds save the flag, and the
	 * other kinds open a screen, dialog or job. It may clear item.enabled, so both callers compare
	 * the flag afterwards to re-sync the checkbox. Null, TITLE and BINDING items do nothing.
	 */
	private void applySettingItem(SettingItemData item) {
		if(item == null) return;
		switch (item.info) {
		case DOWNLOAD_NOFITY:
			settingsApi.setWifiNotify(item.enabled);
			if (!item.enabled) {
				DialogFactory.createDownloadDialog(this, false);
			} else {
				DialogFactory.createDownloadDialog(this, true);
			}
			break;
		case DEL_APK:
			settingsApi.setRemoveApk(item.enabled);
			break;
		case AUTO_INSTALL:
			// Enabling without root is refused: a dialog explains it and the flag is reset to
			// false without saving, so the stored value is unchanged. Turning the option off
			// always saves.
			if(!ToolUtil.isRooted() && item.enabled) {
				ConfirmDialog dialog = new ConfirmDialog(this, "提示", "请先获得root权限", true, false, true);
				dialog.show();
				item.enabled = false;
			} else settingsApi.setAutoInstall(item.enabled);
			break;
		case NO_PICTURE:
			settingsApi.setNoPicture(item.enabled);
			if (item.enabled) {
				ToolUtil.showToast(this, getResources().getString(R.string.setting_no_picture_on));
			} else {
				ToolUtil.showToast(this, getResources().getString(R.string.setting_no_picture_off));
			}
			break;
		case CACHE:
			// The user cannot dismiss this dialog. The clearing runs off the main thread in
			// ClearCacheThread, which receives the dialog.
			final ConfirmDialog dialog = new ConfirmDialog(this, "清除缓存", "开始清除缓存...", false, false, true);
			dialog.setCancelable(false);
			dialog.show();
			ClearCacheThread cacheThread = new ClearCacheThread(this, dialog);
			cacheThread.start();
			break;
		case FEEDBADK:
			Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
			// Request code 20003 is matched in onActivityResult, which forwards the returned data
			// to DataSubmissionService.
			startActivityForResult(feedbackIntent, 20003);
			break;
		case ABOUT:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case MESSAGE:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case APP_RECOMMEND:
			startActivity(new Intent(this, AppRecommendActivity.class));
			break;
		case UPDATE: {
			ServerApi serverApi = new ServerApi(this);
			// The result comes back through onResponse. The toast shows at once, before any reply
			// arrives.
			serverApi.checkUpdate(this, new SimpleTaskMark());
			ToolUtil.showToast(this, getString(R.string.setting_check_version));
			break;
		}
		case SHARE: {
			Dialog shareDialog = DialogFactory.createShareDialog(this);
			// The grid is part of the dialog's layout, so it is looked up through the dialog
			// rather than the activity.
			GridView shareGridView = (GridView) shareDialog.findViewById(R.id.share_type_gridview);
			shareGridView.setOnItemClickListener(new ShareOptionClickListener(this, shareDialog));
			break;
		}
		case RELEVANCE: {
			Intent intent = new Intent(this, RelevanceActivity.class);
			// The setting_entrance extra tells RelevanceActivity that it was started from this
			// screen.
			intent.putExtra("setting_entrance", true);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(IphoneCheckBox v, boolean isChecked) {
		// The tag is the SettingItemData the adapter last bound to this row.
		SettingItemData item = (SettingItemData) v.getTag();
		// Set before applySettingItem, which reads the flag to decide what to save.
		item.enabled = isChecked;
		applySettingItem(item);
		// Re-syncs only when applySettingItem changed the flag. Example: turning AUTO_INSTALL on
		// without root gives isChecked true and enabled false, so the checkbox is set back to off.
		if(isChecked ^ item.enabled) v.setChecked(item.enabled);
	}
	
	@Override
	public void onClick(View v) {
		// Every binding action needs the network; without it, only a toast is shown.
		if (NetworkHelper.isNetworkAvailable(this)) {
			switch (v.getId()) {
			case R.id.setting_item_binding_renren:
				//renren 绑定
				if(((CheckedTextView)v).isChecked()) {//已绑定， 则提示解绑
					ConfirmDialog dialog = DialogFactory.createMessageDialog(this,
							getString(R.string.setting_bindind_cancel), 
							getString(R.string.setting_bindind_cancel_renn_info));
					// A checked view means TokenStore holds this provider's info, as bound by the
					// adapter, so confirming this dialog runs the unbind listener.
					dialog.setConfirmCallback(new RenrenUnbindConfirmListener(this, dialog));
				} else {
					ShareHelper.createRennClient(this);
					ShareHelper.startRennOAuth(this);
					// Marks the authorization as coming from the binding row, so onActivityResult
					// only refreshes the row and does not also open ShareActivity.
					bindingPending = true;
				}
				break;
			case R.id.setting_item_binding_sina:
				//sina 绑定
				if(((CheckedTextView)v).isChecked()) {//已绑定， 则提示解绑
					ConfirmDialog dialog = DialogFactory.createMessageDialog(this, 
							getString(R.string.setting_bindind_cancel), 
							getString(R.string.setting_bindind_cancel_sina_info));
					dialog.setConfirmCallback(new SinaUnbindConfirmListener(this, dialog));
				} else {
					//打开sina的授权页面
					ShareHelper.startSinaOAuth(this);
					bindingPending = true;
				}
				break;
			case R.id.setting_item_binding_tencent:
				//tencent 绑定
				if(((CheckedTextView)v).isChecked()) {//已绑定， 则提示解绑
					ConfirmDialog dialog = DialogFactory.createMessageDialog(this, 
							getString(R.string.setting_bindind_cancel), 
							getString(R.string.setting_bindind_cancel_tencent_info));
					dialog.setConfirmCallback(new TencentUnbindConfirmListener(this, dialog));
					break;
				} else {
					ShareHelper.startTencentOAuth(this, ShareHelper.createTencentAuth());
					bindingPending = true;
				}
				break;
			default:
				break;
			}
		} else {
			ToolUtil.showToast(this, getString(R.string.global_cant_link_network_text));
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_frame);
		settingsApi = new SettingsStore(this);
		TitleView titleView = (TitleView) findViewById(R.id.global_title);
		titleView.setTitle(getString(R.string.setting));
		titleView.hideGameButton();
		titleView.hideSearchButton();
		titleView.setSettingVisible(false);
		titleView.showBackButton();
		ListView listview = (ListView) findViewById(R.id.setting_listview);
		listview.setOnItemClickListener(this);
		// Row order here is the display order. iconRes 0 makes a toggle row whose value comes from
		// SettingsStore, -1 makes a group title, and a drawable makes an action row.
		items.add(new SettingItemData(this, SettingItemType.TITLE, getString(R.string.setting_function_setting), false, -1));
		items.add(new SettingItemData(this, SettingItemType.DOWNLOAD_NOFITY, getString(R.string.setting_wifi_config), settingsApi.getWifiNotify(), 0));
		items.add(new SettingItemData(this, SettingItemType.DEL_APK, getString(R.string.setting_apk_config), settingsApi.getRemoveApk(), 0));
		items.add(new SettingItemData(this, SettingItemType.AUTO_INSTALL, getString(R.string.setting_install_config), settingsApi.getAutoInstall(), 0));
		items.add(new SettingItemData(this, SettingItemType.NO_PICTURE, getString(R.string.setting_no_picture), settingsApi.getNoPicture(), 0));
		items.add(new SettingItemData(this, SettingItemType.RELEVANCE, String.format(getString(R.string.setting_relevance)), false, R.drawable.x_setting_relevance));
		items.add(new SettingItemData(this, SettingItemType.CACHE, getString(R.string.setting_cache), false, R.drawable.x_setting_cache));
		items.add(new SettingItemData(this, SettingItemType.BINDING, String.format(getString(R.string.setting_binding)), false, R.drawable.setting_binding_u));
		items.add(new SettingItemData(this, SettingItemType.TITLE, getString(R.string.setting_recommend_share), false, -1));
		items.add(new SettingItemData(this, SettingItemType.APP_RECOMMEND, String.format(getString(R.string.setting_apprecommend)), false, R.drawable.x_setting_app_recommend));
		items.add(new SettingItemData(this, SettingItemType.SHARE, String.format(getString(R.string.setting_share)), false, R.drawable.x_setting_share));
		items.add(new SettingItemData(this, SettingItemType.TITLE, getString(R.string.setting_product_info), false, -1));
		items.add(new SettingItemData(this, SettingItemType.MESSAGE, getString(R.string.setting_message), false, R.drawable.x_setting_message));
		items.add(new SettingItemData(this, SettingItemType.FEEDBADK, getString(R.string.setting_feedback), false, R.drawable.x_setting_feedback));
		// The UPDATE label is formatted with the installed version name.
		items.add(new SettingItemData(this, SettingItemType.UPDATE, String.format(getString(R.string.setting_update), AppVersion.getVersionName(this)), true, R.drawable.x_setting_update));
		items.add(new SettingItemData(this, SettingItemType.ABOUT, getString(R.string.setting_about), false,R.drawable.x_setting_about_us));
		
		// Set after items is filled; the adapter reads the list live from this activity.
		listview.setAdapter(adapter);
		//退出按钮
		findViewById(R.id.exit_btn).setOnClickListener(new ExitClickListener(this));
		
		//显示分享进度
		shareProgressBar = (ProgressBar) findViewById(R.id.share_bar);
		
		//注册监听manager
		syncManager.registerListener(this);
		
		//注册微信分享相关
		wxApi = ShareHelper.createWxApi(this);
		
		//注册微博分享相关
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// Only when the activity is restored from saved state is the launching intent passed to
		// handleWeiboResponse, with this activity as the handler that receives the result.
		if (savedInstanceState != null) weiboShareApi.handleWeiboResponse(getIntent(), this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerListener call made in onCreate.
		syncManager.unregister();
	}

	Handler handler = new CacheClearHandler(this);
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes items directly, because the adapter uses the same list in the same
		// order.
		SettingItemData item = items.get(position);
		// Every tapped row flips its flag, including action rows whose checkbox is hidden;
		// applySettingItem then acts on the new value.
		item.enabled = !item.enabled;
		SettingViewHolder holder = (SettingViewHolder) view.getTag();
		holder.checkBox.setChecked(item.enabled);
		// Keeps the flipped value so that a change made by applySettingItem can be detected, as in
		// onCheckedChanged.
		boolean old = item.enabled;
		applySettingItem(item);
		if(old ^ item.enabled) holder.checkBox.setChecked(item.enabled);
	}

	@Override
	public void onResponse(TaskMark mark, Object obj, RequestError error, Exception e) {
		// Only UpdateModel results are handled. With status 0, the server version is compared to
		// the installed code: for example, 12 against 10 opens the new-version dialog, and 10
		// against 10 shows the up-to-date toast. Status 2 shows the failure toast, and any other
		// status is ignored.
		if (mark.getTaskStatus() == 0 && obj instanceof UpdateModel) {
			UpdateModel model = (UpdateModel) obj;
			if (model.getVersion() > AppVersion.getVersionCode(this)) {
				// The dialog is given the context exposed by CyouApplication rather than this
				// activity.
				DialogFactory.showNewVersionDialog(model, ((CyouApplication) getApplicationContext()).getContext());
			} else {
				ToolUtil.showToast(this, getString(R.string.setting_version_last));
			}
		} else if (mark.getTaskStatus() == 2 && obj instanceof UpdateModel) {
			ToolUtil.showToast(this, getString(R.string.setting_check_fail));
		}
	}

	@Override
	public void onMessageCountChanged(int newCount) {
		// Example: -2 or 0 both store 0, and 5 stores 5. The refresh then redraws the MESSAGE
		// row's count.
		if (newCount > 0) {
			messageCount = newCount;
		} else {
			messageCount = 0;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is the feedback screen started in applySettingItem. On RESULT_OK, its intent is
		// pointed at DataSubmissionService and started with its extras as returned.
		if (requestCode == 20003) {
			if (resultCode == RESULT_OK) {
				data.setClass(this, DataSubmissionService.class);
				startService(data);
			}
		} else if (requestCode == 20004) {
			// This branch treats result code 2 as the success case and builds a ShareInfo from the
			// returned oauth extra, which is saved through TokenStore.saveTencentInfo.
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				com.tencent.weibo.f.a_2 oauth = (com.tencent.weibo.f.a_2) bundle.getSerializable("oauth");
				if (oauth.c() == 0) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setMd5(oauth.h());
					shareInfo.setEndTime(Long.parseLong(oauth.i()));
					shareInfo.setStartTime(System.currentTimeMillis());
					shareInfo.setAppName(oauth.d());
					shareInfo.setAppVersion(oauth.a());
					shareInfo.setIconUrl(oauth.b());
					shareInfo.setDownloadUrl(oauth.g());
					TokenStore.saveTencentInfo(this, shareInfo);
					ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_success));
					adapter.notifyDataSetChanged();
					// ShareActivity opens only when no binding from the settings row was pending;
					// after a binding, the row refresh above is all that happens.
					if (!bindingPending) startShareActivity(3);
				}
			} else {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_failed));
			}
			// Cleared on every outcome of this request, so the next authorization is judged on its
			// own.
			bindingPending = false;
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_success));
				adapter.notifyDataSetChanged();
				if (!bindingPending) startShareActivity(4);
			} else {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_failed));
			}
			bindingPending = false;
		} else if (requestCode == 20007) {
			if (resultCode == RESULT_OK) {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_success));
				adapter.notifyDataSetChanged();
				if (!bindingPending) startShareActivity(2);
			} else {
				ToolUtil.showToast(getApplicationContext(), getString(R.string.share_auth_failed));
			}
			bindingPending = false;
		} else {
			//其余的回调交给腾讯SDK处理
			com.tencent.tauth.d tencentApi = com.tencent.tauth.d.a("YOUR_TENCENT_APP_ID", this);
			tencentApi.a(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the share progress bar on leaving so it is not still showing when the screen
		// returns.
		shareProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Asks syncManager for a broadcast each time the screen comes to the front.
		syncManager.sendMessageBroadcast();
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// The three known codes all use the share_success_to format, filled with the success,
		// canceled or failed string; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			ToolUtil.showToast(this, getString(R.string.share_success_to, getString(R.string.share_sina)));
			break;
		case 1:
			ToolUtil.showToast(this, getString(R.string.share_success_to, getString(R.string.share_canceled)));
			break;
		case 2:
			ToolUtil.showToast(this, getString(R.string.share_success_to, getString(R.string.share_failed)));
			break;
		default:
			break;
		}
	}
}
