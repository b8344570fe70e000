/*
 * Sends every service request: it builds the URL from AppConfig.server and the path, adds the
 * user's token, streams any body while reporting progress, and reads the answer as UTF-8. get and
 * call wrap send and parse the answer with one shared Gson. Error statuses become an
 * ApplicationException before any parsing.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.config.AppConfig;
import com.dramenia.pigeon.models.ApplicationException;
import com.dramenia.pigeon.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.DoubleConsumer;

/**
 * The services' one request helper: JSON over HttpURLConnection to AppConfig.server, with the
 * signed-in user's token. An error answer becomes an ApplicationException; an IOException is left
 * as it is.
 */
public class ServiceClient {
    /**
     * A single Gson instance, which ImageService and RequestService also use to parse answers.
     */
    static final Gson gson = new Gson();

    static <T> T get(String path, Type type) throws IOException, ApplicationException {
        return call("GET", path, null, type);
    }

    /**
     * A null body sends no request body. Any other object is serialized to UTF-8 JSON, and the
     * answer is parsed into the given type.
     */
    static <T> T call(String method, String path, Object body, Type type) throws IOException, ApplicationException {
        byte[] bytes = body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        return gson.fromJson(send(method, path, bytes, null), type);
    }

    static String send(String method, String path, byte[] body, DoubleConsumer listener) throws IOException, ApplicationException {
        // The path is appended directly to AppConfig.server, so no separator is added here.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.server + path).openConnection();
        connection.setRequestMethod(method);
        // The token is read again on each request, so a login or logout takes effect on the next
        // call.
        User user = UserService.getInstance().getUser();
        if (user != null && user.getToken() != null) {
            connection.setRequestProperty("Token", user.getToken());
        }
        if (body != null) {
            connection.setDoOutput(true);
            // Declaring the exact length lets the connection stream the body without buffering it
            // first.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                // The body is written in 8192-byte chunks, and progress is reported after each
                // one. For 20000 bytes, the chunks are 8192, 8192 and 3616, giving 0.4096, 0.8192
                // and 1.0.
                for (int i = 0; i < body.length; i += 8192) {
                    out.write(body, i, Math.min(8192, body.length - i));
                    if (listener != null) {
                        listener.accept(Math.min(body.length, i + 8192) / (double) body.length);
                    }
                }
            }
        }
        // Calling getResponseCode makes the request happen; statuses of 400 and above carry their
        // body on the error stream.
        int status = connection.getResponseCode();
        String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        if (status >= 400) {
            // An empty error body gives code = the HTTP status and a fixed message. Otherwise the
            // body must be JSON with "code" and "message" fields.
            JsonObject error = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
            throw error == null ? new ApplicationException(status, "服务器错误")
                    : new ApplicationException(error.get("code").getAsInt(), error.get("message").getAsString());
        }
        return text;
    }

    /**
     * A null value is encoded as an empty string rather than throwing.
     */
    static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body, so this yields "" and send
        // falls back to its fixed message.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop stops at end of stream (-1); it would also stop on a zero-length read.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
