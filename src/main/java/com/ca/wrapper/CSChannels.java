package com.ca.wrapper;

import android.content.ContentValues;
import android.database.Cursor;

import app.cache.ProfileTransferQueue;
import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

import java.util.List;

/**
 * Thin wrapper for channel actions. Every method is private, returns nothing, and hands its
 * request to one of the two objects below; answers are not returned here.
 */
class CSChannels {

    /**
     * Each CSChannels instance builds and owns its own sender and client; none are shared between
     * instances.
     */
    private ChatRequestSender IAmLiveCoreSendObj = new ChatRequestSender();


    private ConnectClient IAmLiveCoreObj = new ConnectClient();

    /*  Create Channel for user  Passing all paramter which are configured from Create Channel UI
     * @ method name    : createUserChannel
     * @ param          : String Channelname
     * @ param          : String ChannelDescription
     * @ param          : int ChannelType
     * @ param          : String ChannelCategory
     * @ return         : none
     */
    private void createUserChannel(String ChannelName, String ChannelDescription, int ChannelType, String ChannelCategory) {
        //create Channel call function
        IAmLiveCoreObj.updateProfileImage(ChannelName, ChannelDescription, ChannelCategory, "createchannel", "", ChannelType, true);
    }

    /*  Edit Channel Description into Channel
     * @ method name    : updateChannelInfo
     * @ param          : String ChannelId
     * @ param          : String ChannelDescription
     * @ param          : String imageFilePath
     * @ return         : none
     */
    private void updateChannelInfo(String ChannelId, String ChannelDescription, String imageFilePath) {
        // A null description is turned into "" so it is stored and sent as empty text.
        if (ChannelDescription == null)
            ChannelDescription = "";

        // Both null and "" count as removing the picture: the row is cleared and the photo is
        // deleted instead of an edit being sent.
        if (imageFilePath == null || imageFilePath.equals("")) {
            // The description is written before deleteChannelPhoto runs, so that method reads and
            // sends the new description.
            LiveDataStore.updateChannelColumn(ChannelId, "ChannelDescription", ChannelDescription);
            LiveDataStore.updateChannelColumn(ChannelId, "ChannelPicURL", "");

            deleteChannelPhoto(ChannelId);
        } else {
            String ChannelPicURL = "";
            Cursor channelCursor = LiveDataStore.queryChannel(ChannelId);
            // If no row matches the id, the stored URL stays "" for the comparison below.
            if (channelCursor.getCount() > 0) {
                channelCursor.moveToNext();
                ChannelPicURL = channelCursor.getString(channelCursor.getColumnIndexOrThrow("ChannelPicURL"));
            }
            channelCursor.close();

            // only send the image again when it differs from the stored one
            String imageFilePath2 = LiveDataStore.getImageFilePath(ChannelPicURL);
            // The image is compared by local file path, not by URL, so re-picking the stored file
            // counts as unchanged.
            boolean sameImage = imageFilePath.equals(imageFilePath2);
            // The description is sent on every edit. The image path and the last flag go together:
            // unchanged sends "" and false, changed sends the path and true.
            IAmLiveCoreObj.updateProfileImage("", ChannelDescription, sameImage ? "" : imageFilePath, "editchannel", ChannelId, 0, !sameImage);
        }
    }


