package com.zenlanor.fz.shouyouhelper.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest extends ServerTest {

    /** Waits until the image at the index is downloaded and laid out. */
    private static void shown(GalleryActivity a, DragImageView image, int index) throws Exception {
        waitFor(() -> a.currentIndex == index && image.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void imagesAreDownloadedZoomedAndPaged() throws Exception {
        String[] urls = { server.getUrl() + "/pic/s15-a_240x160.png", server.getUrl() + "/pic/s15-b_160x240.png" };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("", urls).putExtra("select_url", urls[0]);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        DragImageView image = a.findViewById(R.id.item_image_imageview);
        View zoomIn = a.findViewById(R.id.item_image_tools_zoomin), zoomOut = a.findViewById(R.id.item_image_tools_zoomout);
        View prev = a.findViewById(R.id.item_image_tools_prev), next = a.findViewById(R.id.item_image_tools_next);
        assertTrue(((TextView) a.findViewById(R.id.gallery_txt)).getText().toString().endsWith("%"));

        shown(a, image, 0);
        assertEquals(1, new File(a.getCacheDir(), "wybb/gallery").list().length);
        float fit = image.imageWidth;
        assertFalse(zoomOut.isEnabled());
        assertFalse(prev.isEnabled());
        zoomIn.performClick();
        assertEquals(fit * 1.25f, image.imageWidth, 1);
        assertTrue(zoomOut.isEnabled());
        zoomOut.performClick();
        assertEquals(fit, image.imageWidth, 1);

        swipe(image, 300, 50); // a left fling at the right edge turns the page
        shown(a, image, 1);
        assertEquals(2, new File(a.getCacheDir(), "wybb/gallery").list().length);
        assertFalse(next.isEnabled());
        prev.performClick();
        shown(a, image, 0);
    }
}
