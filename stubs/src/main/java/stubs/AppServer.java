/*
 * Requests enter through handle, which serves stored uploads under /files/ directly and reads the
 * multipart file or the form body outside the lock. Then, holding the server's monitor, it logs
 * the path, checks the sign header, and either stores the upload or passes the parameters and the
 * token's uid to answer. answer first tries the calls that need no login. When the caller has no
 * known token, it returns 1001 for the paths that paths() lists and null, sent as a 404, for any
 * other; otherwise it runs the calls that act as the caller. Every user, video, dynamic, topic,
 * comment, collection, theme, file, token and ygid id is drawn from the one counter nextId. A
 * JSONException or RuntimeException thrown inside the locked block, such as from a missing
 * parameter or an unknown id, becomes a 1003 reply rather than failing the exchange. The setup
 * methods and getters are synchronized on the same monitor as the handler's state.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * Stands in for the app's backend (com.talvetro.yogeng, com.sydanex), a server that can't be had:
 * an HTTP server on 127.0.0.1 (a free port) that keeps users, follows, videos, praises, games and
 * messages in memory. Point {@code EnvManager.setBaseUrl} at {@link #url()}.
 * <p>
 * Every reply is the envelope {@code {"c", "data", "message"}}: c 0 with the data, 1001 when the
 * call needs a user and the access token (the {@code access_token=} of the User-Agent) is none
 * the server gave, 1002 when the {@code sign} header is not the request's signature (MD5 of the
 * path, "&k=v" for each other header in key order, "&key=" and the sign key), 1003 on bad input.
 * An upload ({@code /v1/upload/image}, multipart) is kept and served back at its {@code fileUrl}.
 * The IM credentials of a login reply carry identifier and sdkAppId RSA-encrypted with the private
 * key whose public half the app holds (assets/login_public_key.txt).
 */
public final class AppServer extends LoopbackServer {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String IM_SDK_APP_ID = "1400000001";
    private static final int PAGE_SIZE = 20;

    /** A user's record. */
    public static final class User {
        public final String uid;
        public final String idsId;
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final Set<String> follows = new LinkedHashSet<>();
        final Map<String, Long> fansSince = new LinkedHashMap<>();
        long fansSeen;
        long praiseSeen;
        long dynamicSeen;

        User(String uid, String idsId, String nickname) {
            this.uid = uid;
            this.idsId = idsId;
            profile.put("nickname", nickname);
            for (String key : new String[]{"avatar", "birthday", "province", "city", "signature"}) {
                profile.put(key, "");
            }
            profile.put("gender", "-1");
        }
    }

    /** A video's record. */
    public static final class Video {
        public final String videoId;
        public final String uid;
        public final String title;
        public final String gameId;
        public final String url;
        public final String cover;
        public final Map<String, Long> praisedBy = new LinkedHashMap<>();
        public int plays;
        public int forwards;

        Video(String videoId, String uid, String title, String gameId, String url, String cover) {
            this.videoId = videoId;
            this.uid = uid;
            this.title = title;
            this.gameId = gameId;
            this.url = url;
            this.cover = cover;
        }
    }

    /** A dynamic (a square post). */
    public static final class Dynamic {
        public final String uid;
        public final String content;
        public final String contentImg;
        public final List<String> topicIds = new ArrayList<>();
        /** who praised it, and when */
        public final Map<String, Long> praisedBy = new LinkedHashMap<>();
        final long created = System.currentTimeMillis();

        Dynamic(String uid, String content, String contentImg) {
            this.uid = uid;
            this.content = content;
            this.contentImg = contentImg;
        }
    }

    /** A comment on a video, a game or a dynamic. */
    public static final class Comment {
        public final String commentId;
        public final String uid;
        public final String content;
        public final Set<String> praisedBy = new LinkedHashSet<>();
        final long created = System.currentTimeMillis();

        Comment(String commentId, String uid, String content) {
            this.commentId = commentId;
            this.uid = uid;
            this.content = content;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, JSONObject> games = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final PrivateKey imKey;
    private String protocol = "<h1>用户协议</h1><p>使用本应用即表示同意本协议。</p>";
    private JSONObject update;
    /** the Discover tab's banners and video collections (name, then video ids) */
    private final JSONArray banners = new JSONArray();
    private final Map<String, List<String>> collections = new LinkedHashMap<>();
    /** the Discover themes: title, intro, background colour, then game ids */
    private final Map<String, List<String>> themes = new HashMap<>();
    /** the square's dynamics by id, oldest first, and its topics: id to name */
    private final Map<String, Dynamic> dynamics = new LinkedHashMap<>();
    private final Map<String, String> topics = new LinkedHashMap<>();
    /** the comments on each video, game and dynamic (by its id), oldest first */
    private final Map<String, List<Comment>> comments = new HashMap<>();
    /** each game's votes: gameId to (uid to type, 1 like or 2 unlike) */
    private final Map<String, Map<String, String>> votes = new HashMap<>();
    private int nextId = 10000;

    public AppServer() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("app_server_private_key.txt")) {
            String pem = new String(readAll(in), "UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            imKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        } catch (Exception e) {
            throw new IOException("app server key", e);
        }
        server.createContext("/", this::handle);
    }

