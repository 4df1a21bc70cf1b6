package com.zenlanor.fz.shouyouhelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.PreferenceStore;
import com.zenlanor.fz.shouyouhelper.api.ReadGameIdStore;
import com.zenlanor.fz.shouyouhelper.ui.gift.AccountGiftActivity;
import com.zenlanor.fz.shouyouhelper.ui.setting.MessageActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void freshDevice() {
        // the server hands each message to a device once
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "push-" + System.nanoTime());
    }

    /** Fires the application's push alarm and runs the service it starts until it stops. */
    private void fireAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(600000, alarm.getIntervalMs());
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        PushService service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void alarmPostsBothKindsOfPushAndUpdatesTheBadges() throws Exception {
        int[] badges = new int[2];
        new BookReceiverManager(app).registerListener(n -> badges[0] = n);
        new MessageReceiverManager(app).registerListener(n -> badges[1] = n);

        fireAlarm();
        waitFor(() -> badges[0] == 4 && badges[1] == 4);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(8, posted.size());
        for (Notification n : posted) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            if (title.equals("礼包到账提醒") || title.equals("预约游戏已开服")) { // type 0: the reservations
                assertEquals(AccountGiftActivity.class.getName(), opens.getComponent().getClassName());
                assertEquals(1, opens.getIntExtra("account_box_type", 0));
            } else { // type 1: the message itself in the message centre
                assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
                int id = opens.getIntExtra("message_center_id", -1);
                assertEquals(title, id == 2 || id == 6 ? "系统公告" : "新版本更新");
            }
        }
        assertTrue(new ReadGameIdStore(app).contains("13")); // the game of push 5
    }

    @Test
    public void noPushIsFetchedWhileNotificationsAreOff() throws Exception {
        new PreferenceStore(app).putString("notify_setting", "0");
        fireAlarm();
        new PreferenceStore(app).putString("notify_setting", "1");
        fireAlarm();
        assertEquals(8, shadowOf(notifications).getAllNotifications().size());
    }
}
