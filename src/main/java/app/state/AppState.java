package app.state;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.S3ClientOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.call.CallManager;
import app.call.DirectCallManager;
import app.call.PstnCall;
import app.call.StreamCallManager;
import app.call.VideoCall;
import app.call.VideoCallManager;
import app.chat.LiveDataStore;
import app.ice.IceCandidateRecord;
import app.channel.ConnectClient;
import notification.GroupUpdateNotification;
import okhttp3.OkHttpClient;

/**
 * The client layer's one holder of shared state: logger, clock, the signed-in account, connection
 * and foreground flags, S3 and file-server endpoints, media folders, live calls and transfers.
 * Everything is static; GlobalState and AppConstants are the same holder under other names.
 */
public class AppState {

    /** The "ConnectSdk" logger; ConnectClient.startFileLogging attaches its file appender to it. */
    public static final Logger logger = LoggerFactory.getLogger("ConnectSdk");
    public static boolean debugLogging = false;

    /** Wall-clock time in milliseconds. */
    public static class Clock {
        public long now() {
            return System.currentTimeMillis();
        }
    }
    public static final Clock clock = new Clock();

    /** The signed-in user: the own number kept in settings. */
    public static class Account {
        /** Re-reads the own number from the settings row. */
        public void refresh() {
            try {
                String number = LiveDataStore.readFirstRowField("setings_phoneNumber");
                if (number != null && !number.equals(""))
                    myNumber = number;
            } catch (Exception e) {
                logger.info("account refresh failed:" + e);
            }
        }

        /** The own number's digits as a number, 0 when there is none. */
        public long getUserId() {
            String digits = myNumber == null ? "" : myNumber.replaceAll("[^0-9]", "");
            try {
                return digits.equals("") ? 0L : Long.parseLong(digits);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    }
    public static final Account account = new Account();

    // account and login
    public static String myNumber = "";
    public static String randomId = "";
    public static String password = "";
    public static String brandPin = "";
    public static String region = "";
    public static String countryCode = "";
    public static int validateNumbers = 0;
    public static int nativeContactCount = 0;
    public static String defaultServer = "localhost";
    public static int defaultPort = 9443;
    /** Host NWMonitor pings and resolves to tell whether the network reaches the servers. */
    public static String networkProbeHost = "localhost";
    public static boolean isSignedUp = false;
    public static boolean signUpInProgress = false;
    public static boolean disconnected = true;
    public static boolean loginInProgress = false;
    public static boolean initInProgress = false;
    public static boolean syncPending = false;
    public static boolean autoLoginTried = false;
    public static boolean keepAlive = false;
    /** Set by the response handler on a successful login; App reconnects on resume after it. */
    public static boolean wasLoggedIn = false;
    public static boolean wasConnected = false;
    /** The ConnectClient shared for contact syncs; the first one created. */
    public static ConnectClient connectClient;

    // connection and network
    public static boolean isConnected = false;
    public static boolean callbacksSent = false;
    public static boolean wifiAvailable = false;
    public static boolean dataAvailable = false;
    public static boolean reconnectInProgress = false;
    public static boolean connectionLost = false;
    public static boolean suppressNetworkError = false;
    public static boolean networkEventsEnabled = true;
    public static boolean autoConnectRequired = false;
    public static int networkErrorRetryCount = 0;
    public static int activeRequestCount = 0;
    public static int queuedRequestCount = 0;
    public static int backgroundPendingAutoConnectCount = 0;
    public static Map<String, String> pendingBlockNumbers = new HashMap<>();
    public static Map<String, String> pendingUnblockNumbers = new HashMap<>();

    // foreground and background
    public static boolean isForeground = false;
    public static boolean dbForegroundStatus = false;
    public static int inCallCount = 0;
    public static int pendingStatusCount = 0;
    public static int pendingCount = 0;
    public static int resumeCount = 0;

    // S3 and the on-premise file server
    public static String awsAccessKey = "local-access-key";
    public static String awsSecretKey = "local-secret-key";
    public static Regions awsRegion = Regions.US_EAST_1;
    /** The S3 endpoint, reached with path-style addresses; empty: the region's own AWS endpoint. */
    public static String s3Endpoint = "http://localhost:9400/";
    public static String fileBucket = "chat-files";
    public static String awsBucket = "profile-images";
    public static String recordingBucket = "call-recordings";
    public static String fileServerUrl = "http://localhost:9300/";
    public static String fileServerKey = "local-key";
    public static String fileServerSecret = "local-secret";
    public static boolean skipFileMessage = false;
    public static boolean downloadsPaused = false;
    public static Map<String, OkHttpClient> fileTransferClients = new HashMap<>();
    public static Map<String, String> userCancelled = new HashMap<>();

    /** Points an S3 client at s3Endpoint (after setRegion), with the bucket in the path. */
    public static void useS3Endpoint(AmazonS3 s3) {
        if (!s3Endpoint.equals("")) {
            s3.setEndpoint(s3Endpoint);
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
    }

    // folders, relative to the app's external files folder (set by ConnectClient.createDirectory)
    public static String appFolderPath;
    public static String imagesDir, imagesSentDir, imagesReceivedDir;
    public static String videosDir, videosSentDir, videosReceivedDir;
    public static String audiosDir, audiosSentDir, audiosReceivedDir;
    public static String documentsDir, documentsSentDir, documentsReceivedDir;
    public static String statusDir, statusSentDir, statusReceivedDir;
    public static String profileImagesFolder;
    public static String thumbnailsDir;
    public static String recordingsDir;

    // calls
    public static Map<String, DirectCallManager> audioCalls = new HashMap<>();
    public static Map<String, VideoCall> videoCalls = new HashMap<>();
    public static Map<String, PstnCall> pstnCalls = new HashMap<>();
    public static Map<String, StreamCallManager> streamCalls = new HashMap<>();
    public static Map<String, VideoCallManager> screenShareCalls = new HashMap<>();
    public static Map<String, CallManager> groupAudioCalls = new HashMap<>();
    public static Map<String, Object> otherCalls = new HashMap<>();
    public static boolean callInProgress = false;
    public static boolean recordingAllowed = false;
    public static Map<String, String> recordingPaths = new HashMap<>();
    public static Map<String, String> recordingFileNames = new HashMap<>();
    public static Map<String, String> callRecordSettings = new HashMap<>();
    public static Map<String, String> callerContextMessages = new HashMap<>();
    public static Map<String, String> callerLocations = new HashMap<>();
    public static boolean stripPlusEnabled = false;
    public static boolean pstnCallFlag = false;
    public static boolean holdCandidates = false;
    public static String activeStreamId = "";
    /** Remote ICE candidates received for calls, until the call with that id applies them. */
    public static List<IceCandidateRecord> inCallIceCandidates = new CopyOnWriteArrayList<>();

    // groups
    public static Map<String, GroupUpdateNotification> pendingGroupNotifications = new HashMap<>();
}