    // ---- what the tests and the start command set up, as the service's operators would ----

    /** A Discover banner that opens schema (e.g. iwpg://nativepage/game/detail?id=1). */
    public synchronized void addBanner(String schema) {
        try {
            banners.put(new JSONObject().put("icon", "").put("schema", schema).put("cover", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Discover collection of the given videos, named first; returns its id. */
    public synchronized String addCollection(String name, String... videoIds) {
        String id = "c" + nextId++;
        List<String> entry = new ArrayList<>();
        entry.add(name);
        entry.addAll(java.util.Arrays.asList(videoIds));
        collections.put(id, entry);
        return id;
    }

    /** The praises and comments on uid's dynamics: {time, uid, dynamic id, type 1 praise or 2 comment}. */
    private List<Object[]> dynamicEvents(String uid) {
        List<Object[]> events = new ArrayList<>();
        for (Map.Entry<String, Dynamic> e : dynamics.entrySet()) {
            if (e.getValue().uid.equals(uid)) {
                for (Map.Entry<String, Long> praise : e.getValue().praisedBy.entrySet()) {
                    events.add(new Object[]{praise.getValue(), praise.getKey(), e.getKey(), 1});
                }
                for (Comment comment : getComments(e.getKey())) {
                    events.add(new Object[]{comment.created, comment.uid, e.getKey(), 2});
                }
            }
        }
        return events;
    }

    /** A theme (a Discover special) of the given games; returns its id. */
    public synchronized String addTheme(String title, String intro, String background, String... gameIds) {
        String id = String.valueOf(nextId++);
        List<String> entry = new ArrayList<>(java.util.Arrays.asList(title, intro, background));
        entry.addAll(java.util.Arrays.asList(gameIds));
        themes.put(id, entry);
        return id;
    }

    /** A dynamic (a square post) by uid, under the given topics; returns its id. */
    public synchronized String addDynamic(String uid, String content, String... topicIds) {
        String id = "d" + nextId++;
        dynamics.put(id, new Dynamic(uid, content, ""));
        dynamics.get(id).topicIds.addAll(java.util.Arrays.asList(topicIds));
        return id;
    }

    public synchronized void praiseDynamic(String uid, String dynamicId) {
        dynamics.get(dynamicId).praisedBy.put(uid, System.currentTimeMillis());
    }

    /** A square topic; returns its id. */
    public synchronized String addTopic(String name) {
        String id = "t" + nextId++;
        topics.put(id, name);
        return id;
    }

    /** A user signed up through the login SDK as idsId; returns the uid. */
    public synchronized String addUser(String idsId, String nickname) {
        User user = new User(String.valueOf(nextId++), idsId, nickname);
        users.put(user.uid, user);
        return user.uid;
    }

    /** A video published by uid (for a game, or null); returns its id. */
    public synchronized String addVideo(String uid, String title, String gameId) {
        return addVideo(uid, title, gameId, "", "");
    }

    /** A video with its media url and cover image url; returns its id. */
    public synchronized String addVideo(String uid, String title, String gameId, String url, String cover) {
        Video video = new Video("v" + nextId++, uid, title, gameId, url, cover);
        videos.put(video.videoId, video);
        return video.videoId;
    }

    public synchronized void addGame(String gameId, String name, String... tags) {
        JSONObject game = new JSONObject();
        try {
            game.put("gameId", gameId).put("name", name).put("icon", "").put("like", 0).put("unlike", 0)
                    .put("isLiked", 0).put("comments", 0).put("imageList", new JSONArray());
            JSONArray tagList = new JSONArray();
            for (String tag : tags) {
                tagList.put(new JSONObject().put("name", tag));
            }
            game.put("tags", tagList);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        games.put(gameId, game);
    }

    /** The game's Android download (its APK url) and package name. */
    public synchronized void addGameDownload(String gameId, String downloadUrl, String packageName) {
        try {
            games.get(gameId).put("gameAndroidDownload", downloadUrl).put("packageName", packageName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screenshot of the game, shown on its page after its videos. */
    public synchronized void addGameImage(String gameId, String imageUrl) {
        games.get(gameId).optJSONArray("imageList").put(imageUrl);
    }

    public synchronized void follow(String uid, String followUid) {
        users.get(uid).follows.add(followUid);
        users.get(followUid).fansSince.put(uid, System.currentTimeMillis());
    }

    public synchronized void praise(String uid, String videoId) {
        videos.get(videoId).praisedBy.put(uid, System.currentTimeMillis());
    }

    /** Offers a new version to every client (enforce: the old one may not go on). */
    public synchronized void publishUpdate(boolean enforce, String description, String redirectUrl) {
        try {
            update = new JSONObject().put("state", true).put("isEnforce", enforce ? 1 : 0)
                    .put("descript", description).put("redirectUrl", redirectUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update offer ends: clients may go on with their version. */
    public synchronized void withdrawUpdate() {
        update = null;
    }

    public synchronized User getUser(String uid) {
        return users.get(uid);
    }

    public synchronized Video getVideo(String videoId) {
        return videos.get(videoId);
    }

    public synchronized Dynamic getDynamic(String dynamicId) {
        return dynamics.get(dynamicId);
    }

    /** The newest dynamic, or null. */
    public synchronized Dynamic getNewestDynamic() {
        Dynamic newest = null;
        for (Dynamic dynamic : dynamics.values()) {
            newest = dynamic;
        }
        return newest;
    }

    /** The comments on the video, game or dynamic of that id, oldest first. */
    public synchronized List<Comment> getComments(String id) {
        return comments.containsKey(id) ? new ArrayList<>(comments.get(id)) : new ArrayList<Comment>();
    }

    /** The uid the token belongs to, or null. */
    public synchronized String uidOfToken(String token) {
        return tokens.get(token);
    }

    /** The paths asked for so far, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    // ---- the HTTP side ----

    private String store(byte[] file) {
        String name = "f" + nextId++;
        files.put(name, file);
        return name;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = parse(uri.getRawQuery());
        String path = uri.getPath();
        if (path.startsWith("/files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring("/files/".length()));
            }
            respond(exchange, 200, file);
            return;
        }
        byte[] upload = null;
        if ("/v1/upload/image".equals(path)) {
            upload = filePart(exchange);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(readBody(exchange)));
        }
        JSONObject reply;
        synchronized (this) {
            requests.add(path);
            try {
                String token = token(exchange);
                if (!signed(exchange, path)) {
                    reply = envelope(1002, null, "签名错误");
                } else if (upload != null) {
                    reply = tokens.get(token) == null ? envelope(1001, null, "请登录后再操作") : ok(new JSONObject()
                            .put("fileUrl", url() + "files/" + store(upload)));
                } else {
                    reply = answer(path, params, tokens.get(token), token);
                }
            } catch (JSONException | RuntimeException e) {
                reply = new JSONObject();
                try {
                    reply = envelope(1003, null, "参数错误: " + e.getMessage());
                } catch (JSONException ignored) {
                }
            }
        }
        if (reply == null) {
            respond(exchange, 404, null);
        } else {
            respond(exchange, 200, reply.toString().getBytes("UTF-8"));
        }
    }

    private static String token(HttpExchange exchange) {
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        int at = agent == null ? -1 : agent.indexOf("access_token=");
        if (at < 0) {
            return "";
        }
        String token = agent.substring(at + "access_token=".length());
        int end = token.indexOf('&');
        return end < 0 ? token : token.substring(0, end);
    }

    private static boolean signed(HttpExchange exchange, String path) {
        Map<String, String> headers = new TreeMap<>();
        for (String name : new String[]{"User-Agent", "nonce", "timestamp"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) {
                headers.put(name, value);
            }
        }
        StringBuilder text = new StringBuilder(path);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            text.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        text.append("&key=").append(SIGN_KEY);
        return md5(text.toString()).equals(exchange.getRequestHeaders().getFirst("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject envelope(int c, Object data, String message) throws JSONException {
        JSONObject reply = new JSONObject().put("c", c).put("message", message == null ? "" : message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return envelope(0, data == null ? new JSONObject() : data, "ok");
    }

    /** The reply to one call; me is the caller's uid (null without a valid token). */
    private JSONObject answer(String path, Map<String, String> p, String me, String token) throws JSONException {
        switch (path) {
            case "/v1/versions/info": {
                String ygid = p.get("ygid");
                if (ygid == null || ygid.isEmpty()) {
                    ygid = "yg" + nextId++;
                }
                JSONObject data = update == null ? new JSONObject().put("state", false).put("isEnforce", 0)
                        : new JSONObject(update.toString());
                return ok(data.put("ygid", ygid));
            }
            case "/v1/oauth/login": {
                String idsId = p.get("idsid");
                if (idsId == null || idsId.isEmpty()) {
                    return envelope(1003, null, "idsid 为空");
                }
                User user = null;
                for (User u : users.values()) {
                    if (u.idsId.equals(idsId)) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = users.get(addUser(idsId, "用户" + idsId));
                }
                String issued = md5(user.uid + ":" + nextId++);
                tokens.put(issued, user.uid);
                return ok(session(user, issued));
            }
            case "/v1/user/protocol":
                return ok(protocol);
            case "/v1.2.0/search/keyword":
                return ok(keywords(p.get("keyword")));
            case "/v1.2.0/search/common":
                return ok(search(p.get("keyword"), page(p), me));
            case "/v1.0.2/video/report-play": {
                JSONObject content = new JSONObject(p.get("content"));
                for (java.util.Iterator<String> it = content.keys(); it.hasNext(); ) {
                    String videoId = it.next();
                    Video video = videos.get(videoId);
                    if (video != null) {
                        video.plays += content.getInt(videoId);
                    }
                }
                return ok(null);
            }
            case "/v1.1.0/user/my-profile": {
                String uid = p.get("uid");
                if (uid == null || uid.isEmpty()) {
                    if (me == null) {
                        return envelope(1001, null, "未登录");
                    }
                    uid = me;
                }
                User user = users.get(uid);
                return user == null ? envelope(1003, null, "用户不存在") : ok(profile(user, me));
            }
            case "/v1.0.2/home/index":     // the home feed: every video, newest first
            case "/v1/home/interest": {    // the follow feed: the videos of those I follow
                if (path.endsWith("interest") && me == null) {
                    return envelope(1001, null, "未登录");
                }
                List<Video> list = new ArrayList<>();
                for (Video video : videos.values()) {
                    if (path.endsWith("index") || users.get(me).follows.contains(video.uid)) {
                        list.add(0, video);
                    }
                }
                return ok(new JSONObject().put("list", gameVideos(pageOf(list, page(p)), me)));
            }
            case "/v1/user/video-details": {
                String uid = p.get("uid") == null || p.get("uid").isEmpty() ? me : p.get("uid");
                if (uid == null) {
                    return envelope(1001, null, "未登录");
                }
                List<Video> list = new ArrayList<>();
                for (Video video : videos.values()) {
                    if ("1".equals(p.get("cate")) ? video.uid.equals(uid) : video.praisedBy.containsKey(uid)) {
                        list.add(video);
                    }
                }
                return ok(new JSONObject().put("list", gameVideos(pageOf(list, page(p)), me)));
            }
            case "/v1/user/fans-list":
            case "/v1/user/follow-list": {
                String uid = p.get("uid") == null || p.get("uid").isEmpty() ? me : p.get("uid");
                if (uid == null) {
                    return envelope(1001, null, "未登录");
                }
                User user = users.get(uid);
                List<String> ids = new ArrayList<>(path.endsWith("fans-list") ? user.fansSince.keySet() : user.follows);
                JSONArray list = new JSONArray();
                for (String id : pageOf(ids, page(p))) {
                    list.put(profile(users.get(id), me));
                }
                return ok(list);
            }
            case "/v1.0.1/video/share": {
                Video video = videos.get(p.get("videoId"));
                return video == null ? envelope(1003, null, "no such video") : ok(new JSONObject().put("title", video.title)
                        .put("content", "").put("icon", "").put("url", url() + "share/" + video.videoId));
            }
            case "/v1/video/forward":
                videos.get(p.get("videoId")).forwards++;
                return ok(null);
            case "/v1.1.0/dynamic/recommend-topic": {   // the topics posted under, most posted first
                Map<String, Integer> posts = new HashMap<>();
                for (Dynamic d : dynamics.values()) {
                    for (String topicId : d.topicIds) {
                        posts.merge(topicId, 1, Integer::sum);
                    }
                }
                List<String> ids = new ArrayList<>(posts.keySet());
                ids.sort((a, b) -> posts.get(b) - posts.get(a));
                JSONArray list = new JSONArray();
                for (String topicId : ids) {
                    list.put(topic(topicId));
                }
                return ok(list);
            }
            case "/v1.1.0/dynamic/topic-list": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> e : topics.entrySet()) {
                    list.put(topic(e.getKey()));
                }
                return ok(list);
            }
            case "/v1.1.0/dynamic/list":
            case "/v1.1.0/dynamic/search-topic":
            case "/v1.1.0/user/dynamic": {     // a user's dynamics (mine without a uid)
                List<String> ids = new ArrayList<>();
                for (Map.Entry<String, Dynamic> e : dynamics.entrySet()) {
                    if (path.endsWith("user/dynamic") ? e.getValue().uid.equals(p.get("uid") == null || p.get("uid").isEmpty() ? me : p.get("uid"))
                            : path.endsWith("search-topic") ? e.getValue().topicIds.contains(p.get("topicId"))
                            : !"2".equals(p.get("type")) || (me != null && users.get(me).follows.contains(e.getValue().uid))) {
                        ids.add(0, e.getKey());
                    }
                }
                JSONArray list = new JSONArray();
                for (String id : pageOf(ids, page(p))) {
                    list.put(new JSONObject().put("userInfo", profile(users.get(dynamics.get(id).uid), me)).put("dynamic", dynamic(id, me)));
                }
                return ok(list);
            }
            case "/v1.0.1/game/detail": {
                JSONObject game = games.get(p.get("gameId"));
                if (game == null) {
                    return envelope(1003, null, "no such game");
                }
                Map<String, String> cast = votes.containsKey(p.get("gameId")) ? votes.get(p.get("gameId")) : new HashMap<String, String>();
                int like = java.util.Collections.frequency(cast.values(), "1");
                List<Video> gameVideoList = new ArrayList<>();
                for (Video video : videos.values()) {
                    if (p.get("gameId").equals(video.gameId)) {
                        gameVideoList.add(video);
                    }
                }
                return ok(new JSONObject().put("gameInfo", new JSONObject(game.toString()).put("like", like)
                        .put("unlike", cast.size() - like).put("isLiked", cast.containsKey(me) ? 1 : 0)
                        .put("comments", getComments(p.get("gameId")).size()).put("gameVideoList", gameVideos(gameVideoList, me))));
            }
            case "/v1.0.1/game-comment/list":
                return ok(comments(p.get("gameId"), page(p), me));
            case "/v1/video/collection-details": {
                List<String> entry = collections.get(p.get("collectionId"));
                if (entry == null) {
                    return envelope(1003, null, "no such collection");
                }
                List<Video> list = new ArrayList<>();
                for (String videoId : entry.subList(1, entry.size())) {
                    list.add(videos.get(videoId));
                }
                if ("1".equals(p.get("cate"))) { // the hot ones: most praised first
                    list.sort((a, b) -> b.praisedBy.size() - a.praisedBy.size());
                }
                return ok(new JSONObject().put("videoList", gameVideos(pageOf(list, page(p)), me)));
            }
            case "/v1.2.0/theme/list": {
                List<String> theme = themes.get(p.get("themeId"));
                if (theme == null) {
                    return envelope(1003, null, "no such theme");
                }
                JSONArray list = new JSONArray();
                for (String gameId : pageOf(theme.subList(3, theme.size()), page(p))) {
                    // the game as kept, its newest video, and its players: those who voted on it
                    JSONObject game = new JSONObject(games.get(gameId).toString()).put("playerNum", String.valueOf(votes.containsKey(gameId) ? votes.get(gameId).size() : 0));
                    for (Video video : videos.values()) {
                        if (gameId.equals(video.gameId)) {
                            game.put("videoUrl", video.url).put("cover", video.cover);
                        }
                    }
                    list.put(game);
                }
                return ok(new JSONObject().put("title", theme.get(0)).put("intro", theme.get(1))
                        .put("background", theme.get(2)).put("gameList", list));
            }
            case "/v1.1.0/dynamic/comment-list": {
                JSONArray array = new JSONArray();
                for (Comment comment : newestComments(p.get("dynamicId"), page(p))) {
                    array.put(new JSONObject().put("userInfo", profile(users.get(comment.uid), me)).put("comment", new JSONObject()
                            .put("id", comment.commentId).put("content", comment.content).put("created", comment.created / 1000)));
                }
                return ok(array);
            }
            case "/v1/comment/list":
                return ok(new JSONObject().put("list", comments(p.get("videoId"), page(p), me)));
            case "/v1.0.2/discovery/index": {
                JSONArray list = new JSONArray();
                for (String id : pageOf(new ArrayList<>(collections.keySet()), page(p))) {
                    List<String> entry = collections.get(id);
                    List<Video> shown = new ArrayList<>();
                    int plays = 0;
                    for (String videoId : entry.subList(1, entry.size())) {
                        shown.add(videos.get(videoId));
                        plays += videos.get(videoId).plays;
                    }
                    list.put(new JSONObject().put("collectionId", id).put("name", entry.get(0)).put("icon", "")
                            .put("playNum", String.valueOf(plays)).put("praise", gameVideos(shown, me)));
                }
                JSONObject data = new JSONObject().put("bannerList", page(p) == 1 ? banners : new JSONArray()).put("collection", list);
                // today's recommendation: the videos praised in the last day, the most praised first
                long since = System.currentTimeMillis() - 24 * 3600 * 1000L;
                List<Video> recommended = new ArrayList<>();
                for (Video video : videos.values()) {
                    if (countSince(video.praisedBy, since) > 0) {
                        recommended.add(video);
                    }
                }
                recommended.sort((a, b) -> countSince(b.praisedBy, since) - countSince(a.praisedBy, since));
                return ok(page(p) == 1 && !recommended.isEmpty() ? data.put("recommend", new JSONObject()
                        .put("recommendId", "r" + since / (24 * 3600 * 1000L)).put("videoList", gameVideos(pageOf(recommended, 1), me))) : data);
            }
            default:
                break;
        }
        if (me == null) {
            return paths().contains(path) ? envelope(1001, null, "请登录后再操作") : null;
        }
        User user = users.get(me);
        switch (path) {
            case "/v1/oauth/check-verify":
                return ok(session(user, token));
            case "/v1/user/follow": {
                User other = users.get(p.get("followUid"));
                if (other == null || other == user) {
                    return envelope(1003, null, "不能关注该用户");
                }
                if ("1".equals(p.get("status"))) {
                    follow(me, other.uid);
                } else {
                    user.follows.remove(other.uid);
                    other.fansSince.remove(me);
                }
                return ok(new JSONObject().put("relation", relation(me, other.uid)));
            }
            case "/v1/video/praise": {
                Video video = videos.get(p.get("videoId"));
                if (video == null) {
                    return envelope(1003, null, "no such video");
                }
                if ("1".equals(p.get("status"))) {
                    praise(me, video.videoId);
                } else {
                    video.praisedBy.remove(me);
                }
                return ok(null);
            }
            case "/v1/comment/comment-post":
                if (!videos.containsKey(p.get("videoId"))) {
                    return envelope(1003, null, "no such video");
                }
                return comment(p.get("videoId"), me, p.get("content"));
            case "/v1/comment/praise":
            case "/v1.0.1/game-comment/praise":
                return praiseComment(p, me);
            case "/v1.0.1/game-comment/comment-post":
                return games.containsKey(p.get("gameId")) ? comment(p.get("gameId"), me, p.get("content")) : envelope(1003, null, "no such game");
            case "/v1.0.1/game/like":
                if (!games.containsKey(p.get("gameId")) || !"1".equals(p.get("type")) && !"2".equals(p.get("type"))) {
                    return envelope(1003, null, "no such game or vote");
                }
                if (!votes.containsKey(p.get("gameId"))) {
                    votes.put(p.get("gameId"), new HashMap<String, String>());
                }
                votes.get(p.get("gameId")).put(me, p.get("type"));
                return ok(null);
            case "/v1.1.0/dynamic/pub": {
                Dynamic dynamic = new Dynamic(me, p.get("content"), p.containsKey("contentImg") ? p.get("contentImg") : "");
                if (dynamic.content == null || dynamic.content.trim().isEmpty()) {
                    return envelope(1003, null, "内容为空");
                }
                if (p.containsKey("topicId")) {
                    JSONArray ids = new JSONArray(p.get("topicId"));
                    for (int i = 0; i < ids.length(); i++) {
                        if (!topics.containsKey(ids.getString(i))) {
                            return envelope(1003, null, "no such topic");
                        }
                        dynamic.topicIds.add(ids.getString(i));
                    }
                }
                String id = "d" + nextId++;
                dynamics.put(id, dynamic);
                return ok(new JSONObject().put("id", id));
            }
            case "/v1.1.0/dynamic/comment":
                return dynamics.containsKey(p.get("dynamicId")) ? comment(p.get("dynamicId"), me, p.get("content")) : envelope(1003, null, "no such dynamic");
            case "/v1.1.0/dynamic/praise": {
                Dynamic dynamic = dynamics.get(p.get("dynamicId"));
                if (dynamic == null) {
                    return envelope(1003, null, "no such dynamic");
                }
                if ("1".equals(p.get("status"))) {
                    praiseDynamic(me, p.get("dynamicId"));
                } else {
                    dynamic.praisedBy.remove(me);
                }
                return ok(null);
            }
            case "/v1.1.0/dynamic/message-list": {
                List<Object[]> events = dynamicEvents(me);
                events.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
                JSONArray list = new JSONArray();
                for (Object[] event : pageOf(events, page(p))) {
                    list.put(new JSONObject().put("userInfo", profile(users.get((String) event[1]), me))
                            .put("dynamic", dynamic((String) event[2], me)).put("message", new JSONObject().put("type", event[3])
                                    .put("isRead", (Long) event[0] > user.dynamicSeen ? 0 : 1).put("created", (Long) event[0] / 1000)));
                }
                user.dynamicSeen = System.currentTimeMillis();
                return ok(list);
            }
            case "/v1/user/update":
                for (String key : user.profile.keySet()) {
                    if (p.containsKey(key)) {
                        user.profile.put(key, p.get(key));
                    }
                }
                return ok(profile(user, me));
            case "/v1.1.0/message/red-dot": {
                int dynamic = 0; // others' praises and comments on my dynamics since I last read them
                for (Object[] event : dynamicEvents(me)) {
                    dynamic += !event[1].equals(me) && (Long) event[0] > user.dynamicSeen ? 1 : 0;
                }
                return ok(new JSONObject().put("fans", countSince(user.fansSince, user.fansSeen))
                        .put("praise", praisesSince(me, user.praiseSeen).size()).put("dynamic", dynamic));
            }
            case "/v1/message/fans-list": {
                JSONArray list = new JSONArray();
                List<String> fans = new ArrayList<>(user.fansSince.keySet());
                java.util.Collections.reverse(fans);
                for (String id : pageOf(fans, page(p))) {
                    User fan = users.get(id);
                    list.put(new JSONObject().put("uid", fan.uid).put("nickname", fan.profile.get("nickname"))
                            .put("avatar", fan.profile.get("avatar")).put("relation", relation(me, fan.uid))
                            .put("created", user.fansSince.get(id)));
                }
                user.fansSeen = System.currentTimeMillis();
                return ok(list);
            }
            case "/v1/message/praise-list": {
                JSONArray list = new JSONArray();
                for (JSONObject praise : pageOf(praisesSince(me, 0), page(p))) {
                    list.put(praise);
                }
                user.praiseSeen = System.currentTimeMillis();
                return ok(list);
            }
            default:
                return null;
        }
    }

    private static List<String> paths() {
        return java.util.Arrays.asList("/v1/oauth/check-verify", "/v1/user/follow", "/v1/user/update", "/v1/video/praise",
                "/v1/comment/comment-post", "/v1/comment/praise", "/v1.1.0/dynamic/pub", "/v1.1.0/dynamic/praise", "/v1.1.0/dynamic/comment", "/v1.1.0/dynamic/message-list",
                "/v1.0.1/game-comment/praise", "/v1.0.1/game-comment/comment-post", "/v1.0.1/game/like",
                "/v1.1.0/message/red-dot", "/v1/message/fans-list", "/v1/message/praise-list");
    }

    private JSONObject comment(String on, String me, String content) throws JSONException {
        if (content == null || content.trim().isEmpty()) {
            return envelope(1003, null, "评论为空");
        }
        Comment comment = new Comment("m" + nextId++, me, content);
        if (!comments.containsKey(on)) {
            comments.put(on, new ArrayList<Comment>());
        }
        comments.get(on).add(comment);
        return ok(new JSONObject().put("commentId", comment.commentId));
    }

    private JSONObject praiseComment(Map<String, String> p, String me) throws JSONException {
        for (List<Comment> list : comments.values()) {
            for (Comment comment : list) {
                if (comment.commentId.equals(p.get("commentId"))) {
                    if ("1".equals(p.get("status"))) {
                        comment.praisedBy.add(me);
                    } else {
                        comment.praisedBy.remove(me);
                    }
                    return ok(null);
                }
            }
        }
        return envelope(1003, null, "no such comment");
    }

    private JSONObject dynamic(String id, String me) throws JSONException {
        Dynamic d = dynamics.get(id);
        JSONArray topicList = new JSONArray();
        for (String topicId : d.topicIds) {
            topicList.put(topic(topicId));
        }
        return new JSONObject().put("id", id).put("content", d.content).put("contentImg", d.contentImg).put("praise", d.praisedBy.size())
                .put("praiseStatus", d.praisedBy.containsKey(me) ? "1" : "0").put("comments", getComments(id).size())
                .put("created", d.created / 1000).put("topic", topicList);
    }

    private JSONObject topic(String topicId) throws JSONException {
        return new JSONObject().put("id", topicId).put("name", topics.get(topicId)).put("select", false);
    }

    /** A page of the comments on that id, newest first, as the video and game pages list them. */
    private JSONArray comments(String on, int page, String me) throws JSONException {
        JSONArray array = new JSONArray();
        for (Comment comment : newestComments(on, page)) {
            User user = users.get(comment.uid);
            array.put(new JSONObject().put("commentId", comment.commentId).put("uid", user.uid)
                    .put("avatar", user.profile.get("avatar")).put("nickname", user.profile.get("nickname"))
                    .put("content", comment.content).put("praise", String.valueOf(comment.praisedBy.size()))
                    .put("praiseStatus", comment.praisedBy.contains(me) ? "1" : "0").put("created", String.valueOf(comment.created)));
        }
        return array;
    }

    /** A page of the comments on that id, newest first. */
    private List<Comment> newestComments(String on, int page) {
        List<Comment> list = getComments(on);
        java.util.Collections.reverse(list);
        return pageOf(list, page);
    }

    private static int page(Map<String, String> p) {
        String page = p.get("page");
        return page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
    }

    private static <T> List<T> pageOf(List<T> list, int page) {
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static int countSince(Map<String, Long> times, long since) {
        int n = 0;
        for (long time : times.values()) {
            if (time > since) {
                n++;
            }
        }
        return n;
    }

    private List<JSONObject> praisesSince(String uid, long since) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Video video : videos.values()) {
            if (!video.uid.equals(uid)) {
                continue;
            }
            for (Map.Entry<String, Long> e : video.praisedBy.entrySet()) {
                if (e.getValue() > since) {
                    User fan = users.get(e.getKey());
                    list.add(0, new JSONObject().put("uid", fan.uid).put("nickname", fan.profile.get("nickname"))
                            .put("avatar", fan.profile.get("avatar")).put("cover", video.cover).put("videoId", video.videoId)
                            .put("created", e.getValue()));
                }
            }
        }
        return list;
    }

    /** 1 mutual, 2 me following other, 3 other following me, 5 neither (as RelationButton shows). */
    private String relation(String me, String other) {
        if (me == null) {
            return "5";
        }
        boolean following = users.get(me).follows.contains(other);
        boolean followed = users.get(other).follows.contains(me);
        return following && followed ? "1" : following ? "2" : followed ? "3" : "5";
    }

    private JSONObject profile(User user, String me) throws JSONException {
        JSONObject info = new JSONObject().put("uid", user.uid).put("idsId", user.idsId);
        for (Map.Entry<String, String> e : user.profile.entrySet()) {
            info.put(e.getKey(), e.getValue());
        }
        int works = 0;
        int likes = 0;
        int praise = 0;
        int posts = 0;
        for (Dynamic dynamic : dynamics.values()) {
            posts += dynamic.uid.equals(user.uid) ? 1 : 0;
        }
        for (Video video : videos.values()) {
            if (video.uid.equals(user.uid)) {
                works++;
                praise += video.praisedBy.size();
            }
            if (video.praisedBy.containsKey(user.uid)) {
                likes++;
            }
        }
        String relation = relation(me, user.uid);
        return info.put("praise", String.valueOf(praise)).put("follows", String.valueOf(user.follows.size()))
                .put("fans", String.valueOf(user.fansSince.size())).put("dynamicCount", String.valueOf(posts))
                .put("videoCount", new JSONObject().put("worksCount", String.valueOf(works)).put("likesCount", String.valueOf(likes)))
                .put("relation", relation).put("isAttention", "1".equals(relation) || "2".equals(relation) ? "1" : "0");
    }

    private JSONObject session(User user, String token) throws JSONException {
        JSONObject imSdk = new JSONObject().put("accountType", "36862").put("appidAt3rd", IM_SDK_APP_ID)
                .put("identifier", encrypt(user.uid)).put("sdkAppId", encrypt(IM_SDK_APP_ID))
                .put("userSig", md5("sig:" + user.uid));
        return new JSONObject().put("accessToken", new JSONObject().put("accessToken", token)).put("userInfo", profile(user, user.uid)).put("imSdk", imSdk);
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, imKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray keywords(String keyword) {
        Set<String> words = new LinkedHashSet<>();
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (Video video : videos.values()) {
            if (!k.isEmpty() && video.title.toLowerCase(Locale.ROOT).contains(k)) {
                words.add(video.title);
            }
        }
        for (JSONObject game : games.values()) {
            if (!k.isEmpty() && game.optString("name").toLowerCase(Locale.ROOT).contains(k)) {
                words.add(game.optString("name"));
            }
        }
        return new JSONArray(words);
    }

    private JSONObject search(String keyword, int page, String me) throws JSONException {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<Video> found = new ArrayList<>();
        JSONArray gameList = new JSONArray();
        for (JSONObject game : games.values()) {
            if (!k.isEmpty() && game.optString("name").toLowerCase(Locale.ROOT).contains(k)) {
                gameList.put(game);
            }
        }
        for (Video video : videos.values()) {
            JSONObject game = video.gameId == null ? null : games.get(video.gameId);
            if (!k.isEmpty() && (video.title.toLowerCase(Locale.ROOT).contains(k)
                    || game != null && game.optString("name").toLowerCase(Locale.ROOT).contains(k))) {
                found.add(video);
            }
        }
        JSONObject data = new JSONObject().put("videoList", gameVideos(pageOf(found, page), me));
        return page == 1 ? data.put("gameList", gameList) : data;
    }

    private JSONArray gameVideos(List<Video> list, String me) throws JSONException {
        JSONArray array = new JSONArray();
        for (Video video : list) {
            JSONObject info = new JSONObject().put("videoId", video.videoId).put("title", video.title)
                    .put("subTitle", "").put("cover", video.cover).put("url", video.url).put("author", video.uid)
                    .put("praise", String.valueOf(video.praisedBy.size()))
                    .put("praiseStatus", me != null && video.praisedBy.containsKey(me) ? "1" : "0")
                    .put("comments", getComments(video.videoId).size()).put("forwards", String.valueOf(video.forwards)).put("videoGameId", video.gameId == null ? "" : video.gameId);
            array.put(new JSONObject().put("userInfo", profile(users.get(video.uid), me)).put("videoInfo", info));
        }
        return array;
    }
}
