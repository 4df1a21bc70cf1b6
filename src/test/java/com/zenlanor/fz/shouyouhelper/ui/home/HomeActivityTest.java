package com.zenlanor.fz.shouyouhelper.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.ReadGameIdStore;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.model.UpdateModel;
import com.zenlanor.fz.shouyouhelper.service.AppDownloadService;
import com.zenlanor.fz.shouyouhelper.ui.manage.ManageActivity;
import com.zenlanor.fz.shouyouhelper.ui.search.SearchActivity;
import com.zenlanor.fz.shouyouhelper.ui.setting.SettingActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog shown with this title, if any. */
    private static Dialog dialog(HomeActivity home, int title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && home.getString(title).equals(text(d.getWindow().getDecorView(), R.id.tv_dialog_title))) {
                return d;
            }
        }
        return null;
    }

    private String startedClass() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstVisitPromptsUpdatesAndShowsTheBadges() throws Exception {
        new ReadGameIdStore(app).addId("7");
        Intent intent = new Intent(app, HomeActivity.class).putExtra("isFirstVisit", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        // Robolectric's network is a mobile one: the no-picture prompt
        Dialog prompt = dialog(home, R.string.no_picture);
        prompt.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(new SettingsStore(app).getNoPicture());

        // the four notices of /push/getPushMsg are unread; one reserved game has news
        TextView messages = home.findViewById(R.id.message_count_icon);
        waitFor(() -> messages.isShown() && "4".equals(messages.getText().toString()));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.main_book_num));

        // the stand-in's version 2 is newer than this one (1): update dialog, download, installer
        waitFor(() -> dialog(home, R.string.update) != null);
        Dialog update = dialog(home, R.string.update);
        update.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(home.isFinishing());
        Intent download;
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(AppDownloadService.class.getName()));
        assertEquals(server.getUrl() + "/files/update-2.apk", download.getStringExtra("request_url"));
        Robolectric.buildService(AppDownloadService.class, download).create().startCommand(0, 1);
        Intent[] installer = new Intent[1];
        waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertTrue(installer[0].getData().getPath().endsWith(".apk"));
    }

    @Test
    public void fiveTabsWithTitlesRetapGoesToTopAndTitleButtonsOpenScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] tabs = {R.id.main_radio_home, R.id.main_radio_category, R.id.main_radio_test, R.id.main_radio_serve, R.id.main_radio_gift};
        int[] titles = {R.string.main_title_home, R.string.main_title_category, R.string.main_title_test,
                R.string.main_title_serve, R.string.main_title_gift};
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, home.getCurrentPageIndex());
            assertEquals(home.getString(titles[i]), text(home.getWindow().getDecorView(), R.id.global_title_textview_title));
        }

        HomeFragment page = (HomeFragment) home.getCurrentPage();
        waitFor(() -> page.newsList.size() > 10);
        ListView list = listIn(page.getView());
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(list.getFirstVisiblePosition() > list.getHeaderViewsCount());
        home.findViewById(R.id.main_radio_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(list.getFirstVisiblePosition() < list.getHeaderViewsCount());

        home.findViewById(R.id.global_title_button_search).performClick();
        assertEquals(SearchActivity.class.getName(), startedClass());
        home.findViewById(R.id.global_title_button_game).performClick();
        assertEquals(ManageActivity.class.getName(), startedClass());
        home.findViewById(R.id.global_title_button_setting).performClick();
        assertEquals(SettingActivity.class.getName(), startedClass());
    }

    private static UpdateModel version(int code) throws Exception {
        UpdateModel model = new UpdateModel();
        model.parse(new JSONObject().put("version", code).put("url", "u").put("force_update", 0)
                .put("expire_time", 0).put("desc", "d"));
        return model;
    }

    /** The update dialog shows only for a newer version, and not again once "don't remind" is ticked. */
    @Test
    public void updateDialogOnlyForANewerVersionNotSilenced() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.tv_dialog_check).performClick();
        shown.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(shown.isShowing());
        assertFalse(home.isFinishing());

        home.onResponse(home.updateRequest, version(2), null, null);
        home.onResponse(home.updateRequest, version(1), null, null);
        assertSame(shown, ShadowDialog.getLatestDialog());
        home.onResponse(home.updateRequest, version(3), null, null);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinThreeSecondsQuits() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        int toasts = ShadowToast.shownToastCount();
        assertEquals(home.getString(R.string.press_back_again_to_quit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(3001); // the activity reads the wall clock
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
