package com.zenlanor.fz.shouyouhelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.ReadMessageStore;
import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;
import com.zenlanor.fz.shouyouhelper.service.PushService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ServerTest {

    /** The server keeps deletions per device: each test is its own device. */
    static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static MessageFragment fragment(MessageActivity activity) throws Exception {
        MessageFragment fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> fragment.messages.size() == 4); // the server's four message-centre messages
        return fragment;
    }

    static ListView list(MessageFragment fragment) {
        View view = fragment.getView();
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ListView) view;
    }

    static View tap(MessageFragment fragment, int pos) {
        ListView list = list(fragment);
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, pos);
        return row;
    }

    static MessageCenterModel message(MessageFragment fragment, int pos) {
        return (MessageCenterModel) fragment.messages.get(pos);
    }

    @Test
    public void tapExpandsAndMarksReadLongPressDeletesTitleButtonClears() throws Exception {
        device("messages-device");
        SettingActivity settings = SettingActivityTest.openSettings();
        SettingActivityTest.tapRow(settings, 12);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        MessageFragment fragment = fragment(activity);
        MessageCenterModel first = message(fragment, 0);
        assertFalse(first.isRead());
        tap(fragment, 0);
        View row = list(fragment).getAdapter().getView(0, null, list(fragment));
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_layout).getVisibility());
        assertTrue(first.isRead());
        assertEquals(Arrays.asList(String.valueOf(first.getId())), new ReadMessageStore(activity).getReaded());

        list(fragment).getOnItemLongClickListener().onItemLongClick(list(fragment), row, 0, 0);
        SettingActivityTest.confirm(activity.getString(R.string.msg_is_delete));
        waitFor(() -> fragment.messages.size() == 3);
        assertFalse(fragment.messages.contains(first));
        assertNull(new ReadMessageStore(activity).getReaded());

        activity.findViewById(R.id.global_title_button_custom).performClick();
        SettingActivityTest.confirm(activity.getString(R.string.msg_is_delete_all));
        waitFor(() -> fragment.messages.isEmpty());
        MessageActivity reopened = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageFragment empty = (MessageFragment) reopened.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> empty.currentTask.getTaskStatus() == 0);
        assertTrue(empty.messages.isEmpty());
    }

    @Test
    public void pushNotificationOpensItsMessageUnreadUntilTapped() throws Exception {
        device("push-device");
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 8);
        Intent open = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            if (saved.getComponent().getClassName().equals(MessageActivity.class.getName())) {
                open = saved;
            }
        }
        int id = open.getIntExtra("message_center_id", -1);
        MessageFragment fragment = fragment(Robolectric.buildActivity(MessageActivity.class, open).setup().get());
        int pos = 0;
        while (message(fragment, pos).getId() != id) {
            pos++;
        }
        MessageCenterModel pushed = message(fragment, pos);
        assertTrue(pushed.isSelected());
        assertFalse(pushed.isRead());
        assertTrue(new ReadMessageStore(app).getNoRead().contains(String.valueOf(id)));

        tap(fragment, pos); // collapses it: only expanding marks read
        assertFalse(pushed.isRead());
        tap(fragment, pos);
        assertTrue(pushed.isRead());
        assertFalse(new ReadMessageStore(app).getNoRead().contains(String.valueOf(id)));
        MessageFragment reloaded = fragment(Robolectric.buildActivity(MessageActivity.class).setup().get());
        assertTrue(message(reloaded, pos).isRead());
        assertFalse(message(reloaded, (pos + 1) % 4).isRead());
    }
}
