// Stand-in for the app's backend game server, for tests and local runs. It answers every request
// the app makes (API, push, advert list, web pages, pictures, package files) from the data in
// data.json and from what it keeps while it runs. Start: java -cp <classes>:<android-all> server.GameServer [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.Call.obj;
import static server.Call.put;

public final class GameServer {
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    static final String XOR_KEY = "XOR_KEY_PLACEHOLDER";
    static final String HEARTBEAT_SALT = "<HEARTBEAT_SALT>";
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final int PAGE = 20;
    private static final String HTML = "text/html; charset=utf-8";
    private static final Pattern PIC = Pattern.compile("/pic/(.+?)(?:_(\\d+)x(\\d+))?\\.png");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject d;
    private final List<JSONObject> games, gifts, news, topics, messages, apps, adverts, unlisted;
    private final long t0 = System.currentTimeMillis(), midnight;
    private final Random rnd = new Random();

    // what it keeps while it runs
    private final Map<String, String> lastDevice = new HashMap<>(), bound = new HashMap<>(),
            uids = new HashMap<>(), captchas = new HashMap<>(), sms = new HashMap<>();
    private final Map<String, Map<Integer, JSONObject>> claims = new HashMap<>();
    private final List<JSONObject> reserves = new ArrayList<>(), feedback = new ArrayList<>(),
            crashLogs = new ArrayList<>(), shares = new ArrayList<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Map<String, Set<Integer>> deleted = new HashMap<>(), delivered = new HashMap<>();
    private final Map<String, Integer> heartbeats = new HashMap<>(), fileKb = new HashMap<>(), fileKbps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>(), pictures = new HashMap<>();
    private int nextId = 1;

    private GameServer(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        d = new JSONObject(loadData());
        games = list("games");
        gifts = list("gifts");
        news = list("news");
        topics = list("topics");
        messages = list("messages");
        apps = list("apps");
        adverts = list("adverts");
        unlisted = list("unlistedGames");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        midnight = cal.getTimeInMillis();
        for (List<JSONObject> l : List.of(games, apps, adverts, unlisted)) {
            l.forEach(o -> fileKb.put(apk(o), o.optInt("kb")));
            l.forEach(o -> fileKbps.put(apk(o), o.optInt("kbps")));
        }
        fileKb.put(updateFile(), d.optJSONObject("version").optInt("kb"));
        for (JSONObject n : news) {
            List<JSONObject> thread = new ArrayList<>();
            JSONArray cs = n.optJSONArray("comments");
            for (int k = cs.length() - 1; k >= 0; k--) {
                JSONArray x = cs.optJSONArray(k);
                thread.add(obj("id", String.valueOf(nextId++), "date", (t0 + x.optInt(2) * 60_000L) / 1000,
                        "author", x.optString(0), "content", x.optString(1), "floor", thread.size() + 1));
            }
            comments.put(thread(n), thread);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = any free port). */
    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in game server at " + s.getUrl());
        Thread.currentThread().join();
    }

