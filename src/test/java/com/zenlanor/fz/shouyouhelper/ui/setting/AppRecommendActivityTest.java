package com.zenlanor.fz.shouyouhelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ServerTest;
import com.zenlanor.fz.shouyouhelper.model.CategoryItem;
import com.zenlanor.fz.shouyouhelper.service.AppDownloadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest extends ServerTest {

    @Test
    public void installedAppLaunchesOtherDownloadsInstallsAndCancels() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings();
        SettingActivityTest.tapRow(settings, 9);
        AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        AppRecommendFragment fragment = (AppRecommendFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        waitFor(() -> fragment.apps.size() == 6);
        View view = fragment.getView();
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ListView list = (ListView) view;

        // installed: it launches
        String pkg = ((CategoryItem) fragment.apps.get(0)).getPackageName();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // not installed: confirm, then the download service
        CategoryItem app = (CategoryItem) fragment.apps.get(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SettingActivityTest.confirm(activity.getString(R.string.setting_apprecommend_start_download, app.getName()));
        Application application = activity.getApplication();
        Intent start = shadowOf(application).getNextStartedService();
        assertEquals(app.getDownloadUrl(), start.getStringExtra("request_url"));
        Robolectric.buildService(AppDownloadService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(3);
        Intent cancel = shadowOf(notification.contentIntent).getSavedIntent();

        // downloaded: handed to the installer
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(8 * 1024, new File(install.getData().getPath()).length());

        // the notification's dialog: confirm stops the service
        DownloadCancelDialogActivity dialog = Robolectric.buildActivity(DownloadCancelDialogActivity.class, cancel).setup().get();
        dialog.findViewById(R.id.download_cancel_button_confirm).performClick();
        assertEquals(AppDownloadService.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }
}
