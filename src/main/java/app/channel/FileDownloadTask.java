/*
 * Downloads one S3 object into the app's files directory under its key, using the credentials and
 * bucket passed in rather than those in AppState. run only queues the download, and
 * DownloadCompletionListener handles completion or failure. Any exception, including a rejected
 * key, is logged and nothing else happens.
 */
package app.channel;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.calbelia.services.CACommonService;

import java.io.File;

import app.state.AppState;

class FileDownloadTask implements Runnable {
    final ConnectClient connectClient;
    final String accessKey;
    final String secretKey;
    final String key;
    final String bucket;
    final String tag;

    FileDownloadTask(ConnectClient connectClient, String accessKey, String secretKey, String key, String bucket, String tag) {
        this.connectClient = connectClient;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.key = key;
        this.bucket = bucket;
        this.tag = tag;
    }
    public void run() {
        try {


            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setSocketTimeout(0);
            AmazonS3 s3 = new AmazonS3Client(credentials, configuration);
            s3.setRegion(Region.getRegion(AppState.awsRegion));
            AppState.useS3Endpoint(s3);
            TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.context).s3Client(s3).build();
            TransferNetworkLossHandler.getInstance(CACommonService.context);
            File filesDir = CACommonService.context.getFilesDir();
            // Keys containing slashes become subdirectories. For example, "thumbs/a.jpg" maps to
            // files/thumbs/a.jpg.
            File downloadFile = new File(filesDir.getPath() + "/" + key);
            String filesDirPath = filesDir.getCanonicalPath();
            // Canonical paths resolve "..". A key such as "../cache/a.jpg" ends up outside the
            // files directory and is rejected before any download starts. Appending the separator
            // also rejects a sibling directory whose name merely begins with the files directory's
            // name.
            if (!downloadFile.getCanonicalPath().startsWith(filesDirPath + File.separator)) {
                throw new IllegalArgumentException("Download key resolves outside files directory: " + key);
            }
            transferUtility.download(bucket, key, downloadFile, new DownloadCompletionListener(this, downloadFile));

        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }


}
