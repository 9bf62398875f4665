/*
 * Turns TransferUtility callbacks for a chat upload started by ChatFileUploadTask into chat-row
 * updates and local broadcasts. Progress writes "transfer_percentage" and broadcasts it. An error
 * resets the transfer id and broadcasts failure. Completion sends the file message unless skipping
 * is on, broadcasts done, and then makes the object publicly readable using the same S3 client and
 * bucket that did the upload.
 */
package app.channel;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.AmazonS3;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import app.chat.LiveDataStore;
import app.state.AppState;

class ChatUploadListener implements TransferListener {
    final ChatFileUploadTask task;
    final AmazonS3 s3;
    final String bucket;

    ChatUploadListener(ChatFileUploadTask task, AmazonS3 s3, String bucket) {
        this.task = task;
        this.s3 = s3;
        this.bucket = bucket;
    }

    public void onStateChanged(int id, TransferState state) {
        // Stored here too: progress can reach the app before upload returns the id.
        if (state==TransferState.IN_PROGRESS)
            LiveDataStore.updateChatInt(task.chatId, "chatfiletransferid", id);
        // Only IN_PROGRESS and COMPLETED are acted on. Other states, such as PAUSED or
        // WAITING_FOR_NETWORK, pass without any update.
        if (state==TransferState.COMPLETED) {
            AppState.logger.info("Status upload completed with id:" + task.fileKey);
            if(!AppState.skipFileMessage) {
                if (task.chatType.equals("Contact")) {
                    task.connectClient.messageSender.sendChatWithOptions(task.chatId, task.senderId, task.fileKey, task.fileType, task.filePath, task.caption,
                            task.replyId, task.fileName, task.fileSize, "", task.thumbnailPath, task.extra, task.isGroup);
                } else if (task.chatType.equals("Group")) {
                    task.connectClient.messageSender.sendGroupChatMessageWithOptions(task.chatId, task.senderId, task.fileKey, task.fileType, task.filePath, task.caption,
                            task.replyId, task.fileName, task.fileSize, "", task.thumbnailPath, task.extra, task.isGroup);
                }
            } else {
                LiveDataStore.updateChatInt(task.chatId, "chatfiletransferid", 0);
            }
            Intent intent=new Intent(CSEvents.CSCHAT_UPLOADFILEDONE);
            intent.putExtra("chatid",task.chatId);
            intent.putExtra("filekey",task.fileKey);
            intent.putExtra("filepath",task.filePath);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            // Public read access is granted only after the message and the broadcast have gone
            // out.
            ConnectClient.setPublicRead(s3, bucket, task.fileKey);
        }
    }

    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        // Truncates toward zero. For example, 512 of 2048 bytes gives 0.25 × 100 = 25, and 2047 of
        // 2048 gives 99, so 100 appears only when every byte is sent.
        int transferPersentage=(int) ((float)bytesCurrent/(float)bytesTotal * 100.0f);
        // A failure while storing the percentage is swallowed, so the progress broadcast is still
        // sent.
        try {

            LiveDataStore.updateChatInt(task.chatId, "transfer_percentage",transferPersentage);

        } catch (Exception e) {}
        AppState.logger.info("Upload file Progress:" + transferPersentage);
        Intent intent=new Intent(CSEvents.CSCHAT_UPLOADPROGRESS);
        intent.putExtra("chatid",task.chatId);
        intent.putExtra("filekey",task.fileKey);
        intent.putExtra("filepath",task.filePath);
        intent.putExtra("transferpercentage",transferPersentage);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    public void onError(int id, Exception ex) {
        AppState.logger.info("Status upload file completed with error id:" + task.fileKey);
        ex.printStackTrace();
        // Clearing the id makes a retry start a new upload rather than resume the failed transfer.
        LiveDataStore.updateChatInt(task.chatId, "chatfiletransferid", 0);
        Intent intent=new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
        intent.putExtra("chatid",task.chatId);
        intent.putExtra("filekey",task.fileKey);
        intent.putExtra("filepath",task.filePath);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

}
