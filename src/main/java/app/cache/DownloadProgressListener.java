/*
 * Relays write progress of a file-server profile download as a local CSPROFILE_DOWNLOADPROGRESS
 * broadcast carrying the image id, target path and percentage. ResponseBodyWriter calls onProgress
 * while DownloadCallback writes the body.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.io.File;

import app.network.ResponseBodyWriter;

class DownloadProgressListener  implements ResponseBodyWriter.ResponseProgressListener{
    final ProfileDownloadTask task;
    final File file;
    DownloadProgressListener(ProfileDownloadTask task,File file){
        this.task = task;
        this.file = file;
    }
    @Override
    public void onProgress(int progress) {
        // Any error while building or sending the broadcast is printed and not thrown back into
        // the writer.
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
}
