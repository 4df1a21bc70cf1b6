package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers the screens and services share: feedback, device and app info, digests,
 * package install/launch, storage, formatting and screen metrics.
 */
public final class ToolUtil {
    private static String uid;

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A toast with the title's first occurrence in bold. */
    public static void showTitledToast(Context context, String text, String title) {
        SpannableString span = new SpannableString(text);
        int i = text.indexOf(title);
        if (i >= 0) {
            span.setSpan(new StyleSpan(Typeface.BOLD), i, i + title.length(), 0);
        }
        showToast(context, span);
    }

    /**
     * Buttons come from items (positive, then negative); missing ones fall back to OK / Cancel.
     * Both buttons report to the listener. Nothing is shown without a context.
     */
    public static void showDialog(Context context, String title, String message, String[] items,
                                  DialogInterface.OnClickListener listener) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(items.length > 0 ? items[0] : context.getString(android.R.string.ok), listener)
                .setNegativeButton(items.length > 1 ? items[1] : context.getString(android.R.string.cancel), listener)
                .show();
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static void copyToClipboard(String text, Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /** Settings.Secure.ANDROID_ID, else the telephony device id, else "". */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                // no permission or no telephony
            }
        }
        return id == null ? "" : id;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String s) {
        return md5(s + "SIGN_SALT_PLACEHOLDER");
    }

    public static String digest(String s) {
        return md5(s);
    }

    /** XORs char i of s with char i of key; key must be at least as long as s. */
    public static String xorEncode(String s, String key) {
        char[] out = new char[s.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (s.charAt(i) ^ key.charAt(i));
        }
        return new String(out);
    }

    /** The TalkingData channel from the manifest meta-data TD_CHANNEL_ID, else "". */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("TD_CHANNEL_ID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        return "mobilegame (AndroidPhone; Android " + Build.VERSION.RELEASE + "; zh_CN)";
    }

    public static void setUid(String id) {
        uid = id;
    }

    /** Build time of the ROM. */
    public static String getRomTime() {
        return formatTime(Build.TIME, "yyyy-MM-dd HH:mm:ss");
    }

    /** Hands the APK to the system package installer. */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Silent install through the root install queue; a failure falls back to installApk. */
    public static void installDownload(Context context, DownloadInfo info) {
        new DownloadQueue(context).submit(info);
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space on the SD card in KB, 0 without one. */
    public static long getSdcardFreeSpace() {
        return hasSdCard() ? Environment.getExternalStorageDirectory().getUsableSpace() / 1024 : 0;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The last path segment of a URL. */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen density in dpi (160, 240, 320 ...). */
    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Pixels to dip on the system display; round rounds to nearest, else truncates. */
    public static int toDip(int px, boolean round) {
        float dip = px / android.content.res.Resources.getSystem().getDisplayMetrics().density;
        return round ? Math.round(dip) : (int) dip;
    }

    /** Bytes as B, K, M or G with one decimal, e.g. 1536 gives "1.5K". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String units = "KMG";
        double v = size / 1024.0;
        int i = 0;
        for (; v >= 1024 && i < 2; i++) {
            v /= 1024;
        }
        return String.format("%.1f%c", v, units.charAt(i));
    }

    public static String formatDate(long ms) {
        return formatTime(ms, "yyyy-MM-dd");
    }

    public static String formatTime(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** The image URL asking the server for the given width. */
    public static String getImageUrl(Context context, String url, int width) {
        if (isEmpty(url)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "width=" + width;
    }

    /** The image URL sized to the screen width. */
    public static String getImageUrl(Context context, String url) {
        return getImageUrl(context, url, getScreenWidth(context));
    }

    /** True when the event lies outside the activity's window, beyond the touch slop. */
    public static boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decor = activity.getWindow().getDecorView();
        return x < -slop || y < -slop || x > decor.getWidth() + slop || y > decor.getHeight() + slop;
    }

    /** Decodes a raw resource and closes its stream, also when decoding fails. */
    public static Bitmap decodeRawResource(Context context, int resId, BitmapFactory.Options options) {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
