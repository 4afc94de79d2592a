/*
 * Stand-in for the game platform's HTTP server (the URLs in config/Api), which is not part of this
 * SDK. It runs on the JDK's own HTTP server on 127.0.0.1 port 80; the names in Api reach it through
 * the hosts file beside it (-Djdk.net.hosts.file). It answers the SDK's requests in the
 * {"code":1,"msg":…,"data":{…}} format, refuses a request whose sign does not match the game's key,
 * and keeps the accounts made through it in memory.
 * What a run needs other than the defaults is given to start() as key=value settings:
 * announce, image_code, need_auth, upvs (an upgrade, served at upurl), opt and detect_opt
 * (anti-addiction answers of sdk/fcmIfOpen/ and of the heartbeat), opt_msg (their message), time, content.
 */
package com.jalremex.gamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class PlatformServerStub {

    /** The example game's key (GG_GAME_KEY), which signed requests are checked with. */
    public static final String GAME_KEY = "example_game_key";
    public static final String APK_URL = "http://test.api.sdk-host.example/download/game.apk";
    public static final byte[] APK_BYTES = "stand-in upgrade package".getBytes(StandardCharsets.UTF_8);

    /** Each request's route, in order of arrival. */
    public final List<String> routes = new ArrayList<>();
    /** The last parameters received on each route. */
    public final Map<String, Map<String, String>> lastParams = new HashMap<>();

    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    static class Account {
        String username, password, uid, token, phone = "", name = "", idNo = "";
    }

    public static PlatformServerStub start(String... keyValues) throws IOException {
        PlatformServerStub stub = new PlatformServerStub();
        String[] defaults = {"announce=0", "image_code=0", "need_auth=0", "upvs=", "opt=0", "detect_opt=0",
                "opt_msg=", "time=5", "content=公告内容"};
        for (String pair : defaults) {
            stub.settings.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        for (String pair : keyValues) {
            stub.settings.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int count(String route) {
        int n = 0;
        for (String r : routes) {
            n += r.equals(route) ? 1 : 0;
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String route = params.containsKey("ct") ? "?ct=" + params.get("ct") + "&ac=" + params.get("ac") : path.substring(1);
        synchronized (this) {
            routes.add(route);
            lastParams.put(route, params);
        }
        if (path.equals("/download/game.apk")) {
            send(exchange, "application/vnd.android.package-archive", APK_BYTES);
            return;
        }
        if (path.equals("/reg.html") || path.equals("/order/")) {
            String page = path.equals("/reg.html") ? "<h1>用户注册和隐私协议</h1>"
                    : "<p>订单 " + params.get("data") + "</p><button onclick=\"androidPayJSPlug.backGame()\">返回游戏</button>";
            send(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json;
        try {
            String msg = route.matches("sdk/(fcmIfOpen|detect)/") ? settings.get("opt_msg") : "";
            json = "{\"code\":1,\"msg\":" + quote(msg) + ",\"data\":" + answer(route, params) + "}";
        } catch (IllegalArgumentException failure) {
            json = "{\"code\":0,\"msg\":" + quote(failure.getMessage()) + ",\"data\":{}}";
        }
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String answer(String route, Map<String, String> p) {
        if (p.containsKey("sign")) {
            StringBuilder signed = new StringBuilder(GAME_KEY);
            for (Map.Entry<String, String> entry : new TreeMap<>(p).entrySet()) {
                if (!entry.getKey().matches("sign|ct|ac")) {
                    signed.append(signed.length() > GAME_KEY.length() ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            require(md5(signed.toString()).equals(p.get("sign")), "签名错误");
        }
        Account account;
        switch (route) {
            case "active/init/":
                boolean upgrade = !settings.get("upvs").isEmpty();
                return object("kf_qq", "800012345", "image_code", settings.get("image_code"), "edition", "1", "dt", "0",
                        "announce", settings.get("announce"), "id_no", "110101199003070011",
                        "upurl", upgrade ? APK_URL : "", "upvs", settings.get("upvs"));
            case "sdk/init/":
                return object("username", "gg" + (100000 + random.nextInt(900000)), "password", "pw" + (100000 + random.nextInt(900000)));
            case "sdk/verity/":
            case "info/verity/":
                require(!p.getOrDefault("phone", "").isEmpty(), "手机号不能为空");
                return "{}";
            case "sdk/reg/":
                require(!accounts.containsKey(p.get("username")), "账号已存在");
                require(!"2".equals(p.get("reg_type")) || !p.getOrDefault("verity", "").isEmpty(), "验证码错误");
                account = new Account();
                account.username = p.get("username");
                account.password = p.get("password");
                account.uid = String.valueOf(10000 + accounts.size());
                account.token = Long.toHexString(random.nextLong());
                account.phone = "2".equals(p.get("reg_type")) ? account.username : "";
                accounts.put(account.username, account);
                return loginAnswer(account);
            case "sdk/login/":
                account = accounts.get(p.get("username"));
                require(account != null && account.password.equals(p.get("password")), "账号或密码错误");
                return loginAnswer(account);
            case "sdk/resetPwd/":
                account = accounts.get(p.get("username"));
                require(account != null && !p.getOrDefault("verity", "").isEmpty(), "账号不存在");
                account.password = p.get("password");
                return "{}";
            case "info/modifyPwd/":
                account = session(p);
                require(account.password.equals(p.get("old_pwd")), "旧密码错误");
                account.password = p.get("new_pwd");
                return "{}";
            case "info/bind/":
                account = session(p);
                require(!p.getOrDefault("code", "").isEmpty(), "验证码错误");
                account.phone = p.get("phone");
                return "{}";
            case "info/isBind/":
                account = session(p);
                return object("is_bind", account.phone.isEmpty() ? "0" : "1", "phone", account.phone);
            case "info/realAuth/":
                account = session(p);
                account.name = p.get("name");
                account.idNo = p.get("id_no");
                return object("opt", "0");
            case "info/isRealAuth/":
                account = session(p);
                return object("real_auth", account.name.isEmpty() ? "0" : "1", "name", account.name, "id", account.idNo);
            case "sdk/fcmIfOpen/":
                return object("need_auth", settings.get("need_auth"), "opt", settings.get("opt"));
            case "sdk/detect/":
                return object("opt", settings.get("detect_opt"));
            case "active/announcement/":
                return object("time", settings.get("time"), "content", settings.get("content"));
            case "active/image/":
                return object("code", imageCode());
            case "?ct=user&ac=login":
                return object("uid", "c" + (10000 + random.nextInt(90000)), "sdk_token", Long.toHexString(random.nextLong()));
            case "?ct=pay&ac=makeOrder":
                return object("pt_order_num", md5(p.get("package_name")));
            case "?ct=other&ac=oppo":
                return object("s", "1");
            default:
                return "{}";
        }
    }

    private String loginAnswer(Account account) {
        return object("uid", account.uid, "sdk_token", account.token);
    }

    private Account session(Map<String, String> p) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(p.get("uid")) && account.token.equals(p.get("token"))) {
                return account;
            }
        }
        throw new IllegalArgumentException("登录已失效");
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    private String imageCode() {
        BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String object(String... keyValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(keyValues[i])).append(':').append(quote(keyValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
