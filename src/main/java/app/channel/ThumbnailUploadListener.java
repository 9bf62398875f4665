/*
 * Handles TransferUtility callbacks for a thumbnail upload started by ThumbnailUploader. On
 * completion it saves the thumbnail through the uploader's appUtils under its name and chat id,
 * then grants public read access on the object in the uploader's bucket. On error it deletes the
 * local file. Progress is ignored.
 */
package app.channel;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.AmazonS3;

import java.io.File;

import app.state.AppState;

class ThumbnailUploadListener implements TransferListener {
       final ThumbnailUploader uploader;
       final File file;
       final AmazonS3 s3Client;


       ThumbnailUploadListener(ThumbnailUploader uploader, File file, AmazonS3 s3Client) {
           this.uploader = uploader;
           this.file = file;
           this.s3Client = s3Client;
       }

       public void onStateChanged(int id, TransferState state) {
           if (state==TransferState.COMPLETED) {
               AppState.logger.info("Status thumbainal upload completed with id:" + uploader.name);
               uploader.appUtils.saveThumbnail(uploader.name, file.getAbsolutePath(), uploader.chatId);
           
               ConnectClient.setPublicRead(s3Client, uploader.bucket, uploader.name);
           }
       }

       public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
       }

       public void onError(int id, Exception ex) {
           AppState.logger.info("Status upload completed with error id:" + uploader.name);
           // The local file is deleted only after an error. A completed upload keeps it, because
           // its path is saved with the thumbnail.
           if (file.exists())
               file.delete();
       }
   }
