/* Part of the backend stand-in (stubs/server, see BackendServer): the app's own server can't be had here. */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalviria.common.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend, which can't be had: every call of the Api files, answered
 * in the HttpResult envelope {success, result, token, errorMsg, tokenError} from the seed
 * (stubs/server/seed.json) and what the requests did. JDK HTTP server, one thread, Gson.
 * <p>
 * Run: {@code mvn -B -q test-compile exec:java -Dexec.mainClass=server.BackendServer
 * -Dexec.classpathScope=test -Dexec.arguments=8080} (not exec.args: that one also replaces the
 * build's own exec arguments); SMS codes are written to the log. Tests start it in-process with
 * {@link #start(int)}; {@link #smsCode} and {@link #markPaid} are hooks for tests only.
 */
public final class BackendServer {
    private static final Pattern PAGED = Pattern.compile("(.*)/(\\d+)-10");

    /** A refused call: errorMsg, and tokenError when the member must log in again. */
    static final class Fail extends RuntimeException {
        final boolean tokenError;

        Fail(String message) {
            this(message, false);
        }

        Fail(String message, boolean tokenError) {
            super(message);
            this.tokenError = tokenError;
        }
    }

    interface Call {
        Object call(Req r);
    }

    /** One call's parameters (decoded), the member its token names, the page of a paged path. */
    final class Req {
        final Map<String, String> p;
        final String host;
        int page = 1;
        /** Set by a login: sent back as HttpResult.token. */
        String token;

        Req(Map<String, String> p, String host) {
            this.p = p;
            this.host = host;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String k, String message) {
            String v = s(k);
            if (v == null) {
                throw new Fail(message);
            }
            return v;
        }

        int i(String k) {
            String v = s(k);
            try {
                return v == null ? 0 : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：" + k);
            }
        }

        double d(String k) {
            String v = s(k);
            try {
                return v == null ? Double.NaN : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：" + k);
            }
        }

        private State.Member tokenMember() {
            Integer id = s("token") == null ? null : state.tokens.get(s("token"));
            return id == null ? null : state.member(id);
        }

        /** The member the token names; it must be the memberId sent, if one is sent. */
        State.Member me() {
            State.Member m = tokenMember();
            if (m == null || (s("memberId") != null && i("memberId") != m.id)) {
                throw new Fail("登录已失效，请重新登录", true);
            }
            return m;
        }

        /** The viewer on a public call: the member of a valid token, else nobody. */
        State.Member viewer() {
            State.Member m = tokenMember();
            return m != null && (s("memberId") == null || i("memberId") == m.id) ? m : null;
        }

        /** Where this server is reached from the app (the Host it was called by). */
        String base() {
            return "http://" + host;
        }
    }

    final State state;
    private final HttpServer http;
    private final Map<String, Call> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Web web;

    private BackendServer(int port) throws IOException {
        state = State.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        MemberApi.register(this);
        TravelApi.register(this);
        CommunityApi.register(this);
        web = new Web(this);
    }

    /** Starts a server on the port (0: any free port) of 127.0.0.1. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: the SMS code /app/send/sms made for the phone (the one the log shows), or null. */
    public synchronized String smsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** Test hook: payment never completes here, so only a test marks an order (scenic or VIP) paid. */
    public synchronized void markPaid(String orderId) {
        State.Order o = state.order(orderId);
        if (o == null || o.state != -1) {
            throw new IllegalArgumentException("no unpaid order " + orderId);
        }
        state.paid(o);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] backend stand-in at " + server.url());
    }

    void route(String path, Call call) {
        routes.put(path, call);
    }

    String newSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** A "1002" code must be the one /app/send/sms made; a "1001" code was checked by the app's SMS service. */
    void checkSmsCode(String phone, String code, String codeType) {
        if ("1001".equals(codeType)) {
            return;
        }
        if (code == null || !code.equals(state.smsCodes.get(phone))) {
            throw new Fail("验证码错误");
        }
        state.smsCodes.remove(phone);
    }

    String newToken(State.Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, m.id);
        return token;
    }

    static Map<String, String> decode(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Key-value pairs as an ordered JSON object. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** A BaseListEntity page of ten. */
    static Map<String, Object> page(List<?> all, int page) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * 10);
        int to = Math.min(all.size(), from + 10);
        return m("list", all.subList(from, to), "hasNextPage", to < all.size());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = !"GET".equals(method) && type != null && type.startsWith("application/x-www-form-urlencoded");
            Map<String, String> params = "GET".equals(method) ? decode(ex.getRequestURI().getRawQuery())
                    : form ? decode(readBody(ex.getRequestBody())) : new HashMap<>();
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                if (path.startsWith("/app/")) {
                    String json = api(path, method, form, ex.getRequestHeaders().getFirst("sign"), new Req(params, host));
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    web.serve(ex, path, new Req(params, host));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String api(String path, String method, boolean form, String sign, Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        Matcher paged = PAGED.matcher(path);
        Call call = routes.get(path);
        if (call == null && paged.matches()) {
            call = routes.get(paged.group(1) + "/{pageNo}-10");
            r.page = Integer.parseInt(paged.group(2));
        }
        try {
            // The app signs every GET and every form body; a POST without a form carries no sign.
            if ((sign != null || form || "GET".equals(method)) && !SignUtils.getSign(r.p).equals(sign)) {
                throw new Fail("签名错误");
            }
            if (call == null) {
                throw new Fail("接口不存在：" + path);
            }
            Object result = call.call(r);
            out.put("success", true);
            out.put("result", result);
            out.put("token", r.token);
        } catch (Fail f) {
            out.put("success", false);
            out.put("errorMsg", f.getMessage());
            out.put("tokenError", f.tokenError);
        }
        System.out.println("[server] " + method + " " + path + " -> "
                + (Boolean.TRUE.equals(out.get("success")) ? "ok" : out.get("errorMsg")));
        return gson.toJson(out);
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    Gson gson() {
        return gson;
    }
}
