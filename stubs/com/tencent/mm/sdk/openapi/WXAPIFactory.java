package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's factory. Its client asks the package manager whether WeChat
 * (com.tencent.mm) is installed, as the real one does, but has no channel to WeChat: sendReq
 * delivers nothing. handleIntent passes on a response carried in the launch intent
 * (extra "_wxapi_baseresp_errcode").
 */
public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return info() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				ApplicationInfo info = info();
				return info == null || info.metaData == null ? 0 : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION");
			}

			private ApplicationInfo info() {
				try {
					return context.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode"))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
