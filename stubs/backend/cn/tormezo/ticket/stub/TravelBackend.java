// Stand-in for the travel backend (not reachable from here): an HTTP server on 127.0.0.1 that keeps
// accounts, sessions, SMS codes, bound openids, orders, ads and the current version in memory, as
// its caller sets them, and answers the app's endpoints from them.
package cn.tormezo.ticket.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class TravelBackend {

    /**
     * An account and the user object the login replies carry for it.
     */
    public static class Account {
        public String cid = "";
        public String username;
        public String password;
        /** The username must come with its customer number. */
        public boolean needsCid;
        /** Non-null: a password login needs an SMS code sent to this mobile. */
        public String mobile;
        public Map<String, Object> userInfo = new LinkedHashMap<>();
        public Map<String, Object> companyInfo = new LinkedHashMap<>();
        public List<Integer> permissions = new ArrayList<>();
        public List<Map<String, String>> news = new ArrayList<>();
    }

    /** One request as the server got it. */
    public static class Received {
        public String path;
        public String query;
        public String method;
        public String body;
        public Map<String, String> form;
        public Map<String, String> headers = new HashMap<>();
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> mfaTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> openids = new HashMap<>();
    private final Random random = new Random();

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    public final List<String> resetRequests = Collections.synchronizedList(new ArrayList<String>());
    public List<Map<String, Object>> orders = new ArrayList<>();
    public List<Map<String, String>> ads = new ArrayList<>();
    public Map<String, String> version = new HashMap<>();
    public String carPageUrl = "";
    /** Images and other files served by path, such as the ads' and avatars' pictures. */
    public final Map<String, byte[]> files = new HashMap<>();

    public TravelBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "");
            }
        });
        server.start();
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(Account account) {
        accounts.put(account.username, account);
    }

    public synchronized void bindOpenid(String openid, String username) {
        openids.put(openid, username);
    }

    public synchronized String boundUsername(String openid) {
        return openids.get(openid);
    }

    public synchronized String smsCode(String username) {
        return smsCodes.get(username);
    }

    /** Signs the session of this app-token out, as an expired session would be. */
    public synchronized void dropSession(String appToken) {
        sessions.remove(appToken);
    }

    /** Opens a session for the account, as a login does, and answers its app-token. */
    public synchronized String openSession(String username) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, username);
        return token;
    }

    /** The user object a login reply carries, with a fresh app-token. */
    public synchronized Map<String, Object> userOf(String username) {
        Account account = accounts.get(username);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("app_token", openSession(username));
        user.put("user_info", account.userInfo);
        user.put("company_info", account.companyInfo);
        user.put("product_permission", account.permissions);
        user.put("home_user_news", account.news);
        return user;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Received request = new Received();
        request.path = exchange.getRequestURI().getPath();
        request.query = exchange.getRequestURI().getRawQuery();
        request.method = exchange.getRequestMethod();
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        request.form = parseForm(request.body);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        received.add(request);
        Map<String, String> form = request.form;
        String sessionUser = sessions.get(request.headers.get("app-token"));

        switch (request.path) {
            case "/app/checkUsername": {
                Account account = accounts.get(form.get("username"));
                answer(exchange, 200, "", account != null && account.needsCid);
                break;
            }
            case "/app/login": {
                if (!form.containsKey("username")) {
                    if (sessionUser != null) {
                        answer(exchange, 200, "", userOf(sessionUser));
                    } else {
                        answer(exchange, 401, "登录已失效，请重新登录", null);
                    }
                    break;
                }
                Account account = check(form);
                if (account == null) {
                    answer(exchange, 100, "用户名或密码错误", null);
                } else if (account.mobile != null) {
                    String token = UUID.randomUUID().toString();
                    mfaTokens.put(token, account.username);
                    Map<String, String> step = new HashMap<>();
                    step.put("mobile", account.mobile);
                    step.put("token", token);
                    answer(exchange, 101, "", step);
                } else {
                    answer(exchange, 200, "", userOf(account.username));
                }
                break;
            }
            case "/app/send/sms": {
                String username = form.get("username");
                if (username != null && username.equals(mfaTokens.get(form.get("token")))) {
                    smsCodes.put(username, String.format("%06d", random.nextInt(1000000)));
                    answer(exchange, 200, "", true);
                } else {
                    answer(exchange, 100, "验证码发送失败", false);
                }
                break;
            }
            case "/app/mfa/login": {
                String username = form.get("username");
                boolean valid = username != null && username.equals(mfaTokens.get(form.get("token")))
                        && form.get("vcode") != null && form.get("vcode").equals(smsCodes.get(username));
                if (valid) {
                    smsCodes.remove(username);
                    answer(exchange, 200, "", userOf(username));
                } else {
                    answer(exchange, 100, "验证码错误", null);
                }
                break;
            }
            case "/app/binding": {
                String openid = form.get("openid");
                if (isEmpty(form.get("username"))) {
                    String bound = openids.get(openid);
                    if (bound != null) {
                        answer(exchange, 200, "", userOf(bound));
                    } else {
                        answer(exchange, 102, "请绑定账户", null);
                    }
                    break;
                }
                Account account = check(form);
                if (account == null) {
                    answer(exchange, 100, "用户名或密码错误", null);
                } else {
                    openids.put(openid, account.username);
                    answer(exchange, 200, "", userOf(account.username));
                }
                break;
            }
            case "/app/reSetPass": {
                Account account = accounts.get(form.get("username"));
                if (account != null && (!account.needsCid || account.cid.equals(form.get("cid")))) {
                    resetRequests.add(account.username);
                    answer(exchange, 200, "", true);
                } else {
                    answer(exchange, 100, "用户不存在", false);
                }
                break;
            }
            case "/app/getOrderList":
                if (sessionUser != null) {
                    answer(exchange, 200, "", orders);
                } else {
                    answer(exchange, 401, "登录已失效，请重新登录", null);
                }
                break;
            case "/app/getAdvertiseList":
                answer(exchange, 200, "", ads);
                break;
            case "/app/getVersion":
                answer(exchange, 200, "", version);
                break;
            case "/mobile/car/singleLogin": {
                Map<String, String> car = new LinkedHashMap<>();
                car.put("result", sessionUser != null ? "200" : "401");
                car.put("data", sessionUser != null ? carPageUrl : "");
                car.put("msg", sessionUser != null ? "" : "请先登录");
                reply(exchange, 200, GSON.toJson(car));
                break;
            }
            default:
                byte[] file = files.get(request.path);
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        }
    }

    /** The account whose username, password (MD5) and, where it needs one, customer number match. */
    private Account check(Map<String, String> form) {
        Account account = accounts.get(form.get("username"));
        if (account == null || !md5(account.password).equals(form.get("password"))) {
            return null;
        }
        if (account.needsCid && !account.cid.equals(form.get("cid"))) {
            return null;
        }
        return account;
    }

    private void answer(HttpExchange exchange, int code, String message, Object result) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("result", result);
        reply(exchange, 200, GSON.toJson(body));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty() || body.startsWith("--")) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
