/*
 * Part of the replacements in stubs/ (no replacement of its own): serves the HTTP(S) listeners of the
 * file-server, S3 and REST replacements, each request on a daemon thread, so that a test JVM ends
 * while they run.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Executors;

public final class Listeners {

    private Listeners() {
    }

    /** Hands every request of the listener to handler, on daemon threads named name, and starts it. */
    public static <T extends HttpServer> T serve(T listener, String name, HttpHandler handler) {
        listener.createContext("/", handler);
        listener.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }));
        listener.start();
        return listener;
    }
}
