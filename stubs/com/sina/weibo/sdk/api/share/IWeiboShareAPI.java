package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/** Stand-in for the Sina Weibo SDK's share client. */
public interface IWeiboShareAPI {
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
