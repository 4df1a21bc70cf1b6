package com.zenlanor.fz.shouyouhelper.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.model.BaseListModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends ServerTest {
    private final ServerApi api = new ServerApi(RuntimeEnvironment.getApplication());
    private final List<Object> replies = new ArrayList<>();
    private final ResponseCallback callback = (mark, data, error, e) -> {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        replies.add(data);
    };

    @Test
    public void pagedReplyBecomesModelsAndItsPageCountOnTheMainThread() throws Exception {
        PageTaskMark mark = new PageTaskMark();
        api.requestArticleList(callback, mark, 2, 20);
        assertEquals(1, mark.getTaskStatus());
        waitFor(() -> !replies.isEmpty());
        List<?> topics = (List<?>) replies.get(0);
        assertEquals(0, mark.getTaskStatus());
        assertEquals(2, mark.getPageState().getPageCount());
        assertEquals(2, topics.size());
        BaseListModel last = (BaseListModel) topics.get(1);
        assertEquals(22, last.getId());
        assertEquals("年度盘点游戏专题", last.getName());
        assertTrue(last.getPic().startsWith(server.getUrl() + "/pic/t22"));
    }

    /** A request for a mark equal to a running one (the same picture) is handed the running one's reply. */
    @Test
    public void runningRequestIsFoundByAnEqualMark() throws Exception {
        String pic = server.getUrl() + "/pic/g1_72x72.png";
        api.requestBitmap(callback, new KeyedTaskMark(pic), null);
        KeyedTaskMark same = new KeyedTaskMark(pic);
        assertTrue(api.isTaskRunning(same));
        List<Object> redirected = new ArrayList<>();
        api.attachToRunningTask((mark, data, error, e) -> redirected.add(data), same);
        waitFor(() -> !redirected.isEmpty());
        assertTrue(redirected.get(0) instanceof Bitmap);
        assertTrue(replies.isEmpty());
        assertFalse(api.isTaskRunning(same));
    }
}
