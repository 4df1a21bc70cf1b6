package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's web page content. */
public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
