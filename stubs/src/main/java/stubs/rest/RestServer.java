/*
 * Replacement of the app's REST server (app server). It answers, from the state in RestData, the
 * Retrofit endpoints of ApiInterface (form POSTs under http://api.example:9294/api/), the GET
 * endpoints that the URL table names (balance, call rates, packages), the Google sign-up login
 * (firebaselogin) and, over HTTPS on port 4443, the Play top-up check (verifygoogleplay).
 * Success is 200 with {"data":...}; a refusal is a non-2xx status with {"error":{"message":"..."}}.
 *
 * Settings (system properties): stubs.rest.port (9294), stubs.rest.tlsPort (4443), stubs.tls.keystore
 * (stubs/tls/stubs-keystore.p12), stubs.tls.password (changeit), stubs.rest.data, stubs.rest.accounts,
 * stubs.dir (see RestData.stubsFile).
 */
package stubs.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.Listeners;

public final class RestServer {

    private static RestData data;
    private static HttpServer http;

    private RestServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            RestData d = data();
            int port = Integer.getInteger("stubs.rest.port", 9294);
            int tlsPort = Integer.getInteger("stubs.rest.tlsPort", 4443);
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpHandler handler = exchange -> handle(d, exchange);

            HttpServer h = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(loopback, tlsPort), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http = Listeners.serve(h, "rest-http", handler);
            Listeners.serve(s, "rest-https", handler);
            System.out.println("REST replacement: http://api.example:" + port + "/api/ and https://api.billing.example:"
                    + tlsPort + "/api/verifygoogleplay");
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new UncheckedIOException(new IOException("REST replacement did not start: " + e, e));
        }
    }

    /** The state served (loaded on first use); the messaging-server replacement shares its accounts through it. */
    public static synchronized RestData data() throws IOException {
        if (data == null) {
            data = RestData.load();
        }
        return data;
    }

    /** The TLS context of the replacements: the key store in stubs/tls/ (see stubs/tls/README.md). */
    public static SSLContext sslContext() throws IOException, java.security.GeneralSecurityException {
        char[] password = System.getProperty("stubs.tls.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = java.nio.file.Files.newInputStream(
                RestData.stubsFile("stubs.tls.keystore", "tls/stubs-keystore.p12").toPath())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(RestData d, HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body = new JsonObject();
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            if (!path.startsWith("/api/")) {
                throw new RestData.Refused(404, "Unknown endpoint " + path);
            }
            // /api/<endpoint>[/<argument>]: the argument is the login ID or the dialled number of the GET endpoints.
            String[] parts = path.substring("/api/".length()).split("/", 2);
            String endpoint = parts[0];
            String arg = parts.length > 1 ? decode(parts[1]) : null;
            Map<String, String> p = params(uri.getRawQuery(), false);
            p.putAll(bodyParams(exchange));
            String user = p.containsKey("username") ? p.get("username") : arg;
            body.add("data", call(d, endpoint, arg, user, p));
        } catch (RestData.Refused r) {
            status = r.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", r.getMessage());
            body = new JsonObject();
            body.add("error", error);
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("message", "Server error: " + e);
            body = new JsonObject();
            body.add("error", error);
        }
        System.out.println("REST " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " -> " + status);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement call(RestData d, String endpoint, String arg, String user, Map<String, String> p)
            throws RestData.Refused {
        switch (endpoint) {
            case "listmynumbers": return d.listmynumbers(p);
            case "setclinumber": return d.setclinumber(p);
            case "deletecallerid": return d.deletecallerid(p);
            case "setnumberprofile": return d.setnumberprofile(p);
            case "updatedidnumberstatus": return d.updatedidnumberstatus(p);
            case "suspendnumber": return d.suspendnumber(p);
            case "deletedidnumber": return d.deletedidnumber(p);
            case "exetenddidnumber": return d.exetenddidnumber(p);
            case "getdidtransferfee": return d.getdidtransferfee(p);
            case "transferdid": return d.transferdid(p);
            case "listcities": return d.listcities(p);
            case "listnumbers": return d.listnumbers(p);
            case "purchasenumber": return d.purchasenumber(p);
            case "logip": return d.logip(p);
            case "balance": return d.balance(user, p);
            case "callrates": return d.callrates(arg != null ? arg : p.get("number"), p);
            case "getmypackages": return d.getmypackages(user, p);
            case "getpackages": return d.getpackages(user, p);
            case "subscribepackage": return d.subscribepackage(user, p);
            case "firebaselogin": return d.firebaselogin(p);
            case "verifygoogleplay": return d.verifygoogleplay(p);
            default: throw new RestData.Refused(404, "Unknown endpoint " + endpoint);
        }
    }

    /**
     * Percent-decodes a URL part. A "+" stays a plus: the app writes URLs by hand, with "%2B" or a
     * bare "+" for the plus of a login ID, and sends no encoded spaces.
     */
    private static String decode(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** name=value pairs; in a form body a "+" is a space (HTML form encoding). */
    private static Map<String, String> params(String raw, boolean form) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) {
            return p;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(form ? URLDecoder.decode(name, StandardCharsets.UTF_8) : decode(name),
                    form ? URLDecoder.decode(value, StandardCharsets.UTF_8) : decode(value));
        }
        return p;
    }

    /** The fields of a form body (Retrofit) or of a JSON object body (firebaselogin, verifygoogleplay). */
    private static Map<String, String> bodyParams(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (text.isEmpty()) {
            return new HashMap<>();
        }
        if (text.startsWith("{")) {
            Map<String, String> p = new HashMap<>();
            JsonObject o;
            try {
                o = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return p;
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    p.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return p;
        }
        return params(text, true);
    }
}
