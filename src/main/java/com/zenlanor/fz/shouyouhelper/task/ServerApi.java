/*
 * Builds and starts the app's server requests. Each method that returns a DownloadTask follows the
 * same steps. It creates a NetRequest, in most cases with a URL made of the configured mobile-game
 * server base plus a path, and adds the parameters. It attaches a parser for the response, wraps
 * the request in a DownloadTask with the caller's TaskMark and callback, and calls resume before
 * returning the task. The application's TaskListenerRegistry, keyed by TaskMark, lets callers ask
 * whether a task is still registered and give it a new callback. Three methods pack their fields
 * into JSON, then Base64-encode and XOR the result and send it as one value.
 */
package com.zenlanor.fz.shouyouhelper.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.api.parser.ArticleListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.PlainBitmapParser;
import com.zenlanor.fz.shouyouhelper.api.parser.CategoryListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ClassifyParser;
import com.zenlanor.fz.shouyouhelper.api.parser.CommentListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GameDetailParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GameListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GamesAndGiftsParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GiftItemListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GiftItemsParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GiftListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GiftParser;
import com.zenlanor.fz.shouyouhelper.api.parser.HotServersParser;
import com.zenlanor.fz.shouyouhelper.api.parser.InfoParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ItemListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.GameInfoListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.MoreListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.NewsListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.NullParser;
import com.zenlanor.fz.shouyouhelper.api.parser.UncheckedNullParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ObjectListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ReserveGameParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ResultParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ServerInfoParser;
import com.zenlanor.fz.shouyouhelper.api.parser.ShortItemListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.SingleItemParser;
import com.zenlanor.fz.shouyouhelper.api.parser.StringListParser;
import com.zenlanor.fz.shouyouhelper.api.parser.TimeSectionParser;

