/*
 * Replacement of the on-premise file server (setings_ft_server 1) on http://localhost:9300/
 * (AppState.fileServerUrl): the uploads and downloads of the app's client layer.
 * POST /upload?filekey=K&key=..&secrete=.. with a multipart/form-data body keeps the bytes of its
 * "attachment" part under K; GET /download?filekey=K&key=..&secrete=.. answers them, with their
 * length in x-decompressed-content-length. Success is 200 {"data":{"message":...}} for an upload;
 * a wrong key or secret is refused with 401, an unknown file is 404, each as
 * {"error":{"message":...}}. Files are kept in memory. With slow(true) downloads are sent in small
 * pieces with pauses, so that a transfer can be cancelled while it runs.
 *
 * Settings (system properties): stubs.files.port (9300), stubs.files.key (local-key),
 * stubs.files.secret (local-secret).
 */
package stubs.files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Listeners;

public final class FileServer {

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static volatile boolean slow;

    private FileServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts the listener once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        int port = Integer.getInteger("stubs.files.port", 9300);
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http = Listeners.serve(h, "file-server", FileServer::handle);
            System.out.println("File-server replacement: http://localhost:" + port + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(new IOException("file-server replacement did not start: " + e, e));
        }
    }

    /** The stored file's bytes, or null. */
    public static byte[] file(String key) {
        byte[] data = files.get(key);
        return data == null ? null : data.clone();
    }

    /** Downloads in small pieces with pauses (true) or at full speed (false). */
    public static void slow(boolean on) {
        slow = on;
    }

    private static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath();
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        String key = q.getOrDefault("filekey", "");
        int status;
        try (InputStream in = x.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (!q.getOrDefault("key", "").equals(System.getProperty("stubs.files.key", "local-key"))
                    || !q.getOrDefault("secrete", "").equals(System.getProperty("stubs.files.secret", "local-secret"))) {
                status = json(x, 401, "{\"error\":{\"message\":\"Wrong key or secret\"}}");
            } else if (key.isEmpty()) {
                status = json(x, 400, "{\"error\":{\"message\":\"No filekey\"}}");
            } else if (path.equals("/upload") && x.getRequestMethod().equals("POST")) {
                byte[] data = attachment(x.getRequestHeaders().getFirst("Content-Type"), body);
                if (data == null) {
                    status = json(x, 400, "{\"error\":{\"message\":\"No attachment part\"}}");
                } else {
                    files.put(key, data);
                    status = json(x, 200, "{\"data\":{\"message\":\"Uploaded " + data.length + " bytes\"}}");
                }
            } else if (path.equals("/download") && x.getRequestMethod().equals("GET")) {
                byte[] data = files.get(key);
                if (data == null) {
                    status = json(x, 404, "{\"error\":{\"message\":\"No such file\"}}");
                } else {
                    status = 200;
                    x.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    x.getResponseHeaders().set("x-decompressed-content-length", String.valueOf(data.length));
                    x.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                    try (OutputStream out = x.getResponseBody()) {
                        Listeners.write(out, data, 0, data.length, slow);
                    }
                }
            } else {
                status = json(x, 404, "{\"error\":{\"message\":\"Unknown endpoint " + path + "\"}}");
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("File server " + path + " " + key + " ended: " + e);
            x.close();
            return;
        }
        System.out.println("File server " + x.getRequestMethod() + " " + path + " " + key + " -> " + status);
    }

    /** The content of the part named "attachment" of a multipart/form-data body, or null. */
    private static byte[] attachment(String contentType, byte[] body) {
        Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (m == null || !m.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with the delimiter less its leading CRLF
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length - 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*content-disposition:\\s*form-data\\s*;\\s*name=\"attachment\".*")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            at = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int json(HttpExchange x, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    /** name=value pairs of the query; a "+" stays a plus, as the app writes keys unencoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
