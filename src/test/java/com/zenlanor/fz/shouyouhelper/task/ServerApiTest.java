package com.zenlanor.fz.shouyouhelper.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.model.BaseListModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.RangeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends ServerTest {
    private final ServerApi api = new ServerApi(RuntimeEnvironment.getApplication());
    private final List<Object[]> replies = new ArrayList<>();
    private final ResponseCallback callback = (mark, data, error, e) -> {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        replies.add(new Object[] { mark, data, error, e });
    };

    private Object[] reply() throws Exception {
        waitFor(() -> !replies.isEmpty());
        return replies.remove(0);
    }

    @Test
    public void pagedReplyBecomesModelsAndItsPageCountOnTheMainThread() throws Exception {
        PageTaskMark mark = new PageTaskMark();
        api.requestArticleList(callback, mark, 2, 20);
        assertEquals(1, mark.getTaskStatus());
        List<?> topics = (List<?>) reply()[1];
        assertEquals(0, mark.getTaskStatus());
        assertEquals(2, mark.getPageState().getPageCount());
        assertEquals(2, topics.size());
        BaseListModel last = (BaseListModel) topics.get(1);
        assertEquals(22, last.getId());
        assertEquals("年度盘点游戏专题", last.getName());
        assertTrue(last.getPic().startsWith(server.getUrl() + "/pic/t22"));
    }

    @Test
    public void serverErrnoAndTransportFailureFailTheMark() throws Exception {
        RangeTaskMark missing = new RangeTaskMark(9999, 0);
        api.requestGiftInfo(callback, missing);
        Object[] r = reply();
        assertEquals(2, missing.getTaskStatus());
        assertEquals(410, missing.getProgress());
        assertEquals("礼包不存在", ((Exception) r[3]).getMessage());

        System.setProperty("shouyou.server.url", "http://localhost:1");
        try {
            RangeTaskMark unreachable = new RangeTaskMark(24, 0);
            api.requestGiftInfo(callback, unreachable);
            r = reply();
            assertEquals(2, unreachable.getTaskStatus());
            assertNull(r[1]);
            assertNull(r[3]);
        } finally {
            System.setProperty("shouyou.server.url", server.getUrl());
        }
    }

    /** A request for a mark equal to a running one (the same picture) is handed the running one's reply. */
    @Test
    public void runningRequestIsFoundByAnEqualMark() throws Exception {
        String pic = server.getUrl() + "/pic/g1_72x72.png";
        api.requestWithParams(callback, new KeyedTaskMark(pic), null);
        KeyedTaskMark same = new KeyedTaskMark(pic);
        assertTrue(api.hasCachedResponse(same));
        List<TaskMark> redirected = new ArrayList<>();
        api.loadFromCache((mark, data, error, e) -> {
            assertTrue(data instanceof Bitmap);
            redirected.add(mark);
        }, same);
        waitFor(() -> !redirected.isEmpty());
        assertTrue(replies.isEmpty());
        assertFalse(api.hasCachedResponse(same));
        assertNotNull(redirected.get(0));
    }
}
