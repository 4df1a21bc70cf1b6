package com.zenlanor.fz.shouyouhelper.ui.gift;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.model.UserSession;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;

/** Steps the gift and phone-bind tests share: a fresh device, the stand-in's codes, the picture dialog. */
public final class GiftScreens {
    private static int devices;

    /**
     * A device the stand-in has not seen (its bindings and claims are its own), logged out. The
     * stand-in takes calls without a device id (picture, claim) as from the last device this
     * address named, so the device is named to it once.
     */
    public static String freshDevice(GameServer server) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + System.nanoTime() + "-" + devices++);
        LoginSession.logout(app);
        String device = ToolUtil.getDeviceId(app);
        new URL(server.getUrl() + "/push/getPushMsg?deviceid=" + device).openStream().close();
        return device;
    }

    /** The app keeps a session for the phone, as after a bind (the stand-in is not told). */
    public static void loggedIn(String phone) {
        UserSession session = new UserSession();
        session.setToken("1");
        session.setUserId("key");
        session.setNickname(phone);
        session.setExpireTime(System.currentTimeMillis());
        LoginSession.saveSession(RuntimeEnvironment.getApplication(), session);
    }

    /** The stand-in binds the device to the phone and the app keeps the session. */
    public static void bound(GameServer server, String device, String phone) {
        Map<String, String> bound = ReflectionHelpers.getField(server, "bound");
        synchronized (server) {
            bound.put(device, phone);
        }
        loggedIn(phone);
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The answer the stand-in keeps for its last picture ("p:"+phone or "g:"+device). */
    public static String captchaAnswer(GameServer server, String key) {
        Map<String, String> answers = ReflectionHelpers.getField(server, "captchas");
        synchronized (server) {
            return answers.get(key);
        }
    }

    /** Taps the tiles a code names, four times "000"+column+"000"+row. */
    public static void pickTiles(Dialog dialog, String code) {
        View grid = dialog.findViewById(R.id.gd_dialog_choose_layout);
        for (int i = 0; i < code.length(); i += 8) {
            int column = code.charAt(i + 3) - '0', row = code.charAt(i + 7) - '0';
            grid.findViewWithTag(Integer.valueOf((column + 1) * 10 + row)).performClick();
        }
    }

    /** The picture dialog once its tiles are there. */
    public static GiftCheckCodeDialog pictureDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof GiftCheckCodeDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((ViewGroup) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.gd_dialog_choose_layout)).getChildCount() == 3);
        return (GiftCheckCodeDialog) ShadowDialog.getLatestDialog();
    }

    /** The last SMS code the stand-in sent to the phone. */
    public static String smsCode(GameServer server, String phone) throws Exception {
        try (InputStream in = new URL(server.getUrl() + "/user/smscode?phone=" + phone).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getString("data");
        }
    }

    /** Binds the phone on an open RelevanceActivity: picture code, SMS code, submit. */
    public static void bindPhone(Activity relevance, GameServer server, String phone) throws Exception {
        ((EditText) relevance.findViewById(R.id.relevance_phone_edit)).setText(phone);
        relevance.findViewById(R.id.relevance_get_random_code_btn).performClick();
        GiftCheckCodeDialog picture = pictureDialog();
        pickTiles(picture, captchaAnswer(server, "p:" + phone));
        await(() -> !picture.isShowing());
        ((EditText) relevance.findViewById(R.id.relevance_random_edit)).setText(smsCode(server, phone));
        relevance.findViewById(R.id.relevance_phone_submit).performClick();
        await(() -> LoginSession.isLoggedIn(relevance));
    }
}
