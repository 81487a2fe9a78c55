// Part of the replacement backend (stubs/server), which stands in for the app's HTTP backend, config server and push broker.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's HTTP backend (everything under /api/v1 and /api/v2) and for its config
 * server (/api/weiying/server-info, which names this server), with an embedded MQTT broker for
 * the push notifications. Every reply is HTTP 200 with the envelope {"status":"success","data":..}
 * or {"status":"fail","code":".."}; uploaded files and pictures are served under /files/.
 * Start it in-process with start(httpPort, mqttPort), or on its own with main.
 */
public class BackendServer {

    /** Method and path (after /api/) of each endpoint; {} stands for one path segment. */
    private static final String[] ROUTES = {
            "GET weiying/server-info",
            "POST v1/registers",
            "POST v1/registers/mobile/verify",
            "POST v1/registers/password/forget",
            "POST v1/sessions",
            "POST v2/open/login",
            "POST v2/open/check-token",
            "DELETE v1/sessions",
            "GET v1/users/{}",
            "PUT v1/users/info",
            "POST v1/users/avatar",
            "POST v1/users/contacts/registered",
            "GET v1/users/timeline",
            "GET v1/users/{}/timeline",
            "POST v1/users/rongcloud/register",
            "GET v1/users/rongcloud/token",
            "POST v1/friendships",
            "GET v1/friendships",
            "DELETE v1/friendships/{}",
            "PUT v1/friendships/confirm",
            "GET v1/friendships/pending_friends",
            "GET v1/impressions",
            "POST v1/impressions",
            "PUT v1/impressions/{}",
            "DELETE v1/impressions/{}",
            "GET v1/users/{}/impressions",
            "POST v1/users/impressions/invites/{}",
            "GET v1/tags",
            "GET v1/report_msgs",
            "POST v1/reports",
            "GET v1/cats",
            "GET v1/cats/groups",
            "POST v1/groups",
            "GET v1/groups",
            "GET v1/groups/search",
            "GET v1/groups/condition",
            "GET v1/groups/nearby",
            "GET v1/groups/{}",
            "POST v1/groups/{}/members",
            "PUT v1/groups/{}/members/{}/confirm",
            "DELETE v1/groups/{}/members/{}",
            "GET v1/users/groups/requests",
            "POST v1/groups/{}/rongcloud/create",
            "PUT v1/groups/{}/rongcloud/{}/add",
            "DELETE v1/groups/{}/rongcloud/{}/del",
            "GET v2/activities/onecity/{}/{}",
            "GET v2/activities/onecity/{}/{}/{}",
            "POST v1/activities",
            "GET v1/activities/of/mine",
            "GET v1/activities/{}",
            "DELETE v1/activities/{}",
            "POST v1/activities/{}/members",
            "DELETE v1/activities/{}/members",
            "PUT v1/activities/{}/members/{}/confirm",
            "DELETE v1/activities/{}/over",
            "GET v1/users/activities/requests",
            "GET v1/activities/users/{}/recent_activity",
            "GET v1/movies/{}/activities",
            "GET v1/activities/{}/comments",
            "POST v1/comments",
            "DELETE v1/comments/{}",
            "GET v1/cities",
            "GET v1/cities/{}/cinemas",
            "GET v2/cities/{}/movies/now/playing",
            "GET v2/cities/{}/movies/will/playing",
            "GET v2/cinemas/{}/{}/movies/now/playing",
            "GET v1/movies/{}",
            "GET v1/movies/{}/save/to/db",
            "GET v1/movies/{}/comments",
            "POST v1/attentions/movies/{}",
            "DELETE v1/attentions/movies/{}",
            "GET v1/rooms/{}",
            "POST v1/rooms/{}/users",
            "DELETE v1/rooms/{}/users",
            "POST v1/uploaders",
            "GET v1/app_versions",
            "POST v2/feedbacks",
            "GET v2/feedbacks",
    };

    /** The routes above this index are answered without the Authorization header. */
    private static final int OPEN_ROUTES = 7;

    private static final Pattern AUTHORIZATION = Pattern.compile("^Token token=(.*?), mobile=(.*)$");

    private final Push push;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;

    /**
     * Starts the server on 127.0.0.1; a port of 0 takes a free one (see the getters).
     */
    public static BackendServer start(int httpPort, int mqttPort) throws IOException {
        return new BackendServer(httpPort, mqttPort);
    }

