/*
 * Builds a thumbnail for a chat attachment and uploads it to S3, running on whatever thread
 * executes this Runnable. run creates an S3 client from the given key pair and writes a JPEG to
 * the app's files directory under the same name as the upload key. It then hands the file to
 * TransferUtility with a ThumbnailUploadListener that receives this uploader, the file and the
 * client. If no bitmap can be made, or any step throws, the chat's thumbainalstatus is set to 1
 * instead.
 */
package app.channel;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.calbelia.services.CACommonService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.chat.LiveDataStore;
import app.state.AppState;

/**
 * All inputs are final and fixed at construction, so one instance describes one thumbnail for one
 * chat.
 */
class ThumbnailUploader implements Runnable{
    final ConnectClient appUtils;
    final String accessKey;
    final String secret;
    final String name;
    final int mediatype;
    final String path;
    final String chatId;
    final String bucket;

    ThumbnailUploader(ConnectClient appUtils, final String accessKey, final String secret, final String name, final int mediatype, final String path, final String chatId, final String bucket)
    {
        this.appUtils = appUtils;
        this.accessKey = accessKey;
        this.secret = secret;
        this.name = name;
        this.mediatype = mediatype;
        this.path = path;
        this.chatId = chatId;
        this.bucket = bucket;
    }

    public void run() {
        try
        {
            BasicAWSCredentials credentials = new BasicAWSCredentials(this.accessKey, this.secret);
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // 0 disables the socket read timeout, so a slow upload is not cut off by the client.
            clientConfiguration.setSocketTimeout(0);
            final AmazonS3 amazonS3 = new AmazonS3Client(credentials, clientConfiguration);
            amazonS3.setRegion(Region.getRegion(AppState.awsRegion));
            AppState.useS3Endpoint(amazonS3);

            final TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.context).s3Client(amazonS3).build();
            // Initializes the SDK's network-loss handler before any upload is queued. The returned
            // instance is not kept.
            TransferNetworkLossHandler.getInstance(CACommonService.context);

            // The local file name equals the S3 key, so two uploads with the same name write to
            // the same file.
            final File outputfile =  new File(CACommonService.context.getFilesDir().getPath() + "/" + this.name);
            Bitmap bmThumbnail = null;
            // mediatype 4 scales the file at path to 96 × 96 through LiveDataStore, and 5 takes a
            // MICRO_KIND frame from a video. Any other value leaves the bitmap null and takes the
            // failure branch.
            if (this.mediatype == 4)
            {
                bmThumbnail = LiveDataStore.loadThumbnail(this.path, 96, 96);
            }
            else if (this.mediatype == 5)
            {
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
            if (bmThumbnail != null)
            {
                final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputfile));
                // Quality 100 keeps the most detail at the cost of size. The stream is closed
                // before the upload, so the file is complete on disk.
                bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                AppState.logger.info("Thumbnail size:" + outputfile.length());
                // The upload runs asynchronously inside TransferUtility. run returns after queuing
                // it, and progress and the outcome go to the listener.
                transferUtility.upload(this.bucket, this.name, outputfile, new ObjectMetadata(), null, new ThumbnailUploadListener(this, outputfile, amazonS3));
            }
            else
            {
                AppState.logger.info("ERROR ERROR ERROR in creating Thumbnail");
                LiveDataStore.updateChatInt(this.chatId, "thumbainalstatus", 1);
            }
        }
        catch (Exception ex)
        {
            // Exceptions are logged and the chat's thumbnail column is marked as failed.
            ConnectClient.logException(ex);
            LiveDataStore.updateChatInt(this.chatId, "thumbainalstatus", 1);
        }
    }

}
