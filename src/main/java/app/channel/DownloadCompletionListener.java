/*
 * Listens on the S3 download queued by FileDownloadTask. On completion it passes the task's key,
 * the local path and the tag to ConnectClient.saveThumbnail. On error it deletes the local file so
 * that no partial download is left. Progress callbacks are ignored.
 */
package app.channel;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;

import app.state.AppState;

class DownloadCompletionListener implements TransferListener{
    final FileDownloadTask task;
    final File file;

    DownloadCompletionListener(FileDownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state==TransferState.COMPLETED) {
            AppState.logger.info("Status completed with id:" + task.key);
            task.connectClient.saveThumbnail(task.key, file.getAbsolutePath(), task.tag);


        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {
        AppState.logger.info("Status completed with erorr TEST:" + file.getAbsolutePath());
        if (file.exists())
            file.delete();
    }



}
