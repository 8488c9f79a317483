/*
 * Part of the stand-in for the app's REST backend (see BackendStub): one HTTP request as the
 * stand-in sees it, the reply sent back, the error type, and small JSON helpers.
 */
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Call {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");

    final HttpExchange exchange;
    final String method;
    /** Path without leading or trailing "/": "/v1/x" and "v1/x" are the same place. */
    final String path;
    final Map<String, String> query;
    final String body;
    Matcher matcher;
    private Map<String, String> form;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        query = parsePairs(exchange.getRequestURI().getRawQuery());
        body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Decoded path segment captured by the route pattern. */
    String segment(int group) {
        return URLDecoder.decode(matcher.group(group).replace("+", "%2B"), UTF_8);
    }

    String query(String name) {
        return query.get(name);
    }

    String form(String name) {
        if (form == null) form = parsePairs(body);
        return form.get(name);
    }

    String requireQuery(String name) {
        return require(query(name), name);
    }

    String requireForm(String name) {
        return require(form(name), name);
    }

    int intQuery(String name, int fallback, int min, int max) {
        String v = query(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) {
        }
        throw ApiError.invalid(name + " must be a whole number from " + min + " to " + max);
    }

    boolean boolQuery(String name, boolean fallback) {
        String v = query(name);
        return v == null || v.isEmpty() ? fallback : Boolean.parseBoolean(v.trim());
    }

    JsonObject json() {
        try {
            JsonElement e = BackendStub.GSON.fromJson(body, JsonElement.class);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw ApiError.invalid("The request body must be a JSON object");
    }

    static Map<String, String> parsePairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    static String require(String value, String name) {
        if (value == null || value.isBlank()) throw ApiError.invalid(name + " is required");
        return value.trim();
    }

    static String requireEmail(String value, String name) {
        String v = require(value, name);
        if (!EMAIL.matcher(v).matches()) throw ApiError.invalid(name + " is not a valid e-mail address");
        return v;
    }

    // ---- JSON helpers -------------------------------------------------------------------------

    /** String value of a primitive member, or null when absent, null or not a primitive. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static String need(JsonObject o, String key) {
        return require(str(o, key), key);
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return fallback;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : Boolean.parseBoolean(p.getAsString());
    }

    static double num(JsonObject o, String key, double fallback) {
        String s = str(o, key);
        if (s == null || s.isBlank()) return fallback;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid(key + " must be a number");
        }
    }

    static int integer(JsonObject o, String key, int fallback) {
        double d = num(o, key, fallback);
        if (d != Math.rint(d)) throw ApiError.invalid(key + " must be a whole number");
        return (int) d;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (!e.isJsonArray()) throw ApiError.invalid(key + " must be an array");
        return e.getAsJsonArray();
    }

    static JsonObject object(JsonElement e, String what) {
        if (e == null || !e.isJsonObject()) throw ApiError.invalid(what + " must be a JSON object");
        return e.getAsJsonObject();
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], BackendStub.GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /** Reply to one request. */
    record Reply(int status, String type, byte[] bytes, String location) {
        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", BackendStub.GSON.toJson(json).getBytes(UTF_8), null);
        }

        /** The usual envelope: {"Data": ...}. */
        static Reply data(JsonElement data) {
            JsonObject o = new JsonObject();
            o.add("Data", data);
            return json(200, o);
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(UTF_8), null);
        }

        static Reply redirect(String location) {
            return new Reply(302, "text/plain; charset=utf-8", new byte[0], location);
        }

        static Reply png(byte[] bytes) {
            return new Reply(200, "image/png", bytes, null);
        }
    }

    /** A failure answered with {"Error":{"Code","Name","Message"}}. */
    static final class ApiError extends RuntimeException {
        final int http;
        final int code;
        final String name;

        ApiError(int http, int code, String name, String message) {
            super(message);
            this.http = http;
            this.code = code;
            this.name = name;
        }

        static ApiError invalid(String message) {
            return new ApiError(400, 1001, "VALIDATION_ERROR", message);
        }

        static ApiError notFound(String message) {
            return new ApiError(404, 1084, "REQUEST_DATA_NOT_FOUND", message);
        }

        Reply reply() {
            return Reply.json(http, obj("Error", obj("Code", code, "Name", name, "Message", getMessage())));
        }
    }
}
