/*
 * Drives CSChat file transfers end to end between the app signed in as ALICE and a PeerDevice
 * signed in as BOB, over S3 or the on-premise file server. Each test signs both sides in, records
 * the app's transfer broadcasts with Host.record, and then checks three things: the broadcasts,
 * the bytes held by the store or written on disk, and the chat table columns read through
 * CSDataProvider. Host.waitFor and Host.waitForEvent idle the main looper while they poll, so the
 * app's asynchronous upload and download work runs inside those waits.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import app.state.AppState;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.files.FileServer;
import stubs.peer.PeerDevice;
import stubs.s3.S3Server;

/** Chat files (CSChat) between the app and the peer device, through S3 or the on-premise file server. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesTest {
    private static final String ALICE = "+15550100";
    private static final String BOB = "+15550101";
    /**
     * Passed as the store-choosing flag to PeerDevice.fetchFile and sendFile: true picks S3 and
     * FILE_SERVER's false picks the file server.
     */
    private static final boolean S3 = true;
    private static final boolean FILE_SERVER = false;
    /**
     * Every broadcast that any test below waits for must be in this list, because Host.record only
     * keeps the actions it was given.
     */
    private static final String[] EVENTS = {CSEvents.CSCHAT_UPLOADPROGRESS, CSEvents.CSCHAT_UPLOADFILEDONE, CSEvents.CSCHAT_UPLOADFILEFAILED,
            CSEvents.CSCHAT_DOWNLOADPROGRESS, CSEvents.CSCHAT_DOWNLOADFILEDONE, CSEvents.CSCHAT_DOWNLOADFILEFAILED, CSEvents.CSCHAT_FT_TX_STATE_CHANGED};

    private final CSChat chat = new CSChat();

    @Test
    public void photoSentAndVideoReceivedThroughS3() throws Exception {
        // Auto-download is on, so the incoming file later in this test downloads without a
        // downloadFile call.
        try (PeerDevice bob = signIn(CSConstants.FT_SERVER_TYPE.AWS, true)) {
            List<Intent> seen = Host.record(EVENTS);
            File photo = photo("beach.png");
            assertTrue(chat.sendPhoto(BOB, photo.getPath(), false, "", "", "", false));
            // The sendPhoto call only queues the work, so the request is taken from the peer's
            // side to learn the chat id the app chose.
            IamLiveProto.sendChatReq sent = received(bob);
            assertEquals(IamLiveProto.chatType.E_IMAGE, sent.getEChatType());
            Host.waitForEvent(seen, CSEvents.CSCHAT_UPLOADPROGRESS, "chatid", sent.getSChatID());
            // The full file is stored under the key carried in sMessage, and the thumbnail under
            // sMediaPath.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), bob.fetchFile(S3, PeerDevice.CHAT_BUCKET, sent.getSMessage()));
            // The column name is spelled as the chat table has it; a value of 1 means the
            // thumbnail step finished.
            Host.waitFor("thumbnail uploaded", 15000, () -> chatInt(sent.getSChatID(), "thumbainalstatus") == 1);
            assertNotNull(bob.fetchFile(S3, PeerDevice.CHAT_BUCKET, sent.getSMediaPath()));

            byte[] video = bytes(300_000);
            String id = bob.sendFile(ALICE, 5, "party.mp4", video, thumbnail(), S3);
            // waitForEvent scans every intent recorded so far, so waiting for the progress event
            // after the done event still finds it.
            Intent done = Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADFILEDONE, "chatid", id);
            assertArrayEquals(video, Files.readAllBytes(new File(done.getStringExtra("filepath")).toPath()));
            // The downloaded file's path must contain the Videos/Received folder.
            assertTrue(done.getStringExtra("filepath").contains("/Videos/Received/"));
            Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADPROGRESS, "chatid", id);
            Host.waitFor("thumbnail downloaded", 15000, () -> chatInt(id, "thumbainalstatus") == 1);
        }
    }

    @Test
    public void photoSentAndReceivedThroughFileServer() throws Exception {
        // With auto-download off, the incoming image below waits for an explicit downloadFile
        // call.
        try (PeerDevice bob = signIn(CSConstants.FT_SERVER_TYPE.ONPREMISE, false)) {
            List<Intent> seen = Host.record(EVENTS);
            File photo = photo("garden.png");
            assertTrue(chat.sendPhoto(BOB, photo.getPath(), false, "", "", "", false));
            IamLiveProto.sendChatReq sent = received(bob);
            Host.waitForEvent(seen, CSEvents.CSCHAT_UPLOADFILEDONE, "chatid", sent.getSChatID());
            assertArrayEquals(Files.readAllBytes(photo.toPath()), bob.fetchFile(FILE_SERVER, "", sent.getSMessage()));
            Host.waitFor("thumbnail uploaded", 15000, () -> chatInt(sent.getSChatID(), "thumbainalstatus") == 1);
            assertNotNull(bob.fetchFile(FILE_SERVER, "", sent.getSMediaPath()));

            byte[] image = bytes(250_000);
            String id = bob.sendFile(ALICE, 4, "sunset.jpg", image, thumbnail(), FILE_SERVER);
            // The thumbnail arrives on its own before the download, and only then is the full file
            // fetched on request.
            Host.waitFor("thumbnail downloaded", 15000, () -> chatInt(id, "thumbainalstatus") == 1);
            chat.downloadFile(id);
            Intent done = Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADFILEDONE, "chatid", id);
            assertArrayEquals(image, Files.readAllBytes(new File(done.getStringExtra("filepath")).toPath()));
            Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADPROGRESS, "chatid", id);
        }
    }

    @Test
    public void pausedS3DownloadResumesWhereItStopped() throws Exception {
        try (PeerDevice bob = signIn(CSConstants.FT_SERVER_TYPE.AWS, false)) {
            List<Intent> seen = Host.record(EVENTS);
            byte[] document = bytes(400_000);
            // A null thumbnail sends the document with only the full file.
            String id = bob.sendFile(ALICE, 7, "report.pdf", document, null, S3);
            // chatInt gives -1 while no row exists, so a result of 0 means the received chat has
            // been stored.
            Host.waitFor("the message", 15000, () -> chatInt(id, "isSender") == 0);
            // Slowing S3 keeps the download in flight long enough to pause it after its first
            // progress event.
            S3Server.slow(true);
            try {
                chat.downloadFile(id);
                Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADPROGRESS, "chatid", id);
                assertTrue(chat.pauseTransfer(id));
                assertEquals("success", Host.waitForEvent(seen, CSEvents.CSCHAT_FT_TX_STATE_CHANGED, "chatid", id).getStringExtra("RESULT"));
                // A second TransferUtility with the app's credentials reads the transfer's state
                // by the id that the chat row stores.
                TransferUtility transfers = TransferUtility.builder().context(CACommonService.context)
                        .s3Client(new AmazonS3Client(new BasicAWSCredentials(AppState.awsAccessKey, AppState.awsSecretKey))).build();
                int transferId = chatInt(id, "chatfiletransferid");
                Host.waitFor("paused", 15000, () -> transfers.getTransferById(transferId).getState() == TransferState.PAUSED);
            } finally {
                // The store's speed is reset in finally, so it is fast again even when an
                // assertion above fails.
                S3Server.slow(false);
            }
            File part = new File(chatString(id, "download_file_path"));
            // A partial file, neither empty nor complete, proves the pause stopped the download
            // mid-way.
            assertTrue(part.length() > 0 && part.length() < document.length);

            assertTrue(chat.resumeTransfer(id));
            Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADFILEDONE, "chatid", id);
            // The resumed download must finish into the same path with exactly the sent bytes.
            assertArrayEquals(document, Files.readAllBytes(part.toPath()));
        }
    }

    @Test
    public void cancelledFileServerDownloadFails() throws Exception {
        try (PeerDevice bob = signIn(CSConstants.FT_SERVER_TYPE.ONPREMISE, false)) {
            List<Intent> seen = Host.record(EVENTS);
            // All 400,000 bytes are seeded from their length, so the payload is the same on every
            // run.
            String id = bob.sendFile(ALICE, 8, "voice.m4a", bytes(400_000), null, FILE_SERVER);
            Host.waitFor("the message", 15000, () -> chatInt(id, "isSender") == 0);
            FileServer.slow(true);
            try {
                chat.downloadFile(id);
                Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADPROGRESS, "chatid", id);
                assertTrue(chat.cancelTransfer(id));
                Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADFILEFAILED, "chatid", id);
            } finally {
                FileServer.slow(false);
            }
            // The state-change event is read after the failure event; on a missing extra the -1
            // default fails the CANCEL check.
            Intent changed = Host.waitForEvent(seen, CSEvents.CSCHAT_FT_TX_STATE_CHANGED, "chatid", id);
            assertEquals(CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal(), changed.getIntExtra("state", -1));
            // Cancelling clears the stored transfer id back to 0.
            assertEquals(0, chatInt(id, "chatfiletransferid"));
        }
    }

    @Test
    public void uploadRefusedByEitherServerFails() throws Exception {
        try (PeerDevice bob = signIn(CSConstants.FT_SERVER_TYPE.AWS, false)) {
            List<Intent> seen = Host.record(EVENTS);
            // AppState fields are static and outlive the test, so the real key and secret are
            // saved and put back in finally.
            String key = AppState.awsAccessKey;
            String secret = AppState.fileServerSecret;
            AppState.awsAccessKey = "someone-elses-key";
            AppState.fileServerSecret = "wrong-secret";
            try {
                assertTrue(chat.sendDocument(BOB, document("a.pdf").getPath(), false, "", "", "", false));
                // sendDocument returns only a boolean, so the new chat id is read from the table.
                String s3Chat = newestSentChat();
                Host.waitForEvent(seen, CSEvents.CSCHAT_UPLOADFILEFAILED, "chatid", s3Chat);

                // The store is switched in the middle of the test; the second document goes to the
                // file server with its wrong secret.
                new CSClient().setFTServerType(CSConstants.FT_SERVER_TYPE.ONPREMISE);
                assertTrue(chat.sendDocument(BOB, document("b.pdf").getPath(), false, "", "", "", false));
                String fileServerChat = newestSentChat();
                Host.waitForEvent(seen, CSEvents.CSCHAT_UPLOADFILEFAILED, "chatid", fileServerChat);
                // Both failed uploads leave their rows marked MESSAGE_NOT_SENT.
                assertEquals(CSConstants.MESSAGE_NOT_SENT, chatInt(s3Chat, "status"));
                assertEquals(CSConstants.MESSAGE_NOT_SENT, chatInt(fileServerChat, "status"));
            } finally {
                AppState.awsAccessKey = key;
                AppState.fileServerSecret = secret;
            }
        }
    }

    @Test
    public void downloadOfMissingFileFails() throws Exception {
        try (PeerDevice bob = signIn(CSConstants.FT_SERVER_TYPE.AWS, true)) {
            List<Intent> seen = Host.record(EVENTS);
            // Null file bytes leave nothing stored under the key, so the auto-download fails.
            String s3Chat = bob.sendFile(ALICE, 7, "lost.pdf", null, null, S3);
            Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADFILEFAILED, "chatid", s3Chat);

            new CSClient().setFTServerType(CSConstants.FT_SERVER_TYPE.ONPREMISE);
            String fileServerChat = bob.sendFile(ALICE, 7, "lost.pdf", null, null, FILE_SERVER);
            Host.waitForEvent(seen, CSEvents.CSCHAT_DOWNLOADFILEFAILED, "chatid", fileServerChat);
            // A failed file-server download leaves no transfer id stored.
            assertEquals(0, chatInt(fileServerChat, "chatfiletransferid"));
        }
    }

    /** Alice signed in on the app with that file store and auto-download; Bob on the peer device. */
    private PeerDevice signIn(CSConstants.FT_SERVER_TYPE server, boolean autoDownload) throws Exception {
        // Host.signIn starts the servers and resets static state, so it has to run before the
        // store type and the auto-download setting are applied.
        Host.signIn(ALICE, "alice123");
        new CSClient().setFTServerType(server);
        chat.enableAutoDownloadOfFilesInChat(autoDownload);
        return PeerDevice.signIn(BOB, "bob12345");
    }

    /** The next chat the peer device receives, while the app runs. */
    private static IamLiveProto.sendChatReq received(PeerDevice bob) {
        // The one-element array lets the lambda keep the event it found.
        PeerDevice.Event[] event = new PeerDevice.Event[1];
        // Each poll asks the peer without waiting (timeout 0), while Host.waitFor idles the app's
        // looper between polls.
        Host.waitFor("a chat at the peer device", 15000, () -> (event[0] = bob.waitFor(IamLiveProto.msgType.E_SEND_CHAT_REQ, 0)) != null);
        return (IamLiveProto.sendChatReq) event[0].message;
    }

    /**
     * Returns the chat_id of the sent row with the highest _id, or an empty string when no sent
     * row exists.
     */
    private static String newestSentChat() {
        Cursor c = CSDataProvider.getChatCursorByFilter("isSender", 1);
        String id = "";
        long newest = -1;
        while (c.moveToNext()) {
            if (c.getLong(c.getColumnIndexOrThrow("_id")) > newest) {
                newest = c.getLong(c.getColumnIndexOrThrow("_id"));
                id = c.getString(c.getColumnIndexOrThrow("chat_id"));
            }
        }
        c.close();
        return id;
    }

    private static int chatInt(String chatId, String column) {
        Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chatId);
        // Gives -1 when no row has that chat id, which lets callers wait for a row to appear.
        int value = c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(column)) : -1;
        c.close();
        return value;
    }

    private static String chatString(String chatId, String column) {
        Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chatId);
        // Gives null when no row has that chat id.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        c.close();
        return value;
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes equal sizes give equal bytes, so bytes(400_000) is the same
        // array on every call.
        new Random(size).nextBytes(data);
        return data;
    }

    private static File document(String name) throws Exception {
        File file = new File(CACommonService.context.getCacheDir(), name);
        // Each document is 20,000 seeded random bytes, written to the app's cache directory.
        Files.write(file.toPath(), bytes(20_000));
        return file;
    }

    private static File photo(String name) throws Exception {
        File file = new File(CACommonService.context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        // A 200 by 120 bitmap filled with one color; the quality of 100 passed to compress has no
        // effect on PNG output.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] thumbnail() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The thumbnail is a 24 by 24 JPEG made in memory, never written to a file.
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
