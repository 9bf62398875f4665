/*
 * Uploads one chat attachment and reports the outcome through local broadcasts that carry the chat
 * id, file key and path. run reads the stored file-server setting. Value 0 queues the file to an
 * S3 bucket through TransferUtility, resuming an earlier transfer when transferId names one, and
 * ChatUploadListener handles the rest. Value 1 posts the file as a multipart form to the
 * configured file server on the calling thread, with OnPremiseProgressListener reporting progress.
 * The chat row's "chatfiletransferid" column marks the active transfer and is reset to 0 on
 * failure or when the file message is skipped.
 */
package app.channel;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.io.FileNotFoundException;

import app.chat.LiveDataStore;
import app.network.ProgressRequestBody;
import app.state.AppState;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds everything needed to send the chat's file message once the upload is done. The listeners
 * read these fields directly, so they must stay set for the life of the transfer.
 */
class ChatFileUploadTask implements Runnable {
    final ConnectClient connectClient;
    final String filePath;
    /**
     * 0 means start a new upload. Any other value is the id of a transfer TransferUtility stored
     * earlier, to be resumed if it still exists.
     */
    final int transferId;
    final String fileKey;
    final String chatId;
    final String chatType;
    final String senderId;
    final int fileType;
    final String caption;
    final String replyId;
    final String fileName;
    final String fileSize;
    final String thumbnailPath;
    final String extra;
    final boolean isGroup;

    /**
     * Stores the values as given. Most are only passed through unchanged to the message sender
     * after the upload succeeds.
     */
    ChatFileUploadTask(ConnectClient connectClient, String filePath, int transferId, String fileKey, String chatId, String chatType, String senderId, int fileType, String caption, String replyId, String fileName, String fileSize, String thumbnailPath, String extra, boolean isGroup) {
        this.connectClient = connectClient;
        this.filePath = filePath;
        this.transferId = transferId;
        this.fileKey = fileKey;
        this.chatId = chatId;
        this.chatType = chatType;
        this.senderId = senderId;
        this.fileType = fileType;
        this.caption = caption;
        this.replyId = replyId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.thumbnailPath = thumbnailPath;
        this.extra = extra;
        this.isGroup = isGroup;
    }

