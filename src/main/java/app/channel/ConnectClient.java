package app.channel;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.FileAppender;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.ca.wrapper.CSDataProvider;
import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.services.CACommonService;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.call.CallManager;
import app.call.DirectCallManager;
import app.call.PstnCall;
import app.call.StreamCallManager;
import app.call.VideoCall;
import app.call.VideoCallManager;
import app.cache.ProfileTransferQueue;
import app.cache.SocketConnection;
import app.chat.LiveDataStore;
import app.network.ProgressRequestBody;
import app.network.ResponseBodyWriter;
import app.state.AppEvents;
import app.state.AppState;
import app.state.CallMediaUtils;
import app.state.GlobalState;
import app.sync.ContactSync;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.webrtc.RendererCommon;
import org.webrtc.app.PeerConnectionClient;
import org.webrtc.app.PercentLayoutHelper;

/**
 * Static and instance helpers for start-up, login events, calls, recording, chat file transfers,
 * contacts sync, logging and folder layout. They all share state through GlobalState.
 */
public class ConnectClient {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private IamliveCommonMessage.sProfile.Builder profileBuilder = IamliveCommonMessage.sProfile.newBuilder();
    public static Process logcatProcess;
    public static LoggerContext loggerContext;
    public static PatternLayoutEncoder logEncoder;
    public static Logger connectLogger;
    public static FileAppender fileAppender;

    static {
        // The "ConnectSdk" logger is the one that startFileLogging attaches the file appender to.
        loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        logEncoder = new PatternLayoutEncoder();
        fileAppender = new FileAppender<>();
        connectLogger = (Logger) LoggerFactory.getLogger("ConnectSdk");
    }


    final String numberColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;
    final String contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    final String displayNameColumn = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    final String labelColumn = ContactsContract.CommonDataKinds.Phone.TYPE;
    private static String brandPin = "";
    static SQLiteDatabase database;
    static {
        // Taken once at class load. syncContacts re-reads it before it queries.
        database = IAmLiveDataProvider.database;
    }
    private ProfileTransferQueue groupManager = new ProfileTransferQueue();


    private SocketConnection profileRequestSender = new SocketConnection();
    ChatRequestSender messageSender = new ChatRequestSender();
    {
        // The first instance is the one shared for contact syncs (AppState.connectClient).
        if (AppState.connectClient == null)
            AppState.connectClient = this;
    }

    /**
     * Clears all three progress flags, so a new init or login can start after a failed login.
     */
    private void onLoginFailed(Intent intent) {
        try {
            GlobalState.logger.info("Event:onpauseoninitdone2_loginfailure");
            GlobalState.loginInProgress = false;
            GlobalState.syncPending = false;
            GlobalState.initInProgress = false;
            // The receiver is unregistered before the failure is re-sent. The re-sent intent
            // carries the same login-response action this receiver listens for, so it is not fed
            // back into this receiver.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(receiver);
            Intent brdcastIntent = new Intent(intent);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(brdcastIntent);

        }
        catch (Exception e) {
        }
    }
    /**
     * A new receiver instance replaces the field each time. broadcastEvent and onLoginFailed
     * unregister whatever instance the field holds at that moment.
     */
    private void registerReceivers(){
        try {
            receiver = new EventReceiver();
            // This init's receiver has not had "initialinitilizationdone" yet, also when the
            // socket stays open (e.g. after a refused login).
            GlobalState.callbacksSent = false;
            IntentFilter errorFilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter intilizationdoneFilter = new IntentFilter("initialinitilizationdone");
            IntentFilter loginResponseFilter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, errorFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, intilizationdoneFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(receiver, loginResponseFilter);
        }
        catch(Exception e){
        }
    }


