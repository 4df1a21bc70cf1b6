/*
 * Handles Sina Weibo authorization outcomes. A cancel, an SDK error, a null bundle or a missing
 * code each show the auth-failed toast. A non-empty code is stored through TokenStore, a success
 * toast is shown, and the code is then passed to ShareHelper to request a token.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaAuthListener implements WeiboAuthListener {
	private Context context;

	public SinaAuthListener(Context context){
		this.context=context;
	}

	@Override
	public void onCancel() {
		ToolUtil.showToast(context, context.getString(R.string.share_auth_failed));
	}

	@Override
	public void onComplete(Bundle values) {
		if (values == null){
			ToolUtil.showToast(context, context.getString(R.string.share_auth_failed));
		}else{
			String code=values.getString("code");
			if (TextUtils.isEmpty(code)){
				ToolUtil.showToast(context, context.getString(R.string.share_auth_failed));
			}else{
				TokenStore.saveSinaCode(context, code);
				ToolUtil.showToast(context, context.getString(R.string.share_auth_success));
				ShareHelper.requestSinaToken(context, code);
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// The exception message is passed as the log tag, and the trace is logged only in debug
		// builds through logError.
		Logger.logException(context, e.getMessage(), e);
		ToolUtil.showToast(context, context.getString(R.string.share_auth_failed));
	}
}
