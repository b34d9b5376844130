// Replacement for the app's backend (the real one cannot be had): the SSO server (port 22001) and the API gateway
// (port 22002) over HTTPS (JDK com.sun.net.httpserver, the meeting server's certificate), in-memory, for running and testing the app here.
// Every answer is the envelope {code, message, data} with HTTP 200, also for business errors; the Authorization
// header is the raw access token; an unknown or expired token answers code 14100. Uploaded files are served back
// by GET under /api/file-center/files/{id}/{name} on the API port.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Two HTTPS servers share one thread pool and one dispatcher, `serve`, each with its own route
 * table. A request is matched to the first route whose regex covers the whole raw path and whose
 * method agrees. It is checked for a token if the route asks for one, then handed to a handler
 * whose result becomes the envelope's data.
 */
public final class HttpApi {

    /** One request as the handlers see it. */
    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;
        final HttpExchange exchange;
        Matcher match;
        String userId;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod().toUpperCase();
            // The raw, still percent-encoded path is what route regexes match against, so patterns
            // see `%20` and the like rather than decoded text.
            path = ex.getRequestURI().getRawPath();
            // Query names and values are decoded once here, so handlers reading `q` get plain
            // text.
            query = parseQuery(ex.getRequestURI().getRawQuery());
            // The whole body is read before dispatch, so every handler, and the multipart parser,
            // works on one byte array.
            body = readAll(ex.getRequestBody());
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8).trim();
        }

        /**
         * A parameter absent from the query gives null, while a name given without '=' gives the
         * empty string.
         */
        String q(String name) {
            return query.get(name);
        }

        /**
         * Decodes one capture group of the matched route; valid only after `serve` has set
         * `match`.
         */
        String group(int i) {
            return decode(match.group(i));
        }
    }

    private interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        /**
         * When true, `serve` resolves the Authorization header to a user id before calling the
         * handler, and fills `Req.userId`.
         */
        final boolean auth;
        final Handler handler;

        Route(String method, String regex, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** Marks a handler result that was already written (a file download). */
    private static final Object WRITTEN = new Object();
    /**
     * Shared by the upload answer's URL and the download routes' regexes, so both stay on the same
     * path.
     */
    private static final String FILES = "/api/file-center/files/";

    private final State state;
    private final String publicHost;
    private final int apiPort;
    private final int meetingPort;
    private final boolean quiet;
    private final List<Route> ssoRoutes = new ArrayList<>();
    private final List<Route> apiRoutes = new ArrayList<>();
    private HttpsServer sso;
    private HttpsServer api;
    private ExecutorService pool;

    public HttpApi(State state, String publicHost, int apiPort, int meetingPort, boolean quiet) {
        this.state = state;
        this.publicHost = publicHost;
        this.apiPort = apiPort;
        this.meetingPort = meetingPort;
        this.quiet = quiet;
        // Route tables are filled in the constructor, so they are complete before `start` hands
        // them to the servers.
        ssoRoutes();
        apiRoutes();
    }

    public void start(String bindHost, int ssoPort, SSLContext tls) throws IOException {
        // Both servers run their exchanges on this one cached pool of daemon threads, so neither
        // keeps the JVM alive and `stop` ends both with a single `shutdownNow`.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-http");
            t.setDaemon(true);
            return t;
        });
        sso = HttpsServer.create(new InetSocketAddress(bindHost, ssoPort), 0);
        sso.setHttpsConfigurator(new HttpsConfigurator(tls));
        sso.createContext("/", ex -> serve(ex, ssoRoutes));
        sso.setExecutor(pool);
        api = HttpsServer.create(new InetSocketAddress(bindHost, apiPort), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.createContext("/", ex -> serve(ex, apiRoutes));
        api.setExecutor(pool);
        sso.start();
        api.start();
    }

    public void stop() {
        // Each part is null-checked, so `stop` is harmless before `start` or after a failed
        // `start`.
        if (sso != null) {
            sso.stop(0);
        }
        if (api != null) {
            api.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** The meeting domain named in the meeting answers: this machine and the meeting signalling port. */
    public String meetingDomain() {
        return publicHost + ":" + meetingPort;
    }

    // ---------------------------------------------------------------- routes

    private void ssoRoutes() {
        String p = "/sso-server/api/";
        // Routes are tried in the order they are added, so a fixed path must come before a pattern
        // that would also match it.
        ssoRoutes.add(new Route("POST", p + "login", false, r -> {
            JSONObject b = jsonObject(r.text());
            String userId = state.checkPassword(b.getString("username"), b.getString("password"));
            if (userId == null) {
                throw new State.ApiError(State.LOGIN_FAILED, "用户名或密码错误");
            }
            return tokens(state.issueTokens(userId), userId);
        }));
        // The body may be the bare token or a JSON string; `unquote` accepts both, e.g. `"abc"`
        // and abc give the same token.
        ssoRoutes.add(new Route("POST", p + "auth", false, r -> state.userOfAccessToken(unquote(r.text()))));
        // No user id is passed, so the refresh answer carries only the two tokens.
        ssoRoutes.add(new Route("POST", p + "refresh", false, r -> tokens(state.refresh(unquote(r.text())), null)));
    }

    private void apiRoutes() {
        String uc = "/api/user-center/v1/";
        String yh = "/api/yanhui/v1/";
        List<Route> a = apiRoutes;
        a.add(new Route("GET", uc + "users/(\\d+)", true, r -> state.user(r.group(1))));
        a.add(new Route("PUT", uc + "users/userinfo/(\\d+)", true,
                r -> state.updateUser(r.userId, r.group(1), jsonObject(r.text()))));
        // Paging falls back to page 1 and size 20 when the parameters are absent or empty. This
        // route precedes `employees/([^/]+)`, which would also match `employees/list`, so a GET of
        // the list is never read as an employee id.
        a.add(new Route("GET", uc + "employees/list", true, r -> state.employees(r.q("company-id"),
                integer(r.q("page-index"), 1), integer(r.q("page-size"), 20))));
        a.add(new Route("GET", uc + "employees/([^/]+)", true, r -> state.employee(r.group(1))));
        a.add(new Route("GET", uc + "companies/my-companies", true, r -> state.companiesOf(r.userId)));
        a.add(new Route("GET", uc + "departments/list", true, r -> state.departments(r.q("company-id"), r.q("type"))));
        a.add(new Route("GET", uc + "apps", true, r -> state.apps(r.q("company-id"))));
        a.add(new Route("GET", uc + "permissions/(\\d+)/list-functions-by-app", true,
                r -> state.appFunctions(r.group(1), r.q("company-id"))));
        a.add(new Route("GET", yh + "microapp/list", true, r -> state.microApps(r.q("corpId"))));
        a.add(new Route("GET", yh + "update/ver", true, r -> state.version(r.q("type"))));

        a.add(new Route("POST", yh + "groups", true,
                r -> state.createGroup(r.userId, r.q("name"), state.userIdsIn(r.text()))));
        a.add(new Route("GET", yh + "groups/list", true, r -> state.groupList(r.userId)));
        a.add(new Route("GET", yh + "groups/my-groups", true, r -> state.myGroups(r.userId)));
        // Unlike the other group routes, the group id here is taken from the `id` query parameter,
        // not from the path.
        a.add(new Route("PUT", yh + "groups/quit", true, r -> state.quit(r.userId, groupId(r.q("id")))));
        // `matches()` needs the whole path, so this does not also catch `groups/5/get-users`.
        a.add(new Route("GET", yh + "groups/(\\d+)", true, r -> state.groupInfo(groupId(r.group(1)))));
        a.add(new Route("GET", yh + "groups/(\\d+)/get-users", true, r -> state.groupMembers(groupId(r.group(1)))));
        a.add(new Route("POST", yh + "groups/(\\d+)/invite-users", true,
                r -> state.invite(r.userId, groupId(r.group(1)), state.userIdsIn(r.text()))));
        a.add(new Route("DELETE", yh + "groups/(\\d+)/delete-users", true,
                r -> state.removeMembers(r.userId, groupId(r.group(1)), state.userIdsIn(r.text()))));
        a.add(new Route("PUT", yh + "groups/(\\d+)/rename", true,
                r -> state.rename(r.userId, groupId(r.group(1)), r.q("name"))));

        a.add(new Route("POST", "/api/file-center/files/upload", true, this::upload));
        // No token is required, so the URL returned by `upload` can be fetched as is. The optional
        // trailing name is ignored; `/api/file-center/files/ab12/report.pdf` looks up id `ab12`
        // only.
        a.add(new Route("GET", FILES + "([0-9a-f]+)(/[^/]*)?", false, this::download));
        // HEAD shares the download handler, which then sends headers without a body.
        a.add(new Route("HEAD", FILES + "([0-9a-f]+)(/[^/]*)?", false, this::download));

        a.add(new Route("GET", "/api/demo/v1/schedule/list", true,
                r -> state.schedules(r.userId, r.q("begTime"), r.q("endTime"))));
        a.add(new Route("POST", "/api/demo/v1/schedule/create", true, r -> state.schedule(r.userId, jsonObject(r.text()))));
        a.add(new Route("GET", "/api/demo/v1/aliyun/meeting/info", true, r -> meetingInfo(r)));
        a.add(new Route("POST", "/api/app/v1/aliyun/meeting/create", true, this::createMeeting));
        a.add(new Route("POST", "/api/app/v1/aliyun/meeting/join", true, this::joinMeeting));
    }

    private static JSONObject tokens(String[] t, String userId) {
        // The `true` argument makes fastjson keep insertion order, so the fields appear as
        // accessToken, refreshToken, then userId.
        JSONObject d = new JSONObject(true);
        d.put("accessToken", t[0]);
        d.put("refreshToken", t[1]);
        if (userId != null) {
            d.put("userId", userId);
        }
        return d;
    }

    private Object upload(Req r) throws IOException {
        // The Content-Type header carries the multipart boundary the parser needs to split the
        // body.
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        Multipart.Part part = Multipart.find(type, r.body, "file");
        if (part == null) {
            throw new State.ApiError(State.BAD_REQUEST, "没有上传文件");
        }
        // A part without a file name is stored as `file`.
        String name = part.filename == null || part.filename.isEmpty() ? "file" : part.filename;
        String contentType = part.contentType;
        // A missing or generic part type is replaced by one guessed from the name. For example,
        // `voice.amr` sent as application/octet-stream is stored as audio/amr.
        if (contentType == null || contentType.isEmpty() || contentType.startsWith("application/octet-stream")) {
            contentType = mediaType(name);
        }
        State.StoredFile f = state.storeFile(name, contentType, part.bytes);
        JSONObject d = new JSONObject(true);
        d.put("id", f.id);
        d.put("name", f.name);
        d.put("size", f.bytes.length);
        // The name is percent-encoded for the path, e.g. `my voice.amr` becomes `my%20voice.amr`,
        // and the host and port are the public ones, not the bind address.
        d.put("url", "https://" + publicHost + ":" + apiPort + FILES + f.id + "/" + encode(f.name));
        return d;
    }

    /** The media type of a file name (the client sends its parts without one). */
    private static String mediaType(String name) {
        String n = name.toLowerCase();
        // This table is checked before the JDK guess, so these suffixes always get the types
        // listed here. Matching is on the lower-cased name, so `.MP3` counts.
        String[][] known = {{".amr", "audio/amr"}, {".mp3", "audio/mpeg"}, {".aac", "audio/aac"}, {".m4a", "audio/mp4"},
                {".wav", "audio/wav"}, {".mp4", "video/mp4"}, {".3gp", "video/3gpp"}, {".webp", "image/webp"},
                {".apk", "application/vnd.android.package-archive"}, {".pdf", "application/pdf"}};
        for (String[] k : known) {
            if (n.endsWith(k[0])) {
                return k[1];
            }
        }
        String guess = URLConnection.guessContentTypeFromName(name);
        // Names neither the table nor the JDK recognise fall back to application/octet-stream.
        return guess == null ? "application/octet-stream" : guess;
    }

    private Object download(Req r) throws IOException {
        // The id capture is hex only, so it is used undecoded.
        State.StoredFile f = state.file(r.match.group(1));
        if (f == null) {
            // A missing file answers a real HTTP 404 in plain text rather than an envelope. Both
            // branches return `WRITTEN` so `serve` writes nothing further.
            send(r.exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return WRITTEN;
        }
        send(r.exchange, 200, f.contentType, r.method.equals("HEAD") ? null : f.bytes);
        return WRITTEN;
    }

    /**
     * Errors thrown by `state.createMeeting` propagate to `serve` and become the envelope's code,
     * while a created meeting always reports success true in data.
     */
    private Object createMeeting(Req r) {
        State.Meeting m = state.createMeeting(r.userId, r.q("name"), r.q("password"));
        JSONObject info = new JSONObject(true);
        info.put("meetingCode", m.code);
        info.put("meetingUUID", m.uuid);
        JSONObject d = new JSONObject(true);
        d.put("success", true);
        d.put("message", "");
        d.put("requestId", UUID.randomUUID().toString());
        d.put("meetingInfo", info);
        return d;
    }

    private Object joinMeeting(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("requestId", UUID.randomUUID().toString());
        State.Member mb;
        // Join failures are caught here and reported inside data with success false, so the
        // envelope's own code stays 0.
        try {
            mb = state.joinMeeting(r.userId, r.q("meeting-code"), r.q("password"));
        } catch (State.ApiError e) {
            d.put("success", false);
            d.put("message", e.getMessage());
            return d;
        }
        // The code is trimmed before this lookup.
        State.Meeting m = state.meetingByCode(r.q("meeting-code").trim());
        JSONObject info = new JSONObject(true);
        info.put("meetingDomain", meetingDomain());
        info.put("meetingToken", mb.token);
        info.put("meetingCode", m.code);
        info.put("memberUUID", mb.memberUUID);
        info.put("clientAppId", state.clientAppId());
        info.put("meetingUUID", m.uuid);
        info.put("meetingAppId", state.meetingAppId());
        d.put("success", true);
        d.put("message", "");
        d.put("meetingInfo", info);
        return d;
    }

    private Object meetingInfo(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("requestId", UUID.randomUUID().toString());
        try {
            // As with join, an error goes into data: success false and errorCode carrying the
            // ApiError code, with the envelope code left at 0.
            d.put("meetingInfo", state.meetingInfo(r.userId, r.q("meeting-uuid"), meetingDomain()));
            d.put("success", true);
            d.put("errorCode", 0);
            d.put("message", "");
        } catch (State.ApiError e) {
            d.put("success", false);
            d.put("errorCode", e.code);
            d.put("message", e.getMessage());
        }
        return d;
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex, List<Route> routes) {
        // Code 0 with an empty message is the success envelope; each catch below overwrites these
        // before the common send.
        int code = 0;
        String message = "";
        Object data = null;
        Req r = null;
        try {
            r = new Req(ex);
            Route route = null;
            boolean pathKnown = false;
            // A path that matches some route under another method is remembered, so the answer can
            // be 405 instead of 404.
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (candidate.method.equals(r.method)) {
                        route = candidate;
                        r.match = m;
                        break;
                    }
                }
            }
            if (route == null) {
                log(r.method + " " + r.path + " -> HTTP " + (pathKnown ? 405 : 404));
                byte[] b = envelope(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "no such endpoint", null);
                // Unmatched requests get a real HTTP status, carried in both the status line and
                // the envelope code, unlike handled errors, which answer 200.
                send(ex, pathKnown ? 405 : 404, "application/json; charset=utf-8", b);
                return;
            }
            if (route.auth) {
                // The raw header value is the token; any ApiError it raises ends the request
                // through the catch below, before the handler runs.
                r.userId = state.userOfAccessToken(ex.getRequestHeaders().getFirst("Authorization"));
            }
            data = route.handler.handle(r);
            // The handler has already sent its response and closed the exchange, so writing an
            // envelope would fail.
            if (data == WRITTEN) {
                log(r.method + " " + r.path + " -> file");
                return;
            }
        } catch (State.ApiError e) {
            code = e.code;
            message = e.getMessage();
        } catch (Exception e) {
            // Any other failure, including one while reading the request, is answered as code
            // 50000 with the exception text.
            code = 50000;
            message = "服务器内部错误: " + e;
            e.printStackTrace();
        }
        // `r` is null when building the request failed, and then no log line is written but an
        // envelope is still sent.
        if (r != null) {
            log(r.method + " " + r.path + (r.userId != null ? " [user " + r.userId + "]" : "") + " -> code " + code
                    + (code != 0 ? " " + message : ""));
        }
        try {
            send(ex, 200, "application/json; charset=utf-8", envelope(code, message, data));
        } catch (IOException e) {
            // If the envelope cannot be written, the exchange is only closed; the client sees a
            // broken response.
            ex.close();
        }
    }

    private static byte[] envelope(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        // `WriteMapNullValue` keeps `"data": null` in the output instead of dropping the key.
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            // A length of -1 means no body, as needed for HEAD.
            ex.sendResponseHeaders(status, -1);
        } else {
            // A zero-length body is also sent as -1, because 0 would tell the JDK server to use
            // chunked encoding.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private void log(String s) {
        if (!quiet) {
            System.out.println("[http] " + s);
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reading stops at end of stream, where `read` returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        // A later duplicate name overwrites an earlier one. For example, `a=1&b&a=2` gives a=2 and
        // b="".
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            q.put(k, v);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            // This also turns `+` into a space; text with a malformed percent escape is returned
            // unchanged rather than failing the request.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            // URLEncoder writes spaces as `+`, which in a path would stay a literal plus, hence
            // the change to `%20`.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The request body as text, without the quotes of a JSON string. */
    private static String unquote(String s) {
        String t = s.trim();
        // Only one outer pair of quotes is removed, and escapes inside are left as they are:
        // `"a\"b"` becomes `a\"b`.
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            t = t.substring(1, t.length() - 1);
        }
        return t;
    }

    private static JSONObject jsonObject(String s) {
        try {
            // Text that fastjson cannot parse as an object, or that parses to null such as empty
            // text, ends in the same BAD_REQUEST error.
            JSONObject o = JSON.parseObject(s);
            if (o != null) {
                return o;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new State.ApiError(State.BAD_REQUEST, "请求体不是JSON对象");
    }

    private static int integer(String s, int fallback) {
        // An absent or empty parameter gives the fallback, e.g. no page-size gives 20, while
        // non-numeric text such as `x` is a BAD_REQUEST error.
        if (s == null || s.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new State.ApiError(State.BAD_REQUEST, "参数不是数字: " + s);
        }
    }

    private static long groupId(String s) {
        try {
            // A null id is parsed as empty text, so it fails and gives BAD_REQUEST like any
            // non-number.
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new State.ApiError(State.BAD_REQUEST, "群组id错误");
        }
    }
}
