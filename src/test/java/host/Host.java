package host;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import stubs.messaging.MessagingServer;
import stubs.rest.RestServer;

/**
 * The host's part, done for the app as a phone does it: the replacements of the servers the app
 * talks to (stubs/) are started, and HTTPS host names are checked against the certificate as
 * Android's default verifier checks them (the JVM's default verifier refuses every host). The
 * push token that Play services would give comes from {@link ShadowFirebaseMessaging}; the trust
 * store, the hosts file and the WebRTC stand-in library are given to the JVM by the build.
 */
public final class Host {
    private Host() {}

    public static void start() {
        RestServer.start();
        MessagingServer.start();
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }
}