    public static boolean sendDeviceCodecs() {
        try {
            // The detection runs on its own thread. The method returns true once the thread
            // starts, not once the codecs are saved.
            Thread sthread = new Thread(new Runnable() {
                public void run() {
                    String codec = "H264";
                    int codecWidth = 640;
                    int codecLength = 480;
                    try
                    {
                        // The preview-size table must be filled before the checks below, because
                        // cameraPreviewSupported and getCameraPreviewSize read only that table.
                        Cursor c = LiveDataStore.getCameraPreviewSizes();
                        if(c.getCount()<=0)
                            collectCameraSizes();
                        c.close();

                        // H264 is kept only when both a hardware encoder and a hardware decoder
                        // are found. Otherwise VP8 is used.
                        if(!hasHardwareCodec(codec))
                            codec = "VP8";

                        // Sizes are tried in the order 640×480, 320×240, 352×288, 388×284. The
                        // first one every camera supports wins.
                        if (cameraPreviewSupported(640, 480)) {
                            codecWidth = 640;
                            codecLength = 480;
                        } else if (cameraPreviewSupported(320, 240)) {
                            codecWidth = 320;
                            codecLength = 240;
                        } else if (cameraPreviewSupported(352, 288)) {
                            codecWidth = 352;
                            codecLength = 288;
                        } else if (cameraPreviewSupported(388, 284)) {
                            codecWidth = 388;
                            codecLength = 284;
                        }
                        else {
                            // falls back to 320x240 unless a stored preview size is found
                            codecWidth = 320;
                            codecLength = 240;
                            HashMap<String, Integer> sizeMap = getCameraPreviewSize();
                            // The stored size replaces the 320×240 fallback only when both width
                            // and height were found.
                            if(sizeMap.size()>=2) {
                                codecWidth = sizeMap.get("width");
                                codecLength = sizeMap.get("height");
                            }
                        }


                        String audioCodec = "opus";

                        String videoCodec = codec;
                        String vwidth = String.valueOf(codecWidth);
                        String vlength = String.valueOf(codecLength);
                        GlobalState.logger.info("Device read prefaudiocodec:"+audioCodec);
                        GlobalState.logger.info("Device read prefvideocodec:"+videoCodec);
                        GlobalState.logger.info("Device read prefvideowidth:"+vwidth);
                        GlobalState.logger.info("Device read prefvideolength:"+vlength);

                        LiveDataStore.updatePreferredCodecs(audioCodec, videoCodec, vwidth, vlength);
                    }
                    catch (Exception e)
                    {
                    }

                }
            });
            sthread.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public static boolean isAppContact(String number) {
        boolean isAppContact = false;
        try {
            // The user's own number always counts as an app contact. A null number or a query
            // error gives false.
            if(number.equals(GlobalState.myNumber))
                return true;

            Cursor c = database.rawQuery("Select 1 from iamlive_contacts where contact_number =?", new String[]{number});
            if (c.moveToFirst()) {
                isAppContact = true;
            }
            c.close();
        } catch (Exception e) {
            isAppContact = false;
        }
        return isAppContact;
    }
    /**
     * Each camera is opened, its preview sizes are stored under its index as a string, and then it
     * is released before the next one is opened.
     */
    private static boolean collectCameraSizes() {
        boolean result = true;
        try{
            // Find the total number of cameras available
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera mCamera;

            for (int i = 0; i < numberOfCameras; i++) {
                mCamera = Camera.open(i);
                Camera.Parameters cameraParams = mCamera.getParameters();
                List<Camera.Size> sizeList = cameraParams.getSupportedPreviewSizes();

                for (int j = 0; j < sizeList.size(); j++) {
                    LiveDataStore.insertCameraPreviewSize(String.valueOf(i), sizeList.get(j).width,sizeList.get(j).height);
                }

                mCamera.release();
                mCamera = null;

            }

        }
        catch(Exception e){
            result = false;
        }
        return result;
    }

    private static boolean hasHardwareCodec(String codec) {
        try {
            int codecCount = MediaCodecList.getCodecCount();
            boolean hasEncoder = false;
            boolean hasDecoder = false;
            for (int i = 0; i < codecCount; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                // Only "H264" is recognised, so any other codec name returns false. The names are
                // matched as substrings.
                if (codec.equals("H264") && codecInfo.getName().contains("h264.encoder"))
                    hasEncoder = true;
                if (codec.equals("H264") && codecInfo.getName().contains("h264.decoder"))
                    hasDecoder = true;
                if (hasEncoder && hasDecoder)
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void reconnectOnStart() {
        Thread sthread = new Thread(new Runnable() {
            public void run() {
                // A Looper is prepared because this thread runs login code, which may need one.
                Looper.prepare();
                try {
                    String brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
                    String randomId = LiveDataStore.readFirstRowField("setings_randomid");
                    String myname = LiveDataStore.readFirstRowField("setings_phoneNumber");
                    GlobalState.logger.info("reconnect username:"+myname);
                    // Reconnect needs both a saved random id and a saved phone number. A signed-in
                    // session reconnects directly, and otherwise a login is sent only for an
                    // account that has already signed up.
                    if (!randomId.equals("") && !myname.equals("")) {
                        ChatRequestSender dmh = new ChatRequestSender();
                        GlobalState.logger.info("Sending login from reconnect");
                        if (GlobalState.disconnected) {
                            new SocketConnection().connect();
                        }
                        else
                        {
                            String isAlreadySignedUp = LiveDataStore.readFirstRowField("setings_isalreadysignedup");
                            if(isAlreadySignedUp.equals("1"))
                                dmh.saveLoginSettings(randomId, myname, brandPin);
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }

            }
        });
        sthread.start();

    }

    public static boolean stopFileLogging() {
        try
        {
            GlobalState.logger.info("stopFileLogging");
            // After stopping, the logger level goes back to DEBUG.
            fileAppender.stop();
            connectLogger.setLevel(Level.DEBUG);
            GlobalState.logger.info("stopFileLogging done");
            return true;
        }
        catch(Exception e){
            return false;
        }
    }
    public static boolean destroyLogcat() {
        try
        {
            // The process is cleared after it is destroyed, so repeated calls are harmless.
            if (logcatProcess !=null) {
                logcatProcess.destroy();
                logcatProcess = null;
                GlobalState.logger.info("process destroyed3");
            }
            return true;
        }
        catch(Exception e){
            return false;
        }
    }

    private static boolean cameraPreviewSupported(int previewWidth, int previewHeight) {
        boolean result = false;
        try {
            int noOfCVs = Camera.getNumberOfCameras();
            Cursor c;
            // With two cameras, both must list the size. Exactly two rows of that width must
            // exist, and both must have the height. A width stored with more than one height on
            // either camera fails this test. With one camera exactly one row must match. With any
            // other camera count the size is unsupported.
            if(noOfCVs==2) {
                c = LiveDataStore.getCameraPreviewSizesByColumn("camerapreviewwidth", previewWidth);
                if (c.getCount() == 2) {
                    if (c.moveToNext()) {
                        if (c.getInt((c.getColumnIndexOrThrow("camerapreviewheight"))) == previewHeight) {
                            if (c.moveToNext()) {
                                if (c.getInt((c.getColumnIndexOrThrow("camerapreviewheight"))) == previewHeight) {
                                    result = true;
                                    c.close();
                                    return result;
                                }

                            }

                        }
                    }
                }
            }
            else if(noOfCVs==1) {

                c = LiveDataStore.getCameraPreviewSizesByColumn("camerapreviewwidth", previewWidth);

                if(c.getCount()==1)
                {
                        if(c.moveToNext())
                        {
                            if(c.getInt( (c.getColumnIndexOrThrow("camerapreviewheight")))==previewHeight)
                            {
                                result= true;
                                c.close();
                                return result;
                            }

                        }
                }
            }
            else
            {
                result= false;
                return result;
            }
            c.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private static HashMap<String,Integer> getCameraPreviewSize() {
        int previewWidth=640;
        int previewHeight =480;

        HashMap<String,Integer> sizeMap = new HashMap<String,Integer>();
        try {
            Cursor c;
            // With two cameras, camera "0" sizes are walked from the last row backwards. The first
            // size also stored for camera "1" is returned. With any other count, the last stored
            // row is taken.
            if(Camera.getNumberOfCameras()!= 2) {
                c = LiveDataStore.getCameraPreviewSizes();
                if(c.getCount()>0) {
                    c.moveToLast();
                    previewWidth = c.getInt( (c.getColumnIndexOrThrow("camerapreviewwidth")));
                    previewHeight = c.getInt((c.getColumnIndexOrThrow("camerapreviewheight")));
                    c.close();
                    sizeMap.put("width",previewWidth);
                    sizeMap.put("height",previewHeight);
                    return sizeMap;
                }
            }
            else {
                c = LiveDataStore.getCameraPreviewSizesForCamera("0");
                if(c.getCount()>0) {
                    c.moveToLast();
                    do {
                        previewWidth = c.getInt((c.getColumnIndexOrThrow("camerapreviewwidth")));
                        previewHeight = c.getInt((c.getColumnIndexOrThrow("camerapreviewheight")));
                        GlobalState.logger.info("Checking width:" + previewWidth);
                        GlobalState.logger.info("Checking height:" + previewHeight);
                        Cursor cc = LiveDataStore.findCameraPreviewSize("1", previewWidth, previewHeight);
                        if (cc.getCount() > 0) {
                            c.close();
                            cc.close();
                            sizeMap.put("width", previewWidth);
                            sizeMap.put("height", previewHeight);
                            return sizeMap;
                        }
                        cc.close();
                    } while (c.moveToPrevious());

                }
            }
            c.close();

        } catch (Exception e) {
        }
        // An empty map means no stored size qualified. The caller checks for both keys before
        // using it.
        return sizeMap;
    }

    public static boolean startFileLogging(String fileName,String level,boolean keepOldFile) {
        try
        {

            // The old log is deleted unless keepOldFile is set. The log is the named file in the
            // app's files folder (getExternalFilesDir(fileName) would be a folder).
            File logFile = new File(CACommonService.context.getExternalFilesDir(null), fileName);
            if(logFile.exists() && !keepOldFile)
                logFile.delete();

            logEncoder.setPattern("%d{HH:mm:ss.SSS} %msg%n");
            logEncoder.setContext(loggerContext);
            logEncoder.start();
            // A null level turns the logger off. An unknown name falls back to DEBUG.
            if(level==null)
                connectLogger.setLevel(Level.OFF);
            else if(level.equals("OFF"))
                connectLogger.setLevel(Level.OFF);
            else if(level.equals("ERROR"))
                connectLogger.setLevel(Level.ERROR);
            else if(level.equals("WARN"))
                connectLogger.setLevel(Level.WARN);
            else if(level.equals("INFO"))
                connectLogger.setLevel(Level.INFO);
            else if(level.equals("DEBUG"))
                connectLogger.setLevel(Level.DEBUG);
            else if(level.equals("TRACE"))
                connectLogger.setLevel(Level.TRACE);
            else if(level.equals("ALL"))
                connectLogger.setLevel(Level.ALL);
            else
                connectLogger.setLevel(Level.DEBUG);


            connectLogger.setAdditive(true);

            fileAppender.setFile(logFile.getAbsolutePath());
            fileAppender.setEncoder(logEncoder);
            fileAppender.setContext(loggerContext);
            fileAppender.start();
            connectLogger.addAppender(fileAppender);

            Thread sthread = new Thread(new Runnable() {
                public void run() {
                    try
                    {
                        // 30 × 60 × 1000 = 1,800,000 ms. The appender is stopped 30 minutes after
                        // this call, whether or not logging was restarted in between.
                        Thread.sleep(30*60*1000);
                        fileAppender.stop();
                        connectLogger.setLevel(Level.DEBUG);
                        GlobalState.logger.info("stopFileLogging timeout");
                    }
                    catch (Exception e)
                    {
                    }

                }
            });
            sthread.start();
            return true;
        }
        catch(Exception e){
            logException(e);
            return false;
        }
    }
    public static boolean startLogcat(String fileName,boolean keepOldFile) {
        try
        {
            GlobalState.logger.info("start logcat");
            File logFile = new File(CACommonService.context.getExternalFilesDir(null), fileName);
            if(logFile.exists() && !keepOldFile)
                logFile.delete();
            logFile.createNewFile();
            String cmd = "logcat -v time" + " -f " + logFile.getAbsolutePath();
            GlobalState.logger.info("start most recent cmd:"+cmd);

            Thread sthread = new Thread(new Runnable() {
                public void run() {
                    try
                    {
                        Looper.prepare();
                        // Only one logcat process is kept. Any earlier one is destroyed before the
                        // new one starts.
                        if (logcatProcess !=null) {
                            logcatProcess.destroy();
                            logcatProcess = null;
                            GlobalState.logger.info("process destroyed1");
                        }
                        Process started = Runtime.getRuntime().exec(cmd);
                        logcatProcess = started;
                        // The logcat process is destroyed 30 minutes (1,800,000 ms) after it
                        // starts.
                        Thread.sleep(30*60*1000);
                        if (logcatProcess == started) {
                            logcatProcess.destroy();
                            logcatProcess = null;
                            GlobalState.logger.info("process destroyed2");
                        }
                    }
                    catch (Exception e)
                    {
                        logException(e);
                    }

                }
            });
            sthread.start();
            GlobalState.logger.info("start logcat done");
            return true;
        }
        catch(Exception e){
            logException(e);
            return false;
        }
    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        try {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = CACommonService.context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                        .toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
            }
        } catch (Exception e) {
            logException(e);
            mimeType = null;
        }
        // An unknown type, or an error, gives application/octet-stream.
        if (mimeType == null)
            mimeType = "application/octet-stream";
        return mimeType;
    }

    /**
     * Dispatches a recording command by code. Codes 0, 1 and 2 pass straight to the peer client,
     * and only when GlobalState.recordingAllowed is set. Code 2 also stores the expected output
     * path. Code 3 starts recording only if the settings and the per-number list allow it. Code 4
     * stops recording and finalises it with code 6. Code 5 starts recording with no checks. Codes
     * 3 and 5 keep the file name for code 6. Code 6 converts the finished file and updates the
     * call log. Unknown codes return true without doing anything.
     */
    public static boolean manageCallRecording(PeerConnectionClient peerClient, int typeofcommandtodo, String mycallid, String callType, String destinationnumber) {
        try{
            GlobalState.logger.info("managecallrecording: action"+typeofcommandtodo);
            GlobalState.logger.info("managecallrecording: mycallid"+mycallid);
            GlobalState.logger.info("managecallrecording: calltype"+callType);
            String destnumber = "";
            try {
                    // The destination used in file names is looked up from the live call maps by
                    // call id. If the id is in no map, it stays "". The destinationnumber argument
                    // is used only for the recording-list lookup in code 3.
                    if(GlobalState.audioCalls.containsKey(mycallid)) {
                        DirectCallManager audioCall = GlobalState.audioCalls.get(mycallid);
                        destnumber = audioCall.destNumber;
                    }
                    else if(GlobalState.videoCalls.containsKey(mycallid)) {
                        VideoCall videocall = GlobalState.videoCalls.get(mycallid);
                        destnumber = videocall.remoteNumber;
                    }
                    else if(GlobalState.pstnCalls.containsKey(mycallid)) {
                        PstnCall pstncall = GlobalState.pstnCalls.get(mycallid);
                        destnumber = pstncall.destinationNumber;
                    }
                    else if(GlobalState.streamCalls.containsKey(mycallid)){
                        StreamCallManager streamcall = GlobalState.streamCalls.get(mycallid);
                        destnumber = streamcall.phoneNumber;
                    }
                    else  if(GlobalState.screenShareCalls.containsKey(mycallid)) {
                        VideoCallManager sharecall = GlobalState.screenShareCalls.get(mycallid);
                        destnumber = sharecall.remoteNumber;
                    }

            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                destnumber = "";
            }


            GlobalState.logger.info("managecallrecording: destinationnumber"+destinationnumber);
            // Code 6 works only on stored names and files, so it is the one code allowed with a
            // null peer client. Every other code returns false when peerClient is null.
            if (peerClient != null || typeofcommandtodo == 6) {
                switch (typeofcommandtodo) {
                    case 0:
                        if (GlobalState.recordingAllowed) {
                            peerClient.resumePauseCancleRecording(typeofcommandtodo, mycallid);
                        } else
                            return false;

                        break;
                    case 1:
                        if (GlobalState.recordingAllowed) {
                            peerClient.resumePauseCancleRecording(typeofcommandtodo, mycallid);
                        } else
                            return false;

                        break;
                    case 2:
                        if (GlobalState.recordingAllowed) {
                            peerClient.resumePauseCancleRecording(typeofcommandtodo, mycallid);
                            String folderPath = "";
                            String filePath = "";

                            folderPath = CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.recordingsDir;
                            // Name format is <callType><own number without '+'>_<remote number
                            // without '+'>_<call id>. For example, "Audio_", "+100", "+200" and
                            // "c1" give "Audio_100_200_c1" inside the recordings folder.
                            filePath = callType + GlobalState.myNumber.replace("+", "") + "_" + destnumber.replace("+", "") + "_" + mycallid;
                            filePath = folderPath + File.separator + filePath;
                            GlobalState.recordingPaths.put(mycallid, filePath);

                        } else {
                            return false;
                        }


                        break;
                    case 3:
                        // start recording if the settings and the recording list allow it


                        int isrecord_all_call_setting = 0;
                        // The default comes from the call-type setting. "Audio_" and "PSTN_" both
                        // read the audio setting, and "Video_" reads the video setting. Any other
                        // prefix starts at 0.
                        if (callType.equals("Audio_")) {
                            isrecord_all_call_setting = LiveDataStore.getIntColumn2("setings_record_all_audio_calls");
                        } else if (callType.equals("Video_")) {
                            isrecord_all_call_setting = LiveDataStore.getIntColumn2("setings_record_all_video_calls");
                        }

                        if (callType.equals("PSTN_"))
                            isrecord_all_call_setting = LiveDataStore.getIntColumn2("setings_record_all_audio_calls");

                        Cursor c;

                        // A row for this number in the recording list overrides the default. A
                        // black-list entry forces no recording, and any other list value forces
                        // recording. GlobalState.recordingAllowed is not consulted for this code.
                        c = LiveDataStore.getRecordingPreferences("recording_number", destinationnumber);
                        if (c.getCount() > 0) {
                            c.moveToNext();
                            int list_preference = c.getInt(c.getColumnIndexOrThrow("recording_white_or_black"));
                            c.getInt(c.getColumnIndexOrThrow("recording_audio_video_or_both"));
                            if (list_preference == CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST.BLACK_LIST.ordinal()) {
                                isrecord_all_call_setting = 0;
                            } else {
                                isrecord_all_call_setting = 1;
                            }
                        }
                        c.close();


                        if (isrecord_all_call_setting == 1) {
                            String filePath = "";

                            filePath = CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.recordingsDir;
                            filePath = filePath + File.separator + callType + GlobalState.myNumber.replace("+", "") + "_" + destnumber.replace("+", "") + "_" + mycallid;
                            peerClient.startRecording(filePath, mycallid, callType + GlobalState.myNumber.replace("+", "") + "_" + destnumber.replace("+", "") + "_" + mycallid);
                            GlobalState.recordingFileNames.put(mycallid, new File(filePath).getName());
                            GlobalState.logger.info("Recording started at: " + filePath);
                        }

                        // Returns true only when recording was actually started, unlike the other
                        // codes, which return true after the switch.
                        return (isrecord_all_call_setting == 1);
                    case 4:
                        peerClient.stopRecording(mycallid);
                        // The stopped recording is finalised at once (code 6).
                        return manageCallRecording(peerClient, 6, mycallid, callType, destinationnumber);
                    case 5:
                        // start recording unconditionally
                        String folderPath = "";
                        String filePath = "";

                        folderPath = CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.recordingsDir;
                        filePath = callType + GlobalState.myNumber.replace("+", "") + "_" + destnumber.replace("+", "") + "_" + mycallid;
                        filePath = folderPath + File.separator + filePath;

                        peerClient.startRecording(filePath, mycallid, callType + GlobalState.myNumber.replace("+", "") + "_" + destnumber.replace("+", "") + "_" + mycallid);
                        GlobalState.recordingFileNames.put(mycallid, new File(filePath).getName());
                        GlobalState.logger.info("Recording started at: " + filePath);
                        break;
                    case 6:
                        // This action finalises a recording. A missing name returns false and
                        // leaves the map untouched. An empty name is removed and returns false.
                        // Otherwise the name is removed before conversion, so this action runs at
                        // most once per call id.
                        String recordingFileName = GlobalState.recordingFileNames.get(mycallid);
                        if (recordingFileName == null) {
                            return false;
                        }
                        if (recordingFileName.equals(""))
                        {
                            GlobalState.recordingFileNames.remove(mycallid);
                            return false;
                        }
                        GlobalState.recordingFileNames.remove(mycallid);
                        String recordingFilePath = "";

                        recordingFilePath = CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.recordingsDir + File.separator + recordingFileName;

                        try {
                            String wavfile = recordingFilePath + ".wav";

                            if (new File(recordingFilePath).exists())
                            {
                                String prefAcodec = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");

                                // The opus codec and an empty or missing preference are treated as
                                // 48,000 Hz. Any other preferred audio codec is treated as 8,000
                                // Hz. The rate chosen here is written into the WAV header, so it
                                // must match the rate the recording was captured at.
                                int sampleRate = 48000;
                                if(prefAcodec!=null && !prefAcodec.equals("") && !prefAcodec.equals(CSConstants.PreferredAudioCodec.opus.name()) )
                                    sampleRate = 8000;

                                convertToWav(new File(recordingFilePath), new File(wavfile),sampleRate);
                                // The ".wav" suffix is added to the server key only when a
                                // conversion took place. It must stay in step with the file that
                                // recording_filepath points to.
                                recordingFileName = recordingFileName + ".wav";
                                new File(recordingFilePath).delete();
                            }
                            // The path switches to the .wav name even when no raw file existed.
                            // The existence check below then decides whether the call log is
                            // updated.
                            recordingFilePath = wavfile;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (new File(recordingFilePath).exists()) {
                            LiveDataStore.updateCallLogInt(mycallid, "is_call_recorded", 1);
                            LiveDataStore.updateCallLogField(mycallid, "recording_filepath", recordingFilePath);
                            LiveDataStore.updateCallLogField(mycallid, "recording_key_for_server", recordingFileName);
                            new ConnectClient().resumeRecordingUpload(mycallid);
                            Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                        else
                        {
                            GlobalState.logger.info("call record file doesn't exist.Check core..");
                        }

                        break;
                    default:
                        break;
                }
            }
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Writes the low byte first, as the WAV format expects. For example, 96,036 (0x00017724) is
     * written as the bytes 0x24, 0x77, 0x01, 0x00.
     */
    private static void writeInt32LE(DataOutputStream writer, int value) {
        try{
            writer.write(value & 255);
            writer.write(value >> 8 & 255);
            writer.write(value >> 16 & 255);
            writer.write(value >> 24 & 255);
        }
        catch(Exception e){e.printStackTrace();}

    }

    /**
     * Writes a 16-bit value low byte first. For example, 16 is written as the bytes 0x10, 0x00.
     */
    private static void writeInt16LE(DataOutputStream writer, short value) {
        try{
            writer.write(value & 255);
            writer.write(value >> 8 & 255);
        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Reads the whole file into one array. A single read may return fewer bytes than asked, so the
     * loop keeps reading into the remaining space until size bytes have been copied. Files over
     * Integer.MAX_VALUE bytes do not fit, because of the int cast.
     */
    static byte[] readFileBytes(File file)  {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        byte[] tmpBuff = new byte[size];
        FileInputStream fis= null;
        try {
            fis = new FileInputStream(file);

            int read = fis.read(bytes, 0, size);

            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);

                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                fis.close();
            }
            catch(Exception e){e.printStackTrace();}

        }

        return  bytes;
    }

    /**
     * Each char is narrowed to one byte, so only 7-bit ASCII text such as the chunk ids comes out
     * unchanged.
     */
    private static void writeAscii(DataOutputStream writer, String s) {
        try{
            for(int i = 0; i < s.length(); ++i) {
                writer.write((byte)s.charAt(i));
            }
        }
        catch(Exception e){e.printStackTrace();}

    }

    /**
     * Wraps a raw PCM recording in a 44-byte WAV header that declares mono, 16-bit PCM at the
     * given rate. The sample bytes are not converted, so the input must already be 16-bit
     * little-endian mono samples at that rate. The header sizes are taken from the length of the
     * input file.
     */
    private static void convertToWav(File pcm,File wav, int samplerate) {
        byte[] rawData = new byte[(int)pcm.length()];
        DataInputStream input = null;

        try {
            input = new DataInputStream(new FileInputStream(pcm));
            input.read(rawData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch(Exception e){e.printStackTrace();}
            }
        }

        DataOutputStream output = null;

        try {
            output = new DataOutputStream(new FileOutputStream(wav));
            writeAscii(output, "RIFF"); // chunk id
            // The RIFF chunk size counts everything after this field. That is 4 bytes for "WAVE",
            // 24 for the fmt subchunk (8 header plus 16 body) and 8 for the data header, which
            // gives 36, plus the sample bytes. For 96,000 data bytes the field is 96,036.
            writeInt32LE(output, 36 + rawData.length); // chunk size
            writeAscii(output, "WAVE"); // format
            writeAscii(output, "fmt "); // subchunk 1 id
            writeInt32LE(output, 16); // subchunk 1 size
            writeInt16LE(output, (short)1); // audio format (1 = PCM)
            writeInt16LE(output, (short)1); // number of channels
            writeInt32LE(output, samplerate); // sample rate
            // Byte rate is sample rate × channels × bytes per sample. For 48,000 Hz mono 16-bit
            // that is 48,000 × 1 × 2 = 96,000 bytes per second, and for 8,000 Hz it is 16,000.
            writeInt32LE(output, samplerate * 2); // byte rate
            // Block align is channels × bytes per sample, which is 1 × 2 = 2. It must agree with
            // the channel count and bit depth written beside it.
            writeInt16LE(output, (short)2); // block align
            writeInt16LE(output, (short)16); // bits per sample
            writeAscii(output, "data"); // subchunk 2 id
            writeInt32LE(output, rawData.length); // subchunk 2 size
            short[] shorts = new short[rawData.length / 2];

            ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            ByteBuffer bytes = ByteBuffer.allocate(shorts.length * 2);

            for (short s : shorts) {
                bytes.putShort(s);
            }

            // The data chunk is the input file copied as-is through readFileBytes, so its length
            // must match the rawData.length written in the header fields above.
            output.write(readFileBytes(pcm));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try{
                if (output != null) {
                    output.close();
                }
            }
            catch(Exception e){e.printStackTrace();}

        }
    }


    /**
     * 0 means the server clock is not available.
     */
    public static long getServerTime() {
        try {
            return GlobalState.clock.now();

        } catch (Exception e) {
            return 0;
        }
    }
    public boolean downloadImage(String key, String secrete, String bucketName, String filekey, String chatId)
    {
        try
        {
            createDirectory(GlobalState.thumbnailsDir);
            String downloadFileName = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + "/" + GlobalState.thumbnailsDir + File.separator + filekey + ".jpg";
            File thumbnailsFolder = new File(CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + "/" + GlobalState.thumbnailsDir);
            // The file key comes from outside, so the built path is checked before anything is
            // deleted or written. A key such as "../../x" that resolves outside the thumbnails
            // folder makes this method return false without touching the disk.
            if (!isInsideDirectory(thumbnailsFolder, new File(downloadFileName))) {
                GlobalState.logger.info("Thumbnail key outside thumbnails folder:" + filekey);
                return false;
            }

            try
            {
                // An older thumbnail under the same key is removed before the download.
                File delItem = new File(downloadFileName);
                if (delItem.exists()) {
                    delItem.delete();
                }
            }
            catch (Exception e)
            {
            }


            File foregrounddownloadFile = new File(downloadFileName);
            // Setting 0 downloads from S3 and any other value from the HTTP server. Both write to
            // the same path, which saveThumbnail then stores.
            if (LiveDataStore.getIntColumn2( "setings_ft_server") == 0) {
                AmazonS3 s3 = null;
                TransferManager transferManager = null;
                BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(key, secrete);

                ClientConfiguration clientConfiguration = new ClientConfiguration();
                // A socket timeout of 0 disables the timeout, so large transfers are not cut off
                // while they wait for data.
                clientConfiguration.setSocketTimeout(0);
                s3 = new AmazonS3Client(basicAWSCredentials,clientConfiguration);

                Region region = Region.getRegion(GlobalState.awsRegion);
                s3.setRegion(region);
                GlobalState.useS3Endpoint(s3);

                transferManager = new TransferManager(s3);

                transferManager.download(bucketName, filekey, foregrounddownloadFile).waitForCompletion();

            }
            else {
                downloadThumbnail(chatId, filekey, downloadFileName);
            }

            GlobalState.logger.info("TEST yes updating db");
            saveThumbnail(filekey, downloadFileName, chatId);

            return true;
        }
        catch(Exception e)
        {
            GlobalState.logger.info("TEST EXCEPTION FROM HERE");
            logException(e);
        }
        return false;
    }
    public  static Response downloadThumbnail(String id, final String filekey, final String filepath)
    {
        Response response = null;
        try
        {
            ResponseBodyWriter.ResponseProgressListener listener = new ResponseBodyWriter.ResponseProgressListener() {
                @Override
                public void onProgress(int fts)
                {
                    GlobalState.logger.info("Download thumbnail Progress fts:"+fts);
                    String furl="";

                    Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADPROGRESS);
                    intent.putExtra("filekey", filekey);
                    intent.putExtra("filepath", filepath);
                    intent.putExtra("fileurl", furl);
                    intent.putExtra("transferpercentage", fts);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            };

            // The API key and secret travel in the query string of the download URL.
            String url = GlobalState.fileServerUrl + "download?filekey="+filekey+"&key=" + GlobalState.fileServerKey + "&secrete=" + GlobalState.fileServerSecret;
            final OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, "");
            Request request = new Request.Builder()
                    .url(url)
                    .tag(id)
                    .addHeader("Accept", "*/*")
                    .build();

            // The chat id doubles as the request tag and as the stored transfer id, and the client
            // is registered under that id.
            LiveDataStore.updateChatString(id, "chatfiletransferid", id);
            GlobalState.fileTransferClients.put(id,client);
            response = client.newCall(request).execute();

            if(response.isSuccessful())
            {
                // The expected size is taken from the x-decompressed-content-length header. A
                // missing header throws, but the response is still returned to the caller.
                boolean isWritten = new ResponseBodyWriter(listener).writeBody(response.body(),filepath,Long.parseLong(response.header("x-decompressed-content-length")));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    public boolean uploadImage(String key, String secrete, String bucketName, String filekey, String imagefilepaath, String chatid,int messagetype)
    {
        try
        {
            AmazonS3 s3 = null;
            TransferManager transferManager = null;

            // The file named by the key in the app's files folder is deleted and recreated, so the
            // JPEG below is written fresh.
            File file = new File(CACommonService.context.getFilesDir().getPath() + "/" +filekey);
            if(file.exists())
            {
                file.delete();
                file = new File(CACommonService.context.getFilesDir().getPath() + "/" +filekey);
            }
            Bitmap scaledImage = null;

            // Message type 4 gets a 96×96 scaled image and type 5 a video micro thumbnail. Other
            // types produce no thumbnail. The status is then set to 1 and the method still returns
            // true.
            if(messagetype==4) {
                scaledImage = LiveDataStore.loadThumbnail(imagefilepaath, 96, 96);
            }
            else if(messagetype==5) {
                scaledImage = ThumbnailUtils.createVideoThumbnail(imagefilepaath, MediaStore.Video.Thumbnails.MICRO_KIND);

            }

            if(scaledImage==null)
            {
                GlobalState.logger.info("ERROR ERROR ERROR in creating Thumbnail");
                LiveDataStore.updateChatInt(chatid, "thumbainalstatus", 1);
            }
            else {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                // JPEG at quality 100.
                scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                GlobalState.logger.info("Thumbnail size:" + file.length());

                if (LiveDataStore.getIntColumn2("setings_ft_server") == 0) {
                    BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(key, secrete);

                    ClientConfiguration clientConfiguration = new ClientConfiguration();
                    clientConfiguration.setSocketTimeout(0);
                    s3 = new AmazonS3Client(basicAWSCredentials,clientConfiguration);

                    Region region = Region.getRegion(GlobalState.awsRegion);
                    s3.setRegion(region);
                    GlobalState.useS3Endpoint(s3);
                    transferManager = new TransferManager(s3);
                    transferManager.upload(bucketName, filekey, file).waitForCompletion();
                    // Public access is applied after the upload has completed, in the background.
                    setPublicRead(s3, bucketName, filekey);
                } else {
                    uploadThumbnail(chatid,filekey,CACommonService.context.getFilesDir().getPath() + "/" +filekey);
                }

                saveThumbnail(filekey, file.getAbsolutePath(), chatid);
            }
            return true;
        }
        catch(Exception e){
            logException(e);
        }
        return false;
    }
    /**
     * Returns true as soon as the thread starts. The ACL changes only when
     * setings_awschangepermission is 1, and failures are only printed.
     */
    public static boolean setPublicRead(final AmazonS3 s3, final String bucketName, final String keyName) {

        Thread sthread = new Thread(new Runnable() {
            public void run() {
                try {
                    int permissionChange = LiveDataStore.getIntColumn2( "setings_awschangepermission");
                    if(permissionChange==1)
                        s3.setObjectAcl(bucketName,keyName, CannedAccessControlList.PublicRead);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        sthread.start();

        return true;
    }


    public static void onBackgrounded() {
        try {
            SocketConnection mSocketConnection;
            // A negative call count is reset to 0 before it is compared.
            if(GlobalState.inCallCount<0)
            {
                GlobalState.inCallCount = 0;

            }
            // The socket is closed only when no call is active, no message is pending and
            // keep-alive is off.
            if(GlobalState.inCallCount<=0 && GlobalState.pendingStatusCount<=0 && !GlobalState.keepAlive) {

                mSocketConnection = new SocketConnection();
                mSocketConnection.stopListening();

                GlobalState.dbForegroundStatus = false;
                LiveDataStore.updateSetting("setings_appforgroundstatus", "0");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void checkBackgroundIdle() {
        try {
            // Messages with status 0 count as pending. The count is refreshed here before the same
            // idle test that onBackgrounded uses.
            Cursor cMessages = LiveDataStore.getChatsByColumn("status", 0);
            GlobalState.pendingStatusCount = cMessages.getCount();
            cMessages.close();

            if (GlobalState.inCallCount <= 0 && GlobalState.pendingStatusCount <= 0 && !GlobalState.keepAlive) {

                SocketConnection mSocketConnection;
                mSocketConnection = new SocketConnection();
                mSocketConnection.stopListening();
                GlobalState.dbForegroundStatus = false;
                LiveDataStore.updateSetting("setings_appforgroundstatus", "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Action codes are 0 to pause, 1 to start or resume and 2 to cancel. The row is acted on only
     * when its direction matches the source: sender rows with "upload" and receiver rows with
     * "download". Any mismatch, missing row or other code falls through and returns false.
     */
    public  boolean handleFileTransfer(String chatId,int transferActionFlag,String sourceActionFlag,String fileNameWithOutPath)
    {
        try{
            // The transfer work is done only while GlobalState.disconnected is false. When disconnected,
            // only the auto-send flag is updated, and the method returns false.
            if( chatId!=null && !chatId.equals("") && !GlobalState.disconnected)
            {
                Cursor c = LiveDataStore.queryChatsByColumn("chat_id",chatId);
                if(c.getCount()>0) {
                    c.moveToNext();
                    int chatfiletransferid = c.getInt((c.getColumnIndexOrThrow("chatfiletransferid")));
                    int issender = c.getInt((c.getColumnIndexOrThrow("isSender")));
                    boolean shouldProcess = false;
                    if (issender==1 && sourceActionFlag.equals("upload"))
                        shouldProcess = true;
                    else if (issender==0 && sourceActionFlag.equals("download"))
                        shouldProcess = true;

                    if (shouldProcess) {

                        BasicAWSCredentials basicAWSCredentials;
                        ClientConfiguration clientConfiguration;

                        if(transferActionFlag == 0 || transferActionFlag == 2) {
                            basicAWSCredentials = new BasicAWSCredentials(GlobalState.awsAccessKey, GlobalState.awsSecretKey);
                            clientConfiguration = new ClientConfiguration();

                        }
                        else if(transferActionFlag == 1) {
                            // Resuming first clears a recorded user cancellation. queueChatUpload
                            // and downloadChatFile return early for chat ids still in
                            // userCancelled.
                            if (GlobalState.userCancelled.containsKey(chatId))
                                GlobalState.userCancelled.remove(chatId);

                            boolean started = true;
                            if (sourceActionFlag.equals("upload")) {
                                GlobalState.logger.info("File ctrls test: upload init");
                                LiveDataStore.updateChatInt(chatId, "chatfileautosendorrecv", 1);
                                int isGroupmessage = c.getInt((c.getColumnIndexOrThrow("isGroupMessage")));
                                int messagetype = c.getInt((c.getColumnIndexOrThrow("message_type")));
                                String message = c.getString((c.getColumnIndexOrThrow("message")));
                                String localfilePath = c.getString((c.getColumnIndexOrThrow("upload_file_path")));
                                String thumbainalkey = c.getString((c.getColumnIndexOrThrow("thumbainalkey")));
                                String contenttype = c.getString((c.getColumnIndexOrThrow("content_type")));
                                String chatfilename = c.getString((c.getColumnIndexOrThrow("chatfilename")));
                                String caption = c.getString((c.getColumnIndexOrThrow("chatcaption")));
                                String captiontype = c.getString((c.getColumnIndexOrThrow("chatcaptiontype")));
                                boolean isforward = c.getInt((c.getColumnIndexOrThrow("chatisforward"))) == 1;

                                String chatname;
                                String chattype;
                                if (isGroupmessage == 0) {
                                    chattype = "Contact";
                                    chatname = c.getString((c.getColumnIndexOrThrow("destination_number")));
                                    if (GlobalState.disconnected) {
                                        c.close();
                                        return false;
                                    }
                                    GlobalState.logger.info("File ctrls test: upload start");
                                } else {
                                    chattype = "Group";
                                    chatname = c.getString((c.getColumnIndexOrThrow("destination_groupid")));
                                    if (GlobalState.disconnected) {
                                        c.close();
                                        return false;
                                    }

                                }
                                queueChatUpload(message, localfilePath, chatId, chatname, messagetype, chattype, thumbainalkey, contenttype, chatfilename, chatfiletransferid, fileNameWithOutPath, caption, captiontype, isforward);

                            } else {
                                GlobalState.logger.info("File ctrls test: download start");
                                LiveDataStore.updateChatInt(chatId, "chatfileautosendorrecv", 1);
                                Cursor cc = LiveDataStore.queryChatsByColumn("chat_id", chatId);
                                if (cc.getCount() > 0) {
                                    cc.moveToNext();
                                    downloadChatFile(cc.getString((cc.getColumnIndexOrThrow("message"))), cc.getString((cc.getColumnIndexOrThrow("download_file_path"))), chatId, chatfiletransferid);
                                } else
                                    started = false;
                                cc.close();
                            }
                            c.close();
                            // Resume returns as soon as the upload or download is queued. For
                            // downloads it returns false if the chat row cannot be read again. The
                            // S3 client below is built only for pause and cancel.
                            return started;
                        } else {
                            c.close();
                            return false;
                        }


                        clientConfiguration.setSocketTimeout(0);
                        AmazonS3 s3Client = new AmazonS3Client(basicAWSCredentials,clientConfiguration);
                        Region region = Region.getRegion(GlobalState.awsRegion);
                        s3Client.setRegion(region);
                        GlobalState.useS3Endpoint(s3Client);

                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(CACommonService.context)
                                .s3Client(s3Client)
                                .build();
                        TransferNetworkLossHandler.getInstance(CACommonService.context);

                        boolean filectrlstatus;
                        try {
                            // A transfer id of 0 means there is no SDK transfer to control yet.
                            // The request is recorded in userCancelled instead, so a transfer that
                            // is about to start stops at its own check.
                            if (chatfiletransferid==0) {
                                GlobalState.userCancelled.put(chatId,String.valueOf(transferActionFlag));
                                if(transferActionFlag == 2)
                                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                                filectrlstatus = false;
                            } else {
                                TransferObserver transferObserver = transferUtility.getTransferById(chatfiletransferid);
                                // The listener is detached before pausing or cancelling, so no
                                // progress or state callbacks from this transfer reach the app
                                // afterwards.
                                transferObserver.cleanTransferListener();

                                if (transferActionFlag == 0) {
                                    GlobalState.logger.info("File ctrls test: pausing from sdk");
                                    filectrlstatus = transferUtility.pause(chatfiletransferid);
                                } else {
                                    GlobalState.logger.info("File ctrls test: cancelling from sdk");
                                    filectrlstatus = transferUtility.cancel(chatfiletransferid);
                                    GlobalState.logger.info("cancelTransfer returntheresult:" + filectrlstatus);
                                    // After a cancel the stored id is reset to 0. A later resume
                                    // then starts a fresh transfer rather than resuming the
                                    // cancelled one.
                                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                                }
                            }
                            LiveDataStore.updateChatInt(chatId, "chatfileautosendorrecv", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the SDK call throws, the request is still recorded as a user
                            // cancellation and the auto-send flag is cleared. The caller sees
                            // false.
                            GlobalState.userCancelled.put(chatId,String.valueOf(transferActionFlag));
                            if(transferActionFlag == 2)
                                LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                            LiveDataStore.updateChatInt(chatId, "chatfileautosendorrecv", 0);
                            filectrlstatus = false;
                        }

                        c.close();
                        return filectrlstatus;

                    }

                }

                c.close();

            } else if (GlobalState.disconnected && chatId!=null && !chatId.equals("")) {
                if (transferActionFlag == 0 || transferActionFlag == 2) {
                    LiveDataStore.updateChatInt(chatId, "chatfileautosendorrecv", 0);
                }
                else if (transferActionFlag == 1) {
                    LiveDataStore.updateChatInt(chatId, "chatfileautosendorrecv", 1);
                }
                return false;
            }
        }
        catch(Exception e){
            GlobalState.logger.info("Exception is from here1");
            logException(e);
        }

        return false;
    }

    // cancels the unfinished uploads/downloads of the chats matching column = value
    public  boolean cancelPendingTransfers(String column,String value)
    {
        try{
            boolean filectrlstatus = true;
            Cursor cAllChats = LiveDataStore.queryChatsByColumn(column,value);
            while(cAllChats.moveToNext())
            {
                int messageType = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("message_type")));
                int messageStatus = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                int transfer_percentage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("transfer_percentage")));
                int issender =  cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                boolean requirecancelling = false;
                if (issender == 1) {
                    if (messageStatus == 0)
                        requirecancelling = true;
                } else {
                    if(transfer_percentage < 100)
                        requirecancelling = true;
                }
                GlobalState.logger.info("Cancelling transferpercentage before delete:"+transfer_percentage);
                // A transfer needs cancelling when a sent message still has status 0, or a
                // received one is below 100 percent. Only message types 4, 5, 7 and 8 carry files.
                if(requirecancelling &&(messageType == 4 || messageType == 5 ||
                        messageType == 7 || messageType == 8))
                {
                    String chat_id = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int chatfiletransferid = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("chatfiletransferid")));
                    String replyid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("replychatid")));
                    GlobalState.logger.info("Cancelling upload/download before delete:"+chat_id);
                    // Sent files are cancelled through handleFileTransfer with code 2. Received
                    // files are cancelled only when an SDK transfer id is stored. Other rows keep
                    // the previous result.
                    if(issender == 1) {
                        if (!GlobalState.disconnected)
                            filectrlstatus = handleFileTransfer(chat_id, 2, "upload", replyid);

                    }  else if (chatfiletransferid!=0){

                            AmazonS3 s3Client = null;
                            TransferUtility transferUtility = null;

                            BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(GlobalState.awsAccessKey, GlobalState.awsSecretKey);
                            ClientConfiguration clientConfiguration = new ClientConfiguration();

                            clientConfiguration.setSocketTimeout(0);
                            s3Client = new AmazonS3Client(basicAWSCredentials,clientConfiguration);
                            Region region = Region.getRegion(GlobalState.awsRegion);
                            s3Client.setRegion(region);
                            GlobalState.useS3Endpoint(s3Client);

                            transferUtility = TransferUtility.builder()
                                    .context(CACommonService.context)
                                    .s3Client(s3Client)
                                    .build();
                            TransferNetworkLossHandler.getInstance(CACommonService.context);

                            try{
                                TransferObserver transferObserver = transferUtility.getTransferById(chatfiletransferid);
                                transferObserver.cleanTransferListener();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            filectrlstatus = transferUtility.cancel(chatfiletransferid);
                            LiveDataStore.updateChatInt(chat_id, "chatfiletransferid", 0);
                            LiveDataStore.updateChatInt(chat_id, "chatfileautosendorrecv", 0);

                    }
                    GlobalState.logger.info("Return value for cancellation of transfer before delete is:"+filectrlstatus+" for chatid:"+chat_id);
                }
                // The first failed cancellation stops the loop and returns false, leaving later
                // rows untouched.
                if(!filectrlstatus)
                    break;
            }

            cAllChats.close();
            return filectrlstatus;
        }
       catch(Exception e){GlobalState.logger.info("Exception is from here");logException(e);}
        return false;
    }

    // cancels the unfinished uploads/downloads of the chats matching an integer column value
    public  boolean cancelPendingTransfersByIntFilter(String column,int value)
    {
        try{
            boolean filectrlstatus = true;
            Cursor cAllChats = LiveDataStore.getChatsByColumn(column,value);
            while(cAllChats.moveToNext())
            {
                int messageType = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("message_type")));
                int messageStatus = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                int transfer_percentage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("transfer_percentage")));
                int issender =  cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                boolean requirecancelling = false;
                if (issender == 1) {
                    if (messageStatus == 0)
                        requirecancelling = true;
                } else {
                    if(transfer_percentage < 100)
                        requirecancelling = true;
                }
                GlobalState.logger.info("Cancelling transferpercentage before delete:"+transfer_percentage);
                if(requirecancelling &&(messageType == 4 || messageType == 5 ||
                        messageType == 7 || messageType == 8))
                {
                    String chat_id = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int chatfiletransferid = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("chatfiletransferid")));
                    String replyid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("replychatid")));
                    GlobalState.logger.info("Cancelling upload/download before delete:"+chat_id);
                    if(issender == 1) {
                        if (!GlobalState.disconnected)
                            filectrlstatus = handleFileTransfer(chat_id, 2, "upload", replyid);

                    }  else if (chatfiletransferid!=0){

                            BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(GlobalState.awsAccessKey, GlobalState.awsSecretKey);
                            ClientConfiguration clientConfiguration = new ClientConfiguration();

                            clientConfiguration.setSocketTimeout(0);
                            AmazonS3 s3Client = new AmazonS3Client(basicAWSCredentials,clientConfiguration);
                            Region region = Region.getRegion(GlobalState.awsRegion);
                            s3Client.setRegion(region);
                            GlobalState.useS3Endpoint(s3Client);

                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(CACommonService.context)
                                    .s3Client(s3Client)
                                    .build();
                            TransferNetworkLossHandler.getInstance(CACommonService.context);

                            try{
                                TransferObserver transferObserver = transferUtility.getTransferById(chatfiletransferid);
                                transferObserver.cleanTransferListener();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            filectrlstatus = transferUtility.cancel(chatfiletransferid);
                            LiveDataStore.updateChatInt(chat_id, "chatfiletransferid", 0);
                            LiveDataStore.updateChatInt(chat_id, "chatfileautosendorrecv", 0);

                    }
                    GlobalState.logger.info("Return value for cancellation of transfer before delete is:"+filectrlstatus+" for chatid:"+chat_id);
                }
                if(!filectrlstatus)
                    break;
            }

            cAllChats.close();
            return filectrlstatus;
        }
       catch(Exception e){GlobalState.logger.info("Exception is from here");logException(e);}
        return false;
    }

    // cancels the unfinished uploads/downloads of the status chats matching the filter
    public  boolean cancelPendingStatusTransfers(String column,int value,String chattype,long strxnid)
    {
        try{
            boolean filectrlstatus = true;
            Cursor cAllChats = LiveDataStore.getStatusChats(column,value,chattype,strxnid);
            while(cAllChats.moveToNext())
            {
                int messageType = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("message_type")));
                int messageStatus = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                int transfer_percentage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("transfer_percentage")));
                int issender =  cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                boolean requirecancelling = false;
                if (issender == 1) {
                    if (messageStatus == 0)
                        requirecancelling = true;
                } else {
                    if(transfer_percentage < 100)
                        requirecancelling = true;
                }
                GlobalState.logger.info("Cancelling transferpercentage before delete:"+transfer_percentage);
                if(requirecancelling &&(messageType == 4 || messageType == 5 ||
                        messageType == 7 || messageType == 8))
                {
                    String chat_id = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int chatfiletransferid = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("chatfiletransferid")));
                    String replyid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("replychatid")));
                    GlobalState.logger.info("Cancelling upload/download before delete:"+chat_id);
                    if(issender == 1) {
                        if (!GlobalState.disconnected)
                            filectrlstatus = handleFileTransfer(chat_id, 2, "upload", replyid);

                    }  else if (chatfiletransferid!=0){

                            BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(GlobalState.awsAccessKey, GlobalState.awsSecretKey);
                            ClientConfiguration clientConfiguration = new ClientConfiguration();

                            clientConfiguration.setSocketTimeout(0);
                            AmazonS3 s3Client = new AmazonS3Client(basicAWSCredentials,clientConfiguration);
                            Region region = Region.getRegion(GlobalState.awsRegion);
                            s3Client.setRegion(region);
                            GlobalState.useS3Endpoint(s3Client);

                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(CACommonService.context)
                                    .s3Client(s3Client)
                                    .build();
                            TransferNetworkLossHandler.getInstance(CACommonService.context);

                            try{
                                TransferObserver transferObserver = transferUtility.getTransferById(chatfiletransferid);
                                transferObserver.cleanTransferListener();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            filectrlstatus = transferUtility.cancel(chatfiletransferid);
                            LiveDataStore.updateChatInt(chat_id, "chatfiletransferid", 0);
                            LiveDataStore.updateChatInt(chat_id, "chatfileautosendorrecv", 0);

                    }
                    GlobalState.logger.info("Return value for cancellation of transfer before delete is:"+filectrlstatus+" for chatid:"+chat_id);
                }
                if(!filectrlstatus)
                    break;
            }

            cAllChats.close();
            return filectrlstatus;
        }
       catch(Exception e){GlobalState.logger.info("Exception is from here");logException(e);}
        return false;
    }
    public  boolean resumeRecordingUpload(String mycallid)
    {
        boolean status = false;
        try{
            // No call-log row for the id returns false without changing anything.
            Cursor c = LiveDataStore.queryCallLogsByField("calllog_callid",mycallid);
            if(c.getCount()>0) {
                c.moveToNext();
                int is_call_recorded = c.getInt((c.getColumnIndexOrThrow("is_call_recorded")));
                String recording_call_filepath = c.getString((c.getColumnIndexOrThrow("recording_filepath")));
                String recording_key_for_server = c.getString((c.getColumnIndexOrThrow("recording_key_for_server")));
                int recordingfiletransferid = c.getInt((c.getColumnIndexOrThrow("recordingfiletransferid")));

                // An upload is resumed only for a recorded call whose file exists and that has a
                // server key. Otherwise every recording column is cleared, so the call is not
                // offered again.
                if(is_call_recorded==1 && new File(recording_call_filepath).exists() && !recording_key_for_server.equals("") )
                {
                    status = true;
                    LiveDataStore.updateCallLogInt(mycallid,"is_rec_upload_pending",1);
                    uploadRecording(recording_key_for_server,recording_call_filepath,mycallid,recordingfiletransferid);
                }
                else
                {
                    status = false;
                    LiveDataStore.updateCallLogInt(mycallid,"is_call_recorded",0);
                    LiveDataStore.updateCallLogField(mycallid,"recording_filepath","");
                    LiveDataStore.updateCallLogInt(mycallid,"is_rec_upload_pending",0);
                    LiveDataStore.updateCallLogField(mycallid,"recording_key_for_server","");


                }
            }
            c.close();
        }
        catch(Exception e){logException(e); return false;}
        return status;
    }
    public  boolean setCallFlag(String callType, boolean action, String callid,boolean ispstnhandOver) {
        try {
            if (callType.equals("audio")) {
                DirectCallManager audioCall = GlobalState.audioCalls.get(callid);
                if (audioCall != null)
                    audioCall.setMute(action,ispstnhandOver);

            } else if (callType.equals("video")) {
                VideoCall videoCall = GlobalState.videoCalls.get(callid);
                if (videoCall != null)
                    videoCall.setMuted(action,ispstnhandOver);

            } else if (callType.equals("pstn")) {
                PstnCall pstnCall = GlobalState.pstnCalls.get(callid);
                if (pstnCall != null)
                    pstnCall.setAudioEnabled(action,ispstnhandOver);

            }
            else if (callType.equals("screenshare")) {
                VideoCallManager videoCall = GlobalState.screenShareCalls.get(callid);
                if (videoCall != null)
                    videoCall.setMicEnabled(action,ispstnhandOver);

            }
            else if (callType.equals("stream")) {
                StreamCallManager videoCall = GlobalState.streamCalls.get(callid);
                if (videoCall != null)
                    videoCall.setAudioEnabledState(action,ispstnhandOver);

            }


            // An unknown call type, or an id with no live call, still returns true.
            return true;

        } catch (Exception e) {
            logException(e);
            return false;
        }

    }
    public  boolean startCallSession(boolean direction, String remoteNumber,String callType, String remoteSdpOrPin,String callid,
                                     CSSurfaceViewRenderer localRenderView, CSSurfaceViewRenderer remoteRenderView,
                                     CSPercentFrameLayout localRenderLayout, CSPercentFrameLayout remoteRenderLayout, String didasOPcity,
                                     ArrayList didasRegion, ArrayList didasGroup,ArrayList didasContact, String streamName,
                                     boolean isScreenShare, Intent captureData, String authToken,String broadCasterPin, final String sipHeaders)
    {
        try
        {
            // Starting any call first ends every existing call of every kind with CSCALL_NOMEDIA.
            // Only one call is live after this method.
            ArrayList listCR = new ArrayList<>();
            try {
                // Keys are copied into arrays before any call is ended, so the maps can change
                // while the loops run without breaking the iteration.
                Object[] audiocalls = GlobalState.audioCalls.keySet().toArray();
                Object[] videocalls = GlobalState.videoCalls.keySet().toArray();
                Object[] screenshareCalls = GlobalState.screenShareCalls.keySet().toArray();
                Object[] streamcalls = GlobalState.streamCalls.keySet().toArray();
                Object[] sipcalls = GlobalState.pstnCalls.keySet().toArray();
                Object[] groupaudiocalls = GlobalState.groupAudioCalls.keySet().toArray();


                for (int i = 0; i < audiocalls.length; i++) {
                    GlobalState.logger.info("Test audiocallskeys[" + i + "]:" + audiocalls[i]);
                    DirectCallManager audioCall = GlobalState.audioCalls.get((String) audiocalls[i]);
                    if (audioCall != null)
                        audioCall.endCall(CSEvents.CSCALL_NOMEDIA,listCR);
                }

                for (int i = 0; i < videocalls.length; i++) {
                    GlobalState.logger.info("Test videocalls[" + i + "]:" + videocalls[i]);
                    VideoCall videoCall = GlobalState.videoCalls.get((String) videocalls[i]);
                    if (videoCall != null)
                        videoCall.endCall(CSEvents.CSCALL_NOMEDIA,listCR);
                }

                for (int i = 0; i < screenshareCalls.length; i++) {
                    GlobalState.logger.info("Test screensharecallskeys[" + i + "]:" + screenshareCalls[i]);
                    VideoCallManager screenshareCall = GlobalState.screenShareCalls.get((String) screenshareCalls[i]);
                    if (screenshareCall != null)
                        screenshareCall.endCall(CSEvents.CSCALL_NOMEDIA,listCR);
                }

                for (int i = 0; i < streamcalls.length; i++) {
                    GlobalState.logger.info("Test streamcallskeys[" + i + "]:" + streamcalls[i]);
                    StreamCallManager streamCall = GlobalState.streamCalls.get((String) streamcalls[i]);
                    if (streamCall != null)
                        streamCall.endCall(CSEvents.CSCALL_NOMEDIA,listCR);
                }

                for (int i = 0; i < sipcalls.length; i++) {
                    GlobalState.logger.info("Test sipcallskeys[" + i + "]:" + sipcalls[i]);
                    PstnCall clientCall = GlobalState.pstnCalls.get((String) sipcalls[i]);
                    if (clientCall != null)
                        clientCall.closeCall(CSEvents.CSCALL_NOMEDIA,listCR);
                }

                for (int i = 0; i < groupaudiocalls.length; i++) {
                    GlobalState.logger.info("Test groupaudiocalls[" + i + "]:" + groupaudiocalls[i]);
                    CallManager clientCall = GlobalState.groupAudioCalls.get((String) groupaudiocalls[i]);
                    if (clientCall != null)
                        clientCall.endCall(CSEvents.CSCALL_NOMEDIA,listCR);
                }

                // All maps are cleared even if an endCall left its entry in place. otherCalls is
                // cleared too, although none of its calls were ended above.
                GlobalState.audioCalls.clear();
                GlobalState.videoCalls.clear();
                GlobalState.screenShareCalls.clear();
                GlobalState.streamCalls.clear();
                GlobalState.pstnCalls.clear();
                GlobalState.groupAudioCalls.clear();
                GlobalState.otherCalls.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The count goes up before the type check, so an unknown callType still counts as a
            // call and the method returns true. onBackgrounded and checkBackgroundIdle read this
            // count.
            GlobalState.inCallCount = GlobalState.inCallCount + 1;
            GlobalState.logger.info("incallcount:" + GlobalState.inCallCount);
            if (callType.equals("audio")) {
                DirectCallManager audioCall = new DirectCallManager();
                GlobalState.audioCalls.put(callid, audioCall);
                GlobalState.logger.info("Total concurrent call count:" + GlobalState.audioCalls.size());
                // For an outgoing call this side is the caller, and the literal "sdp" stands where
                // a remote SDP would go. For an incoming call the remote number is the caller, and
                // remoteSdpOrPin carries the remote data.
                if (direction)
                    audioCall.startCall(direction, GlobalState.myNumber, remoteNumber, "sdp", callid,broadCasterPin,sipHeaders);
                else
                    audioCall.startCall(direction, remoteNumber, GlobalState.myNumber, remoteSdpOrPin, callid,broadCasterPin,sipHeaders);

            } else if (callType.equals("video")) {
                VideoCall videoCall = new VideoCall();
                GlobalState.videoCalls.put(callid, videoCall);
                if (direction)
                    videoCall.initCall(direction, GlobalState.myNumber, remoteNumber, "sdp", callid, localRenderView, remoteRenderView,broadCasterPin,sipHeaders);
                else
                    videoCall.initCall(direction, remoteNumber, GlobalState.myNumber, remoteSdpOrPin, callid, localRenderView, remoteRenderView,broadCasterPin,sipHeaders);

            } else if (callType.equals("pstn")) {
                PstnCall pstnCall = new PstnCall();
                GlobalState.pstnCalls.put(callid, pstnCall);
                if (direction)
                    pstnCall.setupCall(direction, GlobalState.myNumber, remoteNumber, "sdp",callid,didasOPcity,authToken,broadCasterPin,sipHeaders);
                else
                    pstnCall.setupCall(direction, remoteNumber, GlobalState.myNumber, remoteSdpOrPin,callid,didasOPcity,authToken,broadCasterPin,sipHeaders);

            }
            else if (callType.equals("screenshare")) {
                VideoCallManager videoCall = new VideoCallManager();
                GlobalState.screenShareCalls.put(callid, videoCall);
                if (direction)
                    videoCall.startCall(direction, GlobalState.myNumber, remoteNumber, "sdp", callid, localRenderView, remoteRenderView, localRenderLayout, remoteRenderLayout,broadCasterPin,sipHeaders);
                else
                    videoCall.startCall(direction, remoteNumber, GlobalState.myNumber, remoteSdpOrPin, callid, localRenderView, remoteRenderView, localRenderLayout, remoteRenderLayout,broadCasterPin,sipHeaders);

            }
            else if (callType.equals("stream")) {
                StreamCallManager videoCall = new StreamCallManager();
                GlobalState.streamCalls.put(callid, videoCall);
                if (direction) {
                    // An outgoing stream has no call id ("") and uses captureData only for screen
                    // share. An incoming stream passes the call id with empty target lists and no
                    // stream name.
                    if(isScreenShare)
                        videoCall.startCall(direction, "", localRenderView, remoteRenderView, localRenderLayout, remoteRenderLayout, didasRegion, didasGroup, didasContact, streamName,true,captureData);
                    else
                        videoCall.startCall(direction, "", localRenderView, remoteRenderView, localRenderLayout, remoteRenderLayout, didasRegion, didasGroup, didasContact, streamName,false,null);
                }
                else
                    videoCall.startCall(direction, callid, localRenderView, remoteRenderView, localRenderLayout, remoteRenderLayout, new ArrayList<String>(),new ArrayList<String>(),new ArrayList<String>(),"",false,null);

            }
            else if (callType.equals("groupaudio")) {
                CallManager audioCall = new CallManager();
                GlobalState.groupAudioCalls.put(callid, audioCall);
                GlobalState.logger.info("Total concurrent call count:" + GlobalState.groupAudioCalls.size());

                if (direction)
                    audioCall.startCall(direction, GlobalState.myNumber, remoteNumber, "sdp", callid,broadCasterPin,sipHeaders);
                else
                    audioCall.startCall(direction, remoteNumber, GlobalState.myNumber, remoteSdpOrPin, callid,broadCasterPin,sipHeaders);

            }

            return true;
        }
        catch(Exception e){logException(e);}
        return false;
    }

    /**
     * Order matters here. The app details are written before the in-progress guard, so they are
     * stored even when this call is rejected. The network check runs after the flag is set, and on
     * failure it clears the flag again. Receivers are registered only when no login is already
     * running.
     */
    public void initSdk(String server, int port,String brandpin, CSAppDetails sodtDetails) {
        try {
            GlobalState.logger.info("CALLING INTIT");
            brandPin = brandpin;
            CallMediaUtils.init();
            ProfileTransferQueue.initTransferUtility();
            createFolderStructure();
            int selectedPort = 0;
            String selectedServer = "";


            // A null or empty server replaces both server and port with the defaults. A port of 0
            // alone falls back to the default port.
            if (server == null || server.equals("")) {
                server = GlobalState.defaultServer;
                port = GlobalState.defaultPort;

            }

            if (port == 0)
                port = GlobalState.defaultPort;

            if (sodtDetails == null)
                sodtDetails = new CSAppDetails("", "");

            LiveDataStore.updateAppDetails(sodtDetails.getAppName(), "", sodtDetails.getAppID(),"");

            // A second init while one is running is answered with result code 14 through
            // broadcastEvent. Note that broadcastEvent also clears initInProgress and unregisters
            // the current receiver.
            if (GlobalState.initInProgress) {
                broadcastEvent(AppEvents.INIT_IN_PROGRESS);
                return;
            }
            GlobalState.initInProgress = true;

            NWMonitor nwm = new NWMonitor();
            if (!nwm.hasInternetAccess()) {
                broadcastEvent(AppEvents.NO_INTERNET);
                GlobalState.initInProgress = false;
                return;
            }
            if (!GlobalState.loginInProgress) {
                GlobalState.logger.info("registering callbacks");
                registerReceivers();
            }

            Cursor cs = LiveDataStore.queryAllSettings();
            if (cs.getCount() <= 0) {
                // The first run, with an empty settings table, seeds the default row. In that case
                // alreadySignedUp is not read and keeps its previous value.
                LiveDataStore.saveAccountSettings(0, "", "", 0, "", "", "", "", "", "", "", "", "", "", 1, "", "", "", "", "0","");
            } else {

                String isAlreadySignedUp = LiveDataStore
                        .readFirstRowField("setings_isalreadysignedup");
                if (isAlreadySignedUp.equals("1"))
                    GlobalState.isSignedUp = true;
                else
                    GlobalState.isSignedUp = false;
            }
            cs.close();

            selectedServer = LiveDataStore.readFirstRowField("setings_server");
            selectedPort = port;
            // The port is stored on every call. The server is stored only when it differs from the
            // saved one.
            LiveDataStore.updateSetting("setings_serverport", String.valueOf(selectedPort));
            if (!selectedServer.equals(server)) {
                GlobalState.logger.info("Server updated..");
                LiveDataStore.updateSetting("setings_server", server);
                LiveDataStore.updateSetting("setings_serverport", String.valueOf(port));
            }

            LiveDataStore.updateSetting("setings_brandpin", brandPin);
            GlobalState.logger.info("mybrandpin" + brandPin);

            // A disconnected session reconnects the socket, which logs in again. Otherwise, a user who has
            // already signed up logs in with the saved random id and number. A new user, or one whose
            // account was reset (signed out), gets an immediate success response instead. Both paths
            // are skipped while a login is in progress.
            if (GlobalState.disconnected) {
                if (!GlobalState.loginInProgress) {
                    GlobalState.loginInProgress = true;
                    GlobalState.autoLoginTried = false;
                    new SocketConnection().connect();
                }
            } else if(!GlobalState.disconnected) {
                if (!GlobalState.loginInProgress) {
                    GlobalState.loginInProgress = true;
                    String randomId = LiveDataStore.readFirstRowField("setings_randomid");
                    String myname = LiveDataStore.readFirstRowField("setings_phoneNumber");
                    if (GlobalState.isSignedUp && !randomId.equals("")) {
                        messageSender.saveLoginSettings(randomId, myname, brandPin);
                    } else {
                            Intent intent = new Intent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
                            intent.putExtra("RESULT", "success");
                            intent.putExtra("RESULTCODE", 1);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    }
                }
            }


            // Codec preferences are detected only once, when none are stored yet.
            Cursor cc = LiveDataStore.getPreferredCodecs();
            if (cc.getCount() <= 0) {
                sendDeviceCodecs();

            }
            cc.close();
            GlobalState.logger.info("Init ok");
        }
        catch(Exception e){e.printStackTrace(); }
    }

    public  void updateProfileImage(String name, String description, String imagePath, String targetType, String targetId, int channelType, boolean removePicture)
    {
        try{
            String localImagePath = imagePath == null ? "" : imagePath;

            if(targetType.equals("contact"))
            {
                // reuse the previous profile image id if there is one
                String testImageId = "profileimage"+String.valueOf(GlobalState.clock.now());
                Cursor c = LiveDataStore.getMyProfile();
                if(c.getCount()>0)
                {
                    c.moveToNext();

                    String imgid = c.getString((c.getColumnIndexOrThrow("sProfilePicId")));
                    GlobalState.logger.info("profile test Previous profile id:"+imgid);
                    // An existing picture id is reused. A new id built from the server clock is
                    // used only when there was none and an image is given. For example, time
                    // 123456 gives "profileimage123456". No previous id and no image gives "".
                    if(imgid.equals("") && localImagePath.equals(""))
                        testImageId = "" ;
                    else if(!imgid.equals(""))
                        testImageId = imgid;

                }

                c.close();

                // Removing the picture without giving a new one always clears the id, overriding
                // the rules above.
                if(localImagePath.equals("") && removePicture)
                    testImageId = "";

                GlobalState.logger.info("profile test New profile id:"+testImageId);
                if(localImagePath.equals(""))
                    messageSender.setProfile(name, description, testImageId);
                else
                    groupManager.uploadProfile(testImageId, localImagePath, name, description, "contact", "", 0);
            }
            else if(targetType.equals("editgroup"))
            {
                GlobalState.logger.info("coming here into update group");
                String groupImageId = "groupimage"+String.valueOf(GlobalState.clock.now());
                Cursor c = CSDataProvider.getGroupsCursorByFilter("group_id", targetId);
                if(c.getCount()>0)
                {
                    c.moveToNext();
                    String imgid = c.getString(c.getColumnIndexOrThrow("group_profile_pic"));
                    if(imgid.equals("") && localImagePath.equals(""))
                        groupImageId = "";
                    else if(!imgid.equals(""))
                        groupImageId = imgid;
                }
                c.close();

                if(localImagePath.equals("") && removePicture)
                    groupImageId = "";

                if(!localImagePath.equals(""))
                    groupManager.uploadProfile(groupImageId, localImagePath, name, description, "editgroup", targetId, 0);
                else
                    messageSender.sendEditGroup(targetId, name, description, groupImageId);
            }
            else if(targetType.equals("creategroup"))
            {
                GlobalState.logger.info("coming here into create group");
                String groupImageId = "groupimage"+String.valueOf(GlobalState.clock.now());
                if(localImagePath.equals("") && removePicture)
                    groupImageId = "";

                if(localImagePath.equals(""))
                    messageSender.createGroup(name, description, groupImageId, 0);
                else
                    groupManager.uploadProfile(groupImageId, localImagePath, name, description, "creategroup", "", 0);
            }
            else if(targetType.equals("createchannel"))
            {
                GlobalState.logger.info("coming here into create channel");
                String channelImageId = "channelimage"+String.valueOf(GlobalState.clock.now());
                if(localImagePath.equals("") && removePicture)
                    channelImageId = "";

                if(localImagePath.equals(""))
                    messageSender.createUserChannel(name, description, channelImageId, channelTypeOf(channelType), "");
                else
                    groupManager.uploadProfile(channelImageId, localImagePath, name, description, "createchannel", "", channelType);
            }
            else if(targetType.equals("editchannel"))
            {
                GlobalState.logger.info("coming here into update channel");
                String channelImageId = "channelimage"+String.valueOf(GlobalState.clock.now());
                Cursor c = LiveDataStore.queryChannel(targetId);
                if(c.getCount()>0)
                {
                    c.moveToNext();
                    String picurl = c.getString(c.getColumnIndexOrThrow("ChannelPicURL"));
                    if(picurl.equals("") && localImagePath.equals(""))
                        channelImageId = "";
                    else if(!picurl.equals(""))
                        channelImageId = picurl;
                    // When editing, the stored channel type replaces the channelType argument.
                    channelType = c.getInt(c.getColumnIndexOrThrow("ChannelType"));
                }
                c.close();

                if(localImagePath.equals("") && removePicture)
                    channelImageId = "";

                if(localImagePath.equals(""))
                    messageSender.updateChannelInfo(targetId, description, channelImageId, channelTypeOf(channelType), "");
                else
                    groupManager.uploadProfile(channelImageId, localImagePath, "", description, "editchannel", targetId, channelType);
            }
        }
        catch(Exception e)
        {
        }
    }

    public  void updateProfile(String myPin,String serverUrl)
    {
        try {

            // A fresh builder is used for every send, so no fields from an earlier profile carry
            // over.
            profileBuilder = IamliveCommonMessage.sProfile.newBuilder();

            profileBuilder.setSUserName(LiveDataStore.getProfileValue("sUserName"));
            profileBuilder.setSPresenceStatusMsg(LiveDataStore.getProfileValue("sPresenceStatusMsg"));
            profileBuilder.setSProfilePicId(LiveDataStore.getProfileValue("sProfilePicId"));
            profileBuilder.setSUserId(LiveDataStore.getProfileValue("sUserId"));

            messageSender.sendChatInStream(profileBuilder,myPin, serverUrl);
        }
        catch (Exception e)
        { logException(e);}
    }
    public CSLocation getChatLocation(String chatId)
    {
        // The default is (0, 0, ""), returned when the chat is missing or its JSON cannot be read.
        // The address is optional. lat and lon are required and are stored as strings.
        CSLocation loc = new CSLocation(0.0,0.0,"");
        try
        {
            Cursor c = LiveDataStore.queryChatsByColumn("chat_id",chatId);
            if(c.getCount()>0)
            {
                c.moveToNext();
                String message = c.getString((c.getColumnIndexOrThrow("message")));
                c.close();
                JSONObject objRecv = new JSONObject(message);

                String latstr,lonstr,address;

                try{
                    address = objRecv.getString("address");
                }
                catch (Exception e)
                {
                    address = "";
                }

                latstr = objRecv.getString("lat");
                lonstr = objRecv.getString("lon");
                Double lat = Double.valueOf(latstr);
                Double lng = Double.valueOf(lonstr);

                loc.setAddress(address);
                loc.setLat(lat);
                loc.setLng(lng);



            }
            c.close();
        }
        catch (Exception e){logException(e);}
        return loc;

    }

    public  CSChatContact getChatContact(String chatId)
    {
        CSChatContact cc = new CSChatContact("",new ArrayList<String>(), new ArrayList<String>());
        try
        {

            Cursor c = LiveDataStore.queryChatsByColumn("chat_id",chatId);
            if(c.getCount()>0)
            {
                c.moveToNext();
                String message = c.getString((c.getColumnIndexOrThrow("message")));
                JSONObject objRecv = new JSONObject(message);
                // numbers, labels and name are all required. If any is missing, the empty contact
                // is returned.
                JSONArray numbers = objRecv.getJSONArray("numbers");
                JSONArray labels = objRecv.getJSONArray("labels");
                String name = objRecv.getString("name");
                cc.setName(name);
                ArrayList pinsList = new ArrayList();
                ArrayList typesList = new ArrayList();
                for(int i=0;i<numbers.length();i++)
                {
                    pinsList.add(numbers.get(i));
                }
                for(int i=0;i<labels.length();i++)
                {
                    typesList.add(labels.get(i));
                }
                GlobalState.logger.info("numbers size::"+pinsList.size());
                GlobalState.logger.info("labels size::"+typesList.size());
                cc.setNumbers(pinsList);
                cc.setLabels(typesList);

            }
            c.close();
        }
        catch (Exception e) {e.printStackTrace();}

        return cc;
    }

    public  boolean deleteChatsAndHistory(String og, int chatId,boolean deletegroup,boolean deletestatus)
    {
        try {
            // status 12 when the pending transfers are cleaned up too, else 10

            if(deletegroup)
                LiveDataStore.updateChatsByIntFilter(og, chatId,  "status", 12);
            else
                LiveDataStore.updateChatsByIntFilter(og, chatId, "status", 10);


            // When the group flag is set, a delete notice goes to the server for every matching
            // chat before the local rows are deleted. Group messages use the group delete, and
            // others go to their destination number.
            if(deletegroup)
            {
                Cursor cAllChats = LiveDataStore.getChatsByColumn(og,chatId);

                GlobalState.logger.info("all chat: delete pending chat count:"+cAllChats.getCount());
                while(cAllChats.moveToNext())
                {
                    final String destination = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_number")));
                    String chatid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int  issender = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                    int  status = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                    int isgroupmessage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isGroupMessage")));
                    if(isgroupmessage==1) {
                        String groupid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_groupid")));


                        messageSender.deleteGroupChat(groupid,chatid, GlobalState.clock.now(),false);
                    }
                    else
                        messageSender.deleteChat(destination,chatid, GlobalState.clock.now());

                }


                cAllChats.close();
            }
            // Edit history is removed only when the filter column is "chat_id".
            if(og == "chat_id")
                LiveDataStore.deleteEditHistoryByInt("chatedithistorychatid", chatId);

            boolean isDeleted = LiveDataStore.deleteChatsByIntFilter(og, chatId, deletegroup, deletestatus);
            return isDeleted;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public  boolean deleteChatsByFilter(String og, String value,boolean deletegroup,boolean deletestatus)
    {
        try {
            if(deletegroup)
                LiveDataStore.updateChatsByFilter(og, value,  "status", 12);
            else
                LiveDataStore.updateChatsByFilter(og, value, "status", 10);


            if(deletegroup)
            {
                Cursor cAllChats = LiveDataStore.queryChatsByColumn(og,value);

                GlobalState.logger.info("all chat: delete pending chat count:"+cAllChats.getCount());
                while(cAllChats.moveToNext())
                {
                    final String destination = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_number")));
                    String chatid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int  issender = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                    int  status = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                    String destinationGroup = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_groupid")));
                    int chattype = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("chattype")));
                    int isgroupmessage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isGroupMessage")));
                    // A group message with chat type 2 also deletes the group itself, both on the
                    // server and locally.
                    if(isgroupmessage==1 && chattype==2) {
                        String groupid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_groupid")));

                        messageSender.deleteGroupChat(groupid,chatid, GlobalState.clock.now(),false);
                        messageSender.deleteGroup(destinationGroup);
                        LiveDataStore.deleteGroup(destinationGroup);
                    }
                    else
                        messageSender.deleteChat(destination,chatid, GlobalState.clock.now());

                }


                cAllChats.close();
            }
            if(og == "chat_id")
                LiveDataStore.deleteEditHistory("chatedithistorychatid", value);

            boolean isDeleted = LiveDataStore.deleteChatsByFilter(og, value, deletegroup, deletestatus);
            return isDeleted;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public  boolean sendChatStatus(String chatid,int status, int chattiping)
    {
        try
        {
            return messageSender.getStreamViewingUsers(chatid,status,chattiping);
        }
        catch (Exception e){logException(e);}
        return false;
    }
    public  boolean isNetworkConnected()
    {
        boolean networkConnected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager)CACommonService.context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only the mobile network is checked. A missing NetworkInfo throws and is reported as
            // not connected.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(activeNetwork.isConnected())
                networkConnected = true;
        } catch (Exception e) {
        }
        return networkConnected;
    }

    public  boolean isWifiConnected()
    {
        boolean wifiConnected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager)CACommonService.context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only Wi-Fi is checked. A missing NetworkInfo throws and is reported as not
            // connected.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(activeNetwork.isConnected())
                wifiConnected = true;
        } catch (Exception e) {
        }
        return wifiConnected;
    }

    public  boolean deleteChats(String og,int chatid, String chattype,long strxnid, boolean deletegroup,boolean deletestatus)

    {
        try
        {
            if(deletegroup)
                LiveDataStore.updateStatusChats(og,chatid,chattype,strxnid,  "status", 12);
            else
                LiveDataStore.updateStatusChats(og,chatid,chattype,strxnid, "status", 10);

            // When the group flag is set, a delete notice goes to the server for each matching
            // status chat before the local rows are deleted.
            if(deletegroup)
            {
                Cursor cAllChats = LiveDataStore.getStatusChats(og,chatid,chattype,strxnid);

                GlobalState.logger.info("Status: delete pending chat count:"+cAllChats.getCount());
                while(cAllChats.moveToNext())
                {
                    final String destination = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_number")));
                    String chatId = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int  issender = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                    int  status = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                    GlobalState.logger.info("Status: delete pending issender:"+issender);
                    int isgroupmessage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isGroupMessage")));
                    if(isgroupmessage==1) {
                        String groupid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_groupid")));

                        messageSender.deleteGroupChat(groupid,chatId, GlobalState.clock.now(),false);
                    }
                    else
                        messageSender.deleteChat(destination,chatId, GlobalState.clock.now());

                }


                cAllChats.close();
            }
            if(og == "chat_id")
                LiveDataStore.deleteEditHistoryByInt("chatedithistorychatid", chatid);
            GlobalState.logger.info("Status: delete from local db");
            boolean isDeleted = LiveDataStore.deleteStatusChats(og, chatid, chattype, strxnid, deletegroup, deletestatus);
            return isDeleted;
        }
        catch (Exception e){e.printStackTrace();}
        return false;
    }
    public  boolean deleteChatsWithOptions(String og, String chatid,boolean deletegroup,boolean deletestatus,
                                           boolean isstarred,boolean targetOnlyForMedia,boolean deletefrompending)
    {
        try
        {
            // targetOnlyForMedia limits the status update, the server notices and the deletion to
            // media chats.
            if(targetOnlyForMedia)
            {
                if(deletegroup)
                    LiveDataStore.updateMediaChatsByFilter(og, chatid,  "status", 12);
                else
                    LiveDataStore.updateMediaChatsByFilter(og, chatid, "status", 10);

            }
            else
            {
                if(deletegroup)
                    LiveDataStore.updateChatsByFilter(og, chatid,  "status", 12);
                else
                    LiveDataStore.updateChatsByFilter(og, chatid, "status", 10);

            }

            if(deletegroup)
            {
                Cursor cAllChats;
                if(targetOnlyForMedia)
                    cAllChats = LiveDataStore.getMediaChatsByFilter(og,chatid);
                else
                    cAllChats = LiveDataStore.queryChatsByColumn(og,chatid);

                GlobalState.logger.info("all chat: delete pending chat count:"+cAllChats.getCount());
                while(cAllChats.moveToNext())
                {
                    final String destination = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_number")));
                    String chatId = cAllChats.getString((cAllChats.getColumnIndexOrThrow("chat_id")));
                    int  issender = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isSender")));
                    int  status = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("status")));
                    int isgroupmessage = cAllChats.getInt((cAllChats.getColumnIndexOrThrow("isGroupMessage")));
                    if(isgroupmessage==1) {
                        String groupid = cAllChats.getString((cAllChats.getColumnIndexOrThrow("destination_groupid")));

                        messageSender.deleteGroupChat(groupid,chatId, GlobalState.clock.now(),false);
                    }
                    else
                        messageSender.deleteChat(destination,chatId, GlobalState.clock.now());

                }


                cAllChats.close();
            }
            if(og == "chat_id")
            {
                if(targetOnlyForMedia)
                    LiveDataStore.deleteMediaEditHistory("chatedithistorychatid", chatid);
                else
                    LiveDataStore.deleteEditHistory("chatedithistorychatid", chatid);


            }

            boolean isDeleted = LiveDataStore.deleteChatsWithOptions(og, chatid, deletegroup, deletestatus,isstarred,targetOnlyForMedia,deletefrompending);
            return isDeleted;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public  boolean syncProfile(String myPin, boolean snsRequired)
    {
        try
        {
            long optionId = randomId();
            // The same transaction id is remembered as the pending SNS request only when
            // snsRequired is set.
            if(snsRequired)
                ChannelResponseHandler.lastChannelTime = optionId;

            // One sync entry per pin. An existing entry gets the new transaction id, and otherwise
            // a new entry is inserted.
            Cursor c = LiveDataStore.queryTableByColumn("allsmobilenumber",myPin);
            if(c.getCount()>0)
            {
                LiveDataStore.updateContactField(myPin,"allstrxnid",String.valueOf(optionId));

            }
            else
            {
                LiveDataStore.saveAllProfile(String.valueOf(optionId),myPin,"","","","");
            }
            c.close();

            Encoder mEncoder = new Encoder();
            final java.io.ByteArrayOutputStream requestTxnData = mEncoder.getProfileReq(myPin,optionId);
            // Returns whether the request was handed to the socket, not whether a profile came
            // back.
            boolean isProfileRequestsent = profileRequestSender.sendRequest(requestTxnData);
            return isProfileRequestsent;
        }
        catch (Exception e)
        {
            logException(e);
        }
        return false;
    }
    public  boolean performCallAction(String callid, int action)
    {
        String callTyoe = getCallType(callid);
        if(callTyoe.equals("unknown"))
            return false;

        // Only audio, video and pstn calls support actions. Other types return false.
        if(callTyoe.equals("audio"))
        {
            DirectCallManager audioCall = GlobalState.audioCalls.get(callid);
            if(audioCall!=null)
                return audioCall.startRecording(action);

        } else if (callTyoe.equals("video")) {
            VideoCall videoCall = GlobalState.videoCalls.get(callid);
            if(videoCall!=null)
                return videoCall.startRecording(action);

        }
        else if (callTyoe.equals("pstn")) {
            PstnCall clientCall = GlobalState.pstnCalls.get(callid);
            if(clientCall!=null)
                return clientCall.startRecording(action);
        }

        return false;
    }
    public  boolean setCallVideoState(String callType, boolean enabled, String callid,boolean SetlocalVideoOff)
    {
        try
        {
            if(callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callid);
                if(videoCall!=null)
                    videoCall.setVideoMuted(enabled,SetlocalVideoOff);
            }
            else  if(callType.equals("screenshare"))
            {
                VideoCallManager videocall = GlobalState.screenShareCalls.get(callid);
                if(videocall!=null)
                    videocall.setVideoEnabled(enabled,SetlocalVideoOff);
            }
            else  if(callType.equals("stream"))
            {
                StreamCallManager streamcall = GlobalState.streamCalls.get(callid);
                if(streamcall!=null)
                    streamcall.setVideoEnabledState(enabled,SetlocalVideoOff);
            }
            return true;
        }
        catch (Exception e){logException(e);}
        return false;
    }
    public  boolean setCallSpeaker(String callType, boolean enabled, String callid)
    {
        try
        {
            if(callType.equals("audio"))
            {
                DirectCallManager audioCall = GlobalState.audioCalls.get(callid);
                if(audioCall!=null)
                    audioCall.toggleSpeaker(enabled);
            }
            else  if(callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callid);
                if(videoCall!=null)
                    videoCall.setSpeakerphoneOn(enabled);
            }
            else  if(callType.equals("pstn"))
            {
                PstnCall clientCall = GlobalState.pstnCalls.get(callid);
                if(clientCall!=null)
                    clientCall.toggleSpeaker(enabled);
            }
            else  if(callType.equals("screenshare"))
            {
                VideoCallManager videocall = GlobalState.screenShareCalls.get(callid);
                if(videocall!=null)
                    videocall.switchAudioRoute(enabled);
            }
            else  if(callType.equals("stream"))
            {
                StreamCallManager streamcall = GlobalState.streamCalls.get(callid);
                if(streamcall!=null)
                    streamcall.setSpeakerphone(enabled);
            }

            return true;
        }
        catch (Exception e){logException(e);}
        return false;
    }
    public  boolean setCallPstnMute(String callType, boolean enabled, String callid)
    {
        try
        {
            if(callType.equals("pstn"))
            {
                PstnCall clientCall = GlobalState.pstnCalls.get(callid);
                if(clientCall!=null)
                    clientCall.sendCallState(enabled);
            }

            return true;
        }
        catch (Exception e){logException(e);}
        return false;
    }

    public  boolean setCallMuted(String callType, boolean enabled, String callid)
    {
        try
        {
            if(callType.equals("audio"))
            {
                DirectCallManager audioCall = GlobalState.audioCalls.get(callid);
                if(audioCall!=null)
                    audioCall.toggleBluetooth(enabled);
            }
            else  if(callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callid);
                if(videoCall!=null)
                    videoCall.toggleBluetooth(enabled);
            }
            else  if(callType.equals("pstn"))
            {
                PstnCall clientCall = GlobalState.pstnCalls.get(callid);
                if(clientCall!=null)
                    clientCall.toggleBluetooth(enabled);
            }
            else  if(callType.equals("screenshare"))
            {
                VideoCallManager videocall = GlobalState.screenShareCalls.get(callid);
                if(videocall!=null)
                    videocall.toggleSpeaker(enabled);
            }
            else  if(callType.equals("stream"))
            {
                StreamCallManager streamcall = GlobalState.streamCalls.get(callid);
                if(streamcall!=null)
                    streamcall.toggleSpeaker(enabled);
            }

            return true;
        }
        catch (Exception e){logException(e);}
        return false;
    }
    public  boolean startMediaStream(String callType, String callId)
    {
        try
        {
            if (callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callId);
                if(videoCall!=null)
                    videoCall.toggleCamera();
            }
            else if (callType.equals("stream"))
            {
                StreamCallManager streamCallManager = GlobalState.streamCalls.get(callId);
                if(streamCallManager!=null)
                    streamCallManager.switchCamera();
            }

            return true;

        }
        catch(Exception e){logException(e);}
        return false;
    }

