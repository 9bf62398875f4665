/*
 * Passes the percentage callbacks from ProgressRequestBody for the file-server upload in
 * ChatFileUploadTask to the chat row and an upload-progress broadcast. It uses the same column,
 * action and extras as the S3 listener, so receivers handle both paths alike.
 */
package app.channel;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import app.chat.LiveDataStore;
import app.network.ProgressRequestBody;
import app.state.AppState;

class OnPremiseProgressListener implements ProgressRequestBody.ProgressListener {
    final ChatFileUploadTask task;


    OnPremiseProgressListener(ChatFileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int tranferPercentage) {
        AppState.logger.info("OnPremise Upload file Progress:" + tranferPercentage);
        // Unlike the S3 listener, this write is not wrapped in a try block, so an exception from
        // it reaches the caller of onProgress.
        LiveDataStore.updateChatInt(task.chatId, "transfer_percentage", tranferPercentage);
        Intent intent=new Intent(CSEvents.CSCHAT_UPLOADPROGRESS);
        intent.putExtra("chatid",task.chatId);
        intent.putExtra("filekey",task.fileKey);
        intent.putExtra("filepath",task.filePath);
        intent.putExtra("transferpercentage",tranferPercentage);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

    }
}