    private static String loadData() throws Exception {
        File f = new File(System.getProperty("shouyou.server.data", "stubs/server/data.json"));
        if (f.isFile()) {
            return Files.readString(f.toPath());
        }
        try (InputStream in = GameServer.class.getResourceAsStream("data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<JSONObject> list(String key) {
        JSONArray a = d.optJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int n = 0; n < a.length(); n++) {
            l.add(a.optJSONObject(n));
        }
        return l;
    }

    private void handle(HttpExchange ex) {
        try {
            Call c = new Call(ex, XOR_KEY);
            try {
                synchronized (this) {
                    route(c);
                }
            } catch (Exception e) {
                c.status = 500;
                c.reply(500, String.valueOf(e));
            }
            c.finish();
        } catch (Exception e) {
            ex.close();
        }
    }

    private void route(Call c) throws Exception {
        String dev = device(c);
        switch (c.path) {
            case "/index/articlelist" -> c.reply(0, page(c, newest(topics), t -> topic(c, t, false)));
            case "/index/article" -> {
                JSONObject t = find(topics, c.i("", 0));
                c.reply(t == null ? 410 : 0, t == null ? "专题不存在" : topic(c, t, true));
            }
            case "/news/newstopic" -> {
                JSONObject n = find(news, c.i("", 0));
                JSONObject t = find(topics, n != null ? n.optInt("topic") : c.i("", 0));
                c.reply(0, t == null ? obj("id", 0, "games", new JSONArray()) : topic(c, t, true));
            }
            case "/index/gametest" -> gameTests(c);
            case "/index/hotServers" -> hotServers(c);
            case "/index/classifyList" -> c.reply(0, groups(c, "categories", "cat"));
            case "/index/statusList" -> c.reply(0, groups(c, "statuses", "st"));
            case "/index/topmore" -> ranked(c, "cat");
            case "/index/statusmore" -> ranked(c, "st");
            case "/index/slideplay" -> c.reply(0, slides(c));
            case "/index/topgames" -> c.reply(0, array(games.stream()
                    .filter(g -> !g.optString("rec").isEmpty()).map(g -> game(c, g))));
            case "/news/newslist" -> c.reply(0, page(c, newest(news), n -> newsItem(c, n)));
            case "/news/commentlist" -> {
                List<JSONObject> l = new ArrayList<>(comments.getOrDefault(c.p("topicId", ""), List.of()));
                Collections.reverse(l);
                c.reply(0, page(c, l, x -> x));
            }
            case "/news/postcomment" -> postComment(c);
            case "/news/newsdetail" -> newsPage(c);
            case "/game/server" -> serverPage(c);
            case "/game/introduce", "/game/download" -> {
                JSONObject g = findGame(c.i("", 0));
                if (g == null) {
                    c.reply(410, "游戏不存在");
                } else if (c.path.endsWith("introduce")) {
                    c.reply(0, put(game(c, g), "recommends", array(related(g, 4).map(x -> game(c, x)))));
                } else {
                    c.reply(0, array(Stream.concat(Stream.of(g), related(g, 3))
                            .map(x -> game(c, x))));
                }
            }
            case "/game/gifts" -> gameGifts(c, dev);
            case "/game/favorite", "/game/expectPost", "/game/downloadcount" -> count(c);
            case "/gift/get" -> {
                int type = c.i("type", 0);
                c.reply(0, page(c, gifts.stream().filter(g -> type < 1 || type > 3 || g.optInt("kind") == type)
                        .collect(Collectors.toList()), g -> gift(c, g, dev)));
            }
            case "/gift/giftinfo" -> {
                JSONObject g = find(gifts, c.i("", 0));
                c.reply(g == null ? 410 : 0, g == null ? "礼包不存在" : gift(c, g, dev));
            }
            case "/gift/vcode" -> {
                if (!unbound(c, dev)) {
                    captcha(c, "g:" + dev);
                }
            }
            case "/user/captcha" -> {
                if (phoneOk(c)) {
                    captcha(c, "p:" + c.p("phone"));
                }
            }
            case "/gift/giftpost2" -> claim(c, dev);
            case "/gift/mine" -> {
                if (!unbound(c, dev)) {
                    List<JSONObject> l = new ArrayList<>(claims.getOrDefault(dev, Map.of()).values());
                    Collections.reverse(l);
                    c.reply(0, page(c, l, x -> gift(c, find(gifts, x.optInt("giftId")), dev)));
                }
            }
            case "/gift/reserveGamePost", "/gift/reservegame", "/gift/reserveGameCancel" -> reserve(c, dev);
            case "/user/PhoneSendSms2" -> sendSms(c);
            case "/user/PhoneBind2" -> bindPhone(c, dev);
            case "/user/smscode" -> {
                String code = sms.get(c.p("phone", ""));
                c.reply(code == null ? 410 : 0, code == null ? "没有发送过验证码" : code);
            }
            case "/search/hotworlds" -> c.reply(0, array(games.stream()
                    .sorted(Comparator.comparingInt((JSONObject g) -> g.optInt("dl")).reversed())
                    .limit(8).map(g -> g.optString("name"))));
            case "/search/autocomplete" -> {
                String kw = c.p("", "").toLowerCase(Locale.ROOT);
                int limit = c.i("limit", PAGE) > 0 ? c.i("limit", PAGE) : PAGE;
                c.reply(0, array(Stream.concat(games.stream().map(g -> g.optString("name")), gifts.stream().map(this::giftName))
                        .filter(s -> !kw.isEmpty() && s.toLowerCase(Locale.ROOT).contains(kw))
                        .distinct().limit(limit)));
            }
            case "/search/search" -> search(c, dev);
            case "/mine/InstalledPackages", "/mine/LatestPackages" -> packages(c);
            case "/push/getPushMsg", "/push/DeleteMsg", "/push/DeleteMsgAll", "/push/getall" -> push(c, dev);
            case "/push/heart" -> {
                if (keyOk(c, md5(c.p("device_id", "") + HEARTBEAT_SALT) + HEARTBEAT_SALT)) {
                    heartbeats.merge(dev, 1, Integer::sum);
                    c.reply(0, obj("time", System.currentTimeMillis() / 1000, "count", heartbeats.get(dev)));
                }
            }
            case "/setting/checkversion" -> {
                JSONObject v = d.optJSONObject("version");
                c.reply(0, obj("version", v.optInt("code"), "versionName", v.optString("name"),
                        "url", c.base + "/files/" + updateFile(), "force_update", v.optInt("force"),
                        "expire_time", System.currentTimeMillis() / 1000 + v.optInt("days") * 86400L,
                        "desc", v.optString("desc"), "size", fileKb.get(updateFile()) * 1024,
                        "md5", md5(file(updateFile())), "channel", c.p("channel")));
            }
            case "/app/recommend" -> c.reply(0, array(apps.stream().map(a -> obj("name", a.optString("name"),
                    "intro", a.optString("intro"), "iconUrl", pic(c, "app-" + a.optString("pkg"), 72, 72),
                    "downloadUrl", c.base + "/files/" + apk(a), "packageName", a.optString("pkg"),
                    "size", a.optInt("kb") * 1024, "md5", md5(file(apk(a)))))));
            case "/api/v1/bundle/BundleInfo" -> c.reply(0, array(adverts.stream().map(a -> obj("id", a.optInt("id"),
                    "isShow", a.optInt("show"), "time", a.optInt("time"), "title", a.optString("title"),
                    "image", pic(c, "ad" + a.optInt("id"), 720, 1280), "logoImage", pic(c, "adlogo" + a.optInt("id"), 72, 72),
                    "androidUrl", c.base + "/files/" + apk(a), "packageName", a.optString("pkg"),
                    "md5", a.optString("md5", md5(file(apk(a))))))));
            case "/advise/send" -> {
                if (c.p("content", "").isBlank()) {
                    c.reply(1, "内容不能为空");
                } else {
                    c.reply(0, obj("id", keep(feedback, c, "type", "content", "phone", "version", "device_id")));
                }
            }
            case "/log/post" -> c.reply(0, obj("id", keep(crashLogs, c, "message", "version", "mobile", "time")));
            case "/app" -> {
                JSONObject v = d.optJSONObject("version");
                c.send(HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游戏助手</title></head><body>"
                        + "<h3>游戏助手 " + v.optString("name") + "</h3><p>" + esc(v.optString("desc")).replace("\n", "<br>")
                        + "</p><p><a href=\"" + c.base + "/files/" + updateFile() + "\">下载</a></p></body></html>");
            }
            case "/kept/shares", "/kept/feedback", "/kept/crashlogs" -> c.reply(0, array((c.path.endsWith("shares") ? shares
                    : c.path.endsWith("feedback") ? feedback : crashLogs).stream()));
            case "/kept/heartbeats" -> c.reply(0, array(heartbeats.entrySet().stream()
                    .map(e -> obj("device_id", e.getKey(), "count", e.getValue()))));
            default -> staticFile(c);
        }
    }

    // ---- requests and devices

    /** The device id sent, else the last one seen from the same address. */
    private String device(Call c) {
        String dev = c.any("device_id", "deviceId", "deviceid");
        if (dev == null) {
            dev = c.ex.getRequestHeaders().getFirst("device_id");
        }
        if (dev != null) {
            lastDevice.put(c.addr, dev);
            return dev;
        }
        return lastDevice.getOrDefault(c.addr, "addr:" + c.addr);
    }

    private boolean unbound(Call c, String dev) {
        if (bound.containsKey(dev)) {
            return false;
        }
        c.reply(403, "请先绑定手机");
        return true;
    }

    private boolean phoneOk(Call c) {
        if (c.p("phone", "").matches("1\\d{10}")) {
            return true;
        }
        c.reply(405, "手机号码不正确");
        return false;
    }

    private boolean keyOk(Call c, String expected) {
        if (expected.equals(c.p("sign", c.p("key")))) {
            return true;
        }
        c.reply(401, "签名错误");
        return false;
    }

    private boolean signed(Call c, String s) {
        return keyOk(c, md5(s + SIGN_SALT));
    }

    /** Keeps the named parameters as a record in the list; returns its number. */
    private int keep(List<JSONObject> l, Call c, String... names) {
        JSONObject o = obj("received", System.currentTimeMillis() / 1000);
        for (String n : names) {
            put(o, n, c.p(n));
        }
        l.add(o);
        return l.size();
    }

    // ---- paging and lists

    private JSONObject page(Call c, List<JSONObject> items, Function<JSONObject, Object> f) {
        return page(c, items, items.size(), f);
    }

    /**
     * {pageInfo:{page,pageCount,total,size},list:[...]} from page and size (or pageSize). Size 0
     * (the app's refresh) answers the first `head` items, counted in pages of 10.
     */
    private JSONObject page(Call c, List<JSONObject> items, int head, Function<JSONObject, Object> f) {
        int total = items.size(), size = c.i("size", c.i("pageSize", PAGE)), page = Math.max(1, c.i("page", 1));
        int from = size > 0 ? Math.min(total, (page - 1) * size) : 0;
        int to = size > 0 ? Math.min(total, from + size) : Math.min(total, head);
        size = size > 0 ? size : PAGE;
        return obj("pageInfo", obj("page", page, "pageCount", (total + size - 1) / size, "total", total, "size", size),
                "list", array(items.subList(from, to).stream().map(f)));
    }

    private static JSONArray array(Stream<?> s) {
        JSONArray a = new JSONArray();
        s.forEach(a::put);
        return a;
    }

    private static JSONObject find(List<JSONObject> l, int id) {
        return l.stream().filter(o -> o.optInt("id") == id).findFirst().orElse(null);
    }

    /** A listed game or an unlisted one (reached only by its id). */
    private JSONObject findGame(int id) {
        JSONObject g = find(games, id);
        return g != null ? g : find(unlisted, id);
    }

    private static List<JSONObject> sorted(List<JSONObject> l, ToIntFunction<JSONObject> key) {
        List<JSONObject> s = new ArrayList<>(l);
        s.sort(Comparator.comparingInt(key).reversed());
        return s;
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        return sorted(l, o -> o.optInt("d"));
    }

    private Stream<JSONObject> related(JSONObject g, int n) {
        return games.stream().filter(x -> x != g && x.optInt("cat") == g.optInt("cat")).limit(n);
    }

    // ---- model builders

    private JSONObject game(Call c, JSONObject g) {
        int id = g.optInt("id");
        JSONArray srv = g.optJSONArray("srv");
        int latest = latestServer(g);
        String rec = g.optString("rec");
        JSONArray shots = new JSONArray();
        for (int k = 0; k < 3; k++) {
            shots.put(pic(c, "g" + id + "s" + k, 240, 400));
        }
        return obj("gameId", id, "gameName", g.optString("name"), "packageName", g.optString("pkg"),
                "packageUrl", c.base + "/files/" + apk(g), "version", g.optString("ver"), "versionCode", g.optInt("vc"),
                "gameSize", g.optInt("kb") * 1024L, "pic", pic(c, "g" + id, 72, 72),
                "categoryId", String.valueOf(g.optInt("cat")), "categoryName", name("categories", g.optInt("cat")),
                "developerCompany", g.optString("dev"), "operatorId", String.valueOf(g.optString("op").hashCode() & 0xfff),
                "operatorName", g.optString("op"), "downloadCount", g.optInt("dl"), "scoreLevel", g.optInt("score"),
                "funScore", g.optInt("fun"), "notFunScore", g.optInt("nofun"), "expectScore", g.optInt("exp"),
                "introduce", g.optString("intro"), "reason", rec, "isNew", g.optInt("pub") >= -7 ? 1 : 0,
                "pubTime", fmt(dayMs(g.optInt("pub")), "yyyy-MM-dd"), "isrecommend", rec.isEmpty() ? 0 : 1,
                "isAction", gifts.stream().anyMatch(x -> x.optInt("game") == id && x.optInt("left") > 0),
                "serverCount", srv.length(), "serverId", String.valueOf(id * 10 + latest),
                "serverName", srv.length() == 0 ? "" : srv.optJSONArray(latest).optString(0), "screenshots", shots,
                "recommendTitle", rec.isEmpty() ? null : g.optString("name"), "recommendContent", rec,
                "recommendPic", pic(c, "g" + id + "r", 480, 200));
    }

    private static int latestServer(JSONObject g) {
        JSONArray srv = g.optJSONArray("srv");
        int latest = 0;
        for (int k = 0; k < srv.length(); k++) {
            if (srv.optJSONArray(k).optInt(1) <= 0) {
                latest = k;
            }
        }
        return latest;
    }

    private String name(String key, int id) {
        JSONObject o = find(list(key), id);
        return o == null ? "" : o.optString("name");
    }

    private JSONObject gift(Call c, JSONObject gf, String dev) {
        int id = gf.optInt("id");
        JSONObject g = find(games, gf.optInt("game")), mine = claims.getOrDefault(dev, Map.of()).get(id);
        long now = System.currentTimeMillis(), start = hourMs(gf.optInt("start")), end = hourMs(gf.optInt("end"));
        boolean begun = now >= start, open = now < end && gf.optInt("left") > 0;
        JSONObject o = game(c, g);
        JSONObject kind = find(list("kinds"), gf.optInt("kind"));
        return obj("giftId", id, "giftName", giftName(gf), "gameId", g.optInt("id"), "gameName", g.optString("name"),
                "operatorId", o.opt("operatorId"), "operatorName", o.opt("operatorName"), "pic", o.opt("pic"),
                "serverId", o.opt("serverId"), "serverName", o.opt("serverName"),
                "residue", gf.optInt("left"), "total", gf.optInt("total"), "status", open ? 1 : 0, "endstatus", open ? 1 : 0,
                "expire", fmt(end, "yyyy-MM-dd"), "end_time", fmt(end, "yyyy-MM-dd HH:mm"),
                "content", kind.optString("content"), "manual", d.optString("manual"),
                "gifttype", gf.optInt("rate") < 100 ? 1 : 0, "rate", gf.optInt("rate"),
                "sendTime", fmt(start, "MM-dd HH:mm") + " 开抢", "isBegin", begun ? 1 : 0,
                "sendInterval", begun ? 0 : (start - now) / 1000, "fromtype", gf.optInt("from"),
                "canReceive", begun && open && mine == null ? 1 : 0, "captcha", gf.optInt("cap"), "kind", gf.optInt("kind"),
                "account", mine == null ? null : mine.opt("account"), "password", mine == null ? null : mine.opt("password"),
                "holdTime", mine == null ? null : fmt(mine.optLong("time"), "yyyy-MM-dd HH:mm"));
    }

    private String giftName(JSONObject gf) {
        return find(games, gf.optInt("game")).optString("name") + name("kinds", gf.optInt("kind"));
    }

    private JSONObject topic(Call c, JSONObject t, boolean withGames) {
        long when = dayMs(t.optInt("d"));
        JSONArray ids = t.optJSONArray("games");
        JSONObject o = obj("id", t.optInt("id"), "name", t.optString("name"), "pic", pic(c, "t" + t.optInt("id"), 300, 150),
                "pushTime", fmt(when, "yyyy-MM-dd"), "time", fmt(when, "yyyy-MM-dd HH:mm"),
                "content", t.optString("content"), "count", ids.length());
        if (withGames) {
            JSONArray l = new JSONArray();
            for (int k = 0; k < ids.length(); k++) {
                l.put(game(c, find(games, ids.optInt(k))));
            }
            put(o, "games", l);
        }
        return o;
    }

    private JSONObject newsItem(Call c, JSONObject n) {
        int id = n.optInt("id");
        return obj("id", id, "title", n.optString("title"), "publishDate", (dayMs(n.optInt("d")) - HOUR) / 1000,
                "topicId", thread(n), "commentCount", comments.get(thread(n)).size(), "hasVideo", n.optInt("video"),
                "pic", pic(c, "n" + id, 160, 120), "newsLead", n.optString("lead"), "newsTag", n.optInt("tag"),
                "newsurl", c.base + "/news/newsdetail?id=" + id, "gameId", join(n.optJSONArray("games")));
    }

    private static String thread(JSONObject n) {
        return String.valueOf(1000 + n.optInt("id"));
    }

    private static String join(JSONArray a) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < a.length(); k++) {
            b.append(k > 0 ? "," : "").append(a.opt(k));
        }
        return b.toString();
    }

    private JSONArray groups(Call c, String key, String gameKey) {
        return array(list(key).stream().map(t -> obj("typeId", t.optInt("id"), "typeName", t.optString("name"),
                "intro", t.optString("intro"), "pic", pic(c, gameKey + t.optInt("id"), 96, 96),
                "count", games.stream().filter(g -> g.optInt(gameKey) == t.optInt("id")).count())));
    }

    private JSONArray slides(Call c) {
        JSONArray s = d.optJSONArray("slides"), out = new JSONArray();
        for (int k = 0; k < s.length(); k++) {
            int type = s.optJSONArray(k).optInt(0);
            Object ref = s.optJSONArray(k).opt(1);
            JSONObject o = obj("id", String.valueOf(ref), "type", type, "pic", pic(c, "slide" + k, 480, 200),
                    "url", type == 6 ? ref : "");
            JSONObject n = type == 11 ? find(news, ((Number) ref).intValue()) : null;
            if (n != null) {
                JSONObject item = newsItem(c, n);
                put(o, "title", n.optString("title"));
                put(o, "commentId", item.opt("topicId"));
                put(o, "newsLead", n.optString("lead"));
                put(o, "newsPic", item.opt("pic"));
                put(o, "gameId", item.opt("gameId"));
            }
            out.put(o);
        }
        return out;
    }

    // ---- index lists

    /** Rankings: two values under "" by position, the group (1: all games) and the order; one value is the order. */
    private void ranked(Call c, String key) {
        List<String> v = c.all("");
        int filter = v.size() > 1 ? parse(v.get(0)) : 1, order = v.isEmpty() ? 1 : parse(v.get(v.size() - 1));
        String by = switch (order) {
            case 2 -> "dl";
            case 3 -> "score";
            case 4 -> "exp";
            default -> "pub";
        };
        List<JSONObject> l = sorted(games.stream().filter(g -> filter == 1 || g.optInt(key) == filter)
                .collect(Collectors.toList()), g -> g.optInt(by) * 1000 + g.optInt("fun") % 1000);
        c.reply(0, page(c, l, g -> game(c, g)));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Test dates, latest first, grouped by day; before=1 answers today onwards. */
    private void gameTests(Call c) {
        List<JSONObject> l = sorted(games, g -> g.optInt("test"));
        int head = c.i("before", 0) == 1 ? Math.max(PAGE, (int) l.stream().filter(g -> g.optInt("test") >= 0).count()) : l.size();
        JSONObject r = page(c, l, head, g -> {
            JSONObject gf = gifts.stream().filter(x -> x.optInt("game") == g.optInt("id")).findFirst().orElse(null);
            return put(put(put(put(put(game(c, g), "giftId", gf == null ? 0 : gf.optInt("id")), "testId", g.optInt("id")),
                    "status", name("statuses", g.optInt("st"))), "time", fmt(dayMs(g.optInt("test")), "HH:mm")),
                    "timeSection", fmt(dayMs(g.optInt("test")), "MM月dd日"));
        });
        JSONArray items = r.optJSONArray("list"), out = new JSONArray();
        JSONObject group = null;
        for (int k = 0; k < items.length(); k++) {
            JSONObject t = items.optJSONObject(k);
            if (group == null || !group.optString("timeSection").equals(t.optString("timeSection"))) {
                group = obj("timeSection", t.optString("timeSection"), "games", new JSONArray());
                out.put(group);
            }
            group.optJSONArray("games").put(t);
        }
        c.reply(0, put(r, "list", out));
    }

    /** Server openings, latest first; before=1 answers today onwards. */
    private void hotServers(Call c) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : games) {
            JSONArray srv = g.optJSONArray("srv");
            for (int k = 0; k < srv.length(); k++) {
                l.add(obj("g", g, "i", k, "d", srv.optJSONArray(k).optInt(1)));
            }
        }
        l = sorted(l, e -> e.optInt("d"));
        int head = c.i("before", 0) == 1 ? Math.max(PAGE, (int) l.stream().filter(e -> e.optInt("d") >= 0).count()) : l.size();
        c.reply(0, page(c, l, head, e -> {
            JSONObject g = e.optJSONObject("g");
            int k = e.optInt("i"), day = e.optInt("d");
            String name = g.optJSONArray("srv").optJSONArray(k).optString(0);
            return put(put(put(game(c, g), "serverId", String.valueOf(g.optInt("id") * 10 + k)), "serverName", name),
                    "serverInfo", "新服「" + name + "」 " + fmt(dayMs(day), "MM月dd日 HH:mm") + (day <= 0 ? " 已开服" : " 开服"));
        }));
    }

    // ---- games and gifts

    private void gameGifts(Call c, String dev) {
        int id = c.i("", 0);
        JSONArray kinds = new JSONArray();
        for (int kind = 1; kind <= 3; kind++) {
            int k = kind;
            JSONArray l = array(gifts.stream().filter(g -> g.optInt("game") == id && g.optInt("kind") == k)
                    .map(g -> gift(c, g, dev)));
            if (l.length() > 0) {
                kinds.put(obj("kind", k, "name", name("kinds", k), "list", l));
            }
        }
        c.reply(0, new JSONArray().put(obj("gameId", id, "gifts", kinds)));
    }

    /** Votes (1 fun, 2 not fun), "want" and download counts, kept on the game. */
    private void count(Call c) {
        JSONObject g = findGame(c.i("", 0));
        if (g == null) {
            c.reply(410, "游戏不存在");
            return;
        }
        String key = c.path.endsWith("favorite") ? (c.i("is_favorite", 1) == 1 ? "fun" : "nofun")
                : c.path.endsWith("expectPost") ? "exp" : "dl";
        if (!key.equals("dl") || c.i("is_complete", 0) == 1) {
            put(g, key, g.optInt(key) + 1);
        }
        c.reply(0, obj(Map.of("fun", "funScore", "nofun", "notFunScore", "exp", "expectScore", "dl", "downloadCount")
                .get(key), g.optInt(key)));
    }

    private void captcha(Call c, String key) throws Exception {
        List<Integer> symbols = new ArrayList<>(), cells = new ArrayList<>();
        for (int k = 0; k < Pictures.SYMBOLS; k++) {
            symbols.add(k);
            cells.add(k);
        }
        Collections.shuffle(symbols, rnd);
        Collections.shuffle(cells.subList(0, 9), rnd);
        int[] tiles = symbols.stream().limit(9).mapToInt(Integer::intValue).toArray();
        int[] prompt = cells.stream().limit(4).mapToInt(Integer::intValue).toArray();
        StringBuilder answer = new StringBuilder();
        for (int t : prompt) {
            answer.append("000").append(t % 3).append("000").append(t / 3);
        }
        captchas.put(key, answer.toString());
        c.ex.getResponseHeaders().add("Set-Cookie", "vcode=" + answer + "; Path=/");
        c.send("image/png", Pictures.captcha(tiles, prompt));
    }

    private boolean captchaOk(String key, String given) {
        String answer = captchas.remove(key);
        return answer != null && answer.equals(given);
    }

    /** /gift/giftpost2: gift id under "", captcha, time, sign(time+id). */
    private void claim(Call c, String dev) {
        if (unbound(c, dev) || !signed(c, c.p("time", "") + c.p("", ""))) {
            return;
        }
        JSONObject gf = find(gifts, c.i("", 0));
        if (gf == null) {
            c.reply(410, "礼包不存在");
            return;
        }
        Map<Integer, JSONObject> mine = claims.computeIfAbsent(dev, x -> new LinkedHashMap<>());
        JSONObject got = mine.get(gf.optInt("id"));
        long now = System.currentTimeMillis(), end = hourMs(gf.optInt("end"));
        int left = gf.optInt("left");
        if (got == null) {
            if (now < hourMs(gf.optInt("start"))) {
                c.reply(407, "礼包尚未开始");
                return;
            } else if (now >= end || left <= 0) {
                c.reply(408, "礼包已领完");
                return;
            } else if (gf.optInt("cap") == 1 && !captchaOk("g:" + dev, c.p("captcha"))) {
                c.reply(406, "验证码错误");
                return;
            } else if (rnd.nextInt(100) >= gf.optInt("rate")) {
                c.reply(409, "很遗憾，没有抽中");
                return;
            }
            put(gf, "left", left - 1);
            StringBuilder pw = new StringBuilder();
            for (int k = 0; k < 8; k++) {
                pw.append((char) ('A' + rnd.nextInt(26)));
            }
            got = obj("giftId", gf.optInt("id"), "account", "GC" + gf.optInt("id") + "-" + (gf.optInt("total") - left + 1),
                    "password", pw.toString(), "time", now);
            mine.put(gf.optInt("id"), got);
        }
        c.reply(0, obj("account", got.opt("account"), "password", got.opt("password"),
                "expire", fmt(end, "yyyy-MM-dd"), "help", d.optString("help")));
    }

    private void reserve(Call c, String dev) {
        if (unbound(c, dev)) {
            return;
        }
        List<JSONObject> mine = reserves.stream().filter(r -> r.optString("device").equals(dev)).collect(Collectors.toList());
        if (c.path.endsWith("reservegame")) {
            Collections.reverse(mine);
            c.reply(0, page(c, mine, r -> {
                JSONObject g = find(games, r.optInt("gameId"));
                return obj("reserveId", r.optInt("reserveId"), "gameId", g.optInt("id"), "gameName", g.optString("name"),
                        "pic", pic(c, "g" + g.optInt("id"), 72, 72), "reserveTime", fmt(r.optLong("time"), "yyyy-MM-dd HH:mm"));
            }));
        } else if (c.path.endsWith("Cancel")) {
            JSONObject r = mine.stream().filter(x -> x.optInt("reserveId") == c.i("reserve_id", 0)).findFirst().orElse(null);
            c.reply(r != null && reserves.remove(r) ? 0 : 410, r != null ? null : "预约不存在");
        } else if (find(games, c.i("gameId", 0)) == null) {
            c.reply(410, "游戏不存在");
        } else {
            JSONObject r = mine.stream().filter(x -> x.optInt("gameId") == c.i("gameId", 0)).findFirst().orElse(null);
            if (r == null) {
                r = obj("reserveId", nextId++, "device", dev, "gameId", c.i("gameId", 0), "time", System.currentTimeMillis());
                reserves.add(r);
            }
            c.reply(0, obj("reserveId", r.optInt("reserveId")));
        }
    }

    // ---- phone binding

    /** /user/PhoneSendSms2: device_id, phone, captcha, time, sign(time+device+phone+captcha). */
    private void sendSms(Call c) {
        String phone = c.p("phone", ""), captcha = c.p("captcha", "");
        if (signed(c, c.p("time", "") + c.p("device_id", "") + phone + captcha) && phoneOk(c)) {
            if (!captchaOk("p:" + phone, captcha)) {
                c.reply(406, "图片验证码错误");
                return;
            }
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            sms.put(phone, code);
            System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
            c.reply(0, obj("phone", phone, "expire", 120));
        }
    }

    /** /user/PhoneBind2: device_id, phone, token (the SMS code), time, sign(token+time+phone+device). */
    private void bindPhone(Call c, String dev) {
        String phone = c.p("phone", ""), token = c.p("token", "");
        if (signed(c, token + c.p("time", "") + phone + c.p("device_id", "")) && phoneOk(c)) {
            if (!token.equals(sms.get(phone))) {
                c.reply(406, "短信验证码错误");
                return;
            }
            sms.remove(phone);
            bound.values().remove(phone);
            bound.put(dev, phone);
            String uid = uids.computeIfAbsent(phone, p -> String.valueOf(10000 + uids.size()));
            c.reply(0, obj("uid", uid, "skey", md5(uid + dev + System.nanoTime()), "phone", phone));
        }
    }

    // ---- search and packages

    private void search(Call c, String dev) {
        String key = c.p("key", "").toLowerCase(Locale.ROOT);
        List<JSONObject> gs = games.stream().filter(g -> hit(key, g.optString("name"), g.optString("op"),
                name("categories", g.optInt("cat")))).collect(Collectors.toList());
        List<JSONObject> fs = gifts.stream().filter(g -> hit(key, giftName(g))).collect(Collectors.toList());
        JSONObject pg = page(c, gs, g -> game(c, g)), pf = page(c, fs, g -> gift(c, g, dev));
        JSONObject info = pg.optJSONObject("pageInfo");
        put(info, "total", gs.size() + fs.size());
        put(info, "pageCount", Math.max(info.optInt("pageCount"), pf.optJSONObject("pageInfo").optInt("pageCount")));
        c.reply(0, obj("pageInfo", info, "list", obj("games", pg.opt("list"), "gifts", pf.opt("list"))));
    }

    private static boolean hit(String key, String... texts) {
        return !key.isEmpty() && Arrays.stream(texts).anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(key));
    }

    /** packages="a,b," (or "a:versionCode,"): the known games; Latest only those newer than sent. */
    private void packages(Call c) {
        Map<String, Integer> sent = new HashMap<>();
        for (String s : c.p("packages", "").split(",")) {
            String[] p = s.trim().split(":");
            if (!p[0].isEmpty()) {
                sent.put(p[0], p.length > 1 ? parse(p[1]) : 0);
            }
        }
        boolean latest = c.path.endsWith("LatestPackages");
        c.reply(0, array(games.stream().filter(g -> sent.containsKey(g.optString("pkg"))
                && (!latest || g.optInt("vc") > sent.get(g.optString("pkg")))).map(g -> game(c, g))));
    }

    // ---- push

    private void push(Call c, String dev) {
        Set<Integer> gone = deleted.computeIfAbsent(dev, x -> new HashSet<>());
        List<JSONObject> l = sorted(messages, m -> m.optInt("h")).stream()
                .filter(m -> !gone.contains(m.optInt("id"))).collect(Collectors.toList());
        switch (c.path) {
            case "/push/getPushMsg" -> c.reply(0, array(l.stream().filter(m -> m.optInt("type") == 1)
                    .map(m -> obj("id", m.optInt("id"), "row_create_time", fmt(hourMs(m.optInt("h")), "yyyy-MM-dd HH:mm"),
                            "title", m.optString("title"), "content", m.optString("content")))));
            case "/push/DeleteMsg" -> {
                boolean known = find(messages, c.i("msgid", 0)) != null && gone.add(c.i("msgid", 0));
                c.reply(known ? 0 : 410, known ? null : "消息不存在");
            }
            case "/push/DeleteMsgAll" -> {
                if (signed(c, c.p("deviceid", "") + c.p("deviceid", ""))) {
                    l.stream().filter(m -> m.optInt("type") == 1).forEach(m -> gone.add(m.optInt("id")));
                    c.reply(0, obj("deleted", gone.size()));
                }
            }
            default -> {
                if (keyOk(c, md5(c.p("device_id", "") + SIGN_SALT))) {
                    Set<Integer> sent = delivered.computeIfAbsent(dev, x -> new HashSet<>());
                    c.reply(0, array(l.stream().filter(m -> sent.add(m.optInt("id"))).map(m -> obj("message", m.optString("content"),
                            "aps", obj("title", m.optString("title"), "msg_id", String.valueOf(m.optInt("id")),
                                    "msg_type", m.optInt("type"), "game_id", String.valueOf(m.optInt("game")))))));
                }
            }
        }
    }

    // ---- pages

    private void postComment(Call c) {
        List<JSONObject> thread = comments.get(c.p("topicId", ""));
        if (thread == null) {
            c.reply(410, "资讯不存在");
        } else if (c.p("content", "").isBlank()) {
            c.reply(1, "评论内容不能为空");
        } else {
            String author = c.p("author", "").isBlank() ? "网友" : c.p("author");
            JSONObject o = obj("id", String.valueOf(nextId++), "date", System.currentTimeMillis() / 1000,
                    "author", author, "content", c.p("content"), "floor", thread.size() + 1);
            thread.add(o);
            c.reply(0, o);
        }
    }

    /** /news/newsdetail?id=&width=&iosgallery=1[&lazy=1|&is_share=1] */
    private void newsPage(Call c) {
        JSONObject n = find(news, c.i("id", 0));
        if (n == null) {
            notFound(c);
            return;
        }
        int id = n.optInt("id"), w = Math.max(100, Math.min(640, c.i("width", 320) - 20)), h = w * 9 / 16;
        boolean share = "1".equals(c.p("is_share")), lazy = "1".equals(c.p("lazy")), gallery = "1".equals(c.p("iosgallery"));
        String[] imgs = { pic(c, "n" + id + "p0", w, h), pic(c, "n" + id + "p1", w, h) };
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(n.optString("title")))
                .append("</title></head><body><h3>").append(esc(n.optString("title"))).append("</h3><p>")
                .append(fmt(dayMs(n.optInt("d")) - HOUR, "yyyy-MM-dd HH:mm")).append("</p><p>")
                .append(esc(n.optString("lead"))).append("</p><p>").append(esc(n.optString("body"))).append("</p>");
        for (String img : imgs) {
            String tag = lazy ? "[点击查看图片]" : "<img src=\"" + img + "\" width=\"" + w + "\" height=\"" + h + "\">";
            b.append("<p>").append(share || !gallery ? tag
                    : "<a href=\"picview://gallery/show?image=" + img + ":" + String.join(",", imgs) + "\">" + tag + "</a>")
                    .append("</p>");
        }
        if (n.optInt("video") == 1) {
            b.append("<p><a href=\"").append(c.base).append("/video/n").append(id).append(".m3u8\">▶ 观看视频</a></p>");
        }
        String link = d.optString("outsideLink") + id;
        b.append("<p>来源：<a href=\"").append(link).append("\">").append(link).append("</a></p>");
        if (share) {
            b.append("<p><a href=\"").append(c.base).append("/app\">下载游戏助手</a></p>");
        }
        c.send(HTML, b.append("</body></html>").toString());
    }

    /** /game/server?id=&is_new=1: the game's servers and their opening times. */
    private void serverPage(Call c) {
        JSONObject g = findGame(c.i("id", 0));
        if (g == null) {
            notFound(c);
            return;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(g.optString("name"))).append("</title></head><body><h3>").append(esc(g.optString("name")))
                .append(" 开服信息</h3><table>");
        JSONArray srv = g.optJSONArray("srv");
        for (int k = srv.length() - 1; k >= 0; k--) {
            int day = srv.optJSONArray(k).optInt(1);
            String state = day > 0 ? "即将开服" : "1".equals(c.p("is_new")) && day >= -3 ? "新服" : "已开服";
            b.append("<tr><td>").append(esc(srv.optJSONArray(k).optString(0))).append("</td><td>")
                    .append(fmt(dayMs(day), "MM-dd HH:mm")).append("</td><td>").append(state).append("</td></tr>");
        }
        c.send(HTML, b.append("</table></body></html>").toString());
    }

    // ---- pictures, files, video, share

    private void staticFile(Call c) throws Exception {
        Matcher m = PIC.matcher(c.path);
        if (m.matches()) {
            int w = m.group(2) == null ? 96 : Math.max(1, Math.min(1280, parse(m.group(2))));
            int h = m.group(3) == null ? 96 : Math.max(1, Math.min(1280, parse(m.group(3))));
            String key = m.group(1) + "_" + w + "x" + h;
            byte[] png = pictures.get(key);
            if (png == null) {
                png = Pictures.placeholder(m.group(1), w, h);
                if (pictures.size() < 500) {
                    pictures.put(key, png);
                }
            }
            c.send("image/png", png);
        } else if (c.path.startsWith("/files/") && fileKb.containsKey(c.path.substring(7))) {
            c.kbps = fileKbps.getOrDefault(c.path.substring(7), 0);
            ranged(c, file(c.path.substring(7)), "application/vnd.android.package-archive");
        } else if (c.path.matches("/video/[\\w-]+\\.m3u8")) {
            String name = c.path.substring(7, c.path.length() - 5);
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int k = 0; k < 3; k++) {
                b.append("#EXTINF:10.0,\n").append(c.base).append("/video/").append(name).append("/seg").append(k).append(".ts\n");
            }
            c.send("application/vnd.apple.mpegurl", b.append("#EXT-X-ENDLIST\n").toString());
        } else if (c.path.matches("/video/[\\w-]+/seg\\d+\\.ts")) {
            byte[] ts = new byte[188 * 40];
            Arrays.fill(ts, (byte) 0xff);
            for (int k = 0; k < ts.length; k += 188) {
                ts[k] = 0x47; // MPEG-TS null packets (PID 0x1fff)
                ts[k + 1] = 0x1f;
                ts[k + 3] = 0x10;
            }
            ranged(c, ts, "video/mp2t");
        } else if (c.path.matches("/share/\\w+(/token)?")) {
            String channel = c.path.split("/")[2];
            if (c.path.endsWith("/token")) {
                boolean ok = !c.p("code", "").isEmpty();
                c.reply(ok ? 0 : 400, ok ? obj("access_token", md5(channel + c.p("code") + System.nanoTime()),
                        "expires_in", 86400, "uid", String.valueOf(c.p("code").hashCode() & 0xffffff)) : "invalid_code");
            } else if (c.p("access_token", "").isEmpty()) {
                c.reply(401, "invalid_access_token");
            } else {
                shares.add(obj("channel", channel, "text", c.any("status", "content", "comment", "title", "text"),
                        "pic", c.any("url", "pic_url", "pic"), "time", System.currentTimeMillis() / 1000));
                c.reply(0, obj("id", shares.size(), "channel", channel));
            }
        } else {
            notFound(c);
        }
    }

    private static void notFound(Call c) {
        c.status = 404;
        c.reply(404, "not found: " + c.path);
    }

    /** The bytes, or the part asked for by Range (206 + Content-Range; 416 when past the end). */
    private static void ranged(Call c, byte[] all, String type) {
        c.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = RANGE.matcher(String.valueOf(c.ex.getRequestHeaders().getFirst("Range")));
        if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            c.send(type, all);
            return;
        }
        int len = all.length;
        int from = m.group(1).isEmpty() ? Math.max(0, len - parse(m.group(2))) : parse(m.group(1));
        int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, parse(m.group(2)));
        if (from >= len || from > to) {
            c.status = 416;
            c.ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            c.reply(416, "range not satisfiable");
            return;
        }
        c.status = 206;
        c.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        c.send(type, Arrays.copyOfRange(all, from, to + 1));
    }

    /** A package file: kb KiB of bytes fixed by its name. */
    private byte[] file(String name) {
        return files.computeIfAbsent(name, n -> {
            byte[] b = new byte[fileKb.get(n) * 1024];
            new Random(n.hashCode()).nextBytes(b);
            return b;
        });
    }

    private static String apk(JSONObject o) {
        return o.optString("pkg") + (o.has("vc") ? "-" + o.optInt("vc") : "") + ".apk";
    }

    private String updateFile() {
        return "update-" + d.optJSONObject("version").optInt("code") + ".apk";
    }

    private static String pic(Call c, String name, int w, int h) {
        return c.base + "/pic/" + name + "_" + w + "x" + h + ".png";
    }

    // ---- small helpers

    private long dayMs(int days) {
        return midnight + days * DAY + 10 * HOUR;
    }

    private long hourMs(int hours) {
        return t0 + hours * HOUR;
    }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
