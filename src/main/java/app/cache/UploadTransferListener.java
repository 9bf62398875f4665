/*
 * Completes an S3 profile-image upload started by ProfileUploadTask, with the same steps the
 * file-server route runs inline. On COMPLETED it stores the image through the queue's
 * saveProfileImage, sends the request that matches the task's profileType over a SocketConnection,
 * broadcasts success and calls setPublicRead on the uploaded object. Progress callbacks become
 * percentage broadcasts. onError sends the same profile request and then broadcasts failure. Every
 * input comes from the task's fields; the listener keeps no state of its own.
 */
package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.Encoder;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.channel.ChannelResponseHandler;
import app.channel.ConnectClient;
import app.state.AppState;

class UploadTransferListener implements TransferListener  {
    /**
     * The task supplies every value used here, and its fields are only read.
     */
    final ProfileUploadTask task;
    UploadTransferListener(ProfileUploadTask task){
        this.task = task;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Other states, including intermediate ones, are ignored; errors arrive through onError.
        if (state == TransferState.COMPLETED) {
            // saveProfileImage below gets true, so the file is copied into the profile folder.
            // When its thread ends, it clears the queue's busy flag and calls processQueue.
            AppState.logger.info("Status upload completed with id:" + task.imageId);
            AppState.logger.info("setProfile filepath test2");
            //update db
            task.queue.saveProfileImage(task.imageId, new File(task.filePath).getAbsolutePath(),true);

            //send request
            if (task.profileType.equals("contact")) {
                // The contact's name, description and image id go into ChannelResponseHandler
                // before the request is sent, as on the file-server success path.
                ChannelResponseHandler.channelName = task.channelName;
                ChannelResponseHandler.channelDescription = task.channelDescription;
                ChannelResponseHandler.channelPicUrl = task.imageId;

                SocketConnection sc2 = new SocketConnection();
                ByteArrayOutputStream bk2 = new Encoder().setProfileReq(task.channelName,task.channelDescription,task.imageId);
                sc2.sendRequest(bk2);
            }else if (task.profileType.equals("editgroup")) {
                // Edit requests need a target id, so an empty groupId sends nothing.
                if(!task.groupId.equals("")){
                    SocketConnection sc2 = new SocketConnection();
                    ByteArrayOutputStream bk2 = new Encoder().sendEditGroupRequest(task.groupId,task.channelName,task.channelDescription,task.imageId);
                    sc2.sendRequest(bk2);
                }
            }else if (task.profileType.equals("creategroup")) {
                SocketConnection sc2 = new SocketConnection();
                // createGroupReq gets the literal 0 as its last argument.
                ByteArrayOutputStream bk2 = new Encoder().createGroupReq(task.channelName,task.channelDescription,task.imageId,0);
                sc2.sendRequest(bk2);
            }else if (task.profileType.equals("createchannel")) {
                SocketConnection sc2 = new SocketConnection();
                // createchannel converts channelType and passes an empty final argument.
                ByteArrayOutputStream bk2 = new Encoder().createUserChannelReq(task.channelName,task.channelDescription,task.imageId,ConnectClient.channelTypeOf(task.channelType),"");
                sc2.sendRequest(bk2);
            }else if (task.profileType.equals("editchannel")) {
                if(!task.groupId.equals("")){
                    SocketConnection sc2 = new SocketConnection();
                    // editchannel sends groupId, description, id and type, without channelName.
                    ByteArrayOutputStream bk2 = new Encoder().updateChannelInfoReq(task.groupId,task.channelDescription,task.imageId,ConnectClient.channelTypeOf(task.channelType),"");
                    sc2.sendRequest(bk2);
                }
            }



            //broadcast result
            String profiletype = "unknown";
            // Label for the broadcast: the five known types map to themselves, and anything else
            // maps to unknown.
            if (task.profileType.equals("contact")) {
                profiletype = "contact";
            } else if (task.profileType.equals("editgroup")) {
                profiletype = "editgroup";
            } else if (task.profileType.equals("creategroup")) {
                profiletype = "creategroup";
            } else if (task.profileType.equals("createchannel")) {
                profiletype = "createchannel";
            } else if (task.profileType.equals("editchannel")) {
                profiletype = "editchannel";
            }

            AppState.logger.info("Upload profile success");

            //broadcast done
            Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADSUCCESS);
            intent.putExtra("profiletype", profiletype);
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", task.filePath);
            intent.putExtra("transferpercentage", 100);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            // Called after the success broadcast with the queue's static client and bucket, keyed
            // by the image id.
            ConnectClient.setPublicRead(task.queue.s3Client,task.queue.bucketName,task.imageId);
        }
    }
    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        // Float division, scaled and truncated: 300 of 1200 bytes gives 25. A bytesTotal of 0
        // yields NaN or Infinity, which cast to 0 or to Integer.MAX_VALUE.
        int progress = (int) ((float) bytesCurrent / (float) bytesTotal * 100);
        AppState.logger.info("Upload profile Progress:" + progress);
        try {
            String profiletype = "unknown";
            if (task.profileType.equals("contact")) {
                profiletype = "contact";
            } else if (task.profileType.equals("editgroup")) {
                profiletype = "editgroup";
            } else if (task.profileType.equals("creategroup")) {
                profiletype = "creategroup";
            } else if (task.profileType.equals("createchannel")) {
                profiletype = "createchannel";
            } else if (task.profileType.equals("editchannel")) {
                profiletype = "editchannel";
            }

            //broadcast update
            Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADPROGRESS);
            intent.putExtra("profiletype", profiletype);
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", task.filePath);
            intent.putExtra("transferpercentage", progress);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(int id, Exception ex) {
        // The profile request is sent on error too, carrying the id whose upload failed, before
        // the failure broadcast.
        AppState.logger.info("Status upload completed with error id:" + task.imageId);

        //send request
        if (task.profileType.equals("contact")) {
            SocketConnection sc2 = new SocketConnection();
            ByteArrayOutputStream bk2 = new Encoder().setProfileReq(task.channelName, task.channelDescription, task.imageId);
            sc2.sendRequest(bk2);
        } else if (task.profileType.equals("editgroup")) {
            // The same empty-groupId guard as on completion.
            if (!task.groupId.equals("")) {
                SocketConnection sc2 = new SocketConnection();
                ByteArrayOutputStream bk2 = new Encoder().sendEditGroupRequest(task.groupId, task.channelName, task.channelDescription, task.imageId);
                sc2.sendRequest(bk2);
            }
        } else if (task.profileType.equals("creategroup")) {
            SocketConnection sc2 = new SocketConnection();
            ByteArrayOutputStream bk2 = new Encoder().createGroupReq(task.channelName, task.channelDescription, task.imageId, 0);
            sc2.sendRequest(bk2);
        } else if (task.profileType.equals("createchannel")) {
            SocketConnection sc2 = new SocketConnection();
            ByteArrayOutputStream bk2 = new Encoder().createUserChannelReq(task.channelName, task.channelDescription, task.imageId, ConnectClient.channelTypeOf(task.channelType), "");
            sc2.sendRequest(bk2);
        }else if (task.profileType.equals("editchannel")) {
            if (!task.groupId.equals("")) {
                SocketConnection sc2 = new SocketConnection();
                ByteArrayOutputStream bk2 = new Encoder().updateChannelInfoReq(task.groupId,task.channelDescription,task.imageId,ConnectClient.channelTypeOf(task.channelType),"");
                sc2.sendRequest(bk2);
            }
        }

        // Only the broadcast is guarded. An exception from the requests above leaves onError
        // before this point is reached.
        try {
            //broadcast result
            String profiletype = "unknown";
            if (task.profileType.equals("contact")) {
                profiletype = "contact";
            } else if (task.profileType.equals("editgroup")) {
                profiletype = "editgroup";
            } else if (task.profileType.equals("creategroup")) {
                profiletype = "creategroup";
            } else if (task.profileType.equals("createchannel")) {
                profiletype = "createchannel";
            } else if (task.profileType.equals("editchannel")) {
                profiletype = "editchannel";
            }

            AppState.logger.info("Upload profile failed");

            //broadcast failed
            Intent intent = new Intent(CSEvents.CSPROFILE_UPLOADFILEFAILED);
            intent.putExtra("profiletype", profiletype);
            intent.putExtra("imageid", task.imageId);
            intent.putExtra("filepath", task.filePath);
            intent.putExtra("transferpercentage", 0);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
