package com.zenlanor.fz.shouyouhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as Android would and records what a person sees (README, "Run the app"): the
 * stand-in server is started, the application is created, then the launcher intent of the
 * manifest starts its activity; each activity and service the app starts is started in turn.
 * Each screen reached is written to target/app-run/ as a PNG (with its open dialogs) and a text
 * file of its visible texts, with a log in run.txt. Nothing is pressed. The app is launched three
 * times (-Dapp.run.launches=N): a fresh install (the first-run guide waits for the user), then,
 * each time after the task before is gone, later starts in the same process (the second finds
 * no adverts cached yet, the third shows them). Not a test (the name does not end in Test); run
 * it with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends ServerTest {
    private static final long QUIET_MS = Long.getLong("app.run.quietMs", 12000);

    private final File out = new File("target/app-run");
    private final PrintWriter log;
    private final List<ActivityController<?>> task = new ArrayList<>();
    private int screen;
    private int toasts;

    public AppRun() throws Exception {
        out.mkdirs();
        log = new PrintWriter(new File(out, "run.txt"), StandardCharsets.UTF_8);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: Robolectric's default mobile network, and a mounted SD card as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        note("server " + server.getUrl() + "; application " + app.getClass().getName() + " created");
        int launches = Integer.getInteger("app.run.launches", 3);
        for (int n = 1; n <= launches; n++) {
            note("== launch " + n + (n == 1 ? " (fresh install)" : " (later start, same process)"));
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            follow(launcher);
            for (ActivityController<?> c : task) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            task.clear();
            startServices(app);
        }
        log.close();
        System.out.println("app run written to " + out.getAbsolutePath());
    }

    /** Starts the intent's activity and each one started after it, until nothing more starts. */
    private void follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<?> previous = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            note("start " + type.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
            ActivityController<?> c = Robolectric.buildActivity(type, intent);
            if (previous != null) {
                previous.pause();
            }
            c.setup();
            if (previous != null) {
                if (previous.get().isFinishing()) {
                    previous.stop().destroy();
                } else {
                    previous.stop();
                }
            }
            task.add(c);
            previous = c;
            intent = settle(app);
            shoot(c.get());
        }
    }

    /** Runs the app (main looper, clock, background replies) until it starts an activity or is quiet. */
    private Intent settle(Application app) throws Exception {
        long quietUntil = System.currentTimeMillis() + QUIET_MS / 4;
        for (long t = 0; t < QUIET_MS || System.currentTimeMillis() < quietUntil; t += 100) {
            runFor(100);
            startServices(app);
            List<Toast> shown = shadowOf(app).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                note("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null
                    && app.getPackageManager().resolveActivity(next, 0) == null) {
                note("outside the app: " + next);
            } else if (next != null) {
                return next.getComponent() != null ? next : new Intent(next).setClassName(app,
                        app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Runs the main looper's tasks due in the next ms milliseconds one by one, the clock moving
     * 1 ms per task as on a device (a runnable that reposts itself until a Scroller is done,
     * like the home carousel's, would never end under idleFor, whose clock stands still).
     */
    private static void runFor(long ms) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        Duration next;
        while (!(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    private void startServices(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            note("service " + type.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (Exception e) {
            note("service failed: " + e);
        }
    }

    /** Writes NN-Activity.png (plus one per open dialog) and NN-Activity.txt with the visible texts. */
    private void shoot(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        png(activity.getWindow().getDecorView(), name, texts);
        int d = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && owner(dialog) == activity) {
                texts.append("-- dialog ").append(++d).append('\n');
                png(dialog.getWindow().getDecorView(), name + "-dialog" + d, texts);
            }
        }
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), StandardCharsets.UTF_8)) {
            w.print(texts);
        }
        note("screen " + name + (d > 0 ? " with " + d + " dialog(s)" : ""));
    }

    private static Activity owner(Dialog dialog) {
        android.content.Context c = dialog.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private void png(View root, String name, StringBuilder texts) throws Exception {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream(new File(out, name + ".png"))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        visibleTexts(root, texts);
    }

    private static void visibleTexts(View v, StringBuilder texts) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private void note(String s) {
        System.out.println("[app-run] " + s);
        log.println(s);
        log.flush();
    }
}
