// Stand-in for the app's backend server (the one network/ApiService talks to), written from the
// app's calls: a small HTTP server on 127.0.0.1 that keeps users, one-time codes, bearer tokens,
// uploaded photos and premium flags in memory. It prints each one-time code to its log in place of
// an SMS. Run it with main (port from -Dbackend.port, default 8765) or start(port) from a test.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    /** Length of the one-time code; the app's Pinview takes four digits. */
    static final int OTP_LENGTH = 4;

    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9._-]+");

    private final HttpServer server;
    private final String base;
    private final Path bannersFile = Path.of(System.getProperty("backend.banners", "stubs/server/banners.json"));
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    static class User {
        String _id, name = "", mobile, email = "", city = "", country = "", photo = "", token;
        boolean premium;
        String deviceId, fcmToken, appName, appVersion;
        final List<JsonObject> orders = new ArrayList<>();
    }

    record Upload(String contentType, byte[] data) {
    }

    record Part(String name, String fileName, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** An answer that ends the request early: the status and the "message" for the client. */
    static class Answer extends Exception {
        final int status;

        Answer(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The code waiting to be verified for this mobile (the one the log printed), or null. */
    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** What the device with this id sent to auth/ (registration without login), or null. */
    public synchronized JsonObject registeredDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public static void main(String[] args) {
        BackendServer backend = start(Integer.parseInt(System.getProperty("backend.port", "8765")));
        System.out.println("Backend stand-in listening on " + backend.base);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.equals("auth/send-otp")) {
                needMethod(method, "POST");
                sendOtp(ex, jsonBody(ex));
            } else if (path.equals("auth/verify-otp")) {
                needMethod(method, "POST");
                verifyOtp(ex, jsonBody(ex));
            } else if (path.equals("auth") || path.equals("auth/")) {
                needMethod(method, "POST");
                registerDevice(ex, jsonBody(ex));
            } else if (path.equals("profile")) {
                if (method.equals("GET")) {
                    sendUser(ex, authorized(ex), "Profile details");
                } else {
                    needMethod(method, "PUT");
                    updateProfile(ex, authorized(ex));
                }
            } else if (path.equals("premium")) {
                needMethod(method, "PUT");
                updatePremium(ex, authorized(ex), jsonBody(ex));
            } else if (path.startsWith("super-admin/puzzle/app/")) {
                needMethod(method, "GET");
                bannerList(ex, path.substring("super-admin/puzzle/app/".length()));
            } else if (path.startsWith("puzzle/")) {
                needMethod(method, "GET");
                puzzlePage(ex, path.substring("puzzle/".length()));
            } else if (path.startsWith("uploads/")) {
                needMethod(method, "GET");
                upload(ex, path.substring("uploads/".length()));
            } else if (path.startsWith("banners/") && path.endsWith(".png")) {
                needMethod(method, "GET");
                // Each banner picture is drawn on request rather than read from a file: a 360 by
                // 140 PNG of one solid colour, taken from the low 24 bits of the path's hash. The
                // same path always gets the same colour, and any name ending in .png is answered
                // with 200.
                send(ex, 200, "image/png", solidPng(360, 140, path.hashCode() & 0xffffff));
            } else {
                throw new Answer(404, "Not found");
            }
        } catch (Answer a) {
            JsonObject body = new JsonObject();
            body.addProperty("code", a.status);
            body.addProperty("message", a.getMessage());
            sendJson(ex, a.status, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, "Internal server error");
        } finally {
            ex.close();
        }
    }

    // auth/send-otp: makes a code for the mobile and "sends" it through the log.
    private void sendOtp(HttpExchange ex, JsonObject body) throws IOException, Answer {
        String mobile = required(body, "mobile");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < OTP_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        otps.put(mobile, code.toString());
        System.out.println("OTP for " + mobile + ": " + code);
        sendJson(ex, 200, message(200, "OTP sent to " + mobile));
    }

    // auth/verify-otp: a right code logs the user in (created on first login) with a new token.
    private void verifyOtp(HttpExchange ex, JsonObject body) throws IOException, Answer {
        String mobile = required(body, "mobile");
        String otp = required(body, "otp");
        if (!otp.equals(otps.get(mobile))) {
            throw new Answer(400, "Invalid OTP");
        }
        otps.remove(mobile);
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user._id = hex(12);
            user.mobile = mobile;
            usersByMobile.put(mobile, user);
        }
        String email = text(body, "email");
        if (email != null && !email.isBlank()) {
            user.email = email;
        }
        user.deviceId = text(body, "device_id");
        user.fcmToken = text(body, "fcm_token");
        user.appName = text(body, "app_name");
        user.appVersion = text(body, "app_version");
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = hex(32);
        usersByToken.put(user.token, user);
        sendUser(ex, user, "Login successful");
    }

    // auth/: a device that has not logged in, kept with its messaging token.
    private void registerDevice(HttpExchange ex, JsonObject body) throws IOException, Answer {
        String deviceId = required(body, "device_id");
        devices.put(deviceId, body);
        sendJson(ex, 200, message(200, "Device registered"));
    }

    // PUT profile: multipart text fields and an optional "photo" file.
    private void updateProfile(HttpExchange ex, User user) throws IOException, Answer {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (m == null || !type.startsWith("multipart/form-data") || !m.find()) {
            throw new Answer(400, "Expected multipart/form-data");
        }
        Map<String, Part> parts = new HashMap<>();
        for (Part part : parseMultipart(ex.getRequestBody().readAllBytes(), m.group(1))) {
            parts.put(part.name(), part);
        }
        Part mobile = parts.get("mobile");
        if (mobile != null && !mobile.text().isBlank() && !mobile.text().equals(user.mobile)) {
            if (usersByMobile.containsKey(mobile.text())) {
                throw new Answer(400, "Mobile number is already registered");
            }
            usersByMobile.remove(user.mobile);
            user.mobile = mobile.text();
            usersByMobile.put(user.mobile, user);
        }
        if (parts.containsKey("name")) user.name = parts.get("name").text();
        if (parts.containsKey("email")) user.email = parts.get("email").text();
        if (parts.containsKey("city")) user.city = parts.get("city").text();
        if (parts.containsKey("country")) user.country = parts.get("country").text();
        Part photo = parts.get("photo");
        if (photo != null && photo.data().length > 0) {
            String fileName = photo.fileName() == null ? "" : photo.fileName();
            int dot = fileName.lastIndexOf('.');
            String ext = dot >= 0 && FILE_NAME.matcher(fileName.substring(dot)).matches()
                    ? fileName.substring(dot).toLowerCase() : ".png";
            String stored = user._id + "-" + System.currentTimeMillis() + ext;
            uploads.put(stored, new Upload(imageType(ext, photo.contentType()), photo.data()));
            user.photo = base + "uploads/" + stored;
        }
        sendUser(ex, user, "Profile updated");
    }

    // PUT premium: the purchase is recorded and the flag set as sent.
    private void updatePremium(HttpExchange ex, User user, JsonObject body) throws IOException, Answer {
        JsonElement premium = body.get("premium");
        if (premium == null || !premium.isJsonPrimitive() || !premium.getAsJsonPrimitive().isBoolean()) {
            throw new Answer(400, "premium is required");
        }
        user.premium = premium.getAsBoolean();
        user.orders.add(body);
        sendUser(ex, user, "Premium status updated");
    }

    // super-admin/puzzle/app/<id>: the banners listed for that app id in the data file.
    private void bannerList(HttpExchange ex, String appId) throws IOException, Answer {
        JsonObject apps = JsonParser.parseString(Files.readString(bannersFile)).getAsJsonObject();
        if (!apps.has(appId)) {
            throw new Answer(404, "App not found");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : apps.getAsJsonArray(appId)) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"banner", "link"}) {
                String value = text(banner, key);
                banner.addProperty(key, value == null || value.isEmpty() || value.contains("://") ? value : base + value);
            }
            data.add(banner);
        }
        JsonObject payload = new JsonObject();
        payload.add("data", data);
        JsonObject body = message(200, "Puzzle list");
        body.add("payload", payload);
        sendJson(ex, 200, body);
    }

    /**
     * The page is built from the name alone, with &, < and > escaped, and carries no puzzle
     * content. Any name is answered with 200 and the same placeholder text.
     */
    private void puzzlePage(HttpExchange ex, String name) throws IOException {
        String title = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Puzzle " + title + "</title></head><body><h1>Puzzle " + title + "</h1>"
                + "<p>Puzzle page of the backend stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // uploads/<name>: plain-text errors, as a static file server gives them.
    private void upload(HttpExchange ex, String name) throws IOException {
        if (!FILE_NAME.matcher(name).matches() || name.startsWith(".")) {
            sendText(ex, 400, "Bad file name");
        } else if (!uploads.containsKey(name)) {
            sendText(ex, 404, "File not found");
        } else {
            send(ex, 200, uploads.get(name).contentType(), uploads.get(name).data());
        }
    }

    private User authorized(HttpExchange ex) throws Answer {
        String header = ex.getRequestHeaders().getFirst("authorization");
        User user = null;
        if (header != null && header.regionMatches(true, 0, "bearer ", 0, 7)) {
            user = usersByToken.get(header.substring(7).trim());
        }
        if (user == null) {
            throw new Answer(401, "Your session has expired. Please log in again.");
        }
        return user;
    }

    private void sendUser(HttpExchange ex, User user, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("_id", user._id);
        json.addProperty("name", user.name);
        json.addProperty("mobile", user.mobile);
        json.addProperty("email", user.email);
        json.addProperty("city", user.city);
        json.addProperty("country", user.country);
        json.addProperty("photo", user.photo);
        json.addProperty("token", user.token);
        json.addProperty("premium", user.premium);
        JsonObject data = new JsonObject();
        data.add("user", json);
        JsonObject payload = new JsonObject();
        payload.add("data", data);
        JsonObject body = message(200, message);
        body.add("payload", payload);
        sendJson(ex, 200, body);
    }

    private static void needMethod(String method, String wanted) throws Answer {
        if (!method.equals(wanted)) {
            throw new Answer(405, "Method not allowed");
        }
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException, Answer {
        try {
            return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Answer(400, "Request body must be a JSON object");
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String required(JsonObject o, String key) throws Answer {
        String value = text(o, key);
        if (value == null || value.isBlank()) {
            throw new Answer(400, key + " is required");
        }
        return value.trim();
    }

    private static JsonObject message(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String imageType(String ext, String sent) {
        return switch (ext) {
            case ".png" -> "image/png";
            case ".jpg", ".jpeg" -> "image/jpeg";
            case ".webp" -> "image/webp";
            default -> sent != null && sent.startsWith("image/") ? sent : "application/octet-stream";
        };
    }

    /** Splits a multipart/form-data body on its boundary into named parts. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        // The first delimiter may open the body without the CRLF in front of it.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) {
            return parts;
        }
        pos += delimiter.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersEnd = indexOf(body, blank, pos);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            String name = null, fileName = null, contentType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = param(line, "name");
                    fileName = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                parts.add(new Part(name, fileName, contentType, Arrays.copyOfRange(body, headersEnd + 4, next)));
            }
            pos = next + delimiter.length;
        }
        return parts;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A PNG of one solid colour, for the banner pictures. */
    static byte[] solidPng(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