    /*  Delete channel Image
     * @ method name    : deleteChannelPhoto
     * @ param          : String ChannelId
     * @ return         : none
     */
    private void deleteChannelPhoto(String ChannelId) {
        try {
            // Defaults keep the steps below running on empty values when the channel row is
            // missing.
            String ChannelName = "", ChannelDescription = "", ChannelPicURL = "";
            //Get Channel Object for download image
            Cursor channelCursor = LiveDataStore.queryChannel(ChannelId);
            if (channelCursor.getCount() > 0) {
                channelCursor.moveToNext();
                ChannelName = channelCursor.getString(channelCursor.getColumnIndexOrThrow("ChannelName"));
                ChannelDescription = channelCursor.getString(channelCursor.getColumnIndexOrThrow("ChannelDescription"));
                ChannelPicURL = channelCursor.getString(channelCursor.getColumnIndexOrThrow("ChannelPicURL"));
            }

            // The cursor is closed before any writes to the store.
            channelCursor.close();
            // The URL is logged before it is cleared in the store.
            ProfileTransferQueue.log(ChannelPicURL);
            // Cached file path, thumbnail path and image blob are blanked for this URL; the blob
            // becomes a zero-length array, not null.
            LiveDataStore.updateImageColumn(ChannelPicURL, "imagefilepath", "");
            LiveDataStore.updateImageColumn(ChannelPicURL, "imagefilethumbnailpath", "");
            LiveDataStore.updateImageBlob(ChannelPicURL, "imagedata", new byte[0]);

            // Only ChannelPicURL is changed in the channel row; other columns keep their values.
            ContentValues values = new ContentValues();
            values.put("ChannelPicURL", "");
            LiveDataStore.updateChannel(ChannelId, values);
            // Sends an edit with an empty image path and the stored description.
            IAmLiveCoreObj.updateProfileImage("", ChannelDescription, "", "editchannel", ChannelId, 0, true);

        } catch (Exception ex) {
            // Any failure is only printed, so steps already done stay applied and the caller is
            // not told.
            ex.printStackTrace();
        }
    }

    /*  Exit as Admin from Channel
     * @ method name    : exitAsAdminFromChannel
     * @ param          : String ChannelId
     * @ return         : none
     */
    private void exitAsAdminFromChannel(String myChannelId) {
        IAmLiveCoreSendObj.exitAdminFromChannel(myChannelId);
    }


    private void unBlockUserToChannel(String ChannelId, String MobileNumber) {
        IAmLiveCoreSendObj.unblockUserToChannel(ChannelId, MobileNumber);
    }

    /*  Subscribe to Channel
     * @ method name    : subscribeToChannel
     * @ param          : String ChannelId
     * @ return         : none
     */
    private void subscribeToChannel(String myChannelId) {
        IAmLiveCoreSendObj.subscribeToChannel(myChannelId);
    }

    /*  UnSubscribe from Channel
     * @ method name    : unSubscribeToChannel
     * @ param          : String ChannelId
     * @ return         : none
     */
    private void unSubscribeToChannel(String myChannelId) {
        IAmLiveCoreSendObj.unsubscribeFromChannel(myChannelId);
    }

    /*  Add Admins to Channel
     * @ method name    : addAdminsToChannel
     * @ param          : String ChannelId
     * @ param          : String ChannelDescription
     * @ param          : List<String> addAdminList
     * @ return         : none
     */
    private void addAdminsToChannel(String ChannelId, String ChannelDescription, List<String> addAdminList) {
        IAmLiveCoreSendObj.addAdminsToChannel(ChannelId, ChannelDescription, addAdminList, null);
    }

    /*  Accept admin to channel
     * @ method name    : acceptAdminToChannel
     * @ param          : String ChannelId
     * @ param          : String ChannelDescription
     * @ param          : boolean isConfirm
     * @ return         : none
     */
    private void acceptAdminToChannel(String ChannelId, String ChannelDescription, boolean isConfirm) {
        IAmLiveCoreSendObj.acceptAdminToChannel(ChannelId, ChannelDescription, isConfirm);
    }

    /*  Delete Admin from channel
     * @ method name    : delAdminsToChannel
     * @ param          : String ChannelId
     * @ param          : String ChannelDescription
     * @ param          : String mobileNumber
     * @ return         : none
     */
    private void delAdminsToChannel(String ChannelId, String ChannelDescription, String mobileNumber) {
        IAmLiveCoreSendObj.delAdminsFromChannel(ChannelId, ChannelDescription, mobileNumber);
    }

