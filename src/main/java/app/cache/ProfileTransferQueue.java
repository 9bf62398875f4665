/*
 * Serialises profile-image downloads and starts profile-image uploads. Pending ids sit in a static
 * FIFO list. processQueue, under the class lock, takes the head only when no download is running
 * and downloads are not paused; it then marks busy and starts a ProfileDownloadTask thread. Each
 * download path ends by clearing busy and calling processQueue again, either directly on failure
 * or through saveProfileImage after a file arrives, so ids are fetched one at a time in enqueue
 * order. initTransferUtility must run before any S3 transfer, because the tasks read
 * transferUtility and bucketName from here.
 */
package app.cache;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;
import app.state.CallMediaUtils;

public class ProfileTransferQueue {
    /**
     * All state is static, so every instance shares one queue, one busy flag and one S3 client.
     */
    static TransferUtility transferUtility;
    static AmazonS3 s3Client;
    static String bucketName = "";
    /**
     * A raw list of String ids, guarded by the ProfileTransferQueue class lock in enqueue and
     * processQueue.
     */
    static LinkedList pendingQueue = new LinkedList();
    /**
     * Set by processQueue when it starts a download, and cleared by that download's failure
     * routine or by saveProfileImage.
     */
    static boolean busy = false;

    public static void log(String s){
    }

    /**
     * The same canonical-path containment test as in ProfileDownloadTask, used here for the path
     * an image is copied to.
     */
    private static boolean isInsideFolder(File folder, File child) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return child.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Builds the S3 client and TransferUtility from AppState's key pair, bucket and region. A
     * later call replaces the static client and utility.
     */
    public static void initTransferUtility() {
        //initialize amazon s3 connection
        BasicAWSCredentials awsCreds = new BasicAWSCredentials(AppState.awsAccessKey, AppState.awsSecretKey);
        bucketName = AppState.awsBucket;

        ClientConfiguration configuration = new ClientConfiguration();
        // A socket timeout of 0 means the client's connections have no read timeout.
        configuration.setSocketTimeout(0);
        s3Client = new AmazonS3Client(awsCreds, configuration);

        Region region = Region.getRegion(AppState.awsRegion);
        s3Client.setRegion(region);
        AppState.useS3Endpoint(s3Client);
        AppState.logger.info("region:"+region);
        transferUtility = TransferUtility.builder()
                .context(CACommonService.context)
                .s3Client(s3Client)
                .build();

        // Getting the handler instance with the app context lets TransferUtility pause and resume
        // transfers when connectivity is lost.
        TransferNetworkLossHandler.getInstance(CACommonService.context);
    }

    /**
     * Called only from processQueue, which holds the class lock and has already set busy. An empty
     * id starts no thread and calls processQueue instead.
     */
    private void startDownload(String imageID) {
        if(imageID.equals("")){
            processQueue();
            return;
        }

        // The download runs off the caller's thread. The task's own processQueue calls wait until
        // the caller releases the class lock.
        new Thread(new ProfileDownloadTask(this,imageID)).start();

    }

    /**
     * Uploads bypass the pending list: each call starts its own ProfileUploadTask thread at once.
     */
    public void uploadProfile(String imageID,String filename,String profilename,String profiledesc,String profiletype,String channelid,int channeltype) {
        new Thread(new ProfileUploadTask(this,filename,imageID,profiletype,profilename,profiledesc,channelid,channeltype)).start();
    }

    /**
     * Records an image that has arrived, on a new thread. The setting must be 1, filepath must
     * name an existing file, and the id's path must stay inside the profile folder. Only then does
     * it optionally copy the file, write a 96x96 JPEG thumbnail into the thumbnails folder, store
     * both paths and broadcast CSCLIENT_IMAGESDBUPDATED. Every outcome ends with busy cleared and
     * processQueue called.
     */
    public  void saveProfileImage(String imageID ,String filepath,boolean iscopyfile){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppState.logger.info("filepath here:" + filepath);
                    if (LiveDataStore.getIntColumn2("setings_profile_save_in_sdcard") == 1) {
                        AppState.logger.info("using sdcard to save profile pics");
                        String subfolder1 = CACommonService.context.getExternalFilesDir(null) + File.separator + AppState.profileImagesFolder + File.separator;
                        String newpath = subfolder1 + imageID;
                        // An id such as "../x" puts newpath outside the folder, which skips the
                        // copy, the thumbnail and the update.
                        if (filepath != null && new File(filepath).exists() && isInsideFolder(new File(subfolder1), new File(newpath))) {
                            // Uploads pass true so their source file is copied to newpath.
                            // Downloads pass false because they already wrote there.
                            if (iscopyfile) {
                                //make sure the profile image folder exists
                                ConnectClient.createDirectory(AppState.profileImagesFolder);
                                //copy file from gallery to app dir
                                CallMediaUtils.copyFile(new File(filepath), new File(newpath));
                            }

                            //generate thumb
                            subfolder1 = CACommonService.context.getExternalFilesDir(null) + File.separator + AppState.thumbnailsDir + File.separator;
                            String thumbpath = subfolder1 + imageID;
                            try {
                                AppState.logger.info("profile actual size:" + new File(filepath).length());
                                // A thumbnail failure is only printed, and the row below still
                                // gets thumbpath.
                                Bitmap thumbImage = LiveDataStore.loadThumbnail(filepath, 96, 96);
                                OutputStream fOut = new BufferedOutputStream(new FileOutputStream(thumbpath));
                                try {
                                    // 100 is the highest JPEG quality. The stream is closed in
                                    // finally even if compress throws.
                                    thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                } finally {
                                    fOut.close();
                                }
                                AppState.logger.info("profile thumb size:" + new File(thumbpath).length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //update thumb in db
                            if (iscopyfile) {
                                // A copied image is stored at its new path, otherwise at the path
                                // it was given.
                                LiveDataStore.saveImage(imageID, new byte[0], true, newpath, thumbpath);
                            } else {
                                LiveDataStore.saveImage(imageID, new byte[0], true, filepath, thumbpath);
                            }

                            Intent intent = new Intent(CSEvents.CSCLIENT_IMAGESDBUPDATED);
                            intent.putExtra("imageid", imageID);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                    } else {
                        // With any other setting value nothing is stored, but the queue still
                        // moves on below.
                        AppState.logger.info("Error... should use db to save profile pics");

                    }

                    // Reached after the work on every non-throwing path. It releases the queue for
                    // the next download, and the catch does the same.
                    busy = false;
                    processQueue();
                }catch (Exception e){
                    ConnectClient.logException(e);
                    busy = false;
                    processQueue();
                }
            }
        }).start();
    }

    /**
     * Empty ids are dropped. Duplicates are not filtered, so an id enqueued twice is downloaded
     * twice.
     */
    public void enqueue(String imageID) {
        if(imageID.equals("")){
            return;
        }
        synchronized (ProfileTransferQueue.class) {
            pendingQueue.add(imageID);
        }
        processQueue();
    }

    final void processQueue() {
        synchronized (ProfileTransferQueue.class) {
            //check if there are any pending key to download
            if(!pendingQueue.isEmpty() && !busy && !AppState.downloadsPaused) {
                busy=true;
                // The entry leaves the queue before its download thread starts, so the thread's own
                // processQueue call cannot find and start it again.
                String pending = (String) pendingQueue.removeFirst();

                startDownload(pending);

            }else{
                AppState.logger.info("yes in queee");
            }
        }
    }

}
