package com.zenlanor.fz.shouyouhelper.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.ui.news.NewsActivityTest;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.ShareHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends ServerTest {

    @Before
    public void setUp() {
        clearTokens();
    }

    /** The tokens are cached in statics, which outlive one test's application. */
    public static void clearTokens() {
        Context app = RuntimeEnvironment.getApplication();
        TokenStore.clearStore(app, "sinaInfo");
        TokenStore.clearStore(app, "tencentInfo");
        TokenStore.clearStore(app, "com.renren.sdk.valuestorage");
    }

    /** The last share the stand-in server received. */
    public static JSONObject lastShare() throws Exception {
        try (InputStream in = new URL(server.getUrl() + "/kept/shares").openStream()) {
            JSONArray all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            return all.length() == 0 ? new JSONObject() : all.getJSONObject(all.length() - 1);
        }
    }

    /** Types the text into the share editor and sends it; the editor closes at once. */
    public static void send(ShareActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.share_content_edit)).setText(text);
        editor.findViewById(R.id.global_title_button_custom).performClick();
        assertTrue(editor.isFinishing());
    }

    private static void chooseChannel(Activity news, int channel) {
        news.findViewById(R.id.share_btn).performClick();
        GridView channels = ShadowDialog.getLatestDialog().findViewById(R.id.share_type_gridview);
        channels.performItemClick(null, channel, channel);
    }

    /**
     * From the news page: WeChat says it is not installed; Sina without a token signs in first; its page returns once the code
     * has been traded for a token, and then the editor sends the text to Sina.
     */
    @Test
    public void newsSharedToSinaAfterSignIn() throws Exception {
        Activity news = NewsActivityTest.openNews(2, 5);
        chooseChannel(news, 1); // WeChat timeline, once the news picture is loaded
        String notInstalled = news.getString(R.string.share_un_install_app);
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        chooseChannel(news, 2);
        ShadowActivity.IntentForResult signIn = shadowOf(news).getNextStartedActivityForResult();
        assertEquals(20007, signIn.requestCode);

        SinaOAuthActivity page = Robolectric.buildActivity(SinaOAuthActivity.class, signIn.intent).setup().get();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://open.weibo.cn/oauth2/authorize?client_id="));
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView,
                "https://api.weibo.com/oauth2/default.html?code=4a1b2c3d", null);
        assertFalse(page.isFinishing());
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNotNull(TokenStore.getSinaInfo(page));

        shadowOf(news).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        Intent edit = shadowOf(news).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("share_channel", 0));
        send(Robolectric.buildActivity(ShareActivity.class, edit).setup().get(), "好文推荐");
        waitFor(() -> lastShare().optString("text").startsWith("好文推荐 【手游资讯】title 2 "));
        assertEquals("sina", lastShare().getString("channel"));
    }

    /** To WeChat: with WeChat installed, an article shared to the timeline is handed to WeChat's package. */
    @Test
    public void newsHandedToWeixinTimeline() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = "com.tencent.mm";
        weixin.applicationInfo.metaData = new Bundle();
        weixin.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Activity news = NewsActivityTest.openNews(2, 5);
        chooseChannel(news, 1); // WeChat timeline, once the news picture is loaded
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = shadowOf(news).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getPackage());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent[0].getIntExtra("scene", -1));
        assertEquals("title 2", sent[0].getStringExtra("title"));
        assertTrue(sent[0].getStringExtra("url").endsWith("id=2"));
        assertNotNull(sent[0].getByteArrayExtra("thumb"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Each sign-in page takes the token from the redirect its service sends back. */
    @Test
    public void tokenTakenFromEachRedirect() throws Exception {
        SinaOAuthActivity sina = Robolectric.buildActivity(SinaOAuthActivity.class).setup().get();
        shadowOf(sina.webView).getWebViewClient().onPageStarted(sina.webView,
                "https://api.weibo.com/oauth2/default.html?error=access_denied&error_code=21330", null);
        assertFalse(sina.isFinishing());
        TokenStore.saveSinaCode(sina, "4a1b2c3d"); // a code is no token
        assertNull(TokenStore.getSinaInfo(sina));

        Intent tencentIntent = new Intent().putExtra("oauth", ShareHelper.createTencentAuth());
        TencentOAuthActivity tencent = Robolectric.buildActivity(TencentOAuthActivity.class, tencentIntent).setup().get();
        shadowOf(tencent.webView).getWebViewClient().onPageStarted(tencent.webView,
                "http://open.t.qq.com/redirect#access_token=t0k&expires_in=604800&openid=0PEN&openkey=K3Y", null);
        assertEquals(2, shadowOf(tencent).getResultCode());
        com.tencent.weibo.f.a_2 auth = (com.tencent.weibo.f.a_2) shadowOf(tencent).getResultIntent().getSerializableExtra("oauth");
        assertEquals(0, auth.c());
        assertEquals("t0k", auth.h());
        assertEquals("0PEN", auth.a());

        RennOAuthActivity renren = Robolectric.buildActivity(RennOAuthActivity.class).setup().get();
        assertTrue(shadowOf(renren.webView).getLastLoadedUrl().startsWith(AppConfig.RENREN_AUTH_URL + "client_id="));
        shadowOf(renren.webView).getWebViewClient().onPageStarted(renren.webView, AppConfig.RENREN_LOGIN_SUCCESS_URL
                + "#access_token=239975%7C6.abc&expires_in=2592000&mac_key=m4c&mac_algorithm=hmac-sha-1&token_type=mac", null);
        assertEquals(Activity.RESULT_OK, shadowOf(renren).getResultCode());
        ShareInfo info = TokenStore.getRenrenInfo(renren);
        assertEquals("239975|6.abc", info.getMd5());
        assertEquals("m4c", info.getTip());
        assertEquals(2592000L, info.getEndTime());
    }

    /** The text a user may add leaves room for the fixed parts: Sina 140 less 20, Tencent less 22, Renren 200. */
    @Test
    public void textLengthLimitPerChannel() {
        int[] limits = { 0, 0, 92, 90, 200 };
        for (int channel = 2; channel <= 4; channel++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                    .putExtra("share_type", 11).putExtra("share_channel", channel).putExtra("share_title", "新闻标题")
                    .putExtra("share_url", server.getUrl() + "/news/newsdetail?width=320&is_share=1&id=2");
            ShareActivity editor = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            EditText edit = editor.findViewById(R.id.share_content_edit);
            edit.setText(new String(new char[300]).replace('\0', '字'));
            assertEquals(limits[channel], edit.getText().length());
            assertEquals(editor.getString(R.string.share_content_length, 0),
                    ((TextView) editor.findViewById(R.id.share_textview_editlen)).getText().toString());
        }
    }
}
