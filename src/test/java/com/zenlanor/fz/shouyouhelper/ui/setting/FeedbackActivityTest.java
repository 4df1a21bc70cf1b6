package com.zenlanor.fz.shouyouhelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.service.DataSubmissionService;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends ServerTest {

    /** The feedback the stand-in server has kept. */
    public static JSONArray keptFeedback() throws Exception {
        try (InputStream in = new URL(server.getUrl() + "/kept/feedback").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
        }
    }

    @Test
    public void feedbackIsCountedReturnedAndPosted() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings();
        SettingActivityTest.tapRow(settings, 13);
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) feedback.findViewById(R.id.advise_edittext_content)).setText("  游戏很好玩，希望多出礼包 ");
        assertEquals("185", ((TextView) feedback.findViewById(R.id.advise_textview_editlen)).getText().toString());
        ((EditText) feedback.findViewById(R.id.advise_edittext_contact)).setText("13800000000");
        feedback.findViewById(R.id.advise_button_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

        int before = keptFeedback().length();
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(feedback).getResultIntent());
        Intent submit = shadowOf(settings.getApplication()).getNextStartedService();
        Robolectric.buildService(DataSubmissionService.class, submit).create().startCommand(0, 1);
        waitFor(() -> settings.getString(R.string.feedback_commint).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray kept = keptFeedback();
        assertEquals(before + 1, kept.length());
        JSONObject last = kept.getJSONObject(kept.length() - 1);
        assertEquals("游戏很好玩，希望多出礼包", last.getString("content"));
        assertEquals("13800000000", last.getString("phone"));
    }
}
