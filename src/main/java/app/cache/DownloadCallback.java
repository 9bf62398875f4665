/*
 * Handles the result of an OkHttp profile-image download started by ProfileDownloadTask. On a
 * successful response, onResponse streams the body into the target file through
 * ResponseBodyWriter, which reports progress to the given listener. A written file is handed to
 * the queue's saveProfileImage and a success broadcast follows. A network failure, a non-2xx
 * status, a bad length header or a failed write all run the same routine: clear the queue's busy
 * flag, delete the partial file, record the image as pending download, move the queue on and
 * broadcast failure.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.io.IOException;

import app.chat.LiveDataStore;
import app.state.AppState;

import app.network.ResponseBodyWriter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback{
    /**
     * task supplies imageId and the shared queue. file is the destination the writer fills and the
     * failure paths delete.
     */
    final ProfileDownloadTask task;
    final ResponseBodyWriter.ResponseProgressListener progressListener;
    final File file;
    DownloadCallback(ProfileDownloadTask task, ResponseBodyWriter.ResponseProgressListener progressListener,File file){
        this.task = task;
        this.progressListener = progressListener;
        this.file = file;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        // Cleared before processQueue below, because processQueue starts nothing while busy is
        // set.
        task.queue.busy = false;

        // A partly written file is removed so it cannot later be read as a complete image.
        if (file.exists()) {
            file.delete();
        }

        // Records the id with no bytes and empty paths, then sets the imagependingdownload column
        // to 1 for it.
        LiveDataStore.saveImage(task.imageId, new byte[0], true, "", "");
        LiveDataStore.updateImageColumn(task.imageId, "imagependingdownload", "1");
        task.queue.processQueue();

        // imagesdbnotupdated goes out first, then the download-failed event at 0 percent.
        Intent intent = new Intent("imagesdbnotupdated");
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

        // A broadcast error is printed and swallowed, so it never escapes the callback after the
        // queue has already moved on.
        try {
            intent = new Intent(CSEvents.CSPROFILE_DOWNLOADFAILED);
            intent.putExtra("profiletype", "unknown");
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", file.getAbsolutePath());
            intent.putExtra("transferpercentage", 0);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // isSuccessful is true for status 200 to 299. Any other status goes to the else branch at
        // the end.
        if (response.isSuccessful()) {
            AppState.logger.info("Status download completed with id:" + task.imageId);
            // The expected size comes from the x-decompressed-content-length header, which must be
            // present and numeric. Long.parseLong throws NumberFormatException on null or
            // non-digit input, which is handled as a failed write.
            AppState.logger.info("Status download completed file length:" + response.header("x-decompressed-content-length"));
            ResponseBodyWriter fileSaver = new ResponseBodyWriter(progressListener);
            boolean result;
            try {
                // writeBody gets the body, the destination path and the header parsed as a long.
                // For example, "20480" becomes 20480L. Percentages reach progressListener during
                // the write.
                result = fileSaver.writeBody(response.body(), file.getAbsolutePath(), Long.parseLong(response.header("x-decompressed-content-length")));
            } catch (NumberFormatException e) {
                // The body was never read here, so the response is closed before the code falls
                // into the failure branch.
                response.close();
                result = false;
            }


            // false means writeBody could not write the body to the file.
            if(result){
                // saveProfileImage runs on its own thread and clears busy and calls processQueue
                // when it finishes, so this path never touches busy. The success broadcast below
                // can therefore go out before the database row is written.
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
            }else{
                // This is the same failure routine as onFailure. It runs for a body that could not
                // be written or for a missing or non-numeric length header.
                task.queue.busy = false;

                if (file.exists()) {
                    file.delete();
                }

                LiveDataStore.saveImage(task.imageId, new byte[0], true, "", "");
                LiveDataStore.updateImageColumn(task.imageId, "imagependingdownload", "1");
                task.queue.processQueue();

                Intent intent = new Intent("imagesdbnotupdated");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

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
        }else{
            // A non-2xx response is closed without its body being read, then the failure routine
            // runs.
            response.close();
            task.queue.busy = false;

            if (file.exists()) {
                file.delete();
            }

            LiveDataStore.saveImage(task.imageId, new byte[0], true, "", "");
            LiveDataStore.updateImageColumn(task.imageId, "imagependingdownload", "1");
            task.queue.processQueue();

            Intent intent = new Intent("imagesdbnotupdated");
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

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
}
