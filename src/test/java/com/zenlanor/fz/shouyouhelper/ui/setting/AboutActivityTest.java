package com.zenlanor.fz.shouyouhelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends ServerTest {

    @Test
    public void showsNameAndVersionAndOpensTheThreeLinks() {
        SettingActivity settings = SettingActivityTest.openSettings();
        SettingActivityTest.tapRow(settings, 15);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.app_name) + "v1.0",
                ((TextView) about.findViewById(R.id.about_tv_appname)).getText().toString());
        int[][] links = { { R.id.about_tv_toShouyou, R.string.about_appUrl },
                { R.id.view_toSinaWeiBo, R.string.about_sinaUrl }, { R.id.view_toQQWeiBo, R.string.about_qqUrl } };
        for (int[] link : links) {
            about.findViewById(link[0]).performClick();
            Intent browser = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(server.getUrl() + about.getString(link[1]), browser.getDataString());
        }
    }
}
