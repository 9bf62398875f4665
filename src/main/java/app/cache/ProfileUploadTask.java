/*
 * Uploads one local image file under a given id and then tells the server about the profile, group
 * or channel that uses it. With setings_ft_server at 0, the file goes to S3 through the queue's
 * TransferUtility and UploadTransferListener finishes the work. Otherwise a multipart POST to the
 * file server runs synchronously on this thread and the same steps follow here. After the
 * transfer, the image is stored through saveProfileImage and a request matching profileType is
 * sent over a SocketConnection. A broadcast then reports success or failure with the profile type,
 * id, path and percentage.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.Encoder;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.channel.ChannelResponseHandler;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

import app.network.ProgressRequestBody;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ProfileUploadTask implements Runnable{
    final ProfileTransferQueue queue;
    /**
     * Path of the local file to send. An empty string makes run do nothing.
     */
    final String filePath;
    /**
     * Serves as the S3 object key, the server filekey and the image id sent in every profile
     * request.
     */
    final String imageId;
    /**
     * Selects the request to send: contact, editgroup, creategroup, createchannel or editchannel.
     * Any other value sends no request and is broadcast as unknown.
     */
    final String profileType;
    /**
     * channelName and channelDescription hold the profile name and description that were passed to
     * uploadProfile.
     */
    final String channelName;
    final String channelDescription;
    /**
     * Id of the existing group or channel. Edit requests are skipped when it is empty.
     */
    final String groupId;
    /**
     * Converted by ConnectClient.channelTypeOf for the two channel requests.
     */
    final int channelType;
    ProfileUploadTask(ProfileTransferQueue queue,String filename,String id,String profiletype,String channelname,String channeldesc,String channelid,int channeltype){
        this.queue = queue;
        this.filePath = filename;
        this.imageId = id;
        this.profileType = profiletype;
        this.channelName = channelname;
        this.channelDescription = channeldesc;
        this.groupId = channelid;
        this.channelType = channeltype;
    }

    @Override
    public void run() {
        try {
            // An empty path ends the task with no request and no broadcast.
            if (!filePath.equals("")) {
                AppState.logger.info("file length:" + new File(filePath).length());
                if (LiveDataStore.getIntColumn2("setings_ft_server")==0) {
                    // The object key is imageId. This call returns at once and the transfer
                    // continues inside TransferUtility; the listener goes with the call, since a
                    // small file can be done before it returns.
                    final TransferObserver uploadObserver = queue.transferUtility.upload(queue.bucketName, imageId, new File(filePath), new ObjectMetadata(), null, new UploadTransferListener(this));
                    AppState.logger.info("uploadobserver:"+uploadObserver);


                } else {
                    //use our servers
                    try {
                        // Builds a throwaway multipart body only to take its generated boundary,
                        // formatted as a content-type value for ProgressRequestBody.
                        final String boundaryString = "multipart/form-data; boundary=" + new MultipartBody.Builder()
                                .addFormDataPart("attachment", imageId, new ProgressRequestBody())
                                .build().boundary();


                        // Wraps the file so that UploadProgressListener receives percentages while
                        // OkHttp writes it.
                        ProgressRequestBody requestbody = new ProgressRequestBody(new File(filePath), boundaryString, new UploadProgressListener(this));

                        OkHttpClient okClient = new OkHttpClient().newBuilder()
                                .build();

                        // The part's Content-Disposition names the field attachment and uses
                        // imageId as the filename.
                        MultipartBody body = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addPart(Headers.of("Content-Disposition", "form-data;name=\"attachment\";filename=\"" + imageId + "\""), requestbody)
                                .build();

                        Request request = new Request.Builder()
                                .url(AppState.fileServerUrl+"upload?filekey="+imageId+"&key="+AppState.fileServerKey+"&secrete="+AppState.fileServerSecret)
                                .tag(imageId)
                                .method("POST", body)
                                .build();
                        // execute blocks this thread until the server answers; an IOException
                        // lands in the catch below.
                        Response response = okClient.newCall(request).execute();
                        AppState.logger.info("OnPremise Status upload file completed with isSuccessful:"+response.isSuccessful());
                        // Closing first does not affect isSuccessful, which reads only the status
                        // code, not the body.
                        response.close();
                        if (response.isSuccessful()) {
                            // saveProfileImage below gets true, so the file is copied into the
                            // profile folder. When its thread finishes, it also clears the queue's
                            // busy flag and calls processQueue.
                            AppState.logger.info("Status upload completed with id:"+imageId);
                            AppState.logger.info("setProfile filepath test2");
                            //update db
                            queue.saveProfileImage(imageId, new File(filePath).getAbsolutePath(),true);

                            //send request
                            if (profileType.equals("contact")) {
                                // On success, the contact path stores name, description and image
                                // id in ChannelResponseHandler's static fields before sending. The
                                // failure paths skip this.
                                ChannelResponseHandler.channelName = channelName;
                                ChannelResponseHandler.channelDescription = channelDescription;
                                ChannelResponseHandler.channelPicUrl = imageId;

                                SocketConnection sc2 = new SocketConnection();
                                // setProfileReq encodes name, description and image id, and
                                // SocketConnection sends the resulting bytes.
                                ByteArrayOutputStream bk2 = new Encoder().setProfileReq(channelName,channelDescription,imageId);
                                sc2.sendRequest(bk2);
                            }else if (profileType.equals("editgroup")) {
                                // An edit needs its target's id, so an empty groupId sends no
                                // request.
                                if(!groupId.equals("")){
                                    SocketConnection sc2 = new SocketConnection();
                                    ByteArrayOutputStream bk2 = new Encoder().sendEditGroupRequest(groupId,channelName,channelDescription,imageId);
                                    sc2.sendRequest(bk2);
                                }
                            }else if (profileType.equals("creategroup")) {
                                SocketConnection sc2 = new SocketConnection();
                                // createGroupReq gets the literal 0 as its last argument.
                                ByteArrayOutputStream bk2 = new Encoder().createGroupReq(channelName,channelDescription,imageId,0);
                                sc2.sendRequest(bk2);
                            }else if (profileType.equals("createchannel")) {
                                SocketConnection sc2 = new SocketConnection();
                                // createchannel passes the converted channel type and an empty
                                // final argument.
                                ByteArrayOutputStream bk2 = new Encoder().createUserChannelReq(channelName,channelDescription,imageId,ConnectClient.channelTypeOf(channelType),"");
                                sc2.sendRequest(bk2);
                            }else if (profileType.equals("editchannel")) {
                                if(!groupId.equals("")){
                                    SocketConnection sc2 = new SocketConnection();
                                    // editchannel sends groupId, description, id and type, but not
                                    // channelName.
                                    ByteArrayOutputStream bk2 = new Encoder().updateChannelInfoReq(groupId,channelDescription,imageId,ConnectClient.channelTypeOf(channelType),"");
                                    sc2.sendRequest(bk2);
                                }
                            }

                            //broadcast result
                            String profiletype = "unknown";
                            // Picks the broadcast label: the five known types map to themselves
                            // and anything else to unknown. For example, "Contact" with a capital
                            // C becomes unknown.
                            if (profileType.equals("contact")) {
                                profiletype = "contact";
                            } else if (profileType.equals("editgroup")) {
                                profiletype = "editgroup";
                            } else if (profileType.equals("creategroup")) {
                                profiletype = "creategroup";
                            } else if (profileType.equals("createchannel")) {
                                profiletype = "createchannel";
                            } else if (profileType.equals("editchannel")) {
                                profiletype = "editchannel";
                            }

                            AppState.logger.info("Upload profile success");

                            //broadcast done
                            Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADSUCCESS);
                            intent.putExtra("profiletype", profiletype);
                            intent.putExtra("imageid", imageId);
                            intent.putExtra("filepath", filePath);
                            intent.putExtra("transferpercentage", 100);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            // Called after the broadcast with the queue's static S3 client and
                            // bucket, keyed by imageId, on this route as well.
                            ConnectClient.setPublicRead(queue.s3Client,queue.bucketName,imageId);
                        }else{
                            // A non-2xx reply still sends the matching profile request with the
                            // same imageId, then broadcasts failure at 0 percent.
                            AppState.logger.info("Status upload completed with error id:"+imageId);

                            //send request
                            if (profileType.equals("contact")) {
                                // Unlike the success path, contact leaves ChannelResponseHandler's
                                // fields as they were.
                                SocketConnection sc2 = new SocketConnection();
                                ByteArrayOutputStream bk2 = new Encoder().setProfileReq(channelName,channelDescription,imageId);
                                sc2.sendRequest(bk2);
                            }else if (profileType.equals("editgroup")) {
                                if(!groupId.equals("")){
                                    SocketConnection sc2 = new SocketConnection();
                                    ByteArrayOutputStream bk2 = new Encoder().sendEditGroupRequest(groupId,channelName,channelDescription,imageId);
                                    sc2.sendRequest(bk2);
                                }
                            }else if (profileType.equals("creategroup")) {
                                SocketConnection sc2 = new SocketConnection();
                                ByteArrayOutputStream bk2 = new Encoder().createGroupReq(channelName,channelDescription,imageId,0);
                                sc2.sendRequest(bk2);
                            }else if (profileType.equals("createchannel")) {
                                SocketConnection sc2 = new SocketConnection();
                                ByteArrayOutputStream bk2 = new Encoder().createUserChannelReq(channelName,channelDescription,imageId,ConnectClient.channelTypeOf(channelType),"");
                                sc2.sendRequest(bk2);
                            }else if (profileType.equals("editchannel")) {
                                if(!groupId.equals("")){
                                    SocketConnection sc2 = new SocketConnection();
                                    ByteArrayOutputStream bk2 = new Encoder().updateChannelInfoReq(groupId,channelDescription,imageId,ConnectClient.channelTypeOf(channelType),"");
                                    sc2.sendRequest(bk2);
                                }
                            }

                            //broadcast result
                            try {
                                // Kept inside try so that a broadcast error is printed rather than
                                // reaching the outer catch.
                                String profiletype = "unknown";
                                if (profileType.equals("contact")) {
                                    profiletype = "contact";
                                } else if (profileType.equals("editgroup")) {
                                    profiletype = "editgroup";
                                } else if (profileType.equals("creategroup")) {
                                    profiletype = "creategroup";
                                } else if (profileType.equals("createchannel")) {
                                    profiletype = "createchannel";
                                } else if (profileType.equals("editchannel")) {
                                    profiletype = "editchannel";
                                }

                                AppState.logger.info("Upload profile failed");

                                //broadcast failed
                                Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADFILEFAILED);
                                intent.putExtra("profiletype", profiletype);
                                intent.putExtra("imageid", imageId);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("transferpercentage", 0);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            }catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        // Any exception from building or sending the upload, including an
                        // IOException from execute, takes the same steps as a non-2xx reply.
                        AppState.logger.info("Status upload completed with error id:"+imageId);

                        //send request
                        if (profileType.equals("contact")) {
                            // An exception thrown by these requests goes to the outer catch. That
                            // catch only logs it, so the failure broadcast is skipped.
                            SocketConnection sc2 = new SocketConnection();
                            ByteArrayOutputStream bk2 = new Encoder().setProfileReq(channelName,channelDescription,imageId);
                            sc2.sendRequest(bk2);
                        }else if (profileType.equals("editgroup")) {
                            if(!groupId.equals("")){
                                SocketConnection sc2 = new SocketConnection();
                                ByteArrayOutputStream bk2 = new Encoder().sendEditGroupRequest(groupId,channelName,channelDescription,imageId);
                                sc2.sendRequest(bk2);
                            }
                        }else if (profileType.equals("creategroup")) {
                            SocketConnection sc2 = new SocketConnection();
                            ByteArrayOutputStream bk2 = new Encoder().createGroupReq(channelName,channelDescription,imageId,0);
                            sc2.sendRequest(bk2);
                        }else if (profileType.equals("createchannel")) {
                            SocketConnection sc2 = new SocketConnection();
                            ByteArrayOutputStream bk2 = new Encoder().createUserChannelReq(channelName,channelDescription,imageId,ConnectClient.channelTypeOf(channelType),"");
                            sc2.sendRequest(bk2);
                        }else if (profileType.equals("editchannel")) {
                            if(!groupId.equals("")){
                                SocketConnection sc2 = new SocketConnection();
                                ByteArrayOutputStream bk2 = new Encoder().updateChannelInfoReq(groupId,channelDescription,imageId,ConnectClient.channelTypeOf(channelType),"");
                                sc2.sendRequest(bk2);
                            }
                        }

                        //broadcast result
                        try {
                            String profiletype = "unknown";
                            if (profileType.equals("contact")) {
                                profiletype = "contact";
                            } else if (profileType.equals("editgroup")) {
                                profiletype = "editgroup";
                            } else if (profileType.equals("creategroup")) {
                                profiletype = "creategroup";
                            } else if (profileType.equals("createchannel")) {
                                profiletype = "createchannel";
                            } else if (profileType.equals("editchannel")) {
                                profiletype = "editchannel";
                            }

                            AppState.logger.info("Upload profile failed");

                            //broadcast failed
                            Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADFILEFAILED);
                            intent.putExtra("profiletype", profiletype);
                            intent.putExtra("imageid", imageId);
                            intent.putExtra("filepath", filePath);
                            intent.putExtra("transferpercentage", 0);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }catch (Exception ee){
                            ee.printStackTrace();
                        }

                    }
                }
            }

        }catch (Exception e){
            // The exception is only logged; no broadcast is sent.
            ConnectClient.logException(e);
        }
    }

}