    /**
     * The S3 branch returns as soon as the transfer is queued, and completion arrives later
     * through ChatUploadListener. The server branch blocks until the HTTP response comes back and
     * reports the result itself. A setting value other than 0 or 1 matches no case, so nothing is
     * uploaded and nothing is broadcast.
     */
    public void run() {
        Intent intent;
       int fileServerType = LiveDataStore.getIntColumn2("setings_ft_server");
        switch (fileServerType) {
            case 0:
                try {
                    String accessKey = AppState.awsAccessKey;
                    String secretKey = AppState.awsSecretKey;
                    String bucket = AppState.fileBucket;
                    File uploadFile = new File(filePath);
                    // Logged before the existence check, so a missing file is logged with size 0,
                    // since File.length returns 0 for it.
                    AppState.logger.info("File size:" + uploadFile.length());
                    if (uploadFile.exists()) {

                        ClientConfiguration configuration = new ClientConfiguration();
                        // A socket timeout of 0 disables the read timeout, so long uploads on slow
                        // links are not cut off.
                        configuration.setSocketTimeout(0);
                        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                        AmazonS3 s3 = new AmazonS3Client(credentials, configuration);
                        s3.setRegion(Region.getRegion(AppState.awsRegion));
                        AppState.useS3Endpoint(s3);

                        TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.context).s3Client(s3).build();
                        // Creates the shared network-loss handler that TransferUtility relies on
                        // to pause and resume transfers when connectivity changes.
                        TransferNetworkLossHandler.getInstance(CACommonService.context);

                        TransferObserver observer = null;
                        // The listener is registered before the transfer starts or resumes: a
                        // small file can be done before upload or resume returns.
                        ChatUploadListener listener = new ChatUploadListener(this, s3, bucket);

                        // Resume path: the listener is attached to the stored transfer before it
                        // is resumed, so no callback is lost.
                        if (transferId != 0) {
                            observer = transferUtility.getTransferById(transferId);
                            if (observer != null) {
                                observer.setTransferListener(listener);
                                transferUtility.resume(transferId);
                            }
                            AppState.logger.info("File ctrls test: upload with old attempted");

                        }
                        // Starts a new upload when there is no earlier id, or when the id is no
                        // longer known. For example, transferId 7 with no stored record gives a
                        // null observer, so the file is uploaded again under the same fileKey.
                        if (transferId == 0 || (transferId != 0 && observer == null)) {
                            // No canned ACL is passed here. Public read access is granted by the
                            // listener after the upload completes.
                            observer = transferUtility.upload(bucket, fileKey, uploadFile, new ObjectMetadata(), null, listener);
                            AppState.logger.info("File ctrls test: upload with old attempted but continued as new");
                        }
                        if (observer != null) {
                            // The stored id lets a later task pass it back as transferId and
                            // resume this transfer instead of restarting it.
                            LiveDataStore.updateChatInt(chatId, "chatfiletransferid", observer.getId());
                            AppState.logger.info("File ctrls test: uploadobserver.getId():" + observer.getId());
                        }
                    } else {
                        // A missing file is handled by the same catch as every other failure.
                        throw new FileNotFoundException(filePath);
                    }
                } catch (Exception e) {
                    // Resetting the id to 0 makes the next attempt start a new upload rather than
                    // resume a broken one.
                    ConnectClient.logException(e);
                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                    intent = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                    intent.putExtra("chatid", chatId);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("filepath", filePath);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
                break;
            case 1:
                try {
                    OkHttpClient client;
                    ProgressRequestBody requestBody_onpremise = new ProgressRequestBody();
                    Request request;
                    MultipartBody body1;

                    MultipartBody requestBody = new MultipartBody.Builder().addFormDataPart("attachment", fileName, requestBody_onpremise).build();
                    String boundary = requestBody.boundary();
                    String contentType = "multipart/form-data; boundary=" + boundary;
                    // Wraps the file so that OkHttp's writing of the body reports percentages to
                    // OnPremiseProgressListener.
                    requestBody_onpremise = new ProgressRequestBody(new File(filePath), contentType, new OnPremiseProgressListener(this));
                    // On this path the column holds the chat id as a string, not a numeric
                    // transfer id, to mark an upload in progress.
                    LiveDataStore.updateChatString(chatId, "chatfiletransferid", chatId);
                    client = new OkHttpClient().newBuilder()
                            .build();

                    body1 = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addPart(Headers.of("Content-Disposition", "form-data;name=\"" + "attachment" + "\";filename=\"" + fileName + "\""), requestBody_onpremise)
                            .build();

                    // The request is tagged with the chat id so the call can be identified by
                    // chat.
                    request = new Request.Builder().url(AppState.fileServerUrl + "upload?filekey=" + fileKey + "&key=" + AppState.fileServerKey + "&secrete=" + AppState.fileServerSecret)
                            .tag(chatId)
                            .method("POST", body1)
                            .build();

                    // Registers the client under the chat id while the call runs. It is removed
                    // afterwards on the success path, the failure path and the exception path.
                    AppState.fileTransferClients.put(chatId, client);
                    // Blocks this thread until the server responds or the call throws.
                    Response response = client.newCall(request).execute();
                    AppState.logger.info("OnPremise Status upload file completed with isSuccessful:" + response.isSuccessful());
                    // isSuccessful only checks the status code, which is still available after the
                    // response is closed.
                    response.close();
                    if (response.isSuccessful()) {
                        AppState.logger.info("OnPremise uploadFile onResponse success with id:" + fileKey);
                        if (!AppState.skipFileMessage) {
                            // A chatType other than "Contact" or "Group" sends no message, yet the
                            // done broadcast below still goes out.
                            if (chatType.equals("Contact")) {
                                connectClient.messageSender.sendChatWithOptions(chatId, senderId, fileKey, fileType, filePath, caption, replyId, fileName, fileSize, "", thumbnailPath, extra, isGroup);
                            } else if (chatType.equals("Group")) {
                                connectClient.messageSender.sendGroupChatMessageWithOptions(chatId, senderId, fileKey, fileType, filePath, caption, replyId, fileName, fileSize, "", thumbnailPath, extra, isGroup);
                            }
                        } else {
                            // With the message skipped, nothing else clears the transfer marker,
                            // so it is cleared here.
                            LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                        }
                        intent = new Intent(CSEvents.CSCHAT_UPLOADFILEDONE);
                        intent.putExtra("chatid", chatId);
                        intent.putExtra("filekey", fileKey);
                        intent.putExtra("filepath", filePath);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        AppState.logger.info("OnPremise uploadFile onResponse failure");
                        AppState.logger.info("Status upload file completed with error id:" + fileKey);
                        LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                        intent = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                        intent.putExtra("chatid", chatId);
                        intent.putExtra("filekey", fileKey);
                        intent.putExtra("filepath", filePath);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                    AppState.fileTransferClients.remove(chatId);
                } catch (Exception e) {
                    AppState.logger.info("OnPremise Status upload file completed with error exception:" + fileKey);
                    // The client is removed before logging, so a failed call never leaves an entry
                    // behind in fileTransferClients.
                    AppState.fileTransferClients.remove(chatId);


                    ConnectClient.logException(e);
                    LiveDataStore.updateChatInt(chatId, "chatfiletransferid", 0);
                    intent = new Intent(CSEvents.CSCHAT_UPLOADFILEFAILED);
                    intent.putExtra("chatid", chatId);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("filepath", filePath);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
                break;

        }
    }
}
