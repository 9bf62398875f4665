/*
 * Uploads a call recording and ties it to its call id. With file-server setting 0, it queues or
 * resumes an S3 transfer to the recording bucket and leaves completion to RecordingUploadListener.
 * Any other setting value uploads synchronously through ConnectClient.uploadThumbnail and reports
 * the result directly. Success records the file name on the call, clears the call log's pending
 * flag and broadcasts done. Exceptions thrown inside run are only logged and send no failure
 * broadcast.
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

import app.chat.LiveDataStore;
import app.state.AppState;

import okhttp3.Response;

class RecordingUploadTask implements Runnable {
    final ConnectClient connectClient;
    final String filePath;
    final String callId;
    final int transferId;
    final String fileKey;


    RecordingUploadTask(ConnectClient connectClient, String filePath, String callId, int transferId, String fileKey) {
        this.connectClient = connectClient;
        this.filePath = filePath;
        this.callId = callId;
        this.transferId = transferId;
        this.fileKey = fileKey;
    }

    public void run() {
        try {

            int fileServerType = LiveDataStore.getIntColumn2("setings_ft_server");
            // Every value other than 0 takes the server branch, unlike the chat upload, which acts
            // only on 0 and 1.
            if (fileServerType == 0) {//AWS
                String mAccessKey= AppState.awsAccessKey;
                String mSecretKey=AppState.awsSecretKey;
                // Recordings go to their own bucket, separate from AppState.fileBucket, which chat
                // files use.
                String bucket_name= AppState.recordingBucket;
                BasicAWSCredentials credentials = new BasicAWSCredentials(mAccessKey, mSecretKey);
                ClientConfiguration configuration = new ClientConfiguration();
                configuration.setSocketTimeout(0);
                AmazonS3 s3 = new AmazonS3Client(credentials, configuration);
                s3.setRegion(Region.getRegion(AppState.awsRegion));
                AppState.useS3Endpoint(s3);
                TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.context).s3Client(s3).build();
                TransferNetworkLossHandler.getInstance(CACommonService.context);
                File uploadFile = new File(filePath);
                AppState.logger.info("Recording upload path:"+filePath);
                AppState.logger.info("Recording upload size:"+uploadFile.length());
                AppState.logger.info("Recording callid:"+callId);


                TransferObserver observer = null;
                // The listener is registered before the transfer starts or resumes: a small file
                // can be done before upload or resume returns.
                RecordingUploadListener listener = new RecordingUploadListener(this, s3, bucket_name);

                // As with chat uploads, the listener is attached before resume, so a quick finish
                // still reaches it.
                if (transferId != 0) {
                    observer  = transferUtility.getTransferById(transferId);
                    if (observer != null) {
                        observer.setTransferListener(listener);
                        transferUtility.resume(transferId);
                    }
                    AppState.logger.info("File ctrls test: upload with old attempted" );
                }

                // A new upload is used when there is no earlier id or the stored transfer is gone.
                // For example, id 12 with no record leads to a new upload under the same fileKey.
                if (transferId == 0 || (transferId!= 0 && observer==null)){
                    observer = transferUtility.upload(bucket_name, fileKey, uploadFile, new ObjectMetadata(), null, listener);
                    AppState.logger.info("File ctrls test: upload with old attempted but continued as new" );
                }


                if (observer!=null) {
                    // Saved on the call log so a later task can pass it back as transferId and
                    // resume.
                    LiveDataStore.updateCallLogInt(callId, "recordingfiletransferid", observer.getId());
                }

            } else {// Server

                // fileKey is passed as both of the first two arguments, and the call blocks until
                // the server responds.
                Response response = ConnectClient.uploadThumbnail(fileKey,fileKey,filePath);
                // A null response is treated the same as an unsuccessful status and broadcasts
                // failure.
                if(response != null && response.isSuccessful()){
                    connectClient.messageSender.setCallRecFileName(callId, fileKey);
                    LiveDataStore.updateCallLogInt(callId, "is_rec_upload_pending", 0);
                    Intent intent=new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
                    intent.putExtra("callid",callId);
                    intent.putExtra("filekey",fileKey);
                    intent.putExtra("filepath",filePath);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }else {
                    Intent intent=new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEFAILED);
                    intent.putExtra("callid",callId);
                    intent.putExtra("filekey",fileKey);
                    intent.putExtra("filepath",filePath);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
                // Closed only after the branch above has read the status.
                if (response != null) {
                    response.close();
                }

            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }


}
