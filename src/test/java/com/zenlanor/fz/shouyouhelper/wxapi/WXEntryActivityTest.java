package com.zenlanor.fz.shouyouhelper.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's answer to a share is shown, and the callback screen closes. */
    @Test
    public void shareAnswerShownThenClosed() {
        Intent intent = new Intent().putExtra("_wxapi_baseresp_errcode", -4); // ERR_AUTH_DENIED
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.share_weixin_deny, activity.getString(R.string.share_weixin)),
                ShadowToast.getTextOfLatestToast());
    }
}
