package com.zenlanor.fz.shouyouhelper.ui.gift;

import static com.zenlanor.fz.shouyouhelper.ui.gift.GiftScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.api.ReadGameIdStore;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.ProgressTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.detail.DetailActivity;
import com.zenlanor.fz.shouyouhelper.ui.home.HomeActivity;
import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.view.ViewPager;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountGiftActivityTest extends ServerTest {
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

    static ListView rowsOf(AccountGiftActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        await(() -> GiftListFragmentTest.rows(GiftListFragmentTest.giftList(root)) > 0);
        return GiftListFragmentTest.giftList(root);
    }

    /** The home screen on the gift tab's account box page. */
    static HomeActivity openBox() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_radio_gift).performClick();
        await(() -> home.findViewById(R.id.gift_viewpage_contain) != null);
        ((ViewPager) home.findViewById(R.id.gift_viewpage_contain)).setCurrentItem(3);
        await(() -> home.findViewById(R.id.accountbox_my_reserve) != null);
        return home;
    }

    private boolean reserved() {
        List<JSONObject> reserves = ReflectionHelpers.getField(server, "reserves");
        synchronized (server) {
            return reserves.stream().anyMatch(r -> device.equals(r.optString("device")));
        }
    }

    @Test
    public void boxListsMyGiftsAndReservationsWithBadgeAndCancel() throws Exception {
        GiftScreens.bound(server, device, "13400000016");
        ServerApi api = new ServerApi(RuntimeEnvironment.getApplication());
        ProgressTaskMark claim = new ProgressTaskMark();
        claim.setGiftId(24);
        IdTaskMark reserve = new IdTaskMark(5);
        api.requestGiftPost((m, o, e, x) -> { }, claim);
        api.reserveGame((m, o, e, x) -> { }, reserve);
        await(() -> claim.getTaskStatus() == 0 && reserve.getTaskStatus() == 0);
        new ReadGameIdStore(RuntimeEnvironment.getApplication()).addId("5");

        HomeActivity home = openBox();
        await(() -> home.findViewById(R.id.notify_text).isShown());
        assertEquals("1", ((TextView) home.findViewById(R.id.notify_text)).getText().toString());

        // my gifts: the row opens the detail with the stored credentials, which shows them at once
        home.findViewById(R.id.accountbox_my_gift).performClick();
        AccountGiftActivity gifts = Robolectric.buildActivity(AccountGiftActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView giftRows = rowsOf(gifts);
        giftRows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(gifts).getNextStartedActivity();
        assertTrue(detail.getStringExtra("game_gift_account").startsWith("GC24-"));
        GiftDetailActivity page = GiftDetailFragmentTest.open(detail);
        assertEquals(detail.getStringExtra("game_gift_account"),
                shadowOf(page).getNextStartedActivity().getStringExtra("game_gift_account"));

        // my reservations: unread mark, the row opens the game's gift page, cancel asks first
        home.findViewById(R.id.accountbox_my_reserve).performClick();
        AccountGiftActivity reserves = Robolectric.buildActivity(AccountGiftActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView reserveRows = rowsOf(reserves);
        View row = reserveRows.getAdapter().getView(1, null, reserveRows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reserve_notify_icon).getVisibility());
        reserveRows.performItemClick(null, 1, 0);
        Intent game = shadowOf(reserves).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(5, game.getIntExtra("game_detail_id", 0));
        assertEquals(2, game.getIntExtra("game_info_page", 0));
        await(() -> !home.findViewById(R.id.notify_text).isShown());

        row.findViewById(R.id.gift_cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(2, reserveRows.getAdapter().getCount());
        await(() -> !reserved());
    }

    @Test
    public void unboundDeviceGetsTheLoginPrompt() throws Exception {
        GiftScreens.loggedIn("13400000017");
        AccountGiftActivity gifts = Robolectric.buildActivity(AccountGiftActivity.class,
                new Intent().putExtra("account_box_type", 1)).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(gifts.getString(R.string.relevance_phone_rebind_tip5), GiftDetailFragmentTest.dialogText());
        assertFalse(LoginSession.isLoggedIn(gifts));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(RelevanceActivity.class.getName(),
                shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gifts.isFinishing());
    }

    @Test
    public void boxEntriesNeedABoundPhone() throws Exception {
        HomeActivity home = openBox();
        home.findViewById(R.id.accountbox_my_reserve).performClick();
        assertEquals(home.getString(R.string.relevance_phone_bind_tip5), GiftDetailFragmentTest.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(RelevanceActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