    /*  Block User from Channel
     * @ method name    : blockUserFromChannel
     * @ param          : String ChannelId
     * @ param          : String MobileNumber
     * @ return         : none
     */
    private void blockUserFromChannel(String ChannelId, String MobileNumber) {
        IAmLiveCoreSendObj.blockUserToChannel(ChannelId, MobileNumber);
    }

    //delete Channel by user
    private void deleteChannel(String myChannelId) {
        IAmLiveCoreSendObj.deleteChannel(myChannelId);
    }

    //get Channel by ChannelId/Search
    private void getChannelInfo(String ChannelId) {
        IAmLiveCoreSendObj.getChannelInfo(ChannelId);
    }

    //search Channel List (optionally by GPS)
    private void searchChannels(String ChannelName, boolean searchBasedOnGPS, boolean showFollowingChannels, boolean showCreatedByMe, boolean showInviteRequestSent, String ChannelCategory, int SortOrderID, int SortOrder, int channelType, boolean showBlockedPrivate, boolean showAdminPrivateChannels, int EnableSpecificdistance, int Distance) {
        // Only SortOrder and channelType are converted through ConnectClient; all other filters
        // are passed on unchanged.
        IAmLiveCoreSendObj.searchChannel(ChannelName, searchBasedOnGPS, showFollowingChannels, showCreatedByMe, showInviteRequestSent, ChannelCategory, SortOrderID, ConnectClient.categoryOf(SortOrder), ConnectClient.channelTypeOf(channelType), showBlockedPrivate, showAdminPrivateChannels, EnableSpecificdistance, Distance);
    }

    //give rating to channel (Channel Id, No Of star, review comments)
    private void giveRatingToChannel(String ChannelId, int noOfStars, String reviewComments) {
        // Star counts outside 1 to 5 are forced to 5, so 0 or 6 become 5 while 3 stays 3.
        if (noOfStars < 1 || noOfStars > 5) {
            noOfStars = 5;
        }
        // The rating is tied to the user id read from AppState at the moment of the call.
        IAmLiveCoreSendObj.giveRatingToChannel(ChannelId, noOfStars, reviewComments, AppState.account.getUserId());
    }

    private void getChannelNameAvailability(String channelName) {
        IAmLiveCoreSendObj.checkUserChannelNameAvailability(channelName);
    }

    private void shareChannelInfoToFriends(String ChannelId, String ChannelName, List<String> ToMobileNumber, List<String> ToEmailList) {
        IAmLiveCoreSendObj.shareChannelInfoToFriends(ChannelId, ChannelName, ToMobileNumber, ToEmailList);
    }

    private void getMyChannelNumberofSubscribers(String channelId) {
        IAmLiveCoreSendObj.getMyChannelSubscriberCount(channelId);
    }

    private void getRatingDetailsofChannel(String channelId) {
        IAmLiveCoreSendObj.getChannelRatingDetails(channelId);
    }

    private void reportChannelasSpam(String channelId, String message) {
        // The reporter is the current user from AppState.
        IAmLiveCoreSendObj.reportChannelAsSpam(channelId, message, AppState.account.getUserId());
    }

    private void reportChannelAsIllegal(String channelId, String message) {
        IAmLiveCoreSendObj.reportChannelAsIllegal(channelId, message, AppState.account.getUserId());
    }

    //like Channel
    private void likeChannel(String channelId) {
        IAmLiveCoreSendObj.likeChannel(channelId);
    }

    //get Channel Subscription list based on channel ID (offset, limit)
    private void getMyChannelSubscribers(String channelId, int offset, int limit) {
        // Offset and limit are passed on without checks.
        IAmLiveCoreSendObj.getChannelSubscribers(channelId, offset, limit);
    }

    //get Channel Rating Comments
    private void getRatingCommentsofChannel(String channelId, int offset, int limit, int sortType) {
        IAmLiveCoreSendObj.getChannelRatingComments(channelId, offset, limit, sortType);
    }


}
