/*
 * Turns ProgressRequestBody progress for a file-server upload into CSPROFILE_UPLOADPROGRESS
 * broadcasts for the task's image id and file path. The label is the task's profileType when it is
 * one of the five known values, otherwise unknown.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import app.state.AppState;

import app.network.ProgressRequestBody;

class UploadProgressListener implements ProgressRequestBody.ProgressListener{
    final ProfileUploadTask task;
    UploadProgressListener(ProfileUploadTask task){
        this.task = task;
    }
    @Override
    public void onProgress(int progress) {
        // Every callback is logged as well as broadcast.
        AppState.logger.info("Upload profile Progress:" + progress);
        // Any failure while building the label or sending the broadcast is printed and not thrown
        // back to the caller.
        try {
            String profiletype = "unknown";
            if (task.profileType.equals("contact")) {
                profiletype = "contact";
            } else if (task.profileType.equals("editgroup")) {
                profiletype = "editgroup";
            } else if (task.profileType.equals("creategroup")) {
                profiletype = "creategroup";
            } else if (task.profileType.equals("createchannel")) {
                profiletype = "createchannel";
            } else if (task.profileType.equals("editchannel")) {
                profiletype = "editchannel";
            }

            //broadcast update
            Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADPROGRESS);
            intent.putExtra("profiletype", profiletype);
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", task.filePath);
            intent.putExtra("transferpercentage", progress);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
