/*
 * Handles the results of a Sina Weibo invite request: each outcome is logged in debug builds and
 * shown in a toast that names Sina. SDK and IO errors add the exception message to the failure
 * toast. A response body counts as failed when it is empty or contains error_code.
 */
package com.zenlanor.fz.shouyouhelper.lib;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.sina.net.SinaNetListener;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteListener implements SinaNetListener{
    private Context context;

    public InviteListener(Context context) {
        this.context=context;
    }

    @Override
    public final void onError(final WeiboException e) {
        Logger.logDebug(context, "InviteRequestListener_onError", "Invite Failed: " + e.getMessage());
        ToolUtil.showToast(context, context.getString(R.string.share_failed,context.getString(R.string.share_sina)+e.getMessage()));
        e.printStackTrace();
    }

	/**
	 * Stream results are ignored; only the string response reports an outcome.
	 */
	@Override
	public void onStreamComplete(ByteArrayOutputStream bos) {
	}

	@Override
	public void onIOError(IOException e) {
		Logger.logDebug(context, "InviteRequestListener_onIOException", "Invite Failed: " + e.getMessage());
        ToolUtil.showToast(context, context.getString(R.string.share_failed,context.getString(R.string.share_sina)+e.getMessage()));
        e.printStackTrace();
	}

	@Override
	public void onComplete(String response) {
		Logger.logDebug(context, "InviteRequestListener_onComplete", "Invite Response: " + response);
		// error_code is matched as a substring anywhere, so any body containing that text is
		// treated as an error.
		if (TextUtils.isEmpty(response) || response.contains("error_code")){
			// An empty body cannot be parsed and ends in the JSONException branch, which prints
			// the stack trace and shows no toast. A missing error or error_code key ends the same
			// way.
			try {
	        	JSONObject js=new JSONObject(response);           	
	            String errorMs=js.getString("error");
	            String errorCode = js.getString("error_code");
	            String result = "error_code: " + errorCode + "error_message: " + errorMs;
	            Logger.logDebug(context, "InviteRequestListener_onComplete", "Invite Failed: " + result);
	            ToolUtil.showToast(context, context.getString(R.string.share_failed,context.getString(R.string.share_sina)));         
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } 
		}else{
			ToolUtil.showToast(context, context.getString(R.string.share_success_to,context.getString(R.string.share_sina)));
		}
	}

}
