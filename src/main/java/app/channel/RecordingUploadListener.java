/*
 * Handles TransferUtility callbacks for a call-recording upload from RecordingUploadTask. It
 * mirrors the chat listener but is keyed by call id and writes call-log columns. Completion
 * records the file name on the call, clears "is_rec_upload_pending", broadcasts done and grants
 * public read access. An error only logs and broadcasts failure, leaving the pending flag and the
 * stored transfer id as they were.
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

class RecordingUploadListener implements TransferListener {
    final RecordingUploadTask task;
    final AmazonS3 s3;
    final String bucket;


    RecordingUploadListener(RecordingUploadTask task, AmazonS3 s3, String bucket) {
        this.task = task;
        this.s3 = s3;
        this.bucket = bucket;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state==TransferState.COMPLETED) {
            AppState.logger.info("Status recording upload completed with id:" + task.fileKey);

            // The file name is recorded on the call before the pending flag is cleared.
            task.connectClient.messageSender.setCallRecFileName(task.callId,task.fileKey);
            LiveDataStore.updateCallLogInt(task.callId, "is_rec_upload_pending", 0);
            Intent intent=new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
            intent.putExtra("callid",task.callId);
            intent.putExtra("filekey",task.fileKey);
            intent.putExtra("filepath",task.filePath);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            ConnectClient.setPublicRead(s3, bucket, task.fileKey);
        }
    }

    @Override
    public void onProgressChanged(int id, long current, long total) {
        // Same arithmetic as the chat listener, for example 300 of 1200 bytes gives 25. The value
        // goes to the call-log column "callog_transfer_percentage".
        int  transferPersentage=(int) ((float)current/(float)total * 100.0f);
        try {
            LiveDataStore.updateCallLogInt(task.callId, "callog_transfer_percentage",transferPersentage);
        } catch (Exception e) {}
        AppState.logger.info("Upload recording file Progress:" + transferPersentage);
        Intent intent=new Intent(CSEvents.CSCALL_UPLOADCALLRECORDPROGRESS);
        intent.putExtra("callid",task.callId);
        intent.putExtra("filekey",task.fileKey);
        intent.putExtra("filepath",task.filePath);
        intent.putExtra("transferpercentage",transferPersentage);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    @Override
    public void onError(int id, Exception ex) {
        // No call-log column is changed here, so "is_rec_upload_pending" stays set after a
        // failure.
        AppState.logger.info("Status recording completed with error id:" + task.fileKey);
        ex.printStackTrace();

        Intent intent=new Intent(CSEvents.CSCALL_UPLOADCALLRECORDFILEFAILED);
        intent.putExtra("callid",task.callId);
        intent.putExtra("filekey",task.fileKey);
        intent.putExtra("filepath",task.filePath);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

}
