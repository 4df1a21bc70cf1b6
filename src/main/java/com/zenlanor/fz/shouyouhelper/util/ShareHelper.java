package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.lib.sina.exception.SinaStatusRequest;
import com.zenlanor.fz.shouyouhelper.lib.sina.net.SinaNetListener;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.ui.share.RennOAuthActivity;
import com.zenlanor.fz.shouyouhelper.ui.share.SinaOAuthActivity;
import com.zenlanor.fz.shouyouhelper.ui.share.TencentOAuthActivity;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.f.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Shares to one channel (0 WeChat session, 1 WeChat timeline, 2 Sina, 3 Tencent Weibo, 4 Renren)
 * and starts the channels' sign-in pages (results: 20007 Sina, 20004 Tencent, 1 Renren). Tencent
 * and Renren shares and the Sina code-for-token exchange are posted to the game server's share
 * paths; this helper then hears the answer and toasts it (or, for the exchange, saves the token).
 */
public final class ShareHelper implements SinaNetListener {
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static Context appContext;
    private static RennClient rennClient;

    private final Context context;
    private final int platform;
    private int scene;
    private a_2 tencentAuth;

    /** type is the share type (11 news, 12 app); the text is built by the caller. */
    public ShareHelper(Context context, int type, int channel) {
        this.context = context;
        this.platform = channel;
        appContext = context.getApplicationContext();
        setShareType();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public int getPlatform() {
        return platform;
    }

    /** WeChat channel 1 shares to the timeline, 0 to a chat. */
    public void setShareType() {
        scene = platform == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    public static IWXAPI createWxApi(Context context) {
        appContext = context.getApplicationContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
        api.registerApp(WEIXIN_APP_ID);
        return api;
    }

    /** 0 sent, 1 WeChat too old for the timeline, 2 WeChat not installed, 3 not sent. */
    public int sendWeixinShare(String title, String summary, String url, Bitmap thumb) {
        IWXAPI api = createWxApi(context);
        if (!api.isWXAppInstalled())
            return 2;
        if (scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < 0x21020001)
            return 1;
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = summary;
        message.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        return api.sendReq(req) ? 0 : 3;
    }

    public static void startSinaOAuth(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SinaOAuthActivity.class), 20007);
    }

    public static void authorizeSina(Activity activity) {
        startSinaOAuth(activity);
    }

    /** Trades the code from the Sina sign-in for a token, saved in TokenStore when it comes. */
    public static void requestSinaToken(Context context, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("client_id", "YOUR_SINA_APP_KEY");
        params.put("client_secret", "YOUR_SINA_APP_SECRET");
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");
        new SinaStatusRequest(null).request(context, "/share/sina/token", params, new ShareHelper(context, 0, 2));
    }

    /** The stored Sina token; not valid when none is stored. */
    public static Oauth2AccessToken getSinaToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        ShareInfo info = appContext == null ? null : TokenStore.getSinaInfo(appContext);
        if (info != null)
            token.setToken(info.getMd5());
        return token;
    }

    public static a_2 createTencentAuth() {
        return new a_2("YOUR_TENCENT_APP_ID", "YOUR_TENCENT_REDIRECT_URI");
    }

    public a_2 getTencentAuth() {
        if (tencentAuth == null)
            tencentAuth = createTencentAuth();
        return tencentAuth;
    }

    public a_2 getTencentListener() {
        return getTencentAuth();
    }

    public static void startTencentOAuth(Activity activity, a_2 auth) {
        Intent intent = new Intent(activity, TencentOAuthActivity.class);
        intent.putExtra("oauth", auth);
        activity.startActivityForResult(intent, 20004);
    }

    public static void authorizeTencentWeibo(Activity activity, a_2 auth) {
        startTencentOAuth(activity, auth);
    }

    /** Posts to Tencent Weibo with the stored Tencent token. */
    public void shareToTencent(Activity activity, a_2 auth, String text, String imageUrl) {
        ShareInfo info = TokenStore.getTencentInfo(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", info == null ? "" : info.getAppVersion());
        params.put("content", text);
        params.put("pic_url", imageUrl);
        post("/share/tencent", info, params);
    }

    public static RennClient createRennClient(Context context) {
        appContext = context.getApplicationContext();
        rennClient = new RennClient(context);
        return rennClient;
    }

    public static RennClient getRennClient() {
        return rennClient != null ? rennClient : createRennClient(appContext);
    }

    public static void startRennOAuth(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RennOAuthActivity.class), 1);
    }

    /** Posts a link share to Renren with the stored Renren token. */
    public void shareToRenn(Activity activity, String title, String comment, String description, String url,
            String imageUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("comment", comment);
        params.put("description", description);
        params.put("url", url);
        params.put("pic_url", imageUrl);
        post("/share/renren", TokenStore.getRenrenInfo(activity), params);
    }

    private void post(String path, ShareInfo info, HashMap<String, String> params) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(info == null ? null : info.getMd5());
        new SinaStatusRequest(token).request(context, path, params, this);
    }

    @Override
    public void onComplete(String response) {
        if (platform != 2) {
            ToolUtil.showToast(context, context.getString(R.string.share_success_to, channelName()));
            return;
        }
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            TokenStore.saveSinaToken(context, data.getString("access_token"), data.getLong("expires_in"));
            finishSinaOAuth(Activity.RESULT_OK);
        } catch (JSONException e) {
            onError(new WeiboException(response));
        }
    }

    @Override
    public void onStreamComplete(ByteArrayOutputStream bos) {
    }

    @Override
    public void onIOError(IOException e) {
        onError(new WeiboException(e.getMessage()));
    }

    @Override
    public void onError(WeiboException e) {
        ToolUtil.showToast(context, platform == 2 ? context.getString(R.string.share_auth_failed)
                : context.getString(R.string.share_failed, channelName()));
        if (platform == 2)
            finishSinaOAuth(Activity.RESULT_CANCELED);
    }

    /** The Sina sign-in page, which asked for the exchange, returns its result once it answered. */
    private void finishSinaOAuth(int result) {
        if (context instanceof Activity) {
            ((Activity) context).setResult(result);
            ((Activity) context).finish();
        }
    }

    private String channelName() {
        return context.getString(platform == 3 ? R.string.share_tencent_blog : R.string.share_renn);
    }
}
