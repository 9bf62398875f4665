/*
 * Replacement of Amazon S3 for the app's file transfers (setings_ft_server 0): a small S3 endpoint
 * on http://localhost:9400/ with path-style addresses (/bucket/key). It answers what the AWS Android
 * SDK's AmazonS3Client and TransferUtility send: PUT, GET (whole, or from a byte on, as a resumed
 * download asks), HEAD and DELETE of an object, the object ACL (PUT ?acl), and the multipart upload
 * of large files (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId, DELETE ?uploadId).
 * Bodies the SDK sends in aws-chunked encoding are decoded. Objects are kept in memory with their
 * MD5 as ETag, as S3 gives it. A request without the access key of stubs.s3.accessKey in its
 * Authorization header is refused (403 AccessDenied); a missing object is 404 NoSuchKey.
 * Signatures are not checked. With slow(true) object bodies are sent in small pieces with pauses,
 * so that a transfer can be paused or cancelled while it runs.
 *
 * Settings (system properties): stubs.s3.port (9400), stubs.s3.accessKey (local-access-key).
 */
package stubs.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Listeners;

/**
 * Unlike S3, no bucket is ever created or checked here: any bucket name in the path is accepted,
 * where S3 answers NoSuchBucket for a bucket that does not exist.
 */
public final class S3Server {

    private static final class S3Object {
        final byte[] data;
        final String etag;
        final String contentType;
        volatile String acl = "private";

        S3Object(byte[] data, String etag, String contentType) {
            this.data = data;
            this.etag = etag;
            this.contentType = contentType;
        }
    }

    private static final Map<String, S3Object> objects = new ConcurrentHashMap<>();
    /** Multipart uploads under way: upload id to its parts by number. */
    private static final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private static final Pattern ACCESS_KEY = Pattern.compile("(?:Credential=|^AWS )([^/:\\s]+)");
    private static HttpServer http;
    private static volatile boolean slow;

    private S3Server() {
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
        int port = Integer.getInteger("stubs.s3.port", 9400);
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http = Listeners.serve(h, "s3", S3Server::handle);
            System.out.println("S3 replacement: http://localhost:" + port + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(new IOException("S3 replacement did not start: " + e, e));
        }
    }

    /** The stored object's bytes, or null. */
    public static byte[] object(String bucket, String key) {
        S3Object o = objects.get(bucket + "/" + key);
        return o == null ? null : o.data.clone();
    }

    /** The object's canned ACL ("private" until one is set), or null when there is no such object. */
    public static String acl(String bucket, String key) {
        S3Object o = objects.get(bucket + "/" + key);
        return o == null ? null : o.acl;
    }

    /** Object bodies in small pieces with pauses (true) or at full speed (false). */
    public static void slow(boolean on) {
        slow = on;
    }