    private BackendServer(int httpPort, int mqttPort) throws IOException {
        String data = readData();
        push = new Push(mqttPort);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            store = new Store(new JSONObject(data), push, "http://127.0.0.1:" + http.getAddress().getPort());
        } catch (IOException | JSONException e) {
            push.stop();
            throw new IOException("backend not started: " + e.getMessage(), e);
        }
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getMqttPort() {
        return push.getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        push.stop();
    }

    /**
     * Starts the server on its own: java server.BackendServer [httpPort [mqttPort]] (8080 and
     * 1883 by default). It runs until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
        final BackendServer server = start(httpPort, mqttPort);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        String base = "http://127.0.0.1:" + server.getHttpPort();
        System.out.println("Backend: " + base + "/api/");
        System.out.println("Config server: " + base + "/api/weiying/server-info");
        System.out.println("MQTT broker: 127.0.0.1:" + server.getMqttPort());
    }

    /** data.json from stubs/server/ under the working directory, or from the class path. */
    private static String readData() throws IOException {
        File file = new File("stubs/server/data.json");
        InputStream in = file.isFile() ? new FileInputStream(file) : BackendServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("stubs/server/data.json not found (working directory or class path)");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** One request: its path arguments, its query and form fields, its uploaded parts. */
    private static class Request {
        final List<String> args = new ArrayList<>();
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        Store.User me;
        String token;

        String arg(int index) {
            return args.size() > index ? args.get(index) : null;
        }

        String field(String name) {
            List<String> values = fields.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> list(String name) {
            List<String> values = fields.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        /** The fields named prefix[key], by key. */
        Map<String, String> group(String prefix) {
            Map<String, String> group = new LinkedHashMap<>();
            for (String name : fields.keySet()) {
                if (name.startsWith(prefix + "[") && name.endsWith("]")) {
                    group.put(name.substring(prefix.length() + 1, name.length() - 1), field(name));
                }
            }
            return group;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (path.startsWith("/files/")) {
            byte[] file = store.file(path.substring("/files/".length()));
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
            }
            return;
        }
        JSONObject reply;
        try {
            reply = Store.obj("status", "success", "data", answer(exchange, path));
        } catch (Store.Fail fail) {
            reply = Store.obj("status", "fail", "code", fail.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Store.obj("status", "fail", "code", "500");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private Object answer(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith("/api/")) {
            throw new Store.Fail("404");
        }
        List<String> segments = new ArrayList<>();
        for (String segment : path.substring("/api/".length()).split("/")) {
            if (segment.length() > 0) {
                segments.add(decode(segment));
            }
        }
        Request request = new Request();
        int route = route(exchange.getRequestMethod(), segments, request.args);
        if (route < 0) {
            throw new Store.Fail("404");
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1), request.parts);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        if (route >= OPEN_ROUTES) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher matcher = AUTHORIZATION.matcher(authorization == null ? "" : authorization.trim());
            if (!matcher.matches()) {
                throw new Store.Fail("401");
            }
            request.token = matcher.group(1);
            request.me = store.authorize(request.token, matcher.group(2));
        }
        return dispatch(ROUTES[route], request);
    }

    /** The route that matches with the most literal segments, its {} values into args; -1 if none. */
    private static int route(String method, List<String> segments, List<String> args) {
        int best = -1;
        int bestScore = -1;
        for (int i = 0; i < ROUTES.length; i++) {
            String[] methodAndPath = ROUTES[i].split(" ");
            String[] pattern = methodAndPath[1].split("/");
            if (!methodAndPath[0].equals(method) || pattern.length != segments.size()) {
                continue;
            }
            int score = 0;
            for (int j = 0; j < pattern.length && score >= 0; j++) {
                if (pattern[j].equals(segments.get(j))) {
                    score++;
                } else if (!pattern[j].equals("{}")) {
                    score = -1;
                }
            }
            if (score > bestScore) {
                best = i;
                bestScore = score;
            }
        }
        if (best >= 0) {
            String[] pattern = ROUTES[best].split(" ")[1].split("/");
            for (int j = 0; j < pattern.length; j++) {
                if (pattern[j].equals("{}")) {
                    args.add(segments.get(j));
                }
            }
        }
        return best;
    }

    private Object dispatch(String route, Request r) {
        Store.User me = r.me;
        switch (route) {
            case "GET weiying/server-info":
                return store.serverInfo();
            case "POST v1/registers":
                return store.register(r.field("user[mobile]"), r.field("user[password]"), r.field("user[code]"));
            case "POST v1/registers/mobile/verify":
                return store.verifyPhone(r.field("user[mobile]"));
            case "POST v1/registers/password/forget":
                return store.forgetPassword(r.field("user[mobile]"), r.field("user[password]"), r.field("user[code]"));
            case "POST v1/sessions":
                return store.login(r.field("user[mobile]"), r.field("user[password]"));
            case "POST v2/open/login":
                return store.openLogin(r.field("user[type]"), r.field("user[access_token]"), r.field("user[openid]"),
                        r.field("user[code]"));
            case "POST v2/open/check-token":
                return store.checkToken(r.field("token"));
            case "DELETE v1/sessions":
                return store.logout(r.token);
            case "GET v1/users/{}":
                return store.profile(me, r.arg(0));
            case "PUT v1/users/info":
                return store.updateInfo(me, r.group("user"));
            case "POST v1/users/avatar":
                return store.avatar(me, r.parts.get("user[avatar]"));
            case "POST v1/users/contacts/registered":
                return store.contacts(me, r.list("contacts[]"));
            case "GET v1/users/timeline":
                return store.timeline(me, null);
            case "GET v1/users/{}/timeline":
                return store.timeline(me, r.arg(0));
            case "POST v1/users/rongcloud/register":
            case "GET v1/users/rongcloud/token":
                return store.imToken(me, "rongcloud_token");
            case "POST v1/friendships":
                return store.addFriend(me, r.field("friendship[friend_id]"));
            case "GET v1/friendships":
                return store.friends(me);
            case "DELETE v1/friendships/{}":
                return store.deleteFriend(me, r.arg(0));
            case "PUT v1/friendships/confirm":
                return store.confirmFriend(me, r.field("friendship[friend_id]"));
            case "GET v1/friendships/pending_friends":
                return store.pendingFriends(me);
            case "GET v1/impressions":
                return store.myImpressions(me);
            case "POST v1/impressions":
                return store.addImpressions(me, r.field("impression[user_id]"), r.field("impression[tags]"));
            case "PUT v1/impressions/{}":
                return store.modifyImpression(me, r.arg(0), r.field("impression[user_id]"), r.field("impression[new_tag]"));
            case "DELETE v1/impressions/{}":
                return store.deleteImpression(me, r.arg(0));
            case "GET v1/users/{}/impressions":
                return store.userImpressions(me, r.arg(0));
            case "POST v1/users/impressions/invites/{}":
                return store.inviteImpression(me, r.arg(0));
            case "GET v1/tags":
                return store.hotTags(r.field("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.field("limit")));
            case "GET v1/report_msgs":
                return store.reportMsgs(r.field("type"));
            case "POST v1/reports":
                return store.report(me, r.field("report[report_msg_id]"), r.field("report[reportable_id]"),
                        r.field("report[reportable_type]"));
            case "GET v1/cats":
                return store.cats();
            case "GET v1/cats/groups":
                return store.catsWithGroups(me);
            case "POST v1/groups":
                return store.createGroup(me, r.field("group[name]"), r.field("group[logo]"), r.field("group[lng]"),
                        r.field("group[lat]"), r.field("group[intro]"), r.field("group[cat_id]"), r.field("group[tag_list]"));
            case "GET v1/groups":
                return store.myGroups(me);
            case "GET v1/groups/search":
                return store.searchGroups(me, r.field("q"));
            case "GET v1/groups/condition":
                return store.hotGroups(me, r.field("per_page"), r.field("cat_id"));
            case "GET v1/groups/nearby":
                return store.nearbyGroups(me, r.field("lng"), r.field("lat"), r.field("radius"));
            case "GET v1/groups/{}":
                return store.group(me, r.arg(0));
            case "POST v1/groups/{}/members":
                return store.addMember(me, r.arg(0), r.field("member[user_id]"));
            case "PUT v1/groups/{}/members/{}/confirm":
                return store.confirmMember(me, r.arg(0), r.arg(1));
            case "DELETE v1/groups/{}/members/{}":
                return store.removeMember(me, r.arg(0), r.arg(1));
            case "GET v1/users/groups/requests":
                return store.groupRequests(me);
            case "POST v1/groups/{}/rongcloud/create":
                return store.imGroup(me, r.arg(0), "create", r.field("ID"));
            case "PUT v1/groups/{}/rongcloud/{}/add":
                return store.imGroup(me, r.arg(0), "add", r.arg(1));
            case "DELETE v1/groups/{}/rongcloud/{}/del":
                return store.imGroup(me, r.arg(0), "del", r.arg(1));
            case "GET v2/activities/onecity/{}/{}":
            case "GET v2/activities/onecity/{}/{}/{}":
                return store.cityActivities(me, r.arg(0), r.arg(1), r.arg(2));
            case "POST v1/activities":
                return store.createActivity(me, r.group("activity"));
            case "GET v1/activities/of/mine":
                return store.myActivities(me);
            case "GET v1/activities/{}":
                return store.activity(me, r.arg(0));
            case "DELETE v1/activities/{}":
                return store.deleteActivity(me, r.arg(0));
            case "POST v1/activities/{}/members":
                return store.enlist(me, r.arg(0));
            case "DELETE v1/activities/{}/members":
                return store.quit(me, r.arg(0));
            case "PUT v1/activities/{}/members/{}/confirm":
                return store.confirmEnlist(me, r.arg(0), r.arg(1));
            case "DELETE v1/activities/{}/over":
                return store.over(me, r.arg(0));
            case "GET v1/users/activities/requests":
                return store.activityRequests(me);
            case "GET v1/activities/users/{}/recent_activity":
                return store.recentActivity(me, r.arg(0));
            case "GET v1/movies/{}/activities":
                return store.movieActivities(me, r.arg(0));
            case "GET v1/activities/{}/comments":
                return store.comments(r.arg(0));
            case "POST v1/comments":
                return store.addComment(me, r.field("comment[receiver_id]"), r.field("comment[activity_id]"),
                        r.field("comment[body]"));
            case "DELETE v1/comments/{}":
                return store.deleteComment(me, r.arg(0));
            case "GET v1/cities":
                return store.cities();
            case "GET v1/cities/{}/cinemas":
                return store.cinemas(r.arg(0), r.field("last_id"), r.field("per_page"));
            case "GET v2/cities/{}/movies/now/playing":
                return store.cityMovies(me, r.arg(0), "now");
            case "GET v2/cities/{}/movies/will/playing":
                return store.cityMovies(me, r.arg(0), "will");
            case "GET v2/cinemas/{}/{}/movies/now/playing":
                return store.cinemaMovies(me, r.arg(0), r.arg(1));
            case "GET v1/movies/{}":
                return store.movie(me, r.arg(0));
            case "GET v1/movies/{}/save/to/db":
                return store.movieByWepiaoId(r.arg(0));
            case "GET v1/movies/{}/comments":
                return store.movieComments(r.arg(0));
            case "POST v1/attentions/movies/{}":
                return store.follow(me, r.arg(0), true);
            case "DELETE v1/attentions/movies/{}":
                return store.follow(me, r.arg(0), false);
            case "GET v1/rooms/{}":
                return store.room(me, r.arg(0));
            case "POST v1/rooms/{}/users":
                return store.enterRoom(me, r.arg(0), true);
            case "DELETE v1/rooms/{}/users":
                return store.enterRoom(me, r.arg(0), false);
            case "POST v1/uploaders":
                return store.upload(r.parts.get("file"));
            case "GET v1/app_versions":
                return store.version();
            case "POST v2/feedbacks":
                return store.feedback(me, r.field("content"), r.field("platform"));
            case "GET v2/feedbacks":
                return store.myFeedbacks(me);
            default:
                throw new Store.Fail("404");
        }
    }

    /** name=value pairs joined by &, URL-encoded; a name may repeat (contacts[]). */
    private static void parseForm(String text, Map<String, List<String>> fields) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            List<String> values = fields.get(name);
            if (values == null) {
                values = new ArrayList<>();
                fields.put(name, values);
            }
            values.add(value);
        }
    }

    /** The parts of a multipart/form-data body, by their names. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headers);
            int content = indexOf(body, headerEnd, headers);
            if (next < 0 || content < 0 || content > next) {
                break;
            }
            Matcher matcher = name.matcher(new String(body, headers, content - headers, StandardCharsets.UTF_8));
            if (matcher.find()) {
                parts.put(matcher.group(1), Arrays.copyOfRange(body, content + headerEnd.length, next - 2));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        for (int i = from; i <= data.length - target.length; i++) {
            int j = 0;
            while (j < target.length && data[i + j] == target[j]) {
                j++;
            }
            if (j == target.length) {
                return i;
            }
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            throw new Store.Fail("400");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
