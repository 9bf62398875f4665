package transfer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSChat;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.UUID;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

/**
 * Sends chat files and locations for CSChat. A file gets its local chat row (not sent yet, the
 * file's name, size and type), a thumbnail upload for photos and videos, and the file upload
 * (ConnectClient.queueChatUpload); the chat message carrying the file key goes out when the upload
 * has finished. A location goes out as a type-3 chat message holding its JSON.
 */
public class FileTransferUtils {
    private final ConnectClient connectClient = new ConnectClient();
    private final ChatRequestSender messageSender = new ChatRequestSender();

    /** destinationType is "Contact" or "Group". */
    public void sendFile(String destination, String filePath, int messageType, String destinationType, String replyChatId,
                         String hoverBackgroundColor, String hoverShortText, boolean readReceiptWebhook) {
        File file = new File(filePath);
        String chatId = UUID.randomUUID().toString();
        // the object key on S3 or the file server; the receiver downloads by it
        String fileKey = chatId + "_" + file.getName();
        boolean isGroup = destinationType.equals("Group");
        boolean onS3 = LiveDataStore.getIntColumn2("setings_ft_server") == 0;
        String thumbnailKey = messageType == 4 || messageType == 5 ? "thumbainal" + UUID.randomUUID().toString() : "";
        String contentType = connectClient.getMimeType(Uri.fromFile(file));

        LiveDataStore.saveChatMessage(chatId, fileKey, AppState.clock.now(), CSConstants.MESSAGE_NOT_SENT, 1, isGroup ? 1 : 0,
                isGroup ? "" : destination, isGroup ? destination : "", messageType, "", thumbnailKey, contentType,
                file.getName(), file.length(), false, replyChatId, hoverBackgroundColor, hoverShortText, readReceiptWebhook);
        LiveDataStore.updateChatString(chatId, "upload_file_path", filePath);
        Intent intent = new Intent(CSEvents.CSCHAT_CHATUPDATED);
        intent.putExtra("RESULT", "success");
        intent.putExtra("chatid", chatId);
        intent.putExtra("destinationnumber", destination);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

        if (!thumbnailKey.equals("") && onS3)
            connectClient.uploadChatAttachment(AppState.awsAccessKey, AppState.awsSecretKey, AppState.fileBucket, thumbnailKey, filePath, chatId, messageType);
        else if (!thumbnailKey.equals(""))
            new Thread(() -> connectClient.uploadImage(AppState.awsAccessKey, AppState.awsSecretKey, AppState.fileBucket, thumbnailKey, filePath, chatId, messageType)).start();
        // The same arguments, read back from this row, resume the upload (handleFileTransfer);
        // transfer id 0 starts a new one.
        connectClient.queueChatUpload(fileKey, filePath, chatId, destination, messageType, destinationType,
                thumbnailKey, contentType, file.getName(), 0, replyChatId, hoverBackgroundColor, hoverShortText, readReceiptWebhook);
    }

    /**
     * A file message just received (ChannelResponseHandler): the thumbnail of a photo or video is
     * fetched (thumbainalstatus 1 when saved), and the file itself when the row is marked for
     * auto-download (setings_chat_ft_autodownload) and the network is the preferred one.
     */
    public void receiveFile(String chatId, int messageType, String thumbnailKey) {
        boolean onS3 = LiveDataStore.getIntColumn2("setings_ft_server") == 0;
        boolean thumbnail = !thumbnailKey.equals("") && (messageType == 4 || messageType == 5);
        if (thumbnail && onS3)
            connectClient.startFileUpload(AppState.awsAccessKey, AppState.awsSecretKey, AppState.fileBucket, thumbnailKey, chatId);
        if (messageType != 4 && messageType != 5 && messageType != 7 && messageType != 8)
            return;
        // the mark the row was stored with: a download started by hand sets it to 1 later
        Cursor row = LiveDataStore.queryChatsByColumn("chat_id", chatId);
        boolean auto = row.moveToFirst() && row.getInt(row.getColumnIndexOrThrow("chatfileautosendorrecv")) == 1;
        row.close();
        new Thread(() -> {
            // from the file server the thumbnail comes first: both transfers are kept under the chat id
            if (thumbnail && !onS3)
                connectClient.downloadImage(AppState.awsAccessKey, AppState.awsSecretKey, AppState.fileBucket, thumbnailKey, chatId);
            CSConstants.CHATFTDOWNLOADPREFNW network = LiveDataStore.getChatFtDownloadPref();
            boolean wifi = connectClient.isWifiConnected();
            if (auto && (network == CSConstants.CHATFTDOWNLOADPREFNW.ALL || (network == CSConstants.CHATFTDOWNLOADPREFNW.WIFI && wifi)
                    || (network == CSConstants.CHATFTDOWNLOADPREFNW.DATA && !wifi)))
                new CSChat().downloadFile(chatId);
        }).start();
    }

    /** destinationType is "Contact" or "Group"; the JSON holds lat, lon and address. */
    public void sendLocation(String destination, String locationJson, Double lat, Double lng, String destinationType, String deviceId,
                             String imageName, String replyChatId, String hoverBackgroundColor, String hoverShortText, boolean readReceiptWebhook) {
        AppState.logger.info("sending location " + lat + "," + lng);
        if (destinationType.equals("Group"))
            messageSender.sendGroupChatMessage(destination, locationJson, 3, replyChatId, "", hoverBackgroundColor, hoverShortText, readReceiptWebhook);
        else
            messageSender.sendChat(destination, locationJson, 3, replyChatId, "", hoverBackgroundColor, hoverShortText, readReceiptWebhook);
    }
}
