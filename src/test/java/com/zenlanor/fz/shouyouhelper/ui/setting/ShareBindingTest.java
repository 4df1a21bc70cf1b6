package com.zenlanor.fz.shouyouhelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.ui.share.ShareActivity;
import com.zenlanor.fz.shouyouhelper.ui.share.ShareActivityTest;
import com.zenlanor.fz.shouyouhelper.ui.share.TencentOAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareBindingTest extends ServerTest {

    @Before
    public void clearTokens() {
        ShareActivityTest.clearTokens();
    }

    private static GridView openShareDialog(SettingActivity settings, ListView list) {
        View row = list.getAdapter().getView(10, null, list); // the share row
        list.performItemClick(row, 10, 10);
        return ShadowDialog.getLatestDialog().findViewById(R.id.share_type_gridview);
    }

    private static CheckedTextView tencentRow(ListView list) {
        return list.getAdapter().getView(7, null, list).findViewById(R.id.setting_item_binding_tencent);
    }

    /**
     * From settings: WeChat says it is not installed; Tencent Weibo signs in, saves its token
     * and shares; the binding row then shows it bound, and unbinding after the confirm clears it.
     */
    @Test
    public void tencentSignsInSharesAndUnbinds() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_listview);
        openShareDialog(settings, list).performItemClick(null, 0, 0);
        assertEquals(settings.getString(R.string.share_un_install_app), ShadowToast.getTextOfLatestToast());

        assertFalse(tencentRow(list).isChecked());
        openShareDialog(settings, list).performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult signIn = shadowOf(settings).getNextStartedActivityForResult();
        TencentOAuthActivity page = Robolectric.buildActivity(TencentOAuthActivity.class, signIn.intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://open.t.qq.com/cgi-bin/oauth2/authorize?"));
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "http://open.t.qq.com/redirect#access_token=t0k&expires_in=604800&openid=0PEN&openkey=K3Y", null);
        shadowOf(settings).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("t0k", TokenStore.getTencentInfo(settings).getMd5());

        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(3, edit.getIntExtra("share_channel", 0));
        ShareActivityTest.send(Robolectric.buildActivity(ShareActivity.class, edit).setup().get(), "一起来玩");
        waitFor(() -> ShareActivityTest.lastShare().optString("text").startsWith("一起来玩 "));
        assertEquals("tencent", ShareActivityTest.lastShare().getString("channel"));

        assertTrue(tencentRow(list).isChecked());
        tencentRow(list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertNull(TokenStore.getTencentInfo(settings));
        assertFalse(tencentRow(list).isChecked());
    }
}
