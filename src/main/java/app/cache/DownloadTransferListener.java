/*
 * Receives S3 TransferUtility events for a profile-image download started by ProfileDownloadTask.
 * On COMPLETED, the file goes to the queue's saveProfileImage, which stores it, clears the busy
 * flag and moves the queue on, and a success broadcast goes out. Byte counts become percentage
 * broadcasts. onError runs the shared failure routine: clear busy, delete the partial file, mark
 * the image pending download, move the queue on and broadcast failure.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.io.File;

import app.chat.LiveDataStore;
import app.state.AppState;

class DownloadTransferListener implements TransferListener {
    final ProfileDownloadTask task;
    final File file;

    DownloadTransferListener(ProfileDownloadTask task,File file){
        this.task = task;
        this.file = file;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Only COMPLETED is acted on. Other states pass through with no update to the queue.
        if (state == TransferState.COMPLETED) {
            AppState.logger.info("download Status completed with id:" + task.imageId);
            AppState.logger.info("file.getAbsolutePath():" + file.getAbsolutePath());
            AppState.logger.info("setProfile filepath test3");
            //update db
            task.queue.saveProfileImage(task.imageId, file.getAbsolutePath(),false);

            //broadcast result
            AppState.logger.info("download profile success");

            //broadcast done
            try {
                Intent intent = new Intent(CSEvents.CSPROFILE_DOWNLOADSUCCESS);
                intent.putExtra("profiletype", "unknown");
                intent.putExtra("imageid", task.imageId);
                intent.putExtra("filepath", file.getAbsolutePath());
                intent.putExtra("transferpercentage", 100);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        // The percentage comes from float division, scaled and then truncated by the cast: 512 of
        // 2048 bytes gives 0.25 * 100 = 25. With bytesTotal 0, 0/0 is NaN and casts to 0, while a
        // positive count over 0 is Infinity and casts to Integer.MAX_VALUE.
        int progress = (int) ((float) bytesCurrent / (float) bytesTotal * 100);
        // Display percentage transferred to user
        try {
            //broadcast update
            Intent intent = new Intent(CSEvents.CSPROFILE_DOWNLOADPROGRESS);
            intent.putExtra("profiletype", "unknown");
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", file.getAbsolutePath());
            intent.putExtra("transferpercentage", progress);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(int id, Exception ex) {
        // Cleared before processQueue so that the next pending id can start.
        task.queue.busy = false;

        if (file.exists()) {
            file.delete();
        }
        // Records the id with no bytes and empty paths and sets imagependingdownload to 1.
        LiveDataStore.saveImage(task.imageId, new byte[0], true, "", "");
        LiveDataStore.updateImageColumn(task.imageId, "imagependingdownload", "1");
        task.queue.processQueue();

        Intent intent = new Intent("imagesdbnotupdated");
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        //broadcast result
        try {
            intent = new Intent(CSEvents.CSPROFILE_DOWNLOADFAILED);
            intent.putExtra("profiletype", "unknown");
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", file.getAbsolutePath());
            intent.putExtra("transferpercentage", 0);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
