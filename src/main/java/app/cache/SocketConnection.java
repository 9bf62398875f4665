/*
 * Keeps one TLS socket to the chat server in a static field shared by every instance, and moves
 * bytes over it on background threads. connect reads the host and port from the settings store. It
 * opens and hostname-checks a socket only when none is open or the endpoint changed, starts the
 * receive loop, and then logs in with the stored push token if the user is signed up. On failure,
 * sendRequest and startReceiving close the socket they captured, drop the shared reference only if
 * it still points at that socket, and broadcast a network error to NWMonitor. stopListening waits
 * briefly for queued sends before closing, and the alarm methods set or cancel a wake-up broadcast
 * to MyReceiver.
 */
package app.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.googleproto.Encoder;
import com.calbelia.receivers.MyReceiver;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.channel.ConnectClient;
import app.channel.ChannelResponseHandler;
import app.channel.ChatRequestSender;
import app.chat.LiveDataStore;
import app.state.AppState;

public class SocketConnection {

    /**
     * Null means no connection. connect assigns it, and stopListening, connect's failure paths or
     * a failing send or receive thread clear it.
     */
    static SSLSocket socket;
    Encoder encoder = new Encoder();
    /**
     * Receives every chunk the receive loop reads, as the raw buffer together with the count of
     * valid bytes.
     */
    ChannelResponseHandler reader = new ChannelResponseHandler();
    /**
     * Both alarm methods rebuild this with the same target and request code 0, so the
     * PendingIntent in cancelAlarm matches the one scheduleAlarm set.
     */
    Intent alarmIntent;
    /**
     * Endpoint of the current socket. connect compares the freshly read settings against these two
     * fields to decide whether to reconnect.
     */
    public static String serverHost = "";
    public static int serverPort = 0;
    /** Requests handed to sendRequest and not yet written; stopListening lets them go out first. */
    static final java.util.concurrent.atomic.AtomicInteger pendingSends = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Queues the write on a new thread and returns true at once, so the result never shows whether
     * the bytes went out. A failure shows up only as the SendFailed broadcast. The counter is
     * raised before the thread starts, so stopListening sees this request even if the thread has
     * not run yet.
     */
    public boolean sendRequest(final ByteArrayOutputStream request)
    {
        pendingSends.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The socket is read once, so a reconnect during the write cannot swap it. The
                // failure path can then tell whether the shared field still refers to this socket.
                final SSLSocket sendSocket = socket;
                Looper.prepare();
                try
                {
                    // With no socket the request is dropped without a log line, though finally
                    // still counts it down.
                    if (sendSocket != null)
                    {
                        // Requests of 16384 bytes or more are dropped with only a log line: 16383
                        // bytes go out, 16384 do not. This is the same size as the receive buffer.
                        if (request.size() < 16384)
                        {
                            AppState.logger.info("sendRequest:" + request.size());
                            request.writeTo(sendSocket.getOutputStream());
                            request.flush();
                            request.close();
                            AppState.logger.info("sendRequest completed");
                        }
                        else
                        {
                            AppState.logger.info("IGNORED SENDING MESSAGE");
                        }

                    }
                }
                catch (Exception ex)
                {
                    // Closes the socket this thread used, but clears the shared field only if no
                    // reconnect has replaced it, so a newer connection stays open.
                    closeQuietly(sendSocket);
                    if (socket == sendSocket)
                        socket = null;
                    AppState.disconnected = true;
                    ConnectClient.logException(ex);
                    // NWMonitor gets this action with extra error=SendFailed. The receive and
                    // connect paths use the same action with ReceiveFailed and ConnectFailed.
                    Intent i = new Intent(CACommonService.context, NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
                    i.putExtra("error","SendFailed");
                    CACommonService.context.sendBroadcast(i);
                }
                finally
                {
                    // The counter drops in finally on success, on a dropped request and on failure
                    // alike. Otherwise stopListening would wait its full time on every later call.
                    pendingSends.decrementAndGet();
                }
            }
        }).start();
        return true;
    }


    /**
     * Any exception here is swallowed, so a failure to schedule passes without notice.
     */
    public void scheduleAlarm() {
        try{
            AppState.logger.info("schudulealarm is called");

            alarmIntent = new Intent(CACommonService.context, MyReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(CACommonService.context, 0, alarmIntent, 0);

            AlarmManager alarmManager = (AlarmManager) CACommonService.context.getSystemService(Context.ALARM_SERVICE);
            // One-shot RTC_WAKEUP alarm 1000 × 60 = 60 000 ms after the current wall-clock time.
            // Calling again with the matching PendingIntent replaces the earlier alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, pendingIntent);
        }catch (Exception e){

        }
    }


    /**
     * Starts a reader thread bound to whatever socket is current at call time. It loops until a
     * read fails or the peer closes the stream, then runs the shared failure handling. If no
     * socket is set, the first read throws NullPointerException, and the catch clears state and
     * broadcasts ReceiveFailed.
     */
    public void startReceiving()
    {
        // Captured on the calling thread before the new thread starts, so a later reconnect does
        // not redirect this loop to the new socket.
        final SSLSocket receiveSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try
                {
                    while (true)
                    {
                        // A fresh buffer for each read, so the array handed to the handler is
                        // never overwritten by the next read.
                        byte[] data = new byte[16384];

                        // Whichever runs first, this loop or connect's reuse branch, sends the
                        // one-time initialization local broadcast. The flag stops it repeating
                        // across reconnects.
                        if (!AppState.callbacksSent) {
                            AppState.logger.info("sending callbacks");
                            AppState.callbacksSent = true;
                            Intent intent = new Intent("initialinitilizationdone");
                            // send local broadcast
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                        AppState.logger.info("waiting for incoming data:" + Thread.currentThread().getId());
                        // Blocks until at least one byte arrives. A single read may hold part of a
                        // message or several, and the chunk is passed on as read with no framing
                        // here.
                        int bytesCount = receiveSocket.getInputStream().read(data);
                        AppState.logger.info("hae6:" + bytesCount);

                        // -1 means the peer closed the stream. Throwing sends control to the same
                        // catch as an I/O error, so the close is reported as ReceiveFailed.
                        if (bytesCount == -1)
                        {
                            closeQuietly(receiveSocket);
                            throw new IllegalStateException("socket closed");
                        }
                        // Every read, up to the full 16384-byte buffer, reaches the
                        // handler.
                        if (bytesCount <= 16384)
                        {
                            reader.onMessageReceived(data,bytesCount);
                        }
                        else
                        {
                            AppState.logger.info("IGNORED INCOMING MESSAGE");
                        }

                    }
                }
                catch (Exception ex)
                {
                    closeQuietly(receiveSocket);
                    // Only a loop whose socket is still current marks the app disconnected, so an
                    // old loop dying after a reconnect leaves the new socket alone. The error
                    // broadcast goes out either way.
                    if (socket == receiveSocket)
                    {
                        socket = null;
                        AppState.disconnected = true;
                    }
                    Intent i = new Intent(CACommonService.context, NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
                    i.putExtra("error","ReceiveFailed");
                    CACommonService.context.sendBroadcast(i);
                    ConnectClient.logException(ex);
                }
            }
        }).start();

    }

    /**
     * Waits at most 50 × 10 ms = 500 ms for pendingSends to reach zero, then marks the app
     * disconnected and closes the shared socket. With no socket, close throws NullPointerException
     * after both flags are already set, and the method returns false.
     */
    public boolean stopListening() {
        try
        {
            // a call's end request, sent just before its call closes the connection, still goes out
            for (int i = 0; i < 50 && pendingSends.get() > 0; i++)
                Thread.sleep(10);
            AppState.isConnected = false;
            AppState.disconnected = true;
            socket.close();
            socket = null;
            return true;
        }
        catch (Exception ex)
        {
            AppState.logger.info("exception in tlsStopListening");
            return false;
        }
    }

    /**
     * Re-reads the endpoint on each call. It reuses the open socket when host and port are
     * unchanged and reconnects only on a change or when none is open. Returns true on every path,
     * and errors show only through the cleared socket, AppState.disconnected and the ConnectFailed
     * broadcast. synchronized stops two calls on the same instance from running at once.
     */
    public synchronized boolean connect() {
        try
        {
            // Saved before the settings are re-read, so the change check below compares the old
            // endpoint with the new.
            final String previousServerHost = serverHost;
            final int previousPort = serverPort;

            serverHost = LiveDataStore.readFirstRowField("setings_server");
            try {
                // A missing or non-numeric port falls back to 8050; for example, a stored value of
                // "abc" throws NumberFormatException and the connection uses 8050.
                serverPort = Integer.parseInt(LiveDataStore.readFirstRowField("setings_serverport"));
            }catch (Exception e){
                System.out.print("PUSH TEST"+ 1);
                ConnectClient.logException(e);
                serverPort = 8050;
            }
            try
            {
                // With an empty host nothing is opened and the sign-up and login steps are
                // skipped, yet the method still returns true.
                if (!serverHost.equals(""))
                {
                    AppState.logger.info("tlsconnecting to:" + serverHost + ":" + serverPort );
                    // Example: a socket is open on port 8050 and the settings now say 8051, so the
                    // old socket is closed and a new one opened. The same host and port with an
                    // open socket takes the else branch and reuses it.
                    if(socket!=null && (previousPort!=serverPort || !previousServerHost.equals(serverHost))){
                        // Closing the old socket ends its receive loop, which broadcasts
                        // ReceiveFailed. Because the shared field no longer holds that socket, the
                        // old loop does not clear the new one.
                        stopListening();
                        final SSLContext sc = SSLContext.getInstance("TLS");
                        // Null key and trust managers select the platform defaults, so the server
                        // certificate is checked against the system trust store.
                        sc.init(null, null, new SecureRandom());
                        final SSLSocketFactory sslSocketFactory = (SSLSocketFactory) sc.getSocketFactory();
                        // createSocket connects, and verifyHost finishes the handshake and checks
                        // the name before the socket is stored in the shared field.
                        socket = verifyHost((SSLSocket) sslSocketFactory.createSocket(serverHost, serverPort), serverHost);
                        AppState.isConnected = true;
                        startReceiving();
                    }
                    else
                    {
                        if (socket != null)
                        {
                            AppState.isConnected = true;
                            // Reusing an open socket still sends the one-time initialization
                            // broadcast if the receive loop has not already done so.
                            if (!AppState.callbacksSent) {
                                AppState.logger.info("sending callbacks");
                                AppState.callbacksSent = true;
                                Intent intent = new Intent("initialinitilizationdone");
                                // send local broadcast
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            }
                        }
                        else
                        {
                            // No socket yet: one is opened exactly as in the endpoint-change
                            // branch, and its receive loop is started.
                            final SSLContext sc = SSLContext.getInstance("TLS");
                            sc.init(null, null, new SecureRandom());
                            final SSLSocketFactory sslSocketFactory = (SSLSocketFactory) sc.getSocketFactory();
                            socket = verifyHost((SSLSocket) sslSocketFactory.createSocket(serverHost, serverPort), serverHost);
                            AppState.isConnected = true;
                            startReceiving();

                        }

                    }
                    // Sign-up state is updated only when the settings table has rows. With no
                    // rows, AppState.isSignedUp keeps its previous value.
                    Cursor cursor = LiveDataStore.queryAllSettings();
                    if(cursor.getCount() > 0){
                        String isalreadySigned = LiveDataStore.readFirstRowField("setings_isalreadysignedup");
                        // Only the exact string "1" counts as signed up.
                        if(isalreadySigned.equals("1")){
                            AppState.isSignedUp = true;
                            AppState.myNumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
                        }else{
                            AppState.isSignedUp = false;
                        }
                    }
                    cursor.close();

                    if(AppState.isSignedUp){

                        String brandpin =LiveDataStore.readFirstRowField("setings_brandpin");
                        String randomId =LiveDataStore.readFirstRowField("setings_randomid");

                        String  mobilenumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
                        LiveDataStore.readFirstRowField("setings_fcmid");
                        // Login is sent only when both the random id and the phone number are
                        // non-empty. The brand pin is not checked.
                        if(!randomId.equals("") && !mobilenumber.equals("")){
                            ChatRequestSender.loginWithPushToken(randomId, mobilenumber,brandpin);

                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Handshake, hostname and setup errors clear the shared reference, set
                // disconnected and report ConnectFailed, and the method still returns true.
                socket = null;
                AppState.disconnected = true;
                Intent i = new Intent(CACommonService.context,NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
                i.putExtra("error","ConnectFailed");
                CACommonService.context.sendBroadcast(i);
                ConnectClient.logException(ex);
                return true;
            }
        }
        catch (Exception ex)
        {
            // Reached by exceptions outside the inner try, such as a failure reading the host
            // setting, and handled the same way.
            socket = null;
            AppState.disconnected = true;
            Intent i = new Intent(CACommonService.context,NWMonitor.class).setAction("com.ca.iamlivenetworkerror");
            i.putExtra("error","ConnectFailed");
            CACommonService.context.sendBroadcast(i);
            ConnectClient.logException(ex);
            return true;
        }
        return true;
    }

    /**
     * Forces the TLS handshake now and checks the certificate against the requested host with the
     * default HTTPS hostname verifier, since a bare SSLSocket does not check hostnames itself. On
     * a mismatch the socket is closed and SSLPeerUnverifiedException propagates to connect's
     * catch.
     */
    private static SSLSocket verifyHost(SSLSocket sslSocket, String host) throws Exception {
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Host name mismatch: " + host);
        }
        return sslSocket;
    }

    /**
     * Accepts null and ignores close errors, so failure paths can call it on a captured socket
     * without a nested try.
     */
    private static void closeQuietly(SSLSocket s) {
        if (s == null)
            return;
        try {
            s.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the one in scheduleAlarm (same receiver class, request
     * code 0, no flags), so AlarmManager.cancel removes that pending alarm. Errors are swallowed.
     */
    public void cancelAlarm() {
        try{
            AppState.logger.info("cancelalarm is called");

            alarmIntent = new Intent(CACommonService.context, MyReceiver.class);
            PendingIntent recurringDownload = PendingIntent.getBroadcast(CACommonService.context, 0, alarmIntent, 0);

            AlarmManager alarms = (AlarmManager) CACommonService.context.getSystemService(Context.ALARM_SERVICE);
            alarms.cancel(recurringDownload);
        }catch (Exception e){

        }

    }

}
