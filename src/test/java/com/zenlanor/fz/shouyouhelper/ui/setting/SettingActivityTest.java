package com.zenlanor.fz.shouyouhelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.PreferenceStore;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.service.AppDownloadService;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {

    /** The app's home screen with the settings screen opened from its title bar's settings button. */
    static SettingActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.global_title_button_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Taps settings row `pos` (rows fixed in SettingActivity.onCreate). */
    static void tapRow(SettingActivity settings, int pos) {
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Presses OK on the latest dialog after checking its text. */
    static void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(content, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
    }

    /**
     * The shown dialog of the activity with this text in the view, once there. Not the latest
     * dialog: the home screen under the settings shows its own update dialog when its answer comes.
     */
    static Dialog dialogOf(Activity owner, int id, String text) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                Context c = d.getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                TextView view = d.findViewById(id);
                if (c == owner && d.isShowing() && view != null && text.equals(view.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void togglesClearCacheUpdateAndExit() throws Exception {
        SettingActivity settings = openSettings();
        // the phone bind row's remark sits at the right, beside the icon
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        View row = list.getAdapter().getView(5, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 320, row.getMeasuredHeight());
        View remark = row.findViewById(R.id.setting_remark);
        assertEquals("未绑定", ((TextView) remark).getText().toString());
        assertTrue(remark.getLeft() >= row.findViewById(R.id.setting_title).getRight());
        assertTrue(remark.getRight() <= row.findViewById(R.id.setting_image).getLeft());
        tapRow(settings, 1); // Wi-Fi notice (on by default)
        tapRow(settings, 2); // delete APK (on by default)
        tapRow(settings, 4); // no pictures
        SettingsStore store = new SettingsStore(settings);
        assertFalse(store.getWifiNotify());
        assertFalse(store.getRemoveApk());
        assertTrue(store.getNoPicture());
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(reopened.items.get(1).enabled);
        assertFalse(reopened.items.get(2).enabled);
        assertTrue(reopened.items.get(4).enabled);

        // clear cache: the picture cache and the cache_ preferences go, then the done dialog
        File pics = new File(settings.getCacheDir(), "wybb/pic_cache");
        pics.mkdirs();
        File pic = new File(pics, "a.png");
        pic.createNewFile();
        new PreferenceStore(settings).putString("cache_home", "x");
        tapRow(settings, 6);
        dialogOf(settings, R.id.tv_dialog_content, "清除缓存完成！");
        assertFalse(pic.exists());
        assertNull(new PreferenceStore(settings).getString("cache_home"));

        // check update: the server's version 2 is newer, so its dialog (on the app's current
        // screen, the reopened settings); OK downloads it
        tapRow(settings, 14);
        dialogOf(reopened, R.id.tv_dialog_title, settings.getString(R.string.update))
                .findViewById(R.id.btn_dialog_ok).performClick();
        Intent download = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("request_url").startsWith(server.getUrl() + "/files/"));

        // exit: asks, then every screen closes
        assertEquals("退出程序", ((TextView) reopened.findViewById(R.id.exit_btn)).getText().toString());
        reopened.findViewById(R.id.exit_btn).performClick();
        confirm("您确定要退出" + settings.getString(R.string.app_name) + "?");
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void autoInstallIsRefusedWithoutRoot() {
        SettingActivity settings = openSettings();
        tapRow(settings, 3);
        assertEquals("请先获得root权限", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(settings.items.get(3).enabled);
        assertFalse(new SettingsStore(settings).getAutoInstall());

        // switched on by tapping the switch itself: it goes back off
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        View box = list.getAdapter().getView(3, null, list).findViewById(R.id.setting_iphoneCheckBox);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(settings.items.get(3).enabled);
        assertFalse((Boolean) ReflectionHelpers.getField(box, "checked"));
    }
}
