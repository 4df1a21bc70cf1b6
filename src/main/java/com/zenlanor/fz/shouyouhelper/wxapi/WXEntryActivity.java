/*
 * Receives callbacks from the WeChat SDK. It creates and registers the API object and passes the
 * launching intent to it with itself as the handler. For share results it shows a toast, then
 * closes.
 */
package com.zenlanor.fz.shouyouhelper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the one that
		// launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		// -1 means no message, since resource IDs are never -1; codes other than the three cases
		// below show no toast.
		int result = -1;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.share_success_to;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.share_failed;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.share_weixin_deny;
			break;
		default:
			break;
		}

		if (result != -1) {
			// Each chosen string is a format whose argument is the WeChat name taken from
			// share_weixin.
			ToolUtil.showToast(this, getString(result, getString(R.string.share_weixin)));
		}

		finish();
	}
	
}
