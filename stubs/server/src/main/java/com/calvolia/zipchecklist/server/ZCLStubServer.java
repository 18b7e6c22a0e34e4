package com.calvolia.zipchecklist.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Stand-in for the app's server: a plain JDK HTTP server under /zcl that answers the app's
 * actions (POST /zcl/{actionId}, protocol in the README) from the in-memory ZCLStore, and keeps
 * attachment bytes (POST /zcl/file/upload, GET /zcl/file/{id}, POST /zcl/file/delete).
 * Run it with main (port in args[0], default 8585) or start it in a test with start(0).
 */
public class ZCLStubServer {

    public static final String BASE_PATH = "/zcl";

    /** Actions that answer without a session. */
    private static final Set<String> OPEN_ACTIONS = Set.of("AjaxBean_customerData", "RIBLoginBean_authenticateUserMob",
            "EOCustomer_loginViaEmpPin", "AjaxBean_generateOTP", "AjaxBean_login", "AjaxBean_forgotPassword", "HWLoginBean_signup");

    /** One action: reads the request, works on the store and returns the data (or a full Body). */
    public interface Action {
        Object run(Req req);
    }

    /** A refused request: the status and error code of the protocol, and the message for the user. */
    public static class Fail extends RuntimeException {
        final int status;
        final String code;

        public Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A whole answer body, when an action puts keys beside "data". */
    public static class Body extends LinkedHashMap<String, Object> {
    }

    /** One parsed request: its hashes, the signed-in user and the server's base URL. */
    public static class Req {
        public final String action;
        public final Map<String, Object> body, objectHash, queryParamHash;
        public ZCLStore.User user;
        public String baseUrl;

        Req(String action, Map<String, Object> body) {
            this.action = action;
            this.body = body;
            this.objectHash = map(body.get("objectHash"));
            this.queryParamHash = map(body.get("queryParamHash"));
        }

        /** A value of the objectHash. */
        public Object o(String key) {
            return objectHash.get(key);
        }

        /** A value of the queryParamHash. */
        public Object q(String key) {
            return queryParamHash.get(key);
        }

        public long headerID() {
            return lng(q("headerID"));
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final ZCLStore store;
    private final Map<String, Action> actions = new HashMap<>();
    private HttpServer server;

    public ZCLStubServer(ZCLStore store) {
        this.store = store;
        ZCLLoginActions.register(actions, store);
        ZCLChecklistActions.register(actions, store);
        ZCLRedBookActions.register(actions, store);
    }

    public static void main(String[] args) {
        ZCLStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8585);
        System.out.println(s.baseUrl());
    }

    /** Starts a server with a fresh store from the seed; port 0 takes a free port. */
    public static ZCLStubServer start(int port) {
        ZCLStubServer s = new ZCLStubServer(ZCLStore.fromSeed());
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + port + " cannot be used", e);
        }
        s.server.createContext(BASE_PATH, s::handle);
        s.server.start();
        s.store.baseUrl = s.baseUrl();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public ZCLStore store() {
        return store;
    }

    /** The sign-in code last made for a phone number (test hook). */
    public String otpFor(String phone) {
        synchronized (store) {
            return store.otps.get(phone);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        try {
            synchronized (store) {
                if (path.startsWith("/file/")) handleFile(ex, path.substring("/file/".length()));
                else handleAction(ex, path.startsWith("/") ? path.substring(1) : path);
            }
        } catch (Fail f) {
            send(ex, f.status, Map.of("errorCode", f.code, "message", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Map.of("errorCode", "HW500", "message", String.valueOf(e.getMessage())));
        }
    }

    private void handleAction(HttpExchange ex, String actionId) throws IOException {
        Action action = actions.get(actionId);
        if (action == null) throw new Fail(404, "HW404", "Unknown action " + actionId);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> body = text.isBlank() ? new HashMap<>() : GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
        Req req = new Req(actionId, body == null ? new HashMap<>() : body);
        req.baseUrl = baseUrl();
        req.user = sessionUser(ex);
        if (req.user == null && !OPEN_ACTIONS.contains(actionId)) throw new Fail(401, "SESSION_DROPPED", "Your session has ended, please sign in again");
        Object result = action.run(req);
        if (result instanceof Body) send(ex, 200, result);
        else {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", result);
            send(ex, 200, answer);
        }
    }

    private ZCLStore.User sessionUser(HttpExchange ex) {
        String session = ex.getRequestHeaders().getFirst("X-Session");
        Long userId = session == null ? null : store.sessions.get(session);
        return userId == null ? null : store.user(userId);
    }

    /** upload?name=&storage= (raw bytes), delete?fileId=, or GET {fileId}. */
    private void handleFile(HttpExchange ex, String rest) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (rest.equals("upload")) {
            ZCLStore.User user = requireSession(ex);
            byte[] bytes = ex.getRequestBody().readAllBytes();
            String storage = query.getOrDefault("storage", user.cloudAdaptor);
            ZCLStore.FileRec f = store.addFile(0, user.id, query.getOrDefault("name", "file"), bytes, storage);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileId", f.fileId);
            data.put("objUrl", f.objUrl(store));
            data.put("storage", f.storage);
            data.put("size", f.size);
            send(ex, 200, Map.of("data", data));
        } else if (rest.equals("delete")) {
            requireSession(ex);
            String fileId = query.get("fileId");
            if (fileId == null || store.fileBytes.remove(fileId) == null) throw new Fail(400, "HW400", "The file was not found");
            send(ex, 200, Map.of("data", Map.of("fileId", fileId)));
        } else {
            byte[] bytes = store.fileBytes.get(rest);
            if (bytes == null) throw new Fail(404, "HW404", "The file was not found");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private ZCLStore.User requireSession(HttpExchange ex) {
        ZCLStore.User user = sessionUser(ex);
        if (user == null) throw new Fail(401, "SESSION_DROPPED", "Your session has ended, please sign in again");
        return user;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- lenient readers for request values (numbers may come as doubles or strings) ----

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : Collections.emptyList();
    }

    public static long lng(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String && !((String) value).isBlank()) return (long) Double.parseDouble(((String) value).trim());
        return 0;
    }

    public static float flt(Object value) {
        if (value instanceof Number) return ((Number) value).floatValue();
        if (value instanceof String && !((String) value).isBlank()) return Float.parseFloat(((String) value).trim());
        return 0;
    }

    public static boolean bool(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    public static String str(Object value) {
        if (value == null) return null;
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        return String.valueOf(value);
    }

    public static Fail refuse(String message) {
        return new Fail(400, "HW400", message);
    }
}
