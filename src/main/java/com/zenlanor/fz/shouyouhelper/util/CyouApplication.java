/*
 * The application object builds the shared download, installed-app and message-handling state in
 * onCreate. Public actions check free space and the network, may ask the user first through a
 * ConfirmDialog, and then post a Message to the AppHandler: 1001 starts a new download, 1004
 * retries one, 1003 stops one and 1006 cancels one. Static package-level handle and dispatch
 * methods apply such messages to a DownloadInfo, the in-memory DownloadStore and the
 * DownloadDatabase, and they start the download service with explicit intents. Download state 3 is
 * set on completion and state 4 on a stop. Network type 4 gets the no-network toast, and type 1
 * skips the confirmation prompt.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.api.image.BitmapCache;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadDatabase;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadDispatcher;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadPaths;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadStore;
import com.zenlanor.fz.shouyouhelper.api.download.NoUpdateDao;
import com.zenlanor.fz.shouyouhelper.lib.CrashHandler;
import com.zenlanor.fz.shouyouhelper.lib.IApplication;
import com.zenlanor.fz.shouyouhelper.lib.database.DatabaseManager;
import com.zenlanor.fz.shouyouhelper.lib.database.InternalDatabase;
import com.zenlanor.fz.shouyouhelper.lib.database.SdCardDatabase;
import com.zenlanor.fz.shouyouhelper.lib.http.NetworkUtil;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.task.ServerApi;
import com.zenlanor.fz.shouyouhelper.task.TaskListenerRegistry;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CyouApplication extends IApplication implements HandlerRegistry {

    private static final String TAG = CyouApplication.class.getName();
    private DownloadDispatcher downloadHelper;
    /**
     * These fields are package-private so that the static handlers can reach the store through the
     * application they are passed.
     */
    DownloadStore downloadStore;
    DownloadDatabase downloadDatabase;
    private NoUpdateDao appRecordStore;
    AppCache appInfoCache;
    private AppHandler messageHandler;
    /**
     * Holds the last online network type and whether the network retry dialog has already been
     * shown.
     */
    StateHolder networkState;
    private TaskListenerRegistry taskRegistry;
    private BitmapCache picCache;
    /**
     * Serves as the host for dialogs; startDownload and resumeDownload skip the prompt while it is
     * null.
     */
    Context context;
    private SdCardDatabase sdCardDatabase;
    private InternalDatabase internalDatabase;

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final void addHandler(Handler handler) {
        // Unlike sendMessage, this does not check for null, so it relies on onCreate having built
        // the handler.
        messageHandler.addListener(handler);
    }

    @Override
    public final void removeHandler(Handler handler) {
        messageHandler.removeListener(handler);
    }

    public final void sendMessage(Message message) {
        // Messages sent before onCreate has built the handler, or after that build has failed, are
        // dropped.
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    public final void setSdCardDatabase(SdCardDatabase database) {
        sdCardDatabase = database;
    }

    public final void setInternalDatabase(InternalDatabase database) {
        internalDatabase = database;
    }

    public final AppCache getAppInfoCache() {
        return appInfoCache;
    }

    public final DownloadStore getDownloadStore() {
        return downloadStore;
    }

    public final DownloadDispatcher getDownloadHelper() {
        return downloadHelper;
    }

    public final TaskListenerRegistry getTaskRegistry() {
        return taskRegistry;
    }

    public final BitmapCache getPicCache() {
        // Created on first use under the name "pic_cache".
        if (this.picCache == null) {
            this.picCache = new BitmapCache(this, "pic_cache");
        }
        return this.picCache;
    }

    public final SdCardDatabase getSdCardDatabase() {
        return sdCardDatabase;
    }

    public final InternalDatabase getInternalDatabase() {
        return internalDatabase;
    }

    public final void startDownload(GameBrief game) {
        // The game size is divided by 1024 before the comparison. For example, 52,428,800 / 1024 =
        // 51,200, so the download is refused when the reported free space is below 51,200.
        if (ToolUtil.getSdcardFreeSpace() < (game.getGameSize() / 1024L)) {
            ToolUtil.showToast(this, getString(R.string.download_sdcard_enough_space));
            return;
        }
        if (NetworkUtil.getNetworkType(this) == 4) {
            ToolUtil.showToast(this, getString(R.string.global_cant_link_network_text));
            return;
        }
        int netType = NetworkUtil.getNetworkType(this);
        SettingsStore settings = new SettingsStore(this);
        // The prompt appears only when a dialog context is set, the network is neither type 4 nor
        // type 1, and Wi-Fi notification is enabled; the dialog's listener receives the game so
        // the download can continue after confirmation.
        if (context != null && netType != 4 && netType != 1 && settings.getWifiNotify()) {
            String title = getResources().getString(R.string.download_net_title);
            String text = getResources().getString(R.string.download_net_content);
            ConfirmDialog dialog = new ConfirmDialog(context, title, text, true, true, true);
            dialog.setConfirmCallback(new DownloadNetConfirmListener(this, dialog, game));
            dialog.show();
        } else {
            DownloadInfo downloadModel = createDownloadModel(game);
            // A null model means a record for this package already exists in a state other than 0
            // or 4, and in that case nothing is posted.
            if (downloadModel != null) {
                Message message = Message.obtain();
                message.what = 1001;
                message.obj = downloadModel;
                sendMessage(message);
            }
        }
    }

    private DownloadInfo createDownloadModel(GameBrief game) {
        DownloadInfo downloadModel;
        if (game == null) {
            throw new IllegalStateException("can not create DownloadModel");
        }
        // Because the id comes from the package name's hash, each package maps to one download
        // record; the hash can be negative, for example -123, which gives a temp file named
        // "-123".
        int id = game.getPackageName().hashCode();
        downloadModel = downloadStore.findById(Integer.valueOf(id));

        if (downloadModel == null) {
            String tempDir = DownloadPaths.getTempDir(this);
            String savePath = tempDir + File.separator + id;

            downloadModel = new DownloadInfo();
            downloadModel.setId(id);
            downloadModel.setPackageName(game.getPackageName());
            downloadModel.setGameId(game.getGameId());
            downloadModel.setGameName(game.getGameName());
            downloadModel.setGameSize(game.getGameSize());
            // The long size is cast to int here, so sizes above 2,147,483,647 wrap around.
            downloadModel.setFileSize((int) game.getGameSize());
            downloadModel.setDownloadedSize(0);
            downloadModel.setState(0);
            downloadModel.setDownloadUrl(game.getPackageUrl());
            downloadModel.setSavePath(savePath);
            downloadModel.setPic(game.getPic());
            downloadModel.setVersion(game.getVersion());
            downloadModel.setVersionCode(game.getVersionCode());
            downloadModel.setExtra(game.getExtra());

        } else if (downloadModel.getState() != 0 && downloadModel.getState() != 4) {
            // An existing record is reused only in state 0 or state 4.
            downloadModel = null;
        }
        return downloadModel;
    }

    /**
     * A static bridge that lets package-level callers reach the private model builder.
     */
    static DownloadInfo obtainDownloadModel(CyouApplication application, GameBrief game) {
        return application.createDownloadModel(game);
    }

    private void sendDownloadRequest(DownloadInfo downloadInfo) {
        // Only the id goes into the intent, as extra "download_id"; a null model throws before any
        // intent is built.
        if (downloadInfo == null) {
            throw new IllegalStateException("downloadModel is null");
        }
        Intent downloadService = new Intent("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_REQUEST");
        downloadService.setPackage(getPackageName()); // services take explicit intents (Android 5+)
        downloadService.putExtra("download_id", downloadInfo.getId());
        startService(downloadService);
    }

    /**
     * Uses the same prompt rule as startDownload but skips the free-space and offline checks. An
     * id with no stored record is ignored.
     */
    public final void resumeDownload(int id) {
        int netType = NetworkUtil.getNetworkType(this);
        SettingsStore settings = new SettingsStore(this);
        if (context != null && netType != 4 && netType != 1 && settings.getWifiNotify()) {
            String title = getResources().getString(R.string.download_net_title);
            String text = getResources().getString(R.string.download_net_content);
            ConfirmDialog dialog = new ConfirmDialog(context, title, text, true, true, true);
            dialog.setConfirmCallback(new ResumeNetConfirmListener(this, dialog, id));
            dialog.show();
        } else {
            DownloadInfo downloadModel = downloadStore.findById(id);
            if (downloadModel != null) {
                Message message = Message.obtain();
                message.what = 1004;
                message.obj = downloadModel;
                sendMessage(message);
            }
        }
    }

    private void handleNewDownload(Message message) {
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        // The message must carry a model in state 0, which is why the retry path resets the state
        // before it calls this method.
        if (downloadModel == null || downloadModel.getState() != 0) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadNew");
        }
        downloadModel.setState(1);
        // When offline, the model is marked 4 and nothing is stored, sent or reported.
        if (NetworkUtil.getNetworkType(this) == 4) {
            downloadModel.setState(4);
            ToolUtil.showToast(this, getString(R.string.global_cant_link_network_text));
        } else {
            try {
                // A failed insert is only printed, so the store, the service request and the start
                // report still go ahead.
                downloadDatabase.insert(downloadModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadStore.addByState(downloadModel);
            sendDownloadRequest(downloadModel);

            int gameId = downloadModel.getGameId();
            String label = downloadModel.getExtra();
            ServerApi serverApi = new ServerApi(this);
            IdTaskMark idTaskMark = new IdTaskMark(gameId);
            idTaskMark.setLabel(label);
            serverApi.reportDownloadStarted(idTaskMark);
        }
    }

    static void dispatchNewDownload(CyouApplication application, Message message) {
        application.handleNewDownload(message);
    }

    final void handleDownloadDelete(Message message) {
        // The instanceof test is absent here, so a null obj is caught by the explicit check
        // instead.
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        if (downloadModel == null) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadCancel");
        }
        // A completed download is removed from group 3 and any other download from group 2, each
        // time passing true as the third argument that handlePackageAdded feeds from the
        // remove-apk setting.
        if (downloadModel.getState() == 3) {
            downloadStore.remove(3, Integer.valueOf(downloadModel.getId()), true);
        } else {
            downloadStore.remove(2, Integer.valueOf(downloadModel.getId()), true);
        }
        try {
            downloadDatabase.delete(downloadModel.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires state 4. A record whose partial file still exists is saved as state 1 with its
     * current sizes before the service is asked to continue it.
     */
    private void handleDownloadRetry(Message message) {
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        if (downloadModel == null || downloadModel.getState() != 4) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadRetry");
        }
        File file = new File(downloadModel.getSavePath());
        if (!file.exists()) {
            // The partial file is gone, so the download starts over
            handleDownloadDelete(message);
            // The reset to state 0 with zero bytes satisfies handleNewDownload's precondition and
            // makes the download start from the beginning.
            downloadModel.setState(0);
            downloadModel.setDownloadedSize(0);
            handleNewDownload(message);
            return;
        }
        try {
            downloadDatabase.update(downloadModel.getId(), 1, downloadModel.getFileSize(), downloadModel.getDownloadedSize(), downloadModel.getSavePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadModel.setState(1);
        sendDownloadRequest(downloadModel);
    }

    static void dispatchDownloadRetry(CyouApplication application, Message message) {
        application.handleDownloadRetry(message);
    }

    /**
     * Gathers the stopped downloads (state 4) and either asks the user once or retries them
     * directly on network type 1.
     */
    static void handleNetworkChange(CyouApplication application) {
        int netType = NetworkUtil.getNetworkType(application);
        SettingsStore settings = new SettingsStore(application);
        List list = application.downloadStore.getDownloads();
        List<DownloadInfo> stoppedList = new ArrayList<>();
        for (DownloadInfo downloadModel : (List<DownloadInfo>) list) {
            if (downloadModel.getState() == 4) {
                stoppedList.add(downloadModel);
            }
        }
        // Asking requires a type change since the last online reading. For example, going from
        // type 2 to offline and back to type 2 shows no dialog, because offline readings are never
        // recorded.
        if (stoppedList.size() > 0 && netType != 4 && netType != 1
                && application.networkState.getLastNetType() != netType && settings.getWifiNotify()
                && !application.networkState.isDialogShown()) {
            application.networkState.setDialogShown(true);
            ToolUtil.showDialog(application.context, application.getResources().getString(R.string.download_net_title),
                    application.getResources().getString(R.string.download_net_content),
                    new String[]{}, new NetworkRetryListener(application, stoppedList));
        } else if (stoppedList.size() > 0 && netType == 1) {
            for (DownloadInfo downloadModel : stoppedList) {
                // This recheck keeps handleDownloadRetry's state-4 requirement from throwing.
                if (downloadModel.getState() == 4) {
                    Message message = Message.obtain();
                    message.obj = downloadModel;
                    message.what = 1004;
                    application.handleDownloadRetry(message);
                }
            }
        }
        if (netType != 4) {
            application.networkState.setLastNetType(netType);
        }
    }

    static void handleDownloadCancel(Message message) {
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        // The instanceof test also rejects null. Only the in-memory state changes; the store and
        // the database are left as they are.
        if (!(downloadModel instanceof DownloadInfo)) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadCancel");
        }
        downloadModel.setState(6);
    }

    static void handleDownloadCompleted(CyouApplication application, Message message) {
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        if (downloadModel == null) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadCompleted");
        }
        // The record moves from group 2 and is added back by its new state, so the store files it
        // by state 3.
        downloadModel.setState(3);
        downloadModel.setDownloadedSize(downloadModel.getFileSize());
        application.downloadStore.remove(2, Integer.valueOf(downloadModel.getId()), false);
        application.downloadStore.addByState(downloadModel);
        int gameId = downloadModel.getGameId();
        String label = downloadModel.getExtra();
        ServerApi serverApi = new ServerApi(application);
        IdTaskMark idTaskMark = new IdTaskMark(gameId);
        idTaskMark.setLabel(label);
        serverApi.reportDownloadCompleted(idTaskMark);
        // Move the finished file to the apk folder under its package name
        File file = new File(downloadModel.getSavePath());
        // For example, a temp path "<tempDir>/-123" becomes "<downloadDir>/<packageName>.apk". The
        // path is changed only when the temp file existed.
        if (file.exists()) {
            file.renameTo(new File(DownloadPaths.getDownloadDir(application) + File.separator
                    + downloadModel.getPackageName() + ".apk"));
            downloadModel.setSavePath(DownloadPaths.getDownloadDir(application) + File.separator
                    + downloadModel.getPackageName() + ".apk");
        }
        try {
            application.downloadDatabase.update(downloadModel.getId(), downloadModel.getState(), downloadModel.getFileSize(),
                    downloadModel.getDownloadedSize(), downloadModel.getSavePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With auto-install on, the installDownload helper takes the whole model; otherwise
        // installApk gets the file at the saved path.
        if (new SettingsStore(application).getAutoInstall()) {
            ToolUtil.installDownload(application, downloadModel);
        } else {
            ToolUtil.installApk(application, new File(downloadModel.getSavePath()));
        }
    }

    static void handleDownloadStop(CyouApplication application, Message message) {
        // Only code 1007 gets the offline toast, and the download is marked 4 and saved either
        // way.
        if (message.what == 1007 && NetworkUtil.getNetworkType(application) == 4) {
            ToolUtil.showToast(application, application.getString(R.string.global_cant_link_network_text));
        }
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        if (downloadModel == null) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadStop");
        }
        downloadModel.setState(4);
        try {
            application.downloadDatabase.update(downloadModel.getId(), downloadModel.getState(), downloadModel.getFileSize(),
                    downloadModel.getDownloadedSize(), downloadModel.getSavePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void handleDownloadDoing(CyouApplication application, Message message) {
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        if (downloadModel == null) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadDoing");
        }
        // Only the first progress message for a download writes state 2 to the database. Later
        // messages leave storage alone and set arg1 to 1000, as handlePackageAdded does when it
        // finds no record.
        if (downloadModel.getState() != 2) {
            downloadModel.setState(2);
            try {
                application.downloadDatabase.update(downloadModel.getId(), downloadModel.getState(), downloadModel.getFileSize(),
                        downloadModel.getDownloadedSize(), downloadModel.getSavePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            message.arg1 = 1000;
        }
    }

    /**
     * Runs when a package is added. If it matches a download record by package hash, the record is
     * cleared from the store and the database, and the package moves into the installed lists.
     */
    static void handlePackageAdded(CyouApplication application, Message message) {
        String packageName = (String) message.obj;
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                int hashCode = packageName.hashCode();
                DownloadInfo downloadModel = application.downloadStore.findById(Integer.valueOf(hashCode));
                if (downloadModel == null) {
                    message.arg1 = 1000;
                } else {
                    SettingsStore settings = new SettingsStore(application);
                    // The remove-apk setting is passed as the third argument here.
                    application.downloadStore.remove(3, Integer.valueOf(hashCode), settings.getRemoveApk());
                    application.downloadDatabase.delete(hashCode);
                    application.appInfoCache.removeUpdatableGame(packageName.hashCode());
                    application.appInfoCache.removeIgnoredGame(packageName.hashCode());
                    application.appInfoCache.addPackage(packageInfo);
                    // The installed game is rebuilt from the download record's fields, because
                    // only that record holds the game details.
                    GameBrief game = new GameBrief();
                    game.setGameId(downloadModel.getGameId());
                    game.setGameName(downloadModel.getGameName());
                    game.setPackageName(downloadModel.getPackageName());
                    game.setPackageUrl(downloadModel.getDownloadUrl());
                    game.setGameSize(downloadModel.getGameSize());
                    game.setVersion(downloadModel.getVersion());
                    game.setVersionCode(downloadModel.getVersionCode());
                    game.setPic(downloadModel.getPic());
                    application.appInfoCache.addInstalledGame(game);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the package from the package cache when it is present, then from the installed and
     * updatable lists; the ignored list is not changed.
     */
    static void handlePackageRemoved(CyouApplication application, Message message) {
        String packageName = (String) message.obj;
        int hashCode = packageName.hashCode();
        try {
            if (application.appInfoCache.getPackageInfo(packageName) != null) {
                application.appInfoCache.removePackage(hashCode);
            }
            application.appInfoCache.removeInstalledGame(hashCode);
            application.appInfoCache.removeUpdatableGame(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void handleDownloadInstall(CyouApplication application, Message message) {
        DownloadInfo downloadModel = (DownloadInfo) message.obj;
        if (!(downloadModel instanceof DownloadInfo)) {
            throw new IllegalStateException("downloadModel is invalid, in handleDownloadCancel");
        }
        // The state set here is not written to the database.
        downloadModel.setState(3);
        ToolUtil.installApk(application, new File(downloadModel.getSavePath()));
    }

    static void handleNoOp() {
    }

    /**
     * The stop message is posted before the service is told to stop. An unknown id does neither.
     */
    public final void stopDownload(int id) {
        DownloadInfo downloadModel = downloadStore.findById(id);
        if (downloadModel != null) {
            Message message = Message.obtain();
            message.what = 1003;
            message.obj = downloadModel;
            sendMessage(message);

            Intent downloadService = new Intent("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_STOP");
            downloadService.setPackage(getPackageName()); // services take explicit intents (Android 5+)
            downloadService.putExtra("download_id", id);
            startService(downloadService);
        }
    }

    /**
     * Cancel follows the same order as stop: message 1006 first, then the service intent.
     */
    public final void cancelDownload(int id) {
        DownloadInfo downloadModel = downloadStore.findById(id);
        if (downloadModel != null) {
            Message message = Message.obtain();
            message.what = 1006;
            message.obj = downloadModel;
            sendMessage(message);

            Intent downloadService = new Intent("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_CANCEL");
            downloadService.setPackage(getPackageName()); // services take explicit intents (Android 5+)
            downloadService.putExtra("download_id", id);
            startService(downloadService);
        }
    }

    public final void closeDownloadService() {
        Intent downloadService = new Intent("com.zenlanor.fz.shouyouhelper.ACTION_SERVICE_DOWNLOAD_CLOSE");
        downloadService.setPackage(getPackageName()); // services take explicit intents (Android 5+)
        startService(downloadService);
    }

    /**
     * Rebuilds the in-memory store from the database, drops records whose file is gone, and
     * deletes temp files that no kept record owns. Message 1103 is posted at the end in every
     * case.
     */
    public final void cleanupDownloads() {
        downloadStore.clear();
        List<Integer> validKeys = new ArrayList<Integer>();
        try {
            int netType = NetworkUtil.getNetworkType(this);
            List savedDownloads = downloadDatabase.getAll();
            // An exception inside this loop ends it, so saved records after the failing one are
            // not loaded.
            for (Object downloadObj : savedDownloads) {
                DownloadInfo model = (DownloadInfo) downloadObj;
                File file = new File(model.getSavePath());
                if (!file.exists()) {
                    model.setState(1);
                    downloadDatabase.delete(model.getId());
                } else {
                    downloadStore.addByState(model);
                    validKeys.add(model.getId());
                    // Active downloads (states 1 and 2) are stopped when offline.
                    if (netType == 4 && (model.getState() == 1 || model.getState() == 2)) {
                        stopDownload(model.getId());
                    } else if (netType == 1 && (model.getState() == 1 || model.getState() == 2)) {
                        // On network type 1, the state is set to 4 first, because resumeDownload
                        // then posts 1004 straight away and the retry handler accepts only state
                        // 4.
                        model.setState(4);
                        stopDownload(model.getId());
                        resumeDownload(model.getId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delete temp files that belong to no known download
        String tempDir = DownloadPaths.getTempDir(this);
        try {
            File queueDir = new File(tempDir);
            File[] files = queueDir.listFiles();
            if (files != null) {
                for (File tempFile : files) {
                    // The names are parsed back into ids. For example, with kept ids [-123], the
                    // file "456" is deleted and "-123" is kept. A name that is not a number
                    // throws, which ends the sweep, though the finally block still posts 1103.
                    if (tempFile.isFile() && !validKeys.contains(Integer.parseInt(tempFile.getName()))) {
                        tempFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            Message message = Message.obtain();
            message.what = 1103;
            sendMessage(message);
        }
    }

    /**
     * Moves the game from the updatable list to the ignored list and saves it, then posts a
     * message with what 0.
     */
    public final void addAppRecord(GameBrief record) {
        appInfoCache.removeUpdatableGame(record.getPackageName().hashCode());
        appInfoCache.addIgnoredGame(record);
        try {
            appRecordStore.saveNoUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = Message.obtain();
        message.what = 0;
        sendMessage(message);
    }

    public final void removeAppRecord(GameBrief record) {
        appInfoCache.removeIgnoredGame(record.getPackageName().hashCode());
        appInfoCache.addUpdatableGame(record);
        try {
            // The database row is deleted by game id, while the caches are keyed by the package
            // name's hash.
            appRecordStore.delete(record.getGameId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = Message.obtain();
        message.what = 0;
        sendMessage(message);
    }

    public final void syncAppRecords() {
        List<GameBrief> savedRecords = appRecordStore.getNoUpdateList();
        List<GameBrief> dataList = appInfoCache.getUpdatableGames();
        // Nothing is synced unless both lists are non-empty. A saved record whose package is no
        // longer updatable has its row deleted.
        if (savedRecords.size() != 0 && dataList.size() != 0) {
            for (GameBrief record : savedRecords) {
                if (appInfoCache.removeUpdatableGame(record.getPackageName().hashCode()) != null) {
                    appInfoCache.addIgnoredGame(record);
                    continue;
                }
                try {
                    appRecordStore.delete(record.getGameId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // The heartbeat is sent and scheduled before the shared objects are built.
        super.onCreate();
        com.zenlanor.fz.shouyouhelper.service.HeartbeatScheduler.sendHeartbeat(this);
        new com.zenlanor.fz.shouyouhelper.service.HeartbeatScheduler(this).scheduleHeartbeat();

        try {
            // appInfoCache must exist before loadInstalledApps runs. An exception here leaves the
            // later fields null and is only printed.
            appInfoCache = new AppCache();
            downloadStore = new DownloadStore();
            downloadHelper = new DownloadDispatcher(this);
            downloadDatabase = new DownloadDatabase(this);
            appRecordStore = new NoUpdateDao(this);
            messageHandler = new AppHandler(this, getMainLooper());
            networkState = new StateHolder();
            taskRegistry = new TaskListenerRegistry();
            loadInstalledApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A SecurityException only gets logged, and the previous default handler stays in
            // place.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        } catch (SecurityException e) {
            Log.e(TAG, "onCreate|" + e.getMessage());
        }

        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * Remembers the installed non-system packages other than this app.
     */
    public final void loadInstalledApps() {
        PackageManager pm = getPackageManager();
        String packageName = getApplicationInfo().packageName;
        List<PackageInfo> list = pm.getInstalledPackages(0);
        List<PackageInfo> packageList = new ArrayList<>();
        for (PackageInfo info : list) {
            // Updated system apps also carry FLAG_SYSTEM, so they are excluded along with this app
            // itself.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageName.equals(info.packageName)) {
                packageList.add(info);
            }
        }
        appInfoCache.setInstalledPackages(packageList);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this close does not run on real
        // devices.
        DatabaseManager dbManager = new DatabaseManager();
        dbManager.close();
    }
}