import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.taskmark.AppTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.CodePageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.CodeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.CountTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.CountedPagedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.GameTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.IdTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.NamedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PackageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.PagedTaskMarkBase;
import com.zenlanor.fz.shouyouhelper.taskmark.ProgressTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.RangePageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.RangeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SizeTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.SizedPageTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TextTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.UrlTaskMark;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.util.Base64Codec;
import com.zenlanor.fz.shouyouhelper.util.CyouApplication;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerApi {
    /**
     * Context used to build every request, read the device id and query installed packages; its
     * application context must be a CyouApplication, or the casts here and in the package methods
     * throw ClassCastException.
     */
    private Context context;

    /**
     * Takes the listener registry from the application object rather than creating one, so lookups
     * by TaskMark go through the registry the application holds.
     */
    public ServerApi(Context context) {
        this.context = context;
        this.registry = ((CyouApplication) context.getApplicationContext()).getTaskRegistry();
    }

    /**
     * Registry that maps a TaskMark to the handler of its task; read by attachToRunningTask and
     * isTaskRunning, never written here.
     */
    private TaskListenerRegistry registry;

    /**
     * Finds the handler registered for the mark and, only if one exists, swaps in the new
     * callback; it returns that handler, or null with nothing changed when no task is registered
     * under the mark.
     */
    public final TaskHandler attachToRunningTask(ResponseCallback listener, TaskMark param) {
        TaskHandler handler = this.registry.findListener(param);
        if (handler != null) {
            handler.setCallback(listener);
        }
        return handler;
    }

    /**
     * Reports a download start for the game id in the mark with is_complete set to 0. The callback
     * passed to the task is null, and NullParser is attached, so the caller gets only the returned
     * task.
     */
    public final DownloadTask reportDownloadStarted(IdTaskMark param) {
        NetRequest request = DownloadCountRequest.createRequest(this.context);
        request.addParam("", Integer.valueOf(param.getId()));
        // company_id falls back to "0" when the label is null or empty, so the parameter is always
        // sent; for example, a label "12" is sent as is, while a null label sends "0".
        request.addParam("company_id", (param.getLabel() != null && !"".equals(param.getLabel()))
                ? param.getLabel() : "0");
        // platform_id and info_compatible are fixed at 1 both here and in reportDownloadCompleted;
        // the two reports differ only in is_complete.
        request.addParam("platform_id", Integer.valueOf(1));
        request.addParam("is_complete", Integer.valueOf(0));
        request.addParam("info_compatible", Integer.valueOf(1));
        request.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, null);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Fetches one page of articles; pageIndex and pageSize pass through unchanged, so the caller
     * must use the numbering the server expects.
     */
    public final DownloadTask requestArticleList(ResponseCallback listener,
            PagedTaskMarkBase param, int pageIndex, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/articlelist")
                .toString());
        // Index and gift lists name the page size "size", while the news, comment and
        // reserved-game lists use "pageSize"; keep each name as its endpoint has it.
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.setApi(new ArticleListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        // resume is called before the task is returned, so the request is already under way when
        // the caller gets it; every request method below ends the same way.
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Same paging as requestArticleList plus a before flag, which is sent as 1 for true and 0 for
     * false; requestHotServers encodes its flag the same way.
     */
    public final DownloadTask requestGameTest(ResponseCallback listener,
            PagedTaskMarkBase param, int pageIndex, int pageSize, boolean before) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/gametest")
                .toString());
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.addParam("before", Integer.valueOf(before ? 1 : 0));
        get.setApi(new TimeSectionParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Adds no parameters and takes its ResultParser from the caller, so what the verification-code
     * response turns into is decided by the caller's parser.
     */
    public final DownloadTask requestGiftVerifyCode(ResponseCallback listener,
            TaskMark param, ResultParser api) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/vcode")
                .toString());
        get.setApi(api);
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Built with createRequest instead of the simple GET factory used by the index lists, and
     * pages with "pageSize" rather than "size".
     */
    public final DownloadTask requestNewsList(ResponseCallback listener, TaskMark param,
            int page, int pageSize) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/news/newslist")
                .toString());
        request.addParam("page", Integer.valueOf(page));
        request.addParam("pageSize", Integer.valueOf(pageSize));
        request.setApi(new NewsListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * The AppTaskMark fields carry other data here: getAppName holds the phone number and
     * getIconUrl the captcha. Both go into the JSON body and into the signed string.
     */
    public final DownloadTask requestSmsCaptcha(ResponseCallback listener,
            AppTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createEncryptedRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/user/PhoneSendSms2")
                .toString());
        request.setApi(new NullParser());
        JSONObject params = new JSONObject();
        try {
            params.put("device_id", ToolUtil.getDeviceId(this.context));
            params.put("phone", param.getAppName());
            params.put("captcha", param.getIconUrl());
            // Time is Unix seconds as a decimal string; for example 1700000000123 ms gives
            // "1700000000". The same string is stored as "time" and used in the signature, so the
            // two always match.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            params.put("time", time);
            // The signed input is time, device id, phone and captcha joined with no separators, in
            // that order; changing the order or any piece changes the sign value.
            params.put("sign", ToolUtil.sign(new StringBuilder(String.valueOf(time))
                    .append(ToolUtil.getDeviceId(this.context))
                    .append(param.getAppName())
                    .append(param.getIconUrl())
                    .toString()));
        } catch (JSONException e) {
            // A JSONException is only logged; the body is still encoded and sent with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        // the JSON params are Base64-encoded, XOR-ed with the key and sent as one value
        String xorKey = "";
        // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
        // field values are Base64-encoded as UTF-8 bytes.
        String base64Params = Base64Codec.encode(params.toString().getBytes());
        // The key is made by repeating a fixed fragment until it is strictly longer than the
        // Base64 text, so every input character has a key character. For example, a 10-character
        // fragment and 25 characters of Base64 give keys of 10, 20 and then 30 characters. The
        // loop stops at 30.
        while (xorKey.length() <= base64Params.length()) {
            xorKey = new StringBuilder(String.valueOf(xorKey)).append("XOR_KEY_PLACEHOLDER").toString();
        }
        String xorEncode = ToolUtil.xorEncode(base64Params, xorKey);
        request.useRawBody();
        request.addParam(null, xorEncode);
        // Writes 0 into the mark's version code before the mark is handed to the task; bindPhone
        // writes 2 into the same field.
        param.setVersionCode(0);
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * The GameTaskMark fields are reused as form fields: the game name is sent as type, the game
     * id as content, the size as phone, the package name as version and the download URL as
     * device_id.
     */
    public final DownloadTask sendAdvice(ResponseCallback listener, GameTaskMark param) {
        Context context = this.context;
        NetRequest post = RequestFactory.createPostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/advise/send")
                .toString());
        post.addParam("type", param.getGameName());
        post.addParam("content", param.getGameId());
        post.addParam("phone", param.getSize());
        post.addParam("version", param.getPackageName());
        post.addParam("device_id", param.getDownloadUrl());
        // This is the only request here that sets a 15-second timeout through setTimeoutSeconds.
        // requestGiftPost uses setReadTimeout instead, and requestBitmap sets 10.
        post.setTimeoutSeconds(15);
        // The two push-delete methods also use UncheckedNullParser; the other write requests use
        // NullParser.
        post.setApi(new UncheckedNullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, post, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Pages through comments for one topic; the topic id is read from the mark's URL field, not
     * from a separate argument.
     */
    public final DownloadTask requestCommentList(ResponseCallback listener,
            UrlTaskMark param, int page, int pageSize) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/news/commentlist")
                .toString());
        request.addParam("topicId", param.getUrl());
        request.addParam("page", Integer.valueOf(page));
        request.addParam("pageSize", Integer.valueOf(pageSize));
        request.setApi(new CommentListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * The PackageTaskMark fields are reused: the version name holds the topic id, the icon URL the
     * author, and the title the comment text.
     */
    public final DownloadTask postComment(ResponseCallback listener,
            PackageTaskMark param) {
        Context context = this.context;
        NetRequest simplePostRequest = RequestFactory.createSimplePostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/news/postcomment")
                .toString());
        simplePostRequest.addParam("topicId", param.getVersionName());
        simplePostRequest.addParam("author", param.getIconUrl());
        simplePostRequest.addParam("content", param.getTitle());
        simplePostRequest.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, simplePostRequest, param,
                listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the device id together with the game id; cancelGameReserve undoes a reservation by
     * reserve_id instead of by game id.
     */
    public final DownloadTask reserveGame(ResponseCallback listener, IdTaskMark param) {
        Context context = this.context;
        NetRequest simplePostRequest = RequestFactory.createSimplePostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/reserveGamePost")
                .toString());
        simplePostRequest.addParam("deviceId", ToolUtil.getDeviceId(this.context));
        simplePostRequest.addParam("gameId", Integer.valueOf(param.getId()));
        simplePostRequest.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, simplePostRequest, param,
                listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * is_favorite is 1 to add a favorite and 2 to remove one, not 0; for example, favorite=false
     * sends 2.
     */
    public final DownloadTask setGameFavorite(ResponseCallback listener,
            IdTaskMark param, boolean favorite) {
        Context context = this.context;
        NetRequest simplePostRequest = RequestFactory.createSimplePostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/game/favorite")
                .toString());
        simplePostRequest.addParam("", Integer.valueOf(param.getId()));
        simplePostRequest.addParam("is_favorite", Integer.valueOf(favorite ? 1 : 2));
        simplePostRequest.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, simplePostRequest, param,
                listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the gift list type from the mark along with paging. requestMyGifts calls a different
     * path but parses with the same GiftListParser.
     */
    public final DownloadTask requestGifts(ResponseCallback listener,
            CountedPagedTaskMark param, int pageIndex, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/get")
                .toString());
        get.addParam("type", Integer.valueOf(param.getType()));
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.setApi(new GiftListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Claims a gift. The gift id and the captcha from getCheckCode go into the encrypted body, but
     * the signature covers only the time followed by the gift id.
     */
    public final DownloadTask requestGiftPost(ResponseCallback listener,
            ProgressTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createEncryptedRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/giftpost2")
                .toString());
        JSONObject params = new JSONObject();
        try {
            params.put("", param.getGiftId());
            params.put("captcha", param.getCheckCode());
            // Same seconds-based time as the phone requests; it is signed together with the gift
            // id, so both must come from this one string.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            params.put("time", time);
            params.put("sign", ToolUtil.sign(new StringBuilder(String.valueOf(time))
                    .append(param.getGiftId())
                    .toString()));
        } catch (JSONException e) {
            // As in requestSmsCaptcha, a JSON failure is logged and the partly filled body is
            // still sent.
            e.printStackTrace();
        }
        // the JSON params are Base64-encoded, XOR-ed with the key and sent as one value
        String xorKey = "";
        String base64Params = Base64Codec.encode(params.toString().getBytes());
        while (xorKey.length() <= base64Params.length()) {
            xorKey = new StringBuilder(String.valueOf(xorKey)).append("XOR_KEY_PLACEHOLDER").toString();
        }
        String xorEncode = ToolUtil.xorEncode(base64Params, xorKey);
        request.useRawBody();
        request.addParam(null, xorEncode);
        // Uses setReadTimeout with 15 rather than setTimeoutSeconds, and ServerInfoParser rather
        // than NullParser, unlike the two phone requests that share this encoding.
        request.setReadTimeout(15);
        request.setApi(new ServerInfoParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the mark's method value as fromtype together with the gift id; GiftParser reads the
     * single gift from the response.
     */
    public final DownloadTask requestGiftInfo(ResponseCallback listener,
            RangeTaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/giftinfo")
                .toString());
        get.addParam("fromtype", Integer.valueOf(param.getMethod()));
        get.addParam("", Integer.valueOf(param.getGiftId()));
        get.setApi(new GiftParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * The phone number comes as a separate argument and the parser comes from the caller; the mark
     * only identifies the task in the registry.
     */
    public final DownloadTask requestCaptcha(ResponseCallback listener,
            KeyedTaskMark param, ResultParser api, String phone) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/user/captcha")
                .toString());
        request.setApi(api);
        request.addParam("phone", phone);
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * The mark's key is used as the whole URL, so this can load an image from any address rather
     * than from a path on the game server.
     */
    public final DownloadTask requestBitmap(ResponseCallback listener,
            KeyedTaskMark param, PlainBitmapParser parser) {
        NetRequest request = RequestFactory.createTextRequest(this.context, param.getKey());
        request.setTimeoutSeconds(10);
        // A null parser falls back to a new PlainBitmapParser, so callers can pass null for plain
        // decoding.
        request.setApi(parser != null ? parser : new PlainBitmapParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Pulls push messages for this device id from the game server; requestAllPushMessages asks the
     * separate push server instead.
     */
    public final DownloadTask requestPushMessages(ResponseCallback listener,
            NamedTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/push/getPushMsg")
                .toString());
        request.addParam("deviceid", ToolUtil.getDeviceId(this.context));
        request.setApi(new ObjectListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Deletes one message: msgid is the mark's code and deviceid ties the deletion to this device.
     */
    public final DownloadTask deletePushMessage(ResponseCallback listener,
            CodeTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/push/DeleteMsg")
                .toString());
        request.addParam("msgid", Integer.valueOf(param.getCode()));
        request.addParam("deviceid", ToolUtil.getDeviceId(this.context));
        request.setApi(new UncheckedNullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the mark's count as the only parameter and parses with GameDetailParser, the same
     * parser requestArticle uses.
     */
    public final DownloadTask requestNewsTopic(ResponseCallback listener,
            CountTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/news/newstopic")
                .toString());
        request.setApi(new GameDetailParser());
        request.addParam("", Integer.valueOf(param.getCount()));
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * reserve_id is read from the mark's size field; it must be the id of a reservation, not of a
     * game.
     */
    public final DownloadTask cancelGameReserve(ResponseCallback listener,
            SizeTaskMark param) {
        Context context = this.context;
        NetRequest simplePostRequest = RequestFactory.createSimplePostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/reserveGameCancel")
                .toString());
        simplePostRequest.addParam("reserve_id", Integer.valueOf(param.getSize()));
        simplePostRequest.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, simplePostRequest, param,
                listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the typed text and uses the mark's weight as the limit on how many suggestions come
     * back.
     */
    public final DownloadTask requestSearchSuggestions(ResponseCallback listener,
            TextTaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/search/autocomplete")
                .toString());
        get.addParam("", param.getText());
        get.addParam("limit", Integer.valueOf(param.getWeight()));
        get.setApi(new StringListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * The search key is the mark's name; GamesAndGiftsParser reads the page of results.
     */
    public final DownloadTask searchGames(ResponseCallback listener,
            NamedPageTaskMark param, int page, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/search/search")
                .toString());
        get.addParam("key", param.getName());
        get.addParam("page", Integer.valueOf(page));
        get.addParam("size", Integer.valueOf(pageSize));
        get.setApi(new GamesAndGiftsParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Adds the mark's first and last values before the paging fields, in that order, then parses
     * with MoreListParser like requestTopMore.
     */
    public final DownloadTask requestStatusMore(ResponseCallback listener,
            RangePageTaskMark param, int pageIndex, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/statusmore")
                .toString());
        get.addParam("", Integer.valueOf(param.getFirst()));
        get.addParam("", Integer.valueOf(param.getLast()));
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.setApi(new MoreListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Loads one article by the mark's code through a simple GET, parsed with GameDetailParser.
     */
    public final DownloadTask requestArticle(ResponseCallback listener,
            CodePageTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/article")
                .toString());
        request.addParam("", Integer.valueOf(param.getCode()));
        request.setApi(new GameDetailParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Same shape as requestStatusMore, with the mark's min and max size in place of first and
     * last.
     */
    public final DownloadTask requestTopMore(ResponseCallback listener,
            SizedPageTaskMark param, int pageIndex, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/topmore")
                .toString());
        get.addParam("", Integer.valueOf(param.getMinSize()));
        get.addParam("", Integer.valueOf(param.getMaxSize()));
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.setApi(new MoreListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * A task counts as running only while the registry holds a handler for the mark; unlike
     * attachToRunningTask, this leaves the handler's callback as it is.
     */
    public final boolean isTaskRunning(TaskMark param) {
        boolean running = false;
        if (this.registry.findListener(param) != null) {
            running = true;
        }
        return running;
    }

    /**
     * Same report as reportDownloadStarted but with is_complete set to 1, and likewise started
     * with a null callback.
     */
    public final DownloadTask reportDownloadCompleted(IdTaskMark param) {
        NetRequest request = DownloadCountRequest.createRequest(this.context);
        request.addParam("", Integer.valueOf(param.getId()));
        request.addParam("company_id", (param.getLabel() != null && !"".equals(param.getLabel()))
                ? param.getLabel() : "0");
        request.addParam("platform_id", Integer.valueOf(1));
        request.addParam("is_complete", Integer.valueOf(1));
        request.addParam("info_compatible", Integer.valueOf(1));
        request.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, null);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Lists gifts tied to this device id one page at a time, using the same parser as
     * requestGifts.
     */
    public final DownloadTask requestMyGifts(ResponseCallback listener,
            PagedTaskMarkBase param, int pageIndex, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/mine")
                .toString());
        get.addParam("deviceId", ToolUtil.getDeviceId(this.context));
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.setApi(new GiftListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Pages hot servers with the same before encoding as requestGameTest: 1 for true, 0 for false.
     */
    public final DownloadTask requestHotServers(ResponseCallback listener,
            PagedTaskMarkBase param, int pageIndex, int pageSize, boolean before) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/hotServers")
                .toString());
        get.addParam("page", Integer.valueOf(pageIndex));
        get.addParam("size", Integer.valueOf(pageSize));
        get.addParam("before", Integer.valueOf(before ? 1 : 0));
        get.setApi(new HotServersParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the build channel and the platform string "android" in a POST, and SingleItemParser
     * reads the version answer.
     */
    public final DownloadTask checkUpdate(ResponseCallback listener, TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createPostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/setting/checkversion")
                .toString());
        request.addParam("channel", ToolUtil.getChannel(this.context));
        request.addParam("", "android");
        request.setApi(new SingleItemParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Binds a phone number. getAppName holds the phone and getPackageName the token. The signed
     * order is token, time, phone and device id, which differs from requestSmsCaptcha.
     */
    public final DownloadTask bindPhone(ResponseCallback listener, AppTaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createEncryptedRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/user/PhoneBind2")
                .toString());
        request.setApi(new NullParser());
        JSONObject params = new JSONObject();
        try {
            params.put("device_id", ToolUtil.getDeviceId(this.context));
            params.put("phone", param.getAppName());
            params.put("token", param.getPackageName());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            params.put("time", time);
            // This signature starts with the token rather than the time; keep this order, because
            // any change gives a different sign value.
            params.put("sign", ToolUtil.sign(new StringBuilder(String.valueOf(param.getPackageName()))
                    .append(time)
                    .append(param.getAppName())
                    .append(ToolUtil.getDeviceId(this.context))
                    .toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the JSON params are Base64-encoded, XOR-ed with the key and sent as one value
        String xorKey = "";
        String base64Params = Base64Codec.encode(params.toString().getBytes());
        while (xorKey.length() <= base64Params.length()) {
            xorKey = new StringBuilder(String.valueOf(xorKey)).append("XOR_KEY_PLACEHOLDER").toString();
        }
        String xorEncode = ToolUtil.xorEncode(base64Params, xorKey);
        request.useRawBody();
        request.addParam(null, xorEncode);
        // Stores 2 in the mark's version code, where requestSmsCaptcha stores 0.
        param.setVersionCode(2);
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Loads a game's introduction by the mark's id, parsed with InfoParser.
     */
    public final DownloadTask requestGameIntroduce(ResponseCallback listener,
            IdTaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/game/introduce")
                .toString());
        get.addParam("", Integer.valueOf(param.getId()));
        get.setApi(new InfoParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Deletes all push messages for this device. The signed string is the device id written twice;
     * for example, an id "ab" signs "abab".
     */
    public final DownloadTask deleteAllPushMessages(ResponseCallback listener,
            CodeTaskMark param) {
        Context context = this.context;
        NetRequest post = RequestFactory.createPostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/push/DeleteMsgAll")
                .toString());
        post.addParam("deviceid", ToolUtil.getDeviceId(this.context));
        post.addParam("sign", ToolUtil.sign(new StringBuilder(String.valueOf(ToolUtil.getDeviceId(this.context)))
                .append(ToolUtil.getDeviceId(this.context))
                .toString()));
        post.setApi(new UncheckedNullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, post, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Reserved games are listed per device id and paged with "pageSize", unlike the "size" used by
     * requestMyGifts.
     */
    public final DownloadTask requestReservedGames(ResponseCallback listener,
            PagedTaskMarkBase param, int page, int pageSize) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/gift/reservegame")
                .toString());
        get.addParam("deviceId", ToolUtil.getDeviceId(this.context));
        get.addParam("page", Integer.valueOf(page));
        get.addParam("pageSize", Integer.valueOf(pageSize));
        get.setApi(new ReserveGameParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends the names of the user-installed packages. The cached list in the application is used
     * first. Only when it is empty is PackageManager queried, and the filtered result is stored
     * back for later calls.
     */
    public final DownloadTask requestInstalledPackages(ResponseCallback listener,
            TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createPostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/mine/InstalledPackages")
                .toString());
        List packages = ((CyouApplication) this.context.getApplicationContext()).getAppInfoCache()
                .getInstalledPackages();
        // If no package passes the filter, the stored list stays empty, so the PackageManager scan
        // runs again on every call.
        if (packages.size() == 0) {
            PackageManager packageManager = this.context.getPackageManager();
            String ownPackage = this.context.getApplicationInfo().packageName;
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            packages = new ArrayList();
            // keep only non-system apps other than this one
            for (PackageInfo packageInfo : installedPackages) {
                // Skips apps that have the system flag and, in the next check, this app's own
                // package, so only other installed apps are reported.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (!ownPackage.equals(packageInfo.packageName)) {
                        packages.add(packageInfo);
                    }
                }
            }
            ((CyouApplication) this.context.getApplicationContext()).getAppInfoCache()
                    .setInstalledPackages(packages);
        }
        // Names are joined with a comma after each one, including the last; for example, "a.b" and
        // "c.d" give "a.b,c.d,", and an empty list sends an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (PackageInfo packageInfo : (List<PackageInfo>) packages) {
            stringBuffer.append(packageInfo.packageName)
                    .append(",");
        }
        request.addParam("packages", stringBuffer.toString());
        request.setApi(new ItemListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    public final DownloadTask requestGameGifts(ResponseCallback listener, IdTaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/game/gifts")
                .toString());
        get.addParam("", Integer.valueOf(param.getId()));
        get.setApi(new GiftItemsParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Sends installed game package names when the cache holds any games. Otherwise it uses the
     * same cached or freshly scanned package list as requestInstalledPackages.
     */
    public final DownloadTask requestLatestPackages(ResponseCallback listener,
            TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createPostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/mine/LatestPackages")
                .toString());
        CyouApplication cyouApplication = (CyouApplication) this.context.getApplicationContext();
        StringBuffer stringBuffer = new StringBuffer();
        List packages;
        // An installed-games list with at least one entry takes priority, and the general package
        // list is not read at all in that case.
        if (cyouApplication.getAppInfoCache().getInstalledGames().size() > 0) {
            for (GameBrief gameBrief : (List<GameBrief>) cyouApplication.getAppInfoCache().getInstalledGames()) {
                stringBuffer.append(gameBrief.getPackageName()).append(",");
            }
        } else {
            // This fallback repeats the scan and store in requestInstalledPackages, so a change to
            // the filter must be made in both methods.
            packages = cyouApplication.getAppInfoCache().getInstalledPackages();
            if (packages.size() == 0) {
                PackageManager packageManager = this.context.getPackageManager();
                String ownPackage = this.context.getApplicationInfo().packageName;
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                packages = new ArrayList();
                // keep only non-system apps other than this one
                for (PackageInfo packageInfo : installedPackages) {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        if (!ownPackage.equals(packageInfo.packageName)) {
                            packages.add(packageInfo);
                        }
                    }
                }
                ((CyouApplication) this.context.getApplicationContext()).getAppInfoCache()
                        .setInstalledPackages(packages);
            }
            for (PackageInfo packageInfo : (List<PackageInfo>) packages) {
                stringBuffer.append(packageInfo.packageName)
                        .append(",");
            }
        }
        // The joined string has the same trailing-comma format in both branches, so the server
        // receives one format whichever source was used.
        request.addParam("packages", stringBuffer.toString());
        request.setApi(new ItemListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Posts the game id from the mark as an "expect" entry, with NullParser on the response.
     */
    public final DownloadTask postExpectGame(ResponseCallback listener, IdTaskMark param) {
        Context context = this.context;
        NetRequest simplePostRequest = RequestFactory.createSimplePostRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/game/expectPost")
                .toString());
        simplePostRequest.addParam("", Integer.valueOf(param.getId()));
        simplePostRequest.setApi(new NullParser());
        DownloadTask downloadTask = new DownloadTask(this.context, simplePostRequest, param,
                listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Fetches the classification list with no parameters; requestStatusList uses the same
     * ClassifyParser for a different path.
     */
    public final DownloadTask requestClassifyList(ResponseCallback listener, TaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/classifyList")
                .toString());
        get.setApi(new ClassifyParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Fetches download data for one game id and parses it with GameListParser.
     */
    public final DownloadTask requestGameDownload(ResponseCallback listener,
            IdTaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/game/download")
                .toString());
        get.addParam("", Integer.valueOf(param.getId()));
        get.setApi(new GameListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Fetches the status list with no parameters; its response is read by ClassifyParser, as in
     * requestClassifyList.
     */
    public final DownloadTask requestStatusList(ResponseCallback listener, TaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/statusList")
                .toString());
        get.setApi(new ClassifyParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * This is the only request here that enables caching, so repeated hot-word loads may be
     * answered without a fresh server round trip.
     */
    public final DownloadTask requestHotWords(ResponseCallback listener, TaskMark param) {
        Context context = this.context;
        NetRequest get = RequestFactory.createSimpleGetRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/search/hotworlds")
                .toString());
        get.setCacheEnabled(true);
        get.setApi(new StringListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, get, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Loads the slide-play entries through createRequest, parsed with GiftItemListParser.
     */
    public final DownloadTask requestSlidePlay(ResponseCallback listener, TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/slideplay")
                .toString());
        request.setApi(new GiftItemListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Loads top games with no parameters, parsed into a list by GameInfoListParser.
     */
    public final DownloadTask requestTopGames(ResponseCallback listener, TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/index/topgames")
                .toString());
        request.setApi(new GameInfoListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Loads recommended apps, parsed with CategoryListParser.
     */
    public final DownloadTask requestRecommendApps(ResponseCallback listener,
            TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getMobileGameServerUrl(context)))
                .append("/app/recommend")
                .toString());
        request.setApi(new CategoryListParser());
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }

    /**
     * Uses the push server base instead of the game server, with a read timeout of 4, the shortest
     * here, and parses with ShortItemListParser.
     */
    public final DownloadTask requestAllPushMessages(ResponseCallback listener,
            TaskMark param) {
        Context context = this.context;
        NetRequest request = RequestFactory.createRequest(context,
                new StringBuilder(String.valueOf(AppConfig.getPushServerUrl(context)))
                .append("/push/getall")
                .toString());
        request.setReadTimeout(4);
        request.setApi(new ShortItemListParser());
        String deviceId = ToolUtil.getDeviceId(this.context);
        // The key is the signature of the device id, so the push server can match it against the
        // device_id sent beside it.
        String key = new StringBuilder(String.valueOf(ToolUtil.sign(deviceId + ""))).append("").toString();
        String uid = LoginSession.getUid(this.context);
        request.addParam("key", key);
        request.addParam("device_id", deviceId);
        request.addParam("device_type", Integer.valueOf(1));
        // When LoginSession has no uid, user_id is sent as an empty string, so the parameter is
        // always present.
        request.addParam("user_id", uid == null ? "" : uid);
        DownloadTask downloadTask = new DownloadTask(this.context, request, param, listener);
        downloadTask.resume();
        return downloadTask;
    }
}
