package com.zenlanor.fz.shouyouhelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.ui.setting.FeedbackActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataSubmissionServiceTest extends ServerTest {

    static DataSubmissionService submit(String content) {
        Intent intent = new Intent().putExtra("content", content).putExtra("contactStr", "");
        return Robolectric.buildService(DataSubmissionService.class, intent).create().startCommand(0, 1).get();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void feedbackNeedsFiveCharacters() throws Exception {
        int before = FeedbackActivityTest.keptFeedback().length();
        DataSubmissionService refused = submit("四个字啊");
        assertEquals(text(R.string.feedback_length_hite), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(refused).isStoppedBySelf());
        submit("五个字的话");
        waitFor(() -> text(R.string.feedback_commint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, FeedbackActivityTest.keptFeedback().length());
    }
}
