/*
 * Stand-in for the app's API server, for local runs and tests (not the real server).
 * StandInServer: the HTTP side on 127.0.0.1 (com.sun.net.httpserver): the API calls under
 * /gloriabrides/services/<endpoint>, the placeholder photos and the stand-in billing page.
 * Every command works on the data kept by Store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import javax.imageio.ImageIO;

import stubserver.Store.ApiException;
import stubserver.Store.Man;
import stubserver.Store.Payment;

import static stubserver.Store.json;
import static stubserver.Store.lng;
import static stubserver.Store.str;

public final class StandInServer {

    private static final String API_PATH = "/gloriabrides/services/";
    private static final String SESSION_COOKIE = "JSESSIONID";

    private final HttpServer http;
    private final Store store;
    /** Session id (the cookie's value) to user id. */
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Function<JsonObject, JsonObject>> publicCommands = new HashMap<>();
    private final Map<String, BiFunction<Man, JsonObject, JsonObject>> userCommands = new HashMap<>();
    /** The bodies of the API calls received, oldest first. */
    private final List<String> bodies = new ArrayList<>();
    /** "endpoint/cmd" to the status and body of the next reply to that command, set by replyOnce. */
    private final Map<String, Map.Entry<Integer, String>> nextReplies = new HashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
        this.store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        publicCommands();
        userCommands();
        http.createContext("/", this::handle);
    }

    /** Starts a stand-in with freshly seeded data on 127.0.0.1:port (0 picks a free port). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StandInServer server = new StandInServer(http);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The URL the app's api_server setting should hold, e.g. "http://127.0.0.1:8089/". */
    public String baseUrl() {
        return store.baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Plays the billing service: marks the payment paid and credits its coins to the user, once.
     * Only this call does so; the payment page never does. Returns false for an unknown payment.
     */
    public boolean setPaymentPaid(long paymentId) {
        synchronized (store) {
            return store.setPaid(paymentId);
        }
    }

    /** The id of the last payment opened by payAPI CMD_PAY (also the last part of its fUrl). */
    public Long lastPaymentId() {
        synchronized (store) {
            return store.lastPaymentId();
        }
    }

    /**
     * Answers the next call of this command ("endpoint/cmd", e.g. "chatAPI/CMD_LOGIN_USER") with
     * this status and body instead of doing it, as a failing server would.
     */
    public void replyOnce(String command, int status, String body) {
        synchronized (store) {
            nextReplies.put(command, Map.entry(status, body));
        }
    }

    /** The bodies of the API calls received so far, oldest first, as sent. */
    public List<String> bodies() {
        synchronized (store) {
            return new ArrayList<>(bodies);
        }
    }

    /** Usage: java stubserver.StandInServer [port], default 8089. Stops on Ctrl+C. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in at " + server.baseUrl()
                + " (login john@example.com / secret1)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            synchronized (store) {
                if (path.startsWith(API_PATH)) {
                    api(exchange, path.substring(API_PATH.length()));
                } else if (path.startsWith("/photos/") && path.endsWith(".png")) {
                    photo(exchange, path.substring("/photos/".length(), path.length() - 4));
                } else if (path.startsWith("/payment/")) {
                    paymentPage(exchange, path.substring("/payment/".length()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- API ----

    private void api(HttpExchange exchange, String endpoint) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        bodies.add(new String(bytes, StandardCharsets.UTF_8));
        JsonObject reply;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (endpoint.equals("login")) {
                long userId = store.login(query.get("username"), query.get("userpass"));
                String session = UUID.randomUUID().toString();
                sessions.put(session, userId);
                exchange.getResponseHeaders().add("Set-Cookie",
                        SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
                reply = ok(json("id", userId));
            } else if (endpoint.equals("logout")) {
                String userId = query.get("userid");
                sessions.values().removeIf(id -> String.valueOf(id).equals(userId));
                sessions.remove(sessionId(exchange));
                reply = ok(new JsonObject());
            } else {
                JsonObject request = body(bytes);
                Map.Entry<Integer, String> next = nextReplies.remove(endpoint + "/" + str(request, "cmd"));
                if (next != null) {
                    send(exchange, next.getKey(), "application/json; charset=utf-8", next.getValue().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = ok(command(endpoint, request, sessions.get(sessionId(exchange))));
            }
        } catch (ApiException e) {
            reply = json("succes", false, "errMsg", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Commands that need no user: endpoint/cmd to the operation on the body. */
    private void publicCommands() {
        publicCommands.put("systemAPI/CMD_GET_SITE_URL", b -> json("siteUrl", store.baseUrl));
        publicCommands.put("authAPI/CMD_REG", b -> done(() -> store.register(b)));
        publicCommands.put("geoAPI/CMD_GET_COUNTRIES", b -> store.countries());
        publicCommands.put("geoAPI/CMD_GET_CITIES", b -> store.cities(lng(b, "countryId")));
        publicCommands.put("propertiesAPI/CMD_USER_PROP", b -> store.properties());
    }

    /** Commands that act for a user (the body's userId, else the session's). */
    private void userCommands() {
        userCommands.put("ladyAPI/CMD_GET_LADIES", store::findLadies);
        for (String cmd : new String[] {"CMD_GET_NEWEST_LADIES", "CMD_GET_LADIES_TOP1000",
                "CMD_GET_LADIES_TOPLIKE", "CMD_GET_TOP_ONLINE_LADIES"}) {
            userCommands.put("ladyAPI/" + cmd, (m, b) -> store.ladyList(m, cmd, b));
        }
        userCommands.put("ladyAPI/CMD_GET_LADY", (m, b) -> store.ladyDetail(m, lng(b, "ladyId")));
        userCommands.put("ladyFavorAPI/CMD_GET_FAVORITES", store::favoriteLadies);
        userCommands.put("ladyFavorAPI/CMD_ADD_TO_FAVORITE",
                (m, b) -> done(() -> store.setFavoriteLady(m, lng(b, "ladyId"), true)));
        userCommands.put("ladyFavorAPI/CMD_REMOVE_FROM_FAVORITE",
                (m, b) -> done(() -> store.setFavoriteLady(m, lng(b, "ladyId"), false)));
        userCommands.put("ladyPhotoFavorAPI/CMD_GET_FAVORITES", store::favoritePhotos);
        userCommands.put("ladyPhotoFavorAPI/CMD_ADD_TO_FAVORITE",
                (m, b) -> done(() -> store.setFavoritePhoto(m, lng(b, "photoId"), true)));
        userCommands.put("ladyPhotoFavorAPI/CMD_REMOVE_FROM_FAVORITE",
                (m, b) -> done(() -> store.setFavoritePhoto(m, lng(b, "photoId"), false)));
        userCommands.put("manAPI/CMD_GET_MAN", (m, b) -> store.profile(m));
        userCommands.put("manAPI/CMD_UPDATE_MAN", (m, b) -> done(() -> store.updateProfile(m, b)));
        userCommands.put("chatAPI/CMD_LOGIN_USER", (m, b) -> store.chatLogin(m));
        userCommands.put("chatAPI/CMD_GET_CONTACTS_LADIES", (m, b) -> store.contacts(m));
        userCommands.put("chatAPI/CMD_GET_LADIES", (m, b) -> store.ladiesByIds(m,
                b.get("ids") != null && b.get("ids").isJsonArray() ? b.getAsJsonArray("ids") : null));
        userCommands.put("chatAPI/CMD_INVITE", (m, b) -> done(() -> store.invite(m, lng(b, "corrId"))));
        userCommands.put("chatAPI/CMD_REMOVE_CONTACT",
                (m, b) -> done(() -> store.removeContact(m, lng(b, "corrId"))));
        userCommands.put("chatAPI/CMD_CAM_STATUS",
                (m, b) -> done(() -> store.cameraStatus(m, lng(b, "status"), str(b, "corrId"))));
        userCommands.put("chatAPI/CMD_PAY",
                (m, b) -> store.chatPay(m, lng(b, "mode"), lng(b, "ladyId")));
        userCommands.put("payAPI/CMD_GET_PAYMENT_TYPE_VALUES", (m, b) -> store.paymentTypes());
        userCommands.put("payAPI/CMD_GET_PAYMENT_AMOUNT_VALUES", (m, b) -> store.paymentAmounts());
        userCommands.put("payAPI/CMD_PAY", (m, b) ->
                store.openPayment(m, str(b, "paymentType"), str(b, "paymentAmount")));
    }

    /** Runs one command; the result object of the reply. */
    private JsonObject command(String endpoint, JsonObject body, Long sessionUserId) {
        String key = endpoint + "/" + str(body, "cmd");
        if (publicCommands.containsKey(key)) {
            return publicCommands.get(key).apply(body);
        }
        if (!userCommands.containsKey(key)) {
            throw new ApiException("Unknown command " + str(body, "cmd") + " for " + endpoint);
        }
        Long userId = lng(body, "userId") != null ? lng(body, "userId") : sessionUserId;
        if (userId == null) {
            throw new ApiException("No userId given and no session open");
        }
        return userCommands.get(key).apply(store.man(userId), body);
    }

    /** Runs an operation that answers nothing: an empty result. */
    private static JsonObject done(Runnable operation) {
        operation.run();
        return new JsonObject();
    }

    private static JsonObject ok(JsonObject result) {
        return json("succes", true, "errMsg", "", "result", result);
    }

    private static JsonObject body(byte[] bytes) {
        try {
            JsonElement body = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new ApiException("The body must be a JSON object");
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith(SESSION_COOKIE + "=")) {
                    return c.substring(SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    // ---- photos and the billing page ----

    /** A plain solid-colour PNG for a known photo id ("<id>" small, "<id>_big" large). */
    private void photo(HttpExchange exchange, String name) throws IOException {
        boolean big = name.endsWith("_big");
        long photoId;
        try {
            photoId = Long.parseLong(big ? name.substring(0, name.length() - 4) : name);
        } catch (NumberFormatException e) {
            photoId = -1;
        }
        if (!store.photoExists(photoId)) {
            send(exchange, 404, "text/plain", "No such photo".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = big ? 256 : 64;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((photoId * 0.137f) % 1f, 0.35f, 0.9f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The stand-in billing page (GET or POST): only tells whether the payment is paid. */
    private void paymentPage(HttpExchange exchange, String id) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Payment payment;
        try {
            payment = store.payment(Long.parseLong(id));
        } catch (NumberFormatException e) {
            payment = null;
        }
        String html;
        int status = 200;
        if (payment == null) {
            status = 404;
            html = "<p>Unknown payment.</p>";
        } else {
            html = "<h1>Payment " + payment.id + "</h1><p>" + payment.amount.name + " for "
                    + payment.amount.total + " USD by " + payment.type + "</p><p id=\"status\">"
                    + (payment.paid ? "The payment is paid." : "The payment is not paid.") + "</p>";
        }
        send(exchange, status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><title>Stand-in billing</title></head><body>" + html
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
