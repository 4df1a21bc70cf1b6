package com.zenlanor.fz.shouyouhelper.ui.setting;

import static com.zenlanor.fz.shouyouhelper.ui.gift.GiftScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.model.UserSession;
import com.zenlanor.fz.shouyouhelper.service.RandomCodeService;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftCheckCodeDialog;
import com.zenlanor.fz.shouyouhelper.ui.gift.GiftScreens;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelevanceActivityTest extends ServerTest {
    private RelevanceActivity activity;

    @Before
    public void setUp() throws Exception {
        GiftScreens.freshDevice(server);
        activity = Robolectric.buildActivity(RelevanceActivity.class,
                new Intent().putExtra("setting_entrance", true)).setup().get();
    }

    /** The session is kept in a static field, which outlives the test's application. */
    @After
    public void tearDown() {
        LoginSession.logout(RuntimeEnvironment.getApplication());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bindsWithCountdownShowsMaskedPhoneAndUnbinds() throws Exception {
        String phone = "13700000017";
        type(R.id.relevance_phone_edit, phone);
        activity.findViewById(R.id.relevance_get_random_code_btn).performClick();
        GiftCheckCodeDialog picture = GiftScreens.pictureDialog();
        GiftScreens.pickTiles(picture, GiftScreens.captchaAnswer(server, "p:" + phone));
        await(() -> !picture.isShowing());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RandomCodeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RandomCodeService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.relevance_reacquire_random_code) + "117S",
                text(R.id.relevance_get_random_code_btn));
        assertFalse(activity.findViewById(R.id.relevance_get_random_code_btn).isClickable());

        type(R.id.relevance_random_edit, GiftScreens.smsCode(server, phone));
        activity.findViewById(R.id.relevance_phone_submit).performClick();
        await(() -> LoginSession.isLoggedIn(activity));
        Map<String, String> uids = ReflectionHelpers.getField(server, "uids");
        assertEquals(uids.get(phone), LoginSession.getAccountId(activity));
        assertEquals("137" + activity.getString(R.string.relevance_secrecy_char) + "0017",
                text(R.id.relevance_phone_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relevance_cancel_btn).getVisibility());

        activity.findViewById(R.id.relevance_cancel_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        await(() -> !LoginSession.isLoggedIn(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relevance_random_code_layout).getVisibility());
    }

    @Test
    public void theLatestBindingIsTheOneRestoredAfterARestart() {
        for (String phone : new String[] { "13700000001", "13700000002" }) {
            UserSession session = new UserSession();
            session.setToken(phone.substring(9));
            session.setUserId("key" + phone.substring(9));
            session.setNickname(phone);
            session.setExpireTime(System.currentTimeMillis());
            LoginSession.saveSession(activity, session);
        }
        ReflectionHelpers.setStaticField(LoginSession.class, "session", null); // the app starts again
        LoginSession.checking = false;
        assertEquals("13700000002", LoginSession.getPhone(activity));
    }

    @Test
    public void wrongPhoneOrCodeSaysSo() throws Exception {
        type(R.id.relevance_phone_edit, "1370000001");
        activity.findViewById(R.id.relevance_get_random_code_btn).performClick();
        String illegal = activity.getString(R.string.relevance_illegal_phone_number);
        assertEquals(illegal, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        type(R.id.relevance_phone_edit, "23700000017");
        activity.findViewById(R.id.relevance_get_random_code_btn).performClick();
        await(() -> illegal.equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.relevance_phone_edit, "13700000018");
        type(R.id.relevance_random_edit, "12345");
        activity.findViewById(R.id.relevance_phone_submit).performClick();
        assertEquals(activity.getString(R.string.relevance_illegal_random_code), ShadowToast.getTextOfLatestToast());
        type(R.id.relevance_random_edit, "123456");
        activity.findViewById(R.id.relevance_phone_submit).performClick();
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginSession.isLoggedIn(activity));
    }
}
