/*
 * Downloads one profile image, named by its id, into the app's external profile-images folder on a
 * thread started by ProfileTransferQueue. It first checks that the id resolves to a path inside
 * that folder. It then picks the transport from the setings_ft_server column: 0 uses the queue's
 * S3 TransferUtility with the id as object key, and any other value sends an OkHttp request to the
 * file server. Completion and failure are reported by the listener or callback it attaches, and
 * these clear the queue's busy flag.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.io.IOException;

import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class ProfileDownloadTask implements Runnable{
    /**
     * queue gives access to the shared S3 utility, the bucket and busy. This task must clear busy
     * on each failure path it handles itself.
     */
    final ProfileTransferQueue queue;
    final String imageId;
    ProfileDownloadTask(ProfileTransferQueue queue,String imageid){
        this.queue = queue;
        this.imageId = imageid;
    }

    /**
     * Compares canonical paths with a trailing separator. This resolves ".." segments and links
     * first, and keeps a sibling such as profiles2/x from passing as inside profiles.
     */
    private static boolean isInsideFolder(File folder, File child) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return child.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    public void run() {
        try {
            // Makes sure the folder exists. If getExternalFilesDir returns null, the exception
            // thrown below is handled by the outer catch.
            ConnectClient.createDirectory(AppState.profileImagesFolder);
            File folder = new File(CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + "/" + AppState.profileImagesFolder);
            File file = new File(CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + "/" + AppState.profileImagesFolder + File.separator + imageId);
            // An id such as "../x" resolves outside the folder. The task then frees the queue and
            // moves on without any broadcast.
            if (!isInsideFolder(folder, file)) {
                AppState.logger.info("invalid profile image id:" + imageId);
                queue.busy = false;
                queue.processQueue();
                return;
            }

            // 0 selects S3: the download keyed by imageId returns at once and reports through
            // DownloadTransferListener.
            if (LiveDataStore.getIntColumn2("setings_ft_server")==0) {
                //download from s3
                queue.transferUtility.download(queue.bucketName, imageId, file, new DownloadTransferListener(this, file));


            }else{
                //use our server
                try {
                    DownloadProgressListener progresslistener = new DownloadProgressListener(this, file);

                    // A new client is built for each download. The request below sets no method,
                    // so OkHttp sends a GET.
                    OkHttpClient okClient = new OkHttpClient().newBuilder()
                            .build();
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(mediaType, "");

                    // The query carries imageId as filekey plus the key values held in AppState.
                    // tag(imageId) labels the call.
                    Request request = new Request.Builder()
                            .url(AppState.fileServerUrl+"download?filekey="+imageId+"&key="+AppState.fileServerKey+"&secrete="+AppState.fileServerSecret)
                            .tag(imageId)
                            .addHeader("Accept", "*/*")
                            .build();

                    // enqueue returns at once, and DownloadCallback handles both outcomes on
                    // OkHttp's thread.
                    okClient.newCall(request).enqueue(new DownloadCallback(this, progresslistener, file));

                }catch (Exception e){
                    // Reached only if building or enqueuing the request throws. It runs the same
                    // failure routine as DownloadCallback.
                    queue.busy = false;

                    if (file.exists()) {
                        file.delete();
                    }

                    LiveDataStore.saveImage(imageId, new byte[0], true, "", "");
                    LiveDataStore.updateImageColumn(imageId, "imagependingdownload", "1");
                    queue.processQueue();

                    //broadcast failed
                    Intent intent = new Intent("imagesdbnotupdated");
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    try {
                        intent = new Intent(CSEvents.CSPROFILE_DOWNLOADFAILED);
                        intent.putExtra("profiletype", "unknown");
                        intent.putExtra("imageid", imageId);
                        intent.putExtra("filepath", file.getAbsolutePath());
                        intent.putExtra("transferpercentage", 0);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }

        }catch (Exception e){
            // Catches errors from setup or from the folder check, such as an IOException from
            // getCanonicalPath. It only frees the queue and sends no failure broadcast.
            ConnectClient.logException(e);
            queue.busy = false;
            queue.processQueue();
        }
    }
}
