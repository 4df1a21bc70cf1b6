package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's factory. Its client asks the package manager whether WeChat
 * (com.tencent.mm) is installed, as the real one does. sendReq hands a share request to WeChat's
 * package by an ACTION_SEND intent with extras transaction, scene, title, description, url and
 * thumb (the thumbnail bytes); false when WeChat is missing or nothing takes the intent.
 * handleIntent passes on a response carried in the launch intent (extra "_wxapi_baseresp_errcode").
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

			/** Hands a share to WeChat's package by an intent with what the request holds. */
			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req))
					return false;
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("transaction", send.transaction).putExtra("scene", send.scene)
						.putExtra("title", send.message.title).putExtra("description", send.message.description)
						.putExtra("thumb", send.message.thumbData);
				if (send.message.mediaObject instanceof WXWebpageObject)
					intent.putExtra("url", ((WXWebpageObject) send.message.mediaObject).webpageUrl);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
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
