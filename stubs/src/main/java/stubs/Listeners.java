/*
 * Part of the replacements in stubs/ (no replacement of its own): serves the HTTP(S) listeners of the
 * file-server, S3 and REST replacements, each request on a daemon thread, so that a test JVM ends
 * while they run, and writes the file-server's and S3's bodies, slowly when asked.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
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

    /** Writes length bytes of data from from; when slow, in 4 KiB pieces, each flushed and followed by a 20 ms pause. */
    public static void write(OutputStream out, byte[] data, int from, int length, boolean slow) throws IOException {
        int step = slow ? 4096 : Math.max(1, length);
        for (int at = from; at < from + length; at += step) {
            out.write(data, at, Math.min(step, from + length - at));
            if (slow) {
                out.flush();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("slow body interrupted");
                }
            }
        }
    }
}