    public  boolean stopVideoCall(String callType, String callId)
    {
        try
        {
            if(callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callId);
                if(videoCall!=null)
                    videoCall.swapLayouts();
            }

            return true;

        }
        catch(Exception e){logException(e);}
        return false;
    }

    public  boolean sendCallInfo(String callType, String message, String callId)
    {
        try
        {
            if (callType.equals("pstn"))
            {
                PstnCall clientCall = GlobalState.pstnCalls.get(callId);
                if(clientCall!=null)
                    clientCall.sendDtmfSignal(message);
            }

            return true;

        }
        catch(Exception e){logException(e);}
        return false;
    }
    public  boolean setCallResolution(String callType, String mediatype,String callid, int width, int length)
    {
        try
        {
            if(callType.equals("audio"))
            {
                DirectCallManager audioCall = GlobalState.audioCalls.get(callid);
                if(audioCall!=null)
                    audioCall.sendDtmf(mediatype,width,length);
            }
            else if (callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callid);
                if(videoCall!=null)
                    videoCall.sendDtmf(mediatype,width,length);
            }
            else if (callType.equals("pstn"))
            {
                PstnCall clientCall = GlobalState.pstnCalls.get(callid);
                if(clientCall!=null)
                    clientCall.sendDtmf(mediatype,width,length);
            }
            else  if(callType.equals("screenshare"))
            {
                VideoCallManager videocall = GlobalState.screenShareCalls.get(callid);
                if(videocall!=null)
                    videocall.sendDtmf(mediatype,width,length);
            }
            else if (callType.equals("stream"))
            {
                StreamCallManager streamCall = GlobalState.streamCalls.get(callid);
                if(streamCall!=null)
                    streamCall.sendDtmf(mediatype,width,length);
            }

            return true;

        }
        catch(Exception e){logException(e);}
        return false;
    }
    public  boolean sendCallSetup(String callType, String mediatype,String callid, int digit, String eventType,String state)
    {
        try
        {
            if(callType.equals("audio"))
            {
                DirectCallManager audioCall= GlobalState.audioCalls.get(callid);
                if(audioCall==null)
                    audioCall = new DirectCallManager();
                // With no live call for the id, a new manager is created just to send the setup.
                // PSTN sends state instead of digit and event type, and stream sends only the call
                // id.
                audioCall.hangUp(mediatype,callid,digit,eventType);
            }
            else if (callType.equals("video"))
            {
                VideoCall videoCall = GlobalState.videoCalls.get(callid);
                if(videoCall==null)
                    videoCall = new VideoCall();
                videoCall.hangUp(mediatype,callid,digit,eventType);
            }
            else if (callType.equals("pstn"))
            {
                PstnCall clientCall = GlobalState.pstnCalls.get(callid);
                if(clientCall==null)
                    clientCall = new PstnCall();
                clientCall.terminateCall(mediatype,callid,state);
            }
            else  if(callType.equals("screenshare"))
            {
                VideoCallManager videocall = GlobalState.screenShareCalls.get(callid);
                if(videocall==null)
                    videocall = new VideoCallManager();
                videocall.terminateCall(mediatype,callid,digit,eventType);
            }
            else if (callType.equals("stream"))
            {
                StreamCallManager streamCall = GlobalState.streamCalls.get(callid);
                if(streamCall==null)
                    streamCall = new StreamCallManager();
                streamCall.stopStreamById(callid);
            }
            else if(callType.equals("groupaudio"))
            {
                CallManager audioCall= GlobalState.groupAudioCalls.get(callid);
                if(audioCall==null)
                    audioCall = new CallManager();
                audioCall.terminateCall(mediatype,callid,digit,eventType);
            }

            // An unknown call type still returns true.
            return true;

        }
        catch(Exception e){logException(e);}
        return false;
    }

    /**
     * synchronized keeps two syncs from filling the contacts table at the same time. The auto-read
     * setting picks the mode. 1 stores, sends and subscribes the numbers. 2 stores them and only
     * asks the server which are app users. Any other value skips the sync.
     */
    public synchronized void syncContacts() {
        Integer zero = 0;
        Integer one = 1;
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, a permission-needed
            // event naming READ_CONTACTS is broadcast instead.
            if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.READ_CONTACTS") == 0) {
                int autoRead = LiveDataStore.getIntColumn2("native_contacts_auto_read");
                int statusPrivacy = LiveDataStore.getIntColumn2("setings_statusprivacy");
                if (autoRead != 1 && autoRead != 2) {
                    GlobalState.logger.info("native contacts syncing skipped as per settings");
                } else {
                    GlobalState.logger.info("sync start");
                    LiveDataStore.updateSetting("setings_contactsread", "0");
                    // The database handle is re-read here because isAppContact uses the static
                    // copy taken at class load.
                    database = IAmLiveDataProvider.database;
                    GlobalState.region = LiveDataStore.readFirstRowField("setings_region");
                    GlobalState.validateNumbers = LiveDataStore.getIntColumn2("setings_shouldvalidatenumber");
                    // If the region has no country code, the previous GlobalState.countryCode is
                    // kept.
                    try {
                        GlobalState.countryCode = "+" + String.valueOf(phoneUtil.getCountryCodeForRegion(GlobalState.region));
                    } catch (Exception e) {
                    }
                    ArrayList<ContentValues> contacts = new ArrayList<>();
                    ArrayList<String> numbers = new ArrayList<>();
                    Cursor c = CACommonService.context.getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{numberColumn, contactIdColumn, displayNameColumn, labelColumn, "data3"}, null, null, null);
                    if (c != null) {
                        try {
                            if (c.getCount() > 0) {
                                while (c.moveToNext()) {
                                    String contactId = c.getString(c.getColumnIndex(contactIdColumn));
                                    String rawNumber = c.getString(c.getColumnIndex(numberColumn));
                                    String displayName = c.getString(c.getColumnIndex(displayNameColumn));
                                    int phoneType = c.getInt(c.getColumnIndex(labelColumn));
                                    String label = c.getString(c.getColumnIndex("data3"));
                                    if (label == null || label.equals("")) {
                                        label = CallMediaUtils.phoneTypeLabel(phoneType);
                                    }
                                    if (rawNumber != null && !rawNumber.equals("")) {
                                        String number;
                                        if (GlobalState.validateNumbers == 1) {
                                            number = CallMediaUtils.formatInternationalNumber(rawNumber);
                                        } else {
                                            number = rawNumber;
                                        }
                                        if (number != null) {
                                            // Only digits and '+' are kept. For example, "+1 (555)
                                            // 010-2030" becomes "+15550102030".
                                            String cleanNumber = number.replaceAll("[^0-9+]", "");
                                            // Numbers already in the app contacts table are
                                            // skipped. Within one pass, the first phone row with a
                                            // number wins, and later rows with the same cleaned
                                            // number are dropped.
                                            if (!isAppContact(cleanNumber) && !numbers.contains(cleanNumber)) {
                                                numbers.add(cleanNumber);
                                                ContentValues values = new ContentValues();
                                                values.put("contact_id", contactId);
                                                values.put("contact_name", displayName);
                                                values.put("contact_number", cleanNumber);
                                                values.put("isAppContact", zero);
                                                values.put("rawnumber", rawNumber);
                                                values.put("contact_customsortorder", displayName);
                                                values.put("isdirectcontact", zero);
                                                values.put("contacttype", zero);
                                                values.put("isacinquired", one);
                                                values.put("contactnativetype", label);
                                                // A status privacy setting of 0 or 1 marks new
                                                // contacts as status contacts.
                                                values.put("contact_isstatus_contact", statusPrivacy <= 1 ? one : zero);
                                                values.put("contact_previous_status_selected_list", zero);
                                                values.put("contact_previous_status_except_list", zero);
                                                contacts.add(values);
                                            }
                                        }
                                    }
                                }
                            }
                            c.close();
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                    GlobalState.logger.info("contacts.size():" + contacts.size());
                    GlobalState.logger.info("numbers.size():" + numbers.size());
                    LiveDataStore.insertContacts(contacts);
                    // Only auto-read mode 1 sends the new numbers to the server; mode 2 only asks
                    // which of them are app users (isacinquired above).
                    // sendContactNumbers also empties the numbers list.
                    if (autoRead == 1) {
                        sendContactNumbers(numbers);
                    } else if (!numbers.isEmpty()) {
                        messageSender.checkAppContacts(numbers);
                    }
                    List<String> removedNumbers = removeDeletedContacts(autoRead);
                    contacts.clear();
                    numbers.clear();
                    // The update broadcast, name clearing and refresh happen only when not signed
                    // in, or in local-only mode 2.
                    if (!GlobalState.disconnected || autoRead == 2) {
                        LiveDataStore.updateSetting("setings_contactsread", "1");
                        Intent intent = new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        for (String removedNumber : removedNumbers) {
                            GlobalState.logger.info("deleting name in all tables:" + removedNumber);
                            LiveDataStore.updateCallLogsByNumber(removedNumber, "calllog_name", "");
                            LiveDataStore.updateChatsColumn("destination_number", removedNumber, "destination_name", "");
                        }
                        removedNumbers.clear();
                        ContactSync.refresh();
                    }
                    Cursor nativeContacts = CACommonService.context.getContentResolver()
                            .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                    // This counts rows in the Contacts table, which holds people rather than phone
                    // numbers, so it can differ from the phone rows read above.
                    GlobalState.nativeContactCount = nativeContacts.getCount();
                    nativeContacts.close();
                    GlobalState.logger.info("sync done");
                }
            } else {
                GlobalState.logger.info("Permission missing: READ_CONTACTS");
                Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "READ_CONTACTS");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    // removes the non-direct contacts whose number is no longer in the phone book
    public List<String> removeDeletedContacts(int autoRead) {
        List<String> removedNumbers = new ArrayList<>();
        try {
            List<String> nativeNumbers = new ArrayList<>();
            ContentResolver contentResolver = CACommonService.context.getContentResolver();
            Cursor c = contentResolver.query(IAmLiveDataProvider.contactsUri, null, null, null, null);
            Cursor cc = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{numberColumn}, null, null, null);
            if (cc != null && cc.getCount() > 0) {
                while (cc.moveToNext()) {
                    String number = cc.getString(cc.getColumnIndex(numberColumn));
                    if (number != null && !number.equals("")) {
                        nativeNumbers.add(number);
                    }
                }
            }
            cc.close();
            while (c.moveToNext()) {
                if (!nativeNumbers.contains(c.getString(c.getColumnIndex("rawnumber")))
                        && c.getInt(c.getColumnIndex("contacttype")) == 0) {
                    String number = c.getString(c.getColumnIndex("contact_number"));
                    removedNumbers.add(number);
                    LiveDataStore.deleteContact(number);
                    if (autoRead == 1) {
                        messageSender.deleteNumber(number);
                    }
                }
            }
            c.close();
            nativeNumbers.clear();
            return removedNumbers;
        } catch (Exception e) {
            e.printStackTrace();
            return removedNumbers;
        }
    }

    // sends the numbers to the server in batches of 100
    public void sendContactNumbers(ArrayList<String> numbers) {
        try {
            ArrayList<String> batch = new ArrayList<>();
            int size = numbers.size();
            for (int i = 0; i < size; i++) {
                batch.add(numbers.get(i));
                if (batch.size() == 100) {
                    messageSender.sendAddNumber(batch, 0);
                    messageSender.checkAppContacts(batch);
                    batch.clear();
                }
            }
            if (batch.size() > 0) {
                messageSender.sendAddNumber(batch, 0);
                messageSender.checkAppContacts(batch);
                batch.clear();
            }
            numbers.clear();
        } catch (Exception e) {
            logException(e);
        }
    }

    public void saveThumbnail(String imageId, String filePath, String chatId) {
        try {
            GlobalState.logger.info("filepath here:" + filePath);
            // Setting 1 copies the file into the thumbnails folder under the image id and stores
            // that path. Otherwise the bitmap's bytes are stored in the database, inserted or
            // updated by image id.
            if (LiveDataStore.getIntColumn2("setings_profile_save_in_sdcard") == 1) {
                GlobalState.logger.info("using sdcard to save thumbainail pics");
                if (filePath != null && new File(filePath).exists()) {
                    createDirectory(GlobalState.thumbnailsDir);
                    String thumbnailPath = CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.thumbnailsDir + File.separator + imageId;
                    File thumbnailsFolder = new File(CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.thumbnailsDir);
                    // The image id becomes part of a file name, so the resolved copy target must
                    // stay inside the thumbnails folder. An id that escapes throws here, before
                    // the copy and the database insert.
                    if (!isInsideDirectory(thumbnailsFolder, new File(thumbnailPath))) {
                        throw new IOException("Thumbnail id outside thumbnails folder: " + imageId);
                    }
                    GlobalState.logger.info("thumbainal testing: filepath1:" + thumbnailPath);
                    CallMediaUtils.copyFile(new File(filePath), new File(thumbnailPath));
                    LiveDataStore.saveImage(imageId, new byte[0], true, thumbnailPath, thumbnailPath);
                    LiveDataStore.updateChatString(chatId, "thumbfilepath", thumbnailPath);
                }
            } else {
                GlobalState.logger.info("using db to save thumbainail pics");
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                GlobalState.logger.info("filepath here1:" + bitmap.getByteCount());
                byte[] imageData = CallMediaUtils.bitmapToPngBytes(bitmap);
                if (imageData != null) {
                    GlobalState.logger.info("also here:");
                    Cursor c = LiveDataStore.queryRowsByField("imageid", imageId);
                    GlobalState.logger.info("also here1:");
                    if (c.getCount() <= 0) {
                        GlobalState.logger.info("db inserting:" + imageId);
                        byte[] checkData = CallMediaUtils.bitmapToPngBytes(bitmap);
                        GlobalState.logger.info(checkData != null ? "data size:" + checkData.length : "data null");
                        LiveDataStore.saveImage(imageId, imageData, false, "", "");
                    } else {
                        GlobalState.logger.info("db updating:" + imageId);
                        byte[] checkData = CallMediaUtils.bitmapToPngBytes(bitmap);
                        GlobalState.logger.info(checkData != null ? "data size:" + checkData.length : "data null");
                        LiveDataStore.updateImageBlob(imageId, "imagedata", CallMediaUtils.bitmapToPngBytes(bitmap));
                    }
                    c.close();
                    GlobalState.logger.info("db successfully updated");
                } else {
                    GlobalState.logger.info("Not updating the db");
                }
            }
            GlobalState.logger.info("thumbainal: updating db");
            // The thumbnail status is set to 1 even in folder mode when the source file is
            // missing.
            LiveDataStore.updateChatInt(chatId, "thumbainalstatus", 1);
            // The source file is deleted in both modes, because folder mode has already copied it.
            if (new File(filePath).exists()) {
                new File(filePath).delete();
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    public  void uploadChatAttachment(String id,String key,String OurBasePath, String fileToUpload, String did, String chatfiletype, int messagetype)
    {
        new Thread(new ThumbnailUploader(this,id,key,fileToUpload,messagetype,did,chatfiletype,OurBasePath)).start();
    }
    public  void startFileUpload(String fileKeyId, String name, String uploadfilePath, String audioUrl, String destination)
    {
        new Thread(new FileDownloadTask(this,fileKeyId,name,audioUrl,uploadfilePath,destination)).start();
    }
    public  void queueChatUpload(
            String fileKey, String fileToUpload, String chatKey,
            String destinationNumber, int msgtype, String destType,
            String messagetypeExtraInfo, String contentType, String target,
            int isthumbnaildownloadormutipart, String targetid, String imagecaption,
            String imagecaptiontype,boolean isForward)
    {
        // A chat the user has cancelled is skipped without any event.
        if (GlobalState.userCancelled.containsKey(chatKey))
        {
            GlobalState.logger.info("Returning from upload since user requested");
            return;
        }

        ChatFileUploadTask managerUpload = new ChatFileUploadTask(this,fileToUpload,isthumbnaildownloadormutipart,fileKey,chatKey,destType,destinationNumber,msgtype,messagetypeExtraInfo,contentType,target,targetid,imagecaption,imagecaptiontype,isForward);
        new Thread(managerUpload).start();

    }

    public  void uploadFileAsync(final String filekey, final String fileToUpload)
    {
        Thread sthread = new Thread(new Runnable() {
            public void run() {
        try
        {
            // Setting 0 uploads through S3 with TransferUtility, and any other value uploads
            // through the HTTP server.
            if(LiveDataStore.getIntColumn2( "setings_ft_server") == 0) {
                String accessKey = GlobalState.awsAccessKey;
                String secrete = GlobalState.awsSecretKey;
                String bucketName = GlobalState.fileBucket;
                File fileData = new File(fileToUpload);
                GlobalState.logger.info("File size:" + fileData.length());
                if (fileData.exists()) {
                    ClientConfiguration clientConfiguration = new ClientConfiguration();
                    clientConfiguration.setSocketTimeout(0);
                    BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(accessKey, secrete);
                    AmazonS3 s3Client = new AmazonS3Client(basicAWSCredentials, clientConfiguration);

                    Region region = Region.getRegion(GlobalState.awsRegion);
                    s3Client.setRegion(region);
                    GlobalState.useS3Endpoint(s3Client);
                    TransferUtility transferUtility = TransferUtility.builder()
                            .context(CACommonService.context)
                            .s3Client(s3Client)
                            .build();

                    TransferNetworkLossHandler.getInstance(CACommonService.context);

                    GlobalState.logger.info("File ctrls test: upload as new");
                            // The listener goes with the upload call: a small file can be done
                            // before the call returns.
                            TransferObserver uploadobserver = transferUtility.upload(bucketName, filekey, fileData, new ObjectMetadata(), null, new TransferListener() {
                                @Override
                                public void onError(int id, Exception e) {
                                    GlobalState.logger.info("Status upload file completed with error id:" + filekey);
                                    e.printStackTrace();
                                    String furl = "";

                                    try {
                                        furl = s3Client.getUrl(bucketName, filekey).toString();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }


                                    Intent intent = new Intent(CSEvents.CSFILE_UPLOADFILEFAILED);
                                    intent.putExtra("fileurl", furl);
                                    intent.putExtra("filekey", filekey);
                                    intent.putExtra("filepath", fileToUpload);
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);


                                }

                                @Override
                                public void onProgressChanged(int id, long current, long total) {

                                    // Progress is current / total × 100, truncated. For example,
                                    // 512 of 2,048 bytes gives 25.
                                    int ofts = (int) ((float) current / total * 100);

                                    GlobalState.logger.info("Upload file Progress:" + ofts);

                                    String furl = "";
                                    try {
                                        furl = s3Client.getUrl(bucketName, filekey).toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Intent intent = new Intent(CSEvents.CSFILE_UPLOADPROGRESS);
                                    intent.putExtra("fileurl", furl);
                                    intent.putExtra("filekey", filekey);
                                    intent.putExtra("filepath", fileToUpload);
                                    intent.putExtra("transferpercentage", ofts);
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                                }

                                @Override
                                public void onStateChanged(int id, TransferState newState) {

                                    if (newState == TransferState.COMPLETED) {
                                        GlobalState.logger.info("Status upload completed with id:" + filekey);

                                        String furl = "";

                                        try {
                                            furl = s3Client.getUrl(bucketName, filekey).toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Intent intent = new Intent(CSEvents.CSFILE_UPLOADFILEDONE);
                                        intent.putExtra("fileurl", furl);
                                        intent.putExtra("filekey", filekey);
                                        intent.putExtra("filepath", fileToUpload);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                                    }

                                }
                            });
                            GlobalState.logger.info("File ctrls test: uploadobserver.getId():" + uploadobserver.getId());
                }

            }
            else {
                // The file key is also passed as the chat id, which uploadThumbnail writes as a
                // transfer id.
                Response response = uploadThumbnail(filekey,filekey,fileToUpload);
                String furl = "";
                try {
                     // A null response throws at close below and ends in the catch, which
                     // sends the failure event.
                     furl = response.request().url().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response.close();

                if(response.isSuccessful()){
                    Intent intent = new Intent(CSEvents.CSFILE_UPLOADFILEDONE);
                    intent.putExtra("fileurl", furl);
                    intent.putExtra("filekey", filekey);
                    intent.putExtra("filepath", fileToUpload);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
                else{
                    Intent intent = new Intent(CSEvents.CSFILE_UPLOADFILEFAILED);
                    intent.putExtra("fileurl", furl);
                    intent.putExtra("filekey", filekey);
                    intent.putExtra("filepath", fileToUpload);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            }

        }
        catch (Exception e)
        {
            logException(e);
            Intent intent = new Intent(CSEvents.CSFILE_UPLOADFILEFAILED);
            intent.putExtra("fileurl", "");
            intent.putExtra("filekey", filekey);
            intent.putExtra("filepath", fileToUpload);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }


            }
        });
        sthread.start();
    }
    public static Response uploadThumbnail(String id, final String filekey, final String filepath)
    {
        Response response = null;

        String furl = "";
        try
        {
            // This builder is used only to obtain a multipart boundary for the progress body's
            // content type.
            final MultipartBody.Builder builder = new MultipartBody.Builder().addFormDataPart("attachment", filekey, new ProgressRequestBody());
            String uploadcontenttype = "multipart/form-data; boundary=" +
                    builder.build().boundary();
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(new File(filepath), uploadcontenttype, new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int fts)
                {
                    GlobalState.logger.info("Upload thumbnail Progress fts:"+fts);

                    Intent intent = new Intent(CSEvents.CSFILE_UPLOADPROGRESS);
                    intent.putExtra("fileurl", furl);
                    intent.putExtra("filekey", filekey);
                    intent.putExtra("filepath", filepath);
                    intent.putExtra("transferpercentage", fts);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            });

            // The id argument is written as the chat's transfer id and used as the request tag.
            LiveDataStore.updateChatString(id, "chatfiletransferid", id);
            final OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(
                            Headers.of("Content-Disposition", "form-data;name=\"attachment\";filename=\"" + filekey+ "\""),
                            progressRequestBody)
                    .build();
            String url = GlobalState.fileServerUrl + "upload?filekey="+filekey+"&key=" + GlobalState.fileServerKey + "&secrete=" + GlobalState.fileServerSecret;
            Request request = new Request.Builder()
                    .url(url)
                    .tag(id)
                    .method("POST", requestBody)
                    .build();
            response = client.newCall(request).execute();
            GlobalState.logger.info("OnPremise" + " Status upload thumbnail file completed with isSuccessful:"+response.isSuccessful());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // null is returned when the request could not be built or sent.
        return response;
    }

    public  void downloadFileAsync(final String filekey,final String filePath)
    {
        Thread sthread = new Thread(new Runnable() {
            public void run() {
                try
                {
                    if(LiveDataStore.getIntColumn2( "setings_ft_server") == 0) {
                        String key = GlobalState.awsAccessKey;
                        String secrete = GlobalState.awsSecretKey;
                        String bucketName = GlobalState.fileBucket;
                        BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(key, secrete);
                        ClientConfiguration clientConfiguration = new ClientConfiguration();
                        clientConfiguration.setSocketTimeout(0);
                        AmazonS3 s3Client = new AmazonS3Client(basicAWSCredentials,clientConfiguration);

                        Region region = Region.getRegion(GlobalState.awsRegion);
                        s3Client.setRegion(region);
                        GlobalState.useS3Endpoint(s3Client);
                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(CACommonService.context)
                                .s3Client(s3Client)
                                .build();

                        TransferNetworkLossHandler.getInstance(CACommonService.context);
                        GlobalState.logger.info("Key to up/download:" + key);
                        GlobalState.logger.info("bucketName to up/download:" + bucketName);
                        GlobalState.logger.info("filekey  to up/download:" + filekey);

                        File file = new File(filePath);
                        GlobalState.logger.info("File ctrls test: download as new");

                        // The listener goes with the download call: a small file can be done
                        // before the call returns.
                        transferUtility.download(bucketName,
                                filekey,
                                file, new TransferListener() {

                            @Override
                            public void onError(int id, Exception e) {

                                GlobalState.logger.info("Status completed with erorr:" + filekey);
                                e.printStackTrace();

                                String furl = "";


                                try {
                                    furl = s3Client.getUrl(bucketName, filekey).toString();
                                } catch (Exception e1) {
                                    e.printStackTrace();
                                }




                                Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADFILEFAILED);
                                intent.putExtra("filekey", filekey);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("fileurl", furl);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            }

                            @Override
                            public void onProgressChanged(int id, long current, long total) {

                                // Progress is current / total × 100, truncated. For example, 1,500
                                // of 6,000 bytes gives 25.
                                int ofts = (int) ((float) current / total * 100);
                                GlobalState.logger.info("Download Progress:" + ofts);
                                String furl = "";


                                try {
                                    furl = s3Client.getUrl(bucketName, filekey).toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADPROGRESS);
                                intent.putExtra("filekey", filekey);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("fileurl", furl);
                                intent.putExtra("transferpercentage", ofts);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            }

                            @Override
                            public void onStateChanged(int id, TransferState newState) {

                                if (newState == TransferState.COMPLETED) {
                                    GlobalState.logger.info("Status completed with id:" + filekey);

                                    String furl = "";


                                    try {
                                        furl = s3Client.getUrl(bucketName, filekey).toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADFILEDONE);
                                    intent.putExtra("filekey", filekey);
                                    intent.putExtra("filepath", filePath);
                                    intent.putExtra("fileurl", furl);
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                                }

                            }

                        });
                    }
                    else {
                        Response response = downloadThumbnail(filekey, filekey, filePath);
                        String furl = "";
                        try {
                            furl = response.request().url().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(response.isSuccessful()){
                            Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADFILEDONE);
                            intent.putExtra("filekey", filekey);
                            intent.putExtra("filepath", filePath);
                            intent.putExtra("fileurl", furl);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                        else{
                            Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADFILEFAILED);
                            intent.putExtra("filekey", filekey);
                            intent.putExtra("filepath", filePath);
                            intent.putExtra("fileurl", furl);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                    }
                }
                catch (Exception e)
                {
                    logException(e);
                    Intent intent = new Intent(CSEvents.CSFILE_DOWNLOADFILEFAILED);
                    intent.putExtra("filekey", filekey);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("fileurl", "");
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            }
        });
        sthread.start();
    }
    public  void downloadChatFile(final String filekey,final String filePath,final String chatId,final int transferi)
    {

        // A chat the user has cancelled is not downloaded at all. No failure event is sent.
        if (GlobalState.userCancelled.containsKey(chatId))
        {
            GlobalState.logger.info("Returning from downloadFile since user requested");
            return;
        }

        Thread sthread = new Thread(new Runnable() {
            public void run() {


                final String filekeytest = filekey;

                // The target path is saved on the chat row before the transfer starts, so it is
                // known even if the transfer fails.
                if(filePath!=null) // its file
                    LiveDataStore.updateChatString(chatId, "download_file_path", filePath);

                // Setting 0 downloads through S3 and setting 1 through the HTTP server. Any other
                // value does nothing.
                int ftServer = LiveDataStore.getIntColumn2( "setings_ft_server");
                if(ftServer == 0) {
                    try {

                        String key = GlobalState.awsAccessKey;
                        String secrete = GlobalState.awsSecretKey;
                        String bucketName = GlobalState.fileBucket;
                        BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(key, secrete);

                        ClientConfiguration clientConfiguration = new ClientConfiguration();
                        clientConfiguration.setSocketTimeout(0);
                        AmazonS3 s3Client = new AmazonS3Client(basicAWSCredentials, clientConfiguration);

                        Region region = Region.getRegion(GlobalState.awsRegion);
                        s3Client.setRegion(region);
                        GlobalState.useS3Endpoint(s3Client);
                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(CACommonService.context)
                                .s3Client(s3Client)
                                .build();

                        TransferNetworkLossHandler.getInstance(CACommonService.context);
                        GlobalState.logger.info("Filepath to downalod:" + filePath);
                        final File file = new File(filePath);
                        TransferObserver downloadObserver = null;

                            // The listener is registered before the transfer starts or resumes: a small
                            // file can be done before download or resume returns.
                            TransferListener listener = new TransferListener() {

                                @Override
                                public void onError(int id, Exception e) {

                                    GlobalState.logger.info("Status completed with erorr:" + filekeytest);
                                    e.printStackTrace();
                                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);

                                    Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                                    intent.putExtra("filekey", filekeytest);
                                    intent.putExtra("filepath", filePath);
                                    intent.putExtra("chatid", chatId);
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                }

                                @Override
                                public void onProgressChanged(int id, long current, long total) {

                                    // Progress is current / total × 100, truncated. For example,
                                    // 3,000,000 of 12,000,000 bytes gives 25. The stored
                                    // transfer_percentage is what the cancel methods compare with
                                    // 100.
                                    int ofts = (int) ((float) current / total * 100);
                                    try {
                                        LiveDataStore.updateChatInt(chatId, "transfer_percentage", ofts);
                                    } catch (Exception e) {
                                        logException(e);
                                    }
                                    GlobalState.logger.info("Download Progress:" + ofts);

                                    Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADPROGRESS);
                                    intent.putExtra("filekey", filekeytest);
                                    intent.putExtra("filepath", filePath);
                                    intent.putExtra("chatid", chatId);
                                    intent.putExtra("transferpercentage", ofts);
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                }

                                @Override
                                public void onStateChanged(int id, TransferState newState) {
                                    // Stored here too: progress can reach the app before download returns the id.
                                    if (newState == TransferState.IN_PROGRESS)
                                        LiveDataStore.updateChatInt(chatId, "chatfiletransferid", id);
                                    if (newState == TransferState.COMPLETED) {
                                        GlobalState.logger.info("Status completed with id:" + filekeytest);


                                        Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEDONE);
                                        intent.putExtra("filekey", filekeytest);
                                        intent.putExtra("filepath", filePath);
                                        intent.putExtra("chatid", chatId);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                                    }
                                }
                            };

                            // A stored transfer id is resumed first. A new download starts when
                            // there is no id, or when the resume returns no observer.
                            if (transferi!=0)
                            {
                                // download with old
                                downloadObserver = transferUtility.getTransferById(transferi);
                                if (downloadObserver != null) {
                                    downloadObserver.setTransferListener(listener);
                                    transferUtility.resume(transferi);
                                }
                                GlobalState.logger.info("File ctrls test: download with old attempted");
                            }
                            if(transferi==0 || (transferi!=0 && downloadObserver==null))
                            {
                                // download as new
                                downloadObserver = transferUtility.download(bucketName,
                                        filekeytest,
                                        file, listener);
                                GlobalState.logger.info("File ctrls test: download with old attempted but continued as new");

                            }

                            // The observer id is stored on the chat row so that handleFileTransfer
                            // and the cancel methods can pause or cancel this transfer later.
                            LiveDataStore.updateChatInt(chatId, "chatfiletransferid", downloadObserver.getId());


                    } catch (Exception e) {
                        logException(e);
                        LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);

                        Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                        intent.putExtra("filekey", filekeytest);
                        intent.putExtra("filepath", filePath);
                        intent.putExtra("chatid", chatId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                }
                else if(ftServer == 1) {
                    try
                    {
                        ResponseBodyWriter.ResponseProgressListener listener = new ResponseBodyWriter.ResponseProgressListener() {
                            @Override
                            public void onProgress(int fts)
                            {
                                GlobalState.logger.info("Download Progress fts:"+fts);
                                LiveDataStore.updateChatInt(chatId, "transfer_percentage", fts);

                                Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADPROGRESS);
                                intent.putExtra("filekey", filekey);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("chatid", chatId);
                                intent.putExtra("transferpercentage", fts);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            }
                        };

                        String url = GlobalState.fileServerUrl + "download?filekey="+filekey+"&key=" + GlobalState.fileServerKey + "&secrete=" + GlobalState.fileServerSecret;
                        final OkHttpClient client = new OkHttpClient().newBuilder()
                                    .build();
                        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody body = RequestBody.create(mediaType, "");
                        Request request = new Request.Builder()
                                .url(url)
                                .tag(chatId)
                                .addHeader("Accept", "*/*")
                                .build();

                        LiveDataStore.updateChatString(chatId, "chatfiletransferid", chatId);
                        // The HTTP client is registered under the chat id while the request runs,
                        // and removed on failure or after the response is handled.
                        GlobalState.fileTransferClients.put(chatId,client);
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                GlobalState.logger.info("Status download completed with erorr:" + filekey);
                                e.printStackTrace();
                                GlobalState.fileTransferClients.remove(chatId);
                                LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);

                                Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                                intent.putExtra("filekey", filekey);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("chatid", chatId);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if(response.isSuccessful())
                                {
                                    GlobalState.logger.info("Status download completed with id:" + filekey);

                                    GlobalState.logger.info("Status download completed file length:"+response.header("x-decompressed-content-length"));
                                    // The expected length comes from the
                                    // x-decompressed-content-length header. A missing header is
                                    // handled as a failed write.
                                    boolean isWritten;
                                    try {
                                        isWritten = new ResponseBodyWriter(listener).writeBody(response.body(),filePath,Long.parseLong(response.header("x-decompressed-content-length")));
                                    } catch (NumberFormatException e) {
                                        response.close();
                                        isWritten = false;
                                    }
                                    if(isWritten)
                                    {
                                        Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEDONE);
                                        intent.putExtra("filekey", filekey);
                                        intent.putExtra("filepath", filePath);
                                        intent.putExtra("chatid", chatId);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                                    }
                                    else
                                    {
                                        GlobalState.logger.info("Status download completed with id:" + filekey);
                                        LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);

                                        Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                                        intent.putExtra("filekey", filekey);
                                        intent.putExtra("filepath", filePath);
                                        intent.putExtra("chatid", chatId);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                    }
                                }
                                else
                                {
                                    GlobalState.logger.info("Status download completed with id:" + filekey);
                                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);

                                    Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                                    intent.putExtra("filekey", filekey);
                                    intent.putExtra("filepath", filePath);
                                    intent.putExtra("chatid", chatId);
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                }
                                GlobalState.fileTransferClients.remove(chatId);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        GlobalState.fileTransferClients.remove(chatId);
                        LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);

                        Intent intent = new Intent(CSEvents.CSCHAT_DOWNLOADFILEFAILED);
                        intent.putExtra("filekey", filekey);
                        intent.putExtra("filepath", filePath);
                        intent.putExtra("chatid", chatId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                }
            }
        });
        sthread.start();
    }

    public  void uploadRecording(final String filekey,final String filePath, final  String callid, final int recordingfiletransferidi)
    {
        new Thread(new RecordingUploadTask(this,filePath,callid,recordingfiletransferidi,filekey)).start();
    }

    public static  void createFolderStructure()
    {
        try
        {
            // Subfolders are created only after their parent folder exists or has just been
            // created.
            boolean isCreated = ConnectClient.createDirectory(GlobalState.appFolderPath);
            if (isCreated)
            {
                GlobalState.logger.info("creating folder structure");
                if(ConnectClient.createDirectory(GlobalState.imagesDir))
                {
                    ConnectClient.createDirectory(GlobalState.imagesSentDir);
                    ConnectClient.createDirectory(GlobalState.imagesReceivedDir);
                }
                if(ConnectClient.createDirectory(GlobalState.videosDir))
                {
                    ConnectClient.createDirectory(GlobalState.videosSentDir);
                    ConnectClient.createDirectory(GlobalState.videosReceivedDir);
                }
                if(ConnectClient.createDirectory(GlobalState.audiosDir))
                {
                    ConnectClient.createDirectory(GlobalState.audiosSentDir);
                    ConnectClient.createDirectory(GlobalState.audiosReceivedDir);
                }
                if(ConnectClient.createDirectory(GlobalState.documentsDir))
                {
                    ConnectClient.createDirectory(GlobalState.documentsSentDir);
                    ConnectClient.createDirectory(GlobalState.documentsReceivedDir);
                }

                ConnectClient.createDirectory(GlobalState.profileImagesFolder);
                ConnectClient.createDirectory(GlobalState.thumbnailsDir);
                ConnectClient.createDirectory(GlobalState.recordingsDir);

                if(ConnectClient.createDirectory(GlobalState.statusDir))
                {
                    ConnectClient.createDirectory(GlobalState.statusSentDir);
                    ConnectClient.createDirectory(GlobalState.statusReceivedDir);
                }
                String folderPath = CACommonService.context.getExternalFilesDir(null) + File.separator + GlobalState.recordingsDir;
                // The .nomedia marker keeps media scanners from indexing the recordings folder.
                File noMedia = new File(folderPath+File.separator+".nomedia");
                noMedia.createNewFile();


            }
        }
        catch (Exception e)
        { e.printStackTrace();}

    }
    public static boolean createDirectory(String dateStamp)
    {
        try
        {
            // Every call recomputes all folder paths from the app label. The argument is a path
            // relative to the app's external files folder.
            GlobalState.appFolderPath = getAppName();
            GlobalState.imagesDir = GlobalState.appFolderPath+"/Images";
            GlobalState.imagesSentDir = GlobalState.appFolderPath+"/Images/Sent";
            GlobalState.imagesReceivedDir = GlobalState.appFolderPath+"/Images/Received";
            GlobalState.videosDir = GlobalState.appFolderPath+"/Videos";
            GlobalState.videosSentDir = GlobalState.appFolderPath+"/Videos/Sent";
            GlobalState.videosReceivedDir = GlobalState.appFolderPath+"/Videos/Received";
            GlobalState.audiosDir = GlobalState.appFolderPath+"/Audios";
            GlobalState.audiosSentDir = GlobalState.appFolderPath+"/Audios/Sent";
            GlobalState.audiosReceivedDir = GlobalState.appFolderPath+"/Audios/Received";
            GlobalState.documentsDir = GlobalState.appFolderPath+"/Documents";
            GlobalState.documentsSentDir = GlobalState.appFolderPath+"/Documents/Sent";
            GlobalState.documentsReceivedDir = GlobalState.appFolderPath+"/Documents/Received";
            GlobalState.statusDir = GlobalState.appFolderPath+"/Status";
            GlobalState.statusSentDir = GlobalState.appFolderPath+"/Status/Sent";
            GlobalState.statusReceivedDir = GlobalState.appFolderPath+"/Status/Received";

            GlobalState.profileImagesFolder = GlobalState.appFolderPath+"/Profile Photos";
            GlobalState.thumbnailsDir = GlobalState.appFolderPath+"/Thumbnails";
            GlobalState.recordingsDir = GlobalState.appFolderPath+"/Recordings";
            File newDir = CACommonService.context.getExternalFilesDir(dateStamp);

            if (newDir.exists())
            {
                // this directory already exists
                return true;
            }
            else
            {
                // Returns true when the folder already exists or was just created.
                return newDir.mkdirs(); // returns true, if created successfully
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;

    }
    private static boolean isInsideDirectory(File base, File target) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended before the prefix test so that a sibling folder sharing the
        // prefix does not pass. For example, with base "/x/Thumbnails", the target
        // "/x/Thumbnails2/a" is rejected and "/x/Thumbnails/a" is accepted. The base folder itself
        // is also rejected. Both paths are canonicalised first, so ".." segments and symbolic
        // links are resolved before the comparison.
        return targetPath.startsWith(basePath + File.separator);
    }
    public static String getAppName()
    {
        // The app label is the root of every folder path above, so changing the label moves all
        // stored folders.
        return CACommonService.context.getApplicationInfo().loadLabel(CACommonService.context.getPackageManager()).toString();
    }
    public static void logException(Exception e)
    {
        try
        {
            StringWriter sw = new StringWriter();
            // The full stack trace is logged at warn level, and any failure while logging is
            // swallowed.
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            GlobalState.logger.warn(exceptionAsString);

        } catch (Exception e1) {
        }
    }

    public static long randomId() {
        Random random = new Random();
        // nextInt(100000000) is 0 to 99,999,999, so the id is 1 to 100,000,000. Ids are random,
        // not unique.
        long x = random.nextInt(100000000) + 1;
        return x;
    }

    /**
     * Every map is checked and the last match wins, in the order audio, video, pstn, screenshare,
     * stream. Group audio calls are never reported and come back as "unknown".
     */
    public static String getCallType(String mycallid) {
        String type = "unknown";
        try {
            DirectCallManager audioCall = GlobalState.audioCalls
                    .get(mycallid);

            if (audioCall != null) {
                type = "audio";
            }

            VideoCall videoCall = GlobalState.videoCalls.get(mycallid);
            if (videoCall != null) {
                type = "video";
            }

            PstnCall clientCall = GlobalState.pstnCalls.get(mycallid);
            if (clientCall != null) {
                type = "pstn";
            }

            VideoCallManager videoCallManager = GlobalState.screenShareCalls.get(mycallid);
            if (videoCallManager != null) {
                type = "screenshare";
            }

            StreamCallManager streamCallManager = GlobalState.streamCalls.get(mycallid);
            if (streamCallManager != null) {
                type = "stream";
            }

        } catch (Exception e) {
            logException(e);
        }
        return type ;
    }

    public static boolean isCallPaused(String mycallid)
    {
        boolean paused = false;
        try
        {
            DirectCallManager audioCall = GlobalState.audioCalls.get(mycallid);
            // Only audio and video calls are considered. Every other call type reports false.
            if(audioCall!= null && audioCall.onHold) {
                    paused = true;
            }
            VideoCall videoCall = GlobalState.videoCalls.get(mycallid);
            if(videoCall!= null && videoCall.remoteOnHold) {
                paused = true;
            }

        }
        catch(Exception e)
        {
            logException(e);
        }
        return paused;
    }

    public static boolean isCallMuted(String mycallid)
    {
        boolean muted = false;
        try
        {
            DirectCallManager audioCall = GlobalState.audioCalls.get(mycallid);
            // Only audio and video calls are considered. Every other call type reports false.
            if(audioCall!= null && audioCall.remoteHold) {
                muted = true;
            }
            VideoCall videoCall = GlobalState.videoCalls.get(mycallid);
            if(videoCall!= null && videoCall.localOnHold) {
                muted = true;
            }

        }
        catch(Exception e)
        {
            logException(e);
        }
        return muted;
    }



    private  EventReceiver receiver = new EventReceiver();
    /**
     * Listens for the three actions registered in registerReceivers. It turns each one into a
     * single outcome through broadcastEvent or onLoginFailed, and both of those unregister this
     * receiver.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GlobalState.logger.info("receieved:" + intent.getAction().toString());
                if (intent.getAction().equals("initialinitilizationdone")) {


                    broadcastEvent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);

                }
                else if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR))
                {
                    broadcastEvent(CSEvents.CSCLIENT_NETWORKERROR);

                }
                else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    // if its loginfailure
                    if(!intent.getStringExtra("RESULT").equals("success"))
                    {
                        // A failed login is passed on as a fresh intent that carries only
                        // "failure" and the original result code. The code defaults to 0 when the
                        // incoming intent has none.
                        Intent iloginfail = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
                        iloginfail.putExtra("RESULT", "failure");
                        iloginfail.putExtra("RESULTCODE", intent.getIntExtra("RESULTCODE", 0));
                        onLoginFailed(iloginfail);
                    }
                    else
                    {


                        broadcastEvent(CSEvents.CSCLIENT_LOGIN_RESPONSE);

                    }

                }
            } catch (Exception e) {
            }

        }

    }
    /**
     * Ends an init or login attempt. The three progress flags are cleared and the receiver is
     * unregistered for every event, including the early-returning ones. Only init success,
     * no-internet and init-in-progress produce an initialisation-response broadcast.
     */
    private void broadcastEvent(String event) {
        try {
            GlobalState.logger.info("Event:" + event);

            GlobalState.loginInProgress = false;
            GlobalState.syncPending = false;
            GlobalState.initInProgress = false;
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(receiver);

            if (event.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)
                    || event.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                // login and network error events are already broadcast elsewhere
                return;
            }

            Intent intent = new Intent(
                    CSEvents.CSCLIENT_INITILIZATION_RESPONSE);

            if (event.equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {

                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);

            }
            else if (event.equals(AppEvents.NO_INTERNET)) {
                intent.putExtra("RESULT", "failure");
                // The result codes are 1 for success, 13 for no network and 14 for an init already
                // in progress. Any other event value would be sent with no RESULT or RESULTCODE
                // extras.
                intent.putExtra("RESULTCODE", 13);
            }
            else if (event.equals(AppEvents.INIT_IN_PROGRESS)) {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 14);
            }

            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);


        } catch (Exception e) {
        }
    }

    public static IamliveStreamingExtensionMessage.channelType channelTypeOf(int id) {
        IamliveStreamingExtensionMessage.channelType type = IamliveStreamingExtensionMessage.channelType.E_ALL_CHANNEL_TYPES;
        // Ids 1 to 17 map to a channel type. Any other id, including 0, gives E_ALL_CHANNEL_TYPES.
        switch (id){
            case 1 : try {type= IamliveStreamingExtensionMessage.channelType.E_COMEDY;}catch (Exception e){logException(e);} break;
            case 2 : try {type= IamliveStreamingExtensionMessage.channelType.E_COOKING;}catch (Exception e){logException(e);} break;
            case 3 : try {type= IamliveStreamingExtensionMessage.channelType.E_DEVOTIONAL;}catch (Exception e){logException(e);} break;
            case 4 : try {type = IamliveStreamingExtensionMessage.channelType.E_EDUCATION;}catch (Exception e){logException(e);} break;
            case 5 : try {type = IamliveStreamingExtensionMessage.channelType.E_ENTERTAINMENT;}catch (Exception e){logException(e);} break;
            case 6 : try {type = IamliveStreamingExtensionMessage.channelType.E_FASHION;}catch (Exception e){logException(e);} break;
            case 7 : try {type = IamliveStreamingExtensionMessage.channelType.E_GAMING;}catch (Exception e){logException(e);} break;
            case 8 : try {type = IamliveStreamingExtensionMessage.channelType.E_HEALTH;}catch (Exception e){logException(e);} break;
            case 9 : try {type = IamliveStreamingExtensionMessage.channelType.E_KIDS;}catch (Exception e){logException(e);} break;
            case 10 : try {type = IamliveStreamingExtensionMessage.channelType.E_MOVIES;}catch (Exception e){logException(e);} break;
            case 11 : try {type = IamliveStreamingExtensionMessage.channelType.E_MUSIC;}catch (Exception e){logException(e);} break;
            case 12 : try {type = IamliveStreamingExtensionMessage.channelType.E_NEWS;}catch (Exception e){logException(e);} break;
            case 13 : try {type = IamliveStreamingExtensionMessage.channelType.E_POLITICS;}catch (Exception e){logException(e);} break;
            case 14 : try {type = IamliveStreamingExtensionMessage.channelType.E_SCIENCE;}catch (Exception e){logException(e);} break;
            case 15 : try {type = IamliveStreamingExtensionMessage.channelType.E_TECHNOLOGY;}catch (Exception e){logException(e);} break;
            case 16 : try {type = IamliveStreamingExtensionMessage.channelType.E_SPORTS;}catch (Exception e){logException(e);} break;
            case 17 : try {type = IamliveStreamingExtensionMessage.channelType.E_UNKNOWN_CHANNEL_TYPE;}catch (Exception e){logException(e);}break;
        }
        return type;
    }


    public static IamliveStreamingExtensionMessage.channelCategory categoryOf(int id) {
        IamliveStreamingExtensionMessage.channelCategory category = IamliveStreamingExtensionMessage.channelCategory.E_ALL_CHANNEL_CATEGORY;
        // Ids 0 to 3 map to a category. Any other id gives E_ALL_CHANNEL_CATEGORY.
        switch (id){
            case 0 : try {category = IamliveStreamingExtensionMessage.channelCategory.E_UNKNOWN_CHANNEL_CATEGORY;}catch (Exception e){logException(e);}break;
            case 1 : try {category = IamliveStreamingExtensionMessage.channelCategory.E_USER_CHANNEL;}catch (Exception e){logException(e);}break;
            case 2 : try {category = IamliveStreamingExtensionMessage.channelCategory.E_BROADCAST_CHANNEL;}catch (Exception e){logException(e);}break;
            case 3 : try {category = IamliveStreamingExtensionMessage.channelCategory.E_PUBLIC_CHANNEL;}catch (Exception e){logException(e);}break;
        }
        return category;
    }

    public static void applyLayout(final CSSurfaceViewRenderer remoteVideoView,final CSSurfaceViewRenderer localVideoView) {
        try{

            GlobalState.logger.info("setLayout called");

            CSPercentFrameLayout.LayoutParams pipRemoteLayout = null;
            pipRemoteLayout = (CSPercentFrameLayout.LayoutParams) remoteVideoView.getLayoutParams();
            if(pipRemoteLayout==null)
                GlobalState.logger.info("params null");
            PercentLayoutHelper.PercentLayoutInfo pipInfo = pipRemoteLayout.getPercentLayoutInfo();
            if(pipInfo==null)
                GlobalState.logger.info("info null");
            else {
                // Places the remote view as an inset. It is 30% wide and 25% tall, with its top at
                // 70% and its left at 65%, which leaves a 5% gap at the right and bottom edges
                // (0.65 + 0.30 = 0.95, 0.70 + 0.25 = 0.95).
                pipInfo.widthPercent = 0.3f;
                pipInfo.heightPercent = 0.25f;
                pipInfo.topMarginPercent = 0.70f;
                pipInfo.leftMarginPercent = 0.65f;
                pipInfo.bottomMarginPercent = 0.30f;
                pipInfo.rightMarginPercent = 0.35f;
            }

            // The percentages are read only on layout, so a new layout pass is requested after
            // changing them.
            remoteVideoView.invalidate();
            remoteVideoView.requestLayout();
            remoteVideoView.forceLayout();

            RendererCommon.ScalingType scalingTypePipSmall = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
            RendererCommon.ScalingType scalingTypeOneBig = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

            remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            localVideoView.setScalingType(scalingTypePipSmall,scalingTypeOneBig);
            localVideoView.setMirror(false);
            // The remote surface becomes a media overlay, so it is drawn above the local surface.
            remoteVideoView.setZOrderMediaOverlay(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the scaling and overlay order. The layout percentages are left as they are.
     */
    public static void applyPipScaling(final CSSurfaceViewRenderer remoteVideoView,final CSSurfaceViewRenderer localVideoView) {
        try{

            GlobalState.logger.info("setLayout2 called");


            RendererCommon.ScalingType scalingTypePipSmall = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
            RendererCommon.ScalingType scalingTypePipBig = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
            RendererCommon.ScalingType scalingTypeOneBig = RendererCommon.ScalingType.SCALE_ASPECT_FILL;


            remoteVideoView.setScalingType(scalingTypePipBig);
            localVideoView.setScalingType(scalingTypePipSmall,scalingTypeOneBig);
            localVideoView.setMirror(false);
            remoteVideoView.setZOrderMediaOverlay(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the inset layout of the remote view. Scaling and mirroring are left as they
     * are.
     */
    public static void applyPipLayout(final CSSurfaceViewRenderer remoteVideoView,final CSSurfaceViewRenderer localVideoView) {
        try{

            GlobalState.logger.info("setLayout1 called");

            CSPercentFrameLayout.LayoutParams pipLocalLayout =
                    (CSPercentFrameLayout.LayoutParams) remoteVideoView.getLayoutParams();
            if(pipLocalLayout==null)
                GlobalState.logger.info("params null");
            PercentLayoutHelper.PercentLayoutInfo pipInfo = pipLocalLayout.getPercentLayoutInfo();
            if(pipInfo==null)
                GlobalState.logger.info("info null");
            else {
                pipInfo.widthPercent = 0.3f;
                pipInfo.heightPercent = 0.25f;
                pipInfo.topMarginPercent = 0.70f;
                pipInfo.leftMarginPercent = 0.65f;
                pipInfo.bottomMarginPercent = 0.30f;
                pipInfo.rightMarginPercent = 0.35f;
            }

            remoteVideoView.invalidate();
            remoteVideoView.requestLayout();
            remoteVideoView.forceLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
