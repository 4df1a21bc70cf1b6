package com.zenlanor.fz.shouyouhelper.ui.gift;

import static com.zenlanor.fz.shouyouhelper.ui.gift.GiftScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.taskmark.ProgressTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;
import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.DropDownUpListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftDetailFragmentTest extends ServerTest {
    private String device;

    @Before
    public void setUp() throws Exception {
        device = GiftScreens.freshDevice(server);
    }

    /** The session is kept in a static field, which outlives the test's application. */
    @After
    public void tearDown() {
        LoginSession.logout(RuntimeEnvironment.getApplication());
    }

    static GiftDetailActivity open(Intent intent) throws Exception {
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        await(() -> fragment(detail).gift != null);
        return detail;
    }

    static GiftDetailActivity open(int giftId) throws Exception {
        return open(new Intent().putExtra("game_gift_id", giftId));
    }

    static GiftDetailFragment fragment(GiftDetailActivity detail) {
        return (GiftDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Button getButton(GiftDetailActivity detail) {
        return (Button) detail.findViewById(R.id.giftdetail_get_gift);
    }

    @Test
    public void bindsPhoneAndClaimsCaptchaGiftFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_gift).performClick();
        View root = home.getWindow().getDecorView();
        await(() -> GiftListFragmentTest.rows(GiftListFragmentTest.giftList(root)) > 0);
        DropDownUpListView list = GiftListFragmentTest.giftList(root);
        int row = 1;
        while (((GiftModel) list.getItemAtPosition(row)).getGiftId() != 23) {
            row++;
        }
        list.performItemClick(null, row, 0);
        GiftDetailActivity detail = open(shadowOf(home).getNextStartedActivity());
        assertTrue(fragment(detail).gift.isCaptcha());

        // not bound: the bind dialog leads to RelevanceActivity and back
        getButton(detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        IntentForResult bind = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();
        assertEquals(RelevanceActivity.class.getName(), bind.intent.getComponent().getClassName());
        RelevanceActivity relevance = Robolectric.buildActivity(RelevanceActivity.class, bind.intent).setup().get();
        GiftScreens.bindPhone(relevance, server, "13900000023");
        assertTrue(relevance.isFinishing());
        shadowOf(detail).receiveResult(bind.intent, shadowOf(relevance).getResultCode(),
                shadowOf(relevance).getResultIntent());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // picture code: four tiles, then the claim and the credentials dialog
        getButton(detail).performClick();
        GiftCheckCodeDialog picture = GiftScreens.pictureDialog();
        GiftScreens.pickTiles(picture, GiftScreens.captchaAnswer(server, "g:" + device));
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent shown = shadowOf(detail).getNextStartedActivity();
        assertEquals(GiftDetailDialogActivity.class.getName(), shown.getComponent().getClassName());
        String account = shown.getStringExtra("game_gift_account");
        assertTrue(account.startsWith("GC23-"));
        assertFalse(picture.isShowing());
        assertEquals(detail.getString(R.string.gift_detail_lookout_gift), getButton(detail).getText().toString());

        GiftDetailDialogActivity credentials = Robolectric.buildActivity(GiftDetailDialogActivity.class, shown)
                .setup().get();
        assertTrue(((TextView) credentials.findViewById(R.id.giftdetail_textview_account)).getText().toString()
                .contains(account));
        credentials.findViewById(R.id.giftdetail_button_pwd).performClick();
        ClipboardManager clipboard = (ClipboardManager) credentials.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown.getStringExtra("game_gift_password"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        credentials.findViewById(R.id.giftdetail_button_account).performClick();
        assertEquals(account, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the detail page now opens the received code at once
        getButton(detail).performClick();
        assertEquals(account, shadowOf(detail).getNextStartedActivity().getStringExtra("game_gift_account"));
    }

    @Test
    public void stateFollowsTheGiftsTimes() throws Exception {
        GiftDetailActivity ended = open(25);
        assertEquals(ended.getString(R.string.gift_colsed), getButton(ended).getText().toString());
        assertFalse(getButton(ended).isClickable());

        GiftDetailActivity coming = open(26);
        GiftModel gift = fragment(coming).gift;
        assertEquals(gift.getSendTime(), getButton(coming).getText().toString());
        assertFalse(getButton(coming).isClickable());
        TaskMark first = fragment(coming).currentTask;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(gift.getSendInterval()));
        await(() -> fragment(coming).currentTask != first && fragment(coming).currentTask.getTaskStatus() == 0);

        GiftDetailActivity lottery = open(22);
        assertEquals(lottery.getString(R.string.gift_detail_siphon_gift), getButton(lottery).getText().toString());
        assertEquals(lottery.getString(R.string.gift_lottery_probability, 40.0),
                ((TextView) lottery.findViewById(R.id.giftdetail_textview_probability)).getText().toString());
        GiftDetailActivity open = open(24);
        assertEquals(open.getString(R.string.gift_detail_get_gift), getButton(open).getText().toString());
        assertTrue(getButton(open).isClickable());
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    @Test
    public void claimErrorsOfferRebindShowFailureOrRetryThePicture() throws Exception {
        // 403: the app has a session the stand-in does not know
        GiftScreens.loggedIn("13600000024");
        GiftDetailActivity detail = open(24);
        getButton(detail).performClick();
        String rebind = detail.getString(R.string.relevance_phone_rebind_tip2);
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && rebind.equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(LoginSession.isLoggedIn(detail));
        assertEquals(RelevanceActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 405: the failure dialog with the server's words
        ProgressTaskMark refused = new ProgressTaskMark();
        refused.setTaskStatus(2);
        refused.setProgress(405);
        fragment(detail).onResponse(refused, null, null, new Exception("refused"));
        await(() -> "refused".equals(dialogText()));

        // any other error: its message as a toast, and a new picture
        GiftScreens.bound(server, device, "13600000024");
        GiftDetailActivity captcha = open(23);
        getButton(captcha).performClick();
        GiftCheckCodeDialog picture = GiftScreens.pictureDialog();
        String answer = GiftScreens.captchaAnswer(server, "g:" + device);
        GiftScreens.pickTiles(picture, answer.substring(8) + answer.substring(0, 8));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> GiftScreens.captchaAnswer(server, "g:" + device) != null);
        assertTrue(picture.isShowing());
    }
}
