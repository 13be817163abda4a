// Stand-in for the SDK's game backend server (online config, account, billing, BI reports and log
// upload, push registration, banners and the Apple sign-in page). A plain HTTP server on 127.0.0.1
// with its state in memory, written from the SDK's own callers; it answers from each request.
// appKey, appSecret and appId come from CYPlatform.json, and signed requests are checked by the
// same rules the SDK's HttpUtil/SignUtil sign them with.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class BackendServer {

    /** One request as received: query and form fields, or the top-level fields of a JSON body. */
    public record Received(String method, Map<String, String> params, String body) {
    }

    private record Req(String method, String path, Map<String, String> params, byte[] raw, HttpExchange ex) {
        String body() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private interface Route {
        Reply serve(Req r) throws Exception;
    }

    private static final class Account {
        final String cyid;
        String cysid = "";
        String email;
        String password;
        String yjcode;
        String yjPassword;
        final Map<String, String[]> binds = new LinkedHashMap<>(); // type -> {openid, nick}

        Account(String cyid) {
            this.cyid = cyid;
        }
    }

    private static final class Order {
        final String userId;
        final String goodsRegisterId;
        boolean verified;

        Order(String userId, String goodsRegisterId) {
            this.userId = userId;
            this.goodsRegisterId = goodsRegisterId;
        }
    }

    // Server codes of the account forms (each has a cyisdk_server_code_<n> string in the SDK).
    static final String OK = "0", MISSING = "2", BAD_SIGN = "4", NOT_REGISTERED = "101", WRONG_PASSWORD = "202",
            BOUND_ELSEWHERE = "203", TYPE_TAKEN = "207", ALREADY_REGISTERED = "201", BAD_EMAIL = "242",
            BAD_CODE = "403", BAD_TAKEOVER_PASSWORD = "245", TAKEOVER_FAILED = "246", NO_TAKEOVER_CODE = "247";
    // The salt HttpUtil.postNewAccount's sign ends with (SignUtil.createNewAccountSign).
    private static final String FORM_SALT = "SIGN_SALT_PLACEHOLDER";
    // Form fields the SDK fills from values that may be null: signed as "null", left out of the body.
    private static final String[] NULLABLE = {"ip", "nick", "cyid", "openid", "device", "sdkversion", "region"};
    private static final String USER = HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
    private static final String BILLING = HttpConstants.URL_PROD_BILLING;
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String HTML = "text/html;charset=UTF-8";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final String base;
    private final String appKey;
    private final String appSecret;
    private final String appId;
    private final JsonObject platform;
    private final Map<String, Route> routes = new HashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> guests = new HashMap<>();      // device -> cyid
    private final Map<String, String> identities = new HashMap<>();  // type:openid -> cyid
    private final Map<String, String> emails = new HashMap<>();      // email -> cyid
    private final Map<String, String> codes = new HashMap<>();       // email -> verification code
    private final Map<String, String> takeOver = new HashMap<>();    // take-over code -> cyid
    private final Map<String, String> sessions = new HashMap<>();    // cysid -> cyid
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();  // device -> token
    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<Map<String, Object>> goods = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final Map<String, List<Received>> received = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private String[] update; // {version, level, download url} offered to older versions
    private long nextId = 10000001;

    public BackendServer(int port, Path platformJson) throws IOException {
        platform = JsonParser.parseString(Files.readString(platformJson)).getAsJsonObject();
        appKey = platform.get("appKey").getAsString();
        appSecret = platform.get("appSecret").getAsString();
        appId = platform.get("appId").getAsString();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);

        config.put("AD", "yes");
        config.put("sdk_agreement_config", gson.toJson(Map.of("sdk_user_url", base + "/agreement/tos.html",
                "sdk_privacy_url", base + "/agreement/pp.html")));
        Map<String, Object> privacy = new LinkedHashMap<>();
        privacy.put("privacy_title", "Terms and Privacy");
        privacy.put("privacy_content", "Please read the Terms of Service and the Privacy Policy before you play.");
        privacy.put("privacy_version", "1");
        privacy.put("privacy_agree_text", "AGREE");
        privacy.put("privacy_disagree_text", "CANCEL");
        privacy.put("privacy_content_urlencode", false);
        privacy.put("privacy_url", base + "/agreement/tos.html|" + base + "/agreement/pp.html");
        privacy.put("privacy_name", "Terms of Service|Privacy Policy");
        privacy.put("warn_title", "Notice");
        privacy.put("warn_content", "You need to agree to the terms to play.");
        privacy.put("warn_back_text", "Back");
        privacy.put("warn_exit_text", "Exit");
        config.put("privacy_config", gson.toJson(privacy));
        config.put("sdk_event", "{\"init\":true,\"login\":true,\"pay\":true,\"extend\":true}");
        goods.add(goodsItem("1", "gem_60", "60 Gems", "0.99", 0));
        goods.add(goodsItem("2", "gem_330", "330 Gems", "4.99", 0));
        goods.add(goodsItem("3", "monthly_card", "Monthly Card", "9.99", 11));
        goods.add(goodsItem("4", "points_100", "100 Points", "0.99", 12));
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", "1");
        banner.put("url", base + "/banner/image/1.png");
        banner.put("clickUrl", base + "/banner/page/1");
        banner.put("isForced", false);
        banner.put("type", 0);
        banner.put("gameJson", "{}");
        banners.add(banner);
        banner = new LinkedHashMap<>(banner);
        banner.put("id", "2");
        banner.put("url", base + "/banner/image/2.png");
        banner.put("clickUrl", "");
        banner.put("isForced", true);
        banner.put("type", 3);
        banner.put("gameJson", "{\"open\":\"shop\"}");
        banners.add(banner);

        form(USER + URLConstants.SDK_A_API_PATH_GuestLogin, this::guestLogin);
        form(USER + URLConstants.SDK_A_API_PATH_TOCodeGuestLogin, this::guestLogin);
        form(USER + URLConstants.SDK_A_API_PATH_AccountLogin, this::openidLogin);
        form(USER + URLConstants.SDK_A_API_PATH_ACCOUNTBIND, this::bindOpenid);
        form(USER + URLConstants.SDK_A_API_PATH_GetBindInfo, this::bindInfo);
        form(USER + URLConstants.SDK_A_API_PATH_SendEmail, this::sendEmailCode);
        form(USER + URLConstants.SDK_A_API_PATH_EmailRegister, this::emailRegister);
        form(USER + URLConstants.SDK_A_API_PATH_EmailLogin, this::emailLogin);
        form(USER + URLConstants.SDK_A_API_PATH_EmailReset, this::emailReset);
        form(USER + URLConstants.SDK_A_API_PATH_UserAgreement, this::agreement);
        form(USER + URLConstants.SDK_A_API_PATH_GetLoginType, this::loginTypes);
        form(USER + URLConstants.SDK_A_API_PATH_GetCyidByFBID, this::usersByOpenid);
        form(USER + URLConstants.SDK_A_API_PATH_GetTOCode, this::takeOverCreate);
        form(USER + URLConstants.SDK_A_API_PATH_TOCodeReset, this::takeOverPassword);
        form(USER + URLConstants.SDK_A_API_PATH_TOCodeLogin, this::takeOverLogin);
        form(USER + URLConstants.SDK_A_API_PATH_TOCodeSearch, this::takeOverFind);
        gateway(USER + URLConstants.UNBIND_USER, this::unbindUser);
        gateway(BILLING + HttpConstants.PATH_UPDATE_INFO, this::updateInfo);
        gateway(BILLING + HttpConstants.IP_ADDRESS, r -> json(Map.of("ip",
                r.ex().getRemoteAddress().getAddress().getHostAddress())));
        gateway(BILLING + URLConstants.QUERY_SERVER, this::serverList);
        gateway(BILLING + com.ixraro.cyisdk.pay.constant.URLConstants.PAYMENT_GOODS, r -> json(goods));
        gateway(BILLING + com.ixraro.cyisdk.pay.constant.URLConstants.CREATE_ORDER_FROM_SERVER, this::createOrder);
        gateway(BILLING + com.ixraro.cyisdk.pay.constant.URLConstants.VERIFY_ORDER, this::verifyOrder);
        for (String report : new String[]{"uniqueid", "sdkstart", "gameevent", "sdk_event", "sdk_ad_feedback"}) {
            gateway("/httpsdk/" + report + ".html", r -> json(Map.of("result", "ok", "code", r.get("code"))));
        }
        routes.put("/mbi/upload", this::upload);
        routes.put("/push/regist", this::pushRegister);
        routes.put("/push/reply", r -> json(Map.of("code", r.get("sendId").isEmpty() ? MISSING : OK)));
        routes.put("/banner/list", r -> json(Map.of("banners", banners)));
        routes.put(URLConstants.SDK_A_API_PATH_APPLE, r -> page(200, APPLE_PAGE));
        routes.put("/apple/auth", r -> json(appleSignIn(r.get("appleId"), r.body())));
        routes.put(URLConstants.SDK_A_API_PATH_EXTERNALlOGIN, this::externalLogin);
        routes.put("/agreement/tos.html", r -> page(200, "<html><body><p>" + agreementText("tos", "gamenuts", "en") + "</p></body></html>"));
        routes.put("/agreement/pp.html", r -> page(200, "<html><body><p>" + agreementText("pp", "gamenuts", "en") + "</p></body></html>"));
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get("src/main/assets/CYPlatform.json"));
    }

    public static BackendServer start(int port, Path platformJson) throws IOException {
        BackendServer server = new BackendServer(port, platformJson);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("[BackendServer] listening on " + server.base);
    }

    // ---- accessors for the start example and the tests ----

    /** The requests received at a path, oldest first. */
    public synchronized List<Received> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    /** The code "sent" for an e-mail (no mail goes out), or null. */
    public synchronized String verificationCode(String email) {
        return codes.get(email);
    }

    /** The uploaded BI log files by name. */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    /** The key_values the update-info answer draws from (e.g. remove "privacy_config"). */
    public synchronized Map<String, String> config() {
        return config;
    }

    /** Offers a newer version to clients below it: level 1 optional, 2 or more forced. */
    public synchronized void setUpdate(String version, int level, String downloadUrl) {
        update = new String[]{version, String.valueOf(level), downloadUrl};
    }

    /**
     * The Apple sign-in page's part: the Apple ID the player typed and the text the SDK handed to
     * the page's func1. Answers the arguments of androidObj.callByJS.
     */
    public synchronized Map<String, String> appleSignIn(String appleId, String pageArgs) {
        JsonObject args = JsonParser.parseString(pageArgs).getAsJsonObject();
        Map<String, String> out = new LinkedHashMap<>();
        String cyid = args.has("cyid") ? args.get("cyid").getAsString() : "";
        String error = null;
        Account account = null;
        // Any non-empty Apple ID is accepted, with no password and no check by Apple. Real Sign in
        // with Apple authenticates the player on Apple's own page before the game receives an
        // identity.
        if (!args.has("appkey") || !appKey.equals(args.get("appkey").getAsString()) || appleId == null
                || appleId.isEmpty()) {
            error = "-1008";
        } else if (!cyid.isEmpty()) {
            account = accounts.get(cyid);
            error = account == null ? NOT_REGISTERED : bind(account, "apple", "apple." + appleId, appleId);
        } else {
            account = accountFor("apple", "apple." + appleId, appleId);
            login(account);
        }
        boolean ok = OK.equals(error) || error == null;
        out.put("result", String.valueOf(ok));
        out.put("cysid", ok ? account.cysid : "");
        out.put("cyid", ok ? account.cyid : "");
        out.put("openid", ok ? "apple." + appleId : "");
        out.put("nick", ok ? appleId : "");
        out.put("errorcode", ok ? "0" : error);
        return out;
    }

    // ---- transport ----

    private void form(String path, Route route) {
        routes.put(path, r -> {
            if (!formSignOk(r.params())) {
                return json(Map.of("code", BAD_SIGN, "msg", "sign error"));
            }
            return route.serve(r);
        });
    }

    private void gateway(String path, Route route) {
        routes.put(path, r -> {
            String signed = "GET".equals(r.method()) ? joinPairs(r.ex().getRequestURI().getRawQuery()) : r.body();
            String sign = r.ex().getRequestHeaders().getFirst("sign");
            if (!appKey.equals(r.ex().getRequestHeaders().getFirst("app_key"))
                    || !md5(appKey + appSecret + signed).substring(8, 24).equals(sign)) {
                return refuse(403, "sign error");
            }
            return route.serve(r);
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, String> params = parsePairs(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parsePairs(new String(raw, StandardCharsets.UTF_8)));
            } else if (type.startsWith("application/json") && raw.length > 0) {
                JsonElement body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
                                : e.getValue().toString());
                    }
                }
            }
            Route route = routes.get(path);
            if (route == null && path.startsWith("/banner/")) {
                route = this::bannerAsset;
            }
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>())
                        .add(new Received(ex.getRequestMethod(), params, new String(raw, StandardCharsets.UTF_8)));
                reply = route == null ? refuse(404, "not found")
                        : route.serve(new Req(ex.getRequestMethod(), path, params, raw, ex));
            }
        } catch (Exception e) {
            reply = refuse(400, "bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        // One request a connection: no client is left holding a connection the server has closed.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    pairs.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return pairs;
    }

    /** The query as RequestParams.toString() gave it to the signer: "k=v&k2=v2", decoded, in order. */
    private static String joinPairs(String rawQuery) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : parsePairs(rawQuery).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private boolean formSignOk(Map<String, String> fields) {
        TreeMap<String, String> signed = new TreeMap<>(fields);
        String sign = signed.remove("sign");
        if (sign == null || !appId.equals(signed.get("appId"))) {
            return false;
        }
        List<String> absent = new ArrayList<>();
        for (String key : NULLABLE) {
            if (!signed.containsKey(key)) {
                absent.add(key);
            }
        }
        for (int mask = 0; mask < 1 << absent.size(); mask++) {
            TreeMap<String, String> tried = new TreeMap<>(signed);
            for (int i = 0; i < absent.size(); i++) {
                if ((mask & 1 << i) != 0) {
                    tried.put(absent.get(i), "null");
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : tried.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (md5(sb + FORM_SALT).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    private Reply json(Object value) {
        return new Reply(200, JSON, gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Reply refuse(int status, String message) {
        return new Reply(status, JSON, gson.toJson(Map.of("client_message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(int status, String html) {
        return new Reply(status, HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply code(String code) {
        return json(Map.of("code", code));
    }

    private Reply ok(Object info) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", OK);
        out.put("info", info);
        return json(out);
    }

    // ---- account ----

    private Account newAccount() {
        Account account = new Account(String.valueOf(nextId++));
        accounts.put(account.cyid, account);
        return account;
    }

    private Map<String, Object> login(Account account) {
        account.cysid = hex(16);
        sessions.put(account.cysid, account.cyid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cyid", account.cyid);
        info.put("cysid", account.cysid);
        return info;
    }

    /** The account an identity belongs to; a new one for a new identity. */
    private Account accountFor(String type, String openid, String nick) {
        String cyid = identities.get(type + ":" + openid);
        if (cyid != null) {
            return accounts.get(cyid);
        }
        Account account = newAccount();
        bind(account, type, openid, nick);
        return account;
    }

    private String bind(Account account, String type, String openid, String nick) {
        String owner = identities.get(type + ":" + openid);
        if (owner != null && !owner.equals(account.cyid)) {
            return BOUND_ELSEWHERE;
        }
        String[] held = account.binds.get(type);
        if (held != null && !held[0].equals(openid)) {
            return TYPE_TAKEN;
        }
        account.binds.put(type, new String[]{openid, nick});
        identities.put(type + ":" + openid, account.cyid);
        return OK;
    }

    private Reply guestLogin(Req r) {
        if (r.get("device").isEmpty()) {
            return code(MISSING);
        }
        String cyid = guests.get(r.get("device"));
        Account account = cyid == null ? newAccount() : accounts.get(cyid);
        guests.put(r.get("device"), account.cyid);
        return ok(login(account));
    }

    private Reply openidLogin(Req r) {
        if (r.get("type").isEmpty() || r.get("openid").isEmpty()) {
            return code(MISSING);
        }
        Map<String, Object> info = login(accountFor(r.get("type"), r.get("openid"), r.get("nick")));
        info.put("type", r.get("type"));
        info.put("openid", r.get("openid"));
        info.put("nick", r.get("nick"));
        return ok(info);
    }

    private Reply bindOpenid(Req r) {
        Account account = accounts.get(r.get("cyid"));
        if (account == null) {
            return code(NOT_REGISTERED);
        }
        if (r.get("type").isEmpty() || r.get("openid").isEmpty()) {
            return code(MISSING);
        }
        String result = bind(account, r.get("type"), r.get("openid"), r.get("nick"));
        return OK.equals(result) ? ok(Map.of("cyid", account.cyid, "type", r.get("type"), "openid", r.get("openid")))
                : code(result);
    }

    private Reply bindInfo(Req r) {
        Account account = accounts.get(r.get("cyid"));
        if (account == null) {
            return code(NOT_REGISTERED);
        }
        List<Map<String, String>> binds = new ArrayList<>();
        for (Map.Entry<String, String[]> e : account.binds.entrySet()) {
            binds.add(Map.of("type", e.getKey(), "openid", e.getValue()[0], "nick", String.valueOf(e.getValue()[1])));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cyid", account.cyid);
        info.put("email", account.email == null ? "" : account.email);
        info.put("takeover", account.yjcode != null);
        info.put("binds", binds);
        return ok(info);
    }

    private static boolean validEmail(String email) {
        return email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    private Reply sendEmailCode(Req r) {
        String email = r.get("email");
        if (!validEmail(email)) {
            return code(BAD_EMAIL);
        }
        if ("3".equals(r.get("sendtype")) && emails.containsKey(email)) {
            return code(ALREADY_REGISTERED);
        }
        if ("4".equals(r.get("sendtype")) && !emails.containsKey(email)) {
            return code(NOT_REGISTERED);
        }
        if (!"3".equals(r.get("sendtype")) && !"4".equals(r.get("sendtype"))) {
            return code(MISSING);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        System.out.println("[BackendServer] verification code for " + email + " (" + r.get("lag") + "): " + code);
        return code(OK);
    }

    private Reply emailRegister(Req r) {
        String email = r.get("email");
        if (!validEmail(email)) {
            return code(BAD_EMAIL);
        }
        if (emails.containsKey(email)) {
            return code(ALREADY_REGISTERED);
        }
        if (!r.get("verifycode").equals(codes.get(email))) {
            return code(BAD_CODE);
        }
        if (r.get("password").isEmpty()) {
            return code(MISSING);
        }
        Account account;
        if (!r.get("cyid").isEmpty()) {
            account = accounts.get(r.get("cyid"));
            if (account == null) {
                return code(NOT_REGISTERED);
            }
            if (account.email != null) {
                return code(TYPE_TAKEN);
            }
        } else {
            account = newAccount();
        }
        codes.remove(email);
        account.email = email;
        account.password = r.get("password");
        emails.put(email, account.cyid);
        // Binding keeps the current session; registering to log in opens one.
        Map<String, Object> info = r.get("cyid").isEmpty() ? login(account) : new LinkedHashMap<>(Map.of("cyid", account.cyid));
        info.put("email", email);
        return ok(info);
    }

    private Reply emailLogin(Req r) {
        String email = r.get("email");
        if (!validEmail(email)) {
            return code(BAD_EMAIL);
        }
        Account account = emails.containsKey(email) ? accounts.get(emails.get(email)) : null;
        if (account == null) {
            return code(NOT_REGISTERED);
        }
        if (!account.password.equals(r.get("password"))) {
            return code(WRONG_PASSWORD);
        }
        if (!r.get("cyid").isEmpty() && !r.get("cyid").equals(account.cyid)) {
            return code(BOUND_ELSEWHERE);
        }
        Map<String, Object> info = login(account);
        info.put("email", email);
        return ok(info);
    }

    private Reply emailReset(Req r) {
        String email = r.get("email");
        if (!validEmail(email)) {
            return code(BAD_EMAIL);
        }
        if (!emails.containsKey(email)) {
            return code(NOT_REGISTERED);
        }
        if (!r.get("verifycode").equals(codes.get(email))) {
            return code(BAD_CODE);
        }
        if (r.get("newPassword").isEmpty()) {
            return code(MISSING);
        }
        codes.remove(email);
        accounts.get(emails.get(email)).password = r.get("newPassword");
        return code(OK);
    }

    private static String agreementText(String type, String platform, String language) {
        String title = "pp".equals(type) ? "Privacy Policy" : "Terms of Service";
        return title + "\n\n" + title + " of the " + platform
                + " game service (language: " + language + "). This is the local stand-in server's text.";
    }

    private Reply agreement(Req r) {
        if (!"tos".equals(r.get("type")) && !"pp".equals(r.get("type"))) {
            return code(MISSING);
        }
        return json(Map.of("code", OK, "msg", agreementText(r.get("type"), r.get("platform"), r.get("lag"))));
    }

    private Reply loginTypes(Req r) {
        if (r.get("system").isEmpty()) {
            return code(MISSING);
        }
        JsonObject channels = platform.has("loginChannels") ? platform.getAsJsonObject("loginChannels") : new JsonObject();
        JsonArray horizontal = channels.has("horizontal") ? channels.getAsJsonArray("horizontal") : new JsonArray();
        JsonArray vertical = channels.has("vertical") ? channels.getAsJsonArray("vertical") : new JsonArray();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", OK);
        out.put("info", horizontal);
        out.put("vInfo", vertical);
        return json(out);
    }

    private Reply usersByOpenid(Req r) {
        String list = r.get("openid").replaceAll("^\\[|\\]$", "");
        List<Map<String, String>> info = new ArrayList<>();
        for (String openid : list.split(",")) {
            for (Map.Entry<String, String> e : identities.entrySet()) {
                String type = e.getKey().substring(0, e.getKey().indexOf(':'));
                if (e.getKey().endsWith(":" + openid.trim()) && !openid.trim().isEmpty()
                        && (r.get("type").isEmpty() || r.get("type").equals(type))) {
                    info.add(Map.of("userId", openid.trim(), "cyid", e.getValue()));
                }
            }
        }
        return ok(info);
    }

    private Reply takeOverCreate(Req r) {
        Account account = accounts.get(r.get("cyid"));
        if (account == null) {
            return code(NOT_REGISTERED);
        }
        if (!r.get("password").matches("^[a-zA-Z0-9]{4,}$")) {
            return code(BAD_TAKEOVER_PASSWORD);
        }
        while (account.yjcode == null || (takeOver.containsKey(account.yjcode)
                && !takeOver.get(account.yjcode).equals(account.cyid))) {
            account.yjcode = hex(4).substring(0, 7).toUpperCase();
        }
        takeOver.put(account.yjcode, account.cyid);
        account.yjPassword = r.get("password");
        return ok(Map.of("yjcode", account.yjcode, "cyid", account.cyid));
    }

    private Reply takeOverPassword(Req r) {
        Account account = accounts.get(r.get("cyid"));
        if (account == null) {
            return code(NOT_REGISTERED);
        }
        if (account.yjcode == null) {
            return code(NO_TAKEOVER_CODE);
        }
        if (!r.get("password").matches("^[a-zA-Z0-9]{4,}$")) {
            return code(BAD_TAKEOVER_PASSWORD);
        }
        account.yjPassword = r.get("password");
        return ok(Map.of("pwdupdate", OK, "yjcode", account.yjcode));
    }

    private Reply takeOverLogin(Req r) {
        String cyid = takeOver.get(r.get("yjcode").toUpperCase());
        Account account = cyid == null ? null : accounts.get(cyid);
        if (account == null || !account.yjPassword.equals(r.get("password"))) {
            return code(TAKEOVER_FAILED);
        }
        Map<String, Object> info = login(account);
        info.put("yjcode", account.yjcode);
        return ok(info);
    }

    private Reply takeOverFind(Req r) {
        Account account = accounts.get(r.get("cyid"));
        if (account == null) {
            return code(NOT_REGISTERED);
        }
        return account.yjcode == null ? code(NO_TAKEOVER_CODE) : ok(Map.of("yjcode", account.yjcode, "cyid", account.cyid));
    }

    private Reply unbindUser(Req r) {
        Map<String, String> types = Map.of("facebook", "5", "googleplus", "6", "google", "6", "twitter", "11");
        String type = types.getOrDefault(r.get("platform"), r.get("platform"));
        String cyid = identities.remove(type + ":" + r.get("open_oid"));
        if (cyid == null) {
            return json(Map.of("status", 1, "message", "not bound"));
        }
        accounts.get(cyid).binds.remove(type);
        return json(Map.of("status", 0, "message", "success"));
    }

    private Reply externalLogin(Req r) {
        String cyid = sessions.get(r.get("token"));
        if (!appKey.equals(r.get("appId")) || cyid == null || r.get("role").isEmpty()) {
            return page(403, "<html><body><p>Sign-in refused.</p></body></html>");
        }
        return page(200, "<html><body><p>Account " + cyid + " signed in to the game site ("
                + r.get("action").replaceAll("[^A-Za-z0-9_-]", "") + ").</p></body></html>");
    }

    // ---- config, billing ----

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Reply updateInfo(Req r) {
        String version = r.get("app_version");
        if (version.isEmpty()) {
            return refuse(400, "app_version missing");
        }
        boolean offer = update != null && compareVersions(update[0], version) > 0;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("download_url", offer ? update[2] : "");
        out.put("update_level", offer ? Integer.parseInt(update[1]) : 0);
        out.put("app_new_version", offer ? update[0] : version);
        out.put("update_title", offer ? "New version " + update[0] : "");
        out.put("update_description", offer ? "Version " + update[0] + " is available." : "");
        out.put("package_size", 0);
        List<Map<String, String>> values = new ArrayList<>();
        for (String key : r.get("keys").split(",")) {
            if (config.containsKey(key)) {
                values.add(Map.of("key", key, "value", config.get(key)));
            }
        }
        out.put("key_values", values);
        return json(out);
    }

    private Reply serverList(Req r) {
        if (r.get("app_version").isEmpty() || r.get("os").isEmpty()) {
            return refuse(400, "app_version and os required");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("app_version", r.get("app_version"));
        out.put("os", r.get("os"));
        out.put("servers", List.of(Map.of("server_id", "1", "server_name", "Local 1", "host", "127.0.0.1", "state", "open")));
        return json(out);
    }

    private static Map<String, Object> goodsItem(String id, String registerId, String name, String price, int type) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", id);
        item.put("goods_register_id", registerId);
        item.put("goods_name", name);
        item.put("goods_describe", name);
        item.put("goods_price", price);
        item.put("goods_number", "1");
        item.put("type", type);
        return item;
    }

    private Reply createOrder(Req r) {
        String userId = r.get("user_id");
        if (!accounts.containsKey(userId)) {
            return refuse(400, "unknown user");
        }
        boolean known = goods.stream().anyMatch(g -> g.get("goods_register_id").equals(r.get("goods_register_id")));
        if (!known) {
            return refuse(400, "unknown goods");
        }
        String orderId = "CY" + (nextId++) + hex(2);
        orders.put(orderId, new Order(userId, r.get("goods_register_id")));
        String channel = String.valueOf(r.ex().getRequestHeaders().getFirst("channel_id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("order_id", orderId);
        out.put("orderSign", md5(md5(userId + "|" + orderId + "|" + channel).substring(0, 10)));
        return json(out);
    }

    private Reply verifyOrder(Req r) {
        JsonObject receipt = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.get("receipt")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = JsonParser.parseString(receipt.get("data").getAsString()).getAsJsonObject();
        String orderId = data.has("obfuscatedAccountId") ? data.get("obfuscatedAccountId").getAsString() : "";
        Order order = orders.get(orderId);
        if (order == null || !order.userId.equals(r.get("user_id"))) {
            return refuse(400, "unknown order");
        }
        if (!data.has("productIds") || !data.getAsJsonArray("productIds").toString()
                .contains("\"" + order.goodsRegisterId + "\"")) {
            return refuse(400, "the purchase is not the ordered goods");
        }
        if (!data.has("purchaseState") || data.get("purchaseState").getAsInt() != 1) {
            return refuse(402, "not paid");
        }
        if (order.verified) {
            return refuse(409, "order already delivered");
        }
        order.verified = true;
        return json(Map.of("message", "success", "order_id", orderId));
    }

    // ---- BI upload, push, banner ----

    private Reply upload(Req r) {
        String type = String.valueOf(r.ex().getRequestHeaders().getFirst("Content-Type"));
        String boundary = type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
        String all = new String(r.raw(), StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headers.replaceAll("(?s)^.*name=\"([^\"]*)\".*$", "$1");
            if (headers.contains("filename=\"")) {
                uploads.put(headers.replaceAll("(?s)^.*filename=\"([^\"]*)\".*$", "$1"),
                        content.getBytes(StandardCharsets.ISO_8859_1));
                files++;
            } else {
                r.params().put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return json(Map.of("success", files > 0));
    }

    private Reply pushRegister(Req r) {
        if (!appKey.equals(r.get("appKey")) || r.get("code").isEmpty() || r.get("token").isEmpty()) {
            return code(MISSING);
        }
        pushTokens.put(r.get("code"), r.get("token"));
        return code(OK);
    }

    private Reply bannerAsset(Req r) throws IOException {
        if (r.path().startsWith("/banner/image/")) {
            BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 320 * 160; i++) {
                image.setRGB(i % 320, i / 320, 0x2E7D32);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        return page(200, "<html><body><p>Banner " + r.path().replaceAll("\\D", "") + "</p></body></html>");
    }

    // ---- helpers ----

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String APPLE_PAGE = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Sign in with Apple</title></head><body><h3>Sign in with Apple (local stand-in)</h3>"
            + "<input id=\"appleId\" placeholder=\"Apple ID\"> <button onclick=\"signIn()\">Sign in</button> "
            + "<button onclick=\"cancel()\">Cancel</button><script>\n"
            + "var args = null;\n"
            + "function func1(text) { args = text; }\n"
            + "function signIn() {\n"
            + "  if (!args) return;\n"
            + "  var id = encodeURIComponent(document.getElementById('appleId').value);\n"
            + "  fetch('/apple/auth?appleId=' + id, {method: 'POST', headers: {'Content-Type': 'text/plain'}, body: args})\n"
            + "    .then(function (r) { return r.json(); })\n"
            + "    .then(function (d) { androidObj.callByJS(d.result, d.cysid, d.cyid, d.openid, d.nick, d.errorcode); });\n"
            + "}\n"
            + "function cancel() { androidObj.callByJS('false', '', '', '', '', '-1017'); }\n"
            + "</script></body></html>";
}
