package com.zenlanor.fz.shouyouhelper.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.api.image.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest extends ServerTest {

    @Test
    public void queuedFilesAndImagesAreDownloadedInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File first = new File(app.getFilesDir(), "xingchen.apk");
        File second = new File(app.getFilesDir(), "longyu.apk");
        String image = server.getUrl() + "/pic/s15-file_64x64.png";
        ServiceController<FileDownloadService> service = Robolectric.buildService(FileDownloadService.class).create();
        service.withIntent(new Intent().putExtra("fileUrl", server.getUrl() + "/files/com.example.game.xingchen-11.apk")
                .putExtra("fileName", "xingchen.tmp").putExtra("filePath", first.getPath()).putExtra("imgUrl", image))
                .startCommand(0, 1);
        service.withIntent(new Intent().putExtra("fileUrl", server.getUrl() + "/files/com.example.game.longyu-12.apk")
                .putExtra("fileName", "longyu.tmp").putExtra("filePath", second.getPath())).startCommand(0, 2);

        ImageLoader images = new ImageLoader(app);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && images.getBitmap(image) != null);
        assertEquals(15 * 1024, first.length());
        assertEquals(22 * 1024, second.length());
    }
}