    private static void handle(HttpExchange x) throws IOException {
        String method = x.getRequestMethod();
        String path = URLDecoder.decode(x.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        int slash = path.indexOf('/', 1);
        String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String name = bucket + "/" + key;
        int status;
        try (InputStream in = x.getRequestBody()) {
            Matcher m = ACCESS_KEY.matcher(String.valueOf(x.getRequestHeaders().getFirst("Authorization")));
            if (!m.find() || !m.group(1).equals(System.getProperty("stubs.s3.accessKey", "local-access-key"))) {
                status = error(x, 403, "AccessDenied", "Access Denied", path);
            } else if (key.isEmpty()) {
                // Bucket-level requests, such as listing a bucket's objects, get 400 in this stub;
                // S3 answers them.
                status = error(x, 400, "InvalidRequest", "Only object requests are answered here", path);
            } else if (method.equals("PUT") && q.containsKey("acl")) {
                S3Object o = objects.get(name);
                if (o != null) {
                    // Only the canned ACL header is read; S3 also takes an AccessControlPolicy XML
                    // body for this request, which this stub leaves unread.
                    o.acl = String.valueOf(x.getRequestHeaders().getFirst("x-amz-acl"));
                }
                status = o == null ? error(x, 404, "NoSuchKey", "The specified key does not exist.", path) : empty(x, 200);
            } else if (method.equals("PUT") && q.containsKey("uploadId")) {
                TreeMap<Integer, byte[]> parts = uploads.get(q.get("uploadId"));
                if (parts == null) {
                    status = error(x, 404, "NoSuchUpload", "The specified upload does not exist.", path);
                } else {
                    byte[] part = body(x, in);
                    // Any part number and any part size is stored; S3 accepts only numbers from 1
                    // to 10000, and on completion it refuses any part under 5 MiB other than the
                    // last.
                    parts.put(Integer.parseInt(q.get("partNumber")), part);
                    x.getResponseHeaders().set("ETag", "\"" + hex(md5(part)) + "\"");
                    status = empty(x, 200);
                }
            } else if (method.equals("PUT")) {
                byte[] data = body(x, in);
                String type = x.getRequestHeaders().getFirst("Content-Type");
                // The Content-MD5 header is not checked and x-amz-meta-* headers are not kept. S3
                // refuses a body whose digest differs (BadDigest) and returns stored metadata on
                // GET and HEAD.
                S3Object o = new S3Object(data, hex(md5(data)), type == null ? "binary/octet-stream" : type);
                String acl = x.getRequestHeaders().getFirst("x-amz-acl");
                if (acl != null) {
                    o.acl = acl;
                }
                objects.put(name, o);
                x.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
                status = empty(x, 200);
            } else if (method.equals("POST") && q.containsKey("uploads")) {
                String id = UUID.randomUUID().toString();
                uploads.put(id, new TreeMap<>());
                status = xml(x, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + esc(key)
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("POST") && q.containsKey("uploadId")) {
                // The part list in the completion body is read and dropped, so every stored part
                // is joined in part-number order. S3 uses only the listed parts and refuses
                // unknown or mismatched ETags (InvalidPart).
                in.readAllBytes();
                TreeMap<Integer, byte[]> parts = uploads.remove(q.get("uploadId"));
                if (parts == null) {
                    status = error(x, 404, "NoSuchUpload", "The specified upload does not exist.", path);
                } else {
                    ByteArrayOutputStream whole = new ByteArrayOutputStream();
                    ByteArrayOutputStream digests = new ByteArrayOutputStream();
                    for (byte[] part : parts.values()) {
                        whole.write(part);
                        digests.write(md5(part));
                    }
                    // The content type and ACL given when the upload was initiated are not kept;
                    // S3 stores them on the completed object.
                    S3Object o = new S3Object(whole.toByteArray(), hex(md5(digests.toByteArray())) + "-" + parts.size(),
                            "binary/octet-stream");
                    objects.put(name, o);
                    status = xml(x, 200, "<CompleteMultipartUploadResult><Location>http://localhost/" + esc(name)
                            + "</Location><Bucket>" + bucket + "</Bucket><Key>" + esc(key) + "</Key><ETag>\"" + o.etag
                            + "\"</ETag></CompleteMultipartUploadResult>");
                }
            } else if (method.equals("DELETE")) {
                if (q.containsKey("uploadId")) {
                    // Aborting an unknown upload id still gives 204, where S3 answers 404
                    // NoSuchUpload.
                    uploads.remove(q.get("uploadId"));
                } else {
                    objects.remove(name);
                }
                status = empty(x, 204);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                status = get(x, objects.get(name), method.equals("HEAD"), path);
            } else {
                status = error(x, 405, "MethodNotAllowed", "The specified method is not allowed.", path);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("S3 " + method + " " + path + " ended: " + e);
            x.close();
            return;
        }
        System.out.println("S3 " + method + " " + path + (q.isEmpty() ? "" : " " + q.keySet()) + " -> " + status);
    }

    /** An object, whole or from the first byte of a "bytes=first-[last]" range (206). */
    private static int get(HttpExchange x, S3Object o, boolean head, String path) throws IOException {
        if (o == null) {
            return head ? empty(x, 404) : error(x, 404, "NoSuchKey", "The specified key does not exist.", path);
        }
        int from = 0;
        int to = o.data.length - 1;
        String range = x.getRequestHeaders().getFirst("Range");
        // Only "bytes=first-[last]" is read. A suffix range such as "bytes=-500" gets the whole
        // object with 200, where S3 sends the last 500 bytes. Conditional headers such as
        // If-None-Match and If-Modified-Since are ignored as well.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                return error(x, 416, "InvalidRange", "The requested range is not satisfiable", path);
            }
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
        }
        int length = to - from + 1;
        x.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
        x.getResponseHeaders().set("Content-Type", o.contentType);
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        int status = partial ? 206 : 200;
        if (head) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(length));
            x.sendResponseHeaders(status, -1);
            x.close();
            return status;
        }
        x.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = x.getResponseBody()) {
            Listeners.write(out, o.data, from, length, slow);
        }
        return status;
    }

    /** The request body, decoded when the SDK sent it in aws-chunked encoding. */
    private static byte[] body(HttpExchange x, InputStream in) throws IOException {
        String sha = x.getRequestHeaders().getFirst("x-amz-content-sha256");
        String encoding = x.getRequestHeaders().getFirst("Content-Encoding");
        boolean chunked = (sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"));
        if (!chunked) {
            return in.readAllBytes();
        }
        // each chunk: hex size ";chunk-signature=..." CRLF, the bytes, CRLF; a chunk of size 0 ends
        DataInputStream d = new DataInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = d.read()) != '\n') {
                if (c < 0) {
                    throw new IOException("aws-chunked body ended early");
                }
                line.append((char) c);
            }
            int size = Integer.parseInt(line.toString().split(";")[0].trim(), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            byte[] chunk = new byte[size];
            d.readFully(chunk);
            out.write(chunk);
            d.readFully(new byte[2]);
        }
    }

    private static int empty(HttpExchange x, int status) throws IOException {
        x.sendResponseHeaders(status, -1);
        x.close();
        return status;
    }

    private static int xml(HttpExchange x, int status, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/xml");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static int error(HttpExchange x, int status, String code, String message, String resource) throws IOException {
        return xml(x, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><Resource>" + esc(resource)
                + "</Resource><RequestId>" + UUID.randomUUID() + "</RequestId></Error>");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
