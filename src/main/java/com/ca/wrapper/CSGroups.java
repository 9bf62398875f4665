/*
 * Sends group-management requests and edits local group data. Each instance builds its own
 * ChatRequestSender and ConnectClient in the constructor; most methods forward one call to the
 * sender and discard any exception, giving false where a boolean is expected. Group creation and
 * edits go through ConnectClient.updateProfileImage with an action string of "creategroup" or
 * "editgroup". The photo-removal and info-update paths first read the group's row through
 * CSDataProvider, queue a GroupUpdateNotification when the login check passes, and clear the
 * stored picture where needed. Only then do they send the edit, so the local changes are already
 * made if the send fails.
 */
package com.ca.wrapper;

import android.database.Cursor;

import app.cache.ProfileTransferQueue;
import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import notification.GroupUpdateNotification;
import app.state.AppState;

import java.util.List;

public class CSGroups
{
    /**
     * Used for the member, admin, permission, block, exit, delete and pull requests.
     */
    private ChatRequestSender IAmLiveCoreSendObj;
    /**
     * Used for the create and edit calls through updateProfileImage, and for nothing else here.
     */
    private ConnectClient IAmLiveCoreObj;

    public CSGroups()
    {
        IAmLiveCoreSendObj = new ChatRequestSender();
        IAmLiveCoreObj = new ConnectClient();
    }

    /**
     * Any exception from the sender is swallowed, so the caller cannot tell whether the request
     * went out; the other void forwarders below follow the same pattern.
     */
    public void addAdminsToGroup(String s, List<String> list)
    {
        try
        {
            IAmLiveCoreSendObj.addAdminsToGroup(s, list);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public void addMembersToGroup(String s, List<String> list)
    {
        try
        {
            IAmLiveCoreSendObj.addContactsToGroup(s, list);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Returns the sender's result, but an exception also gives false, so false does not separate a
     * refused request from a failure.
     */
    public boolean allowGroupMemberstoPostMessages(String s, boolean flag)
    {
        boolean flag1;
        try
        {
            flag1 = IAmLiveCoreSendObj.setGroupPermissions(s, flag);
        }
        catch(Exception exception)
        {
            return false;
        }
        return flag1;
    }

    public void blockGroup(String s)
    {
        try
        {
            IAmLiveCoreSendObj.blockGroup(s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * A null name, description or image path becomes "" before sending. They fill the same three
     * leading slots that deleteGroupPhoto fills, followed by an empty group id for "creategroup",
     * then 0 and true.
     */
    public void createGroup(String s, String s1, String s2)
    {
        if(s == null)
            s = "";
        if(s1 == null)
            s1 = "";
        if(s2 == null)
            s2 = "";
        try
        {
            IAmLiveCoreObj.updateProfileImage(s, s1, s2, "creategroup", "", 0, true);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public void deleteAdminFromGroup(String s, String s1)
    {
        try
        {
            IAmLiveCoreSendObj.delAdminsFromGroup(s, s1);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public void deleteGroup(String s)
    {
        try
        {
            IAmLiveCoreSendObj.deleteGroup(s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public void deleteGroupPhoto(String s)
    {
        try
        {
            // The row is read first because group_profile_pic is blanked further down; reading it
            // afterwards would lose the image id needed to clear the image record.
            Cursor cursor = CSDataProvider.getGroupsCursorByFilter("group_id", s);
            String groupName;
            String groupDesc;
            String profilePicId;
            if(cursor.getCount() > 0)
            {
                cursor.moveToNext();
                groupName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
                groupDesc = cursor.getString(cursor.getColumnIndexOrThrow("group_dec"));
                profilePicId = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
            } else
            {
                // With no matching group all three values are "", so the image updates below
                // target the id "" and the edit goes out with an empty name and description.
                groupName = "";
                groupDesc = "";
                profilePicId = "";
            }
            cursor.close();
            // getLoginstatus writes "0" to settings while disconnected, so this check can change
            // the stored login state.
            if(CSDataProvider.getLoginstatus())
            {
                // Queued under the group id, with empty name and description messages because only
                // the picture changed.
                AppState.pendingGroupNotifications.put(s, new GroupUpdateNotification(s, "", "", "Group profile pic removed"));
            }
            ProfileTransferQueue.log(profilePicId);
            // Path, thumbnail path and image data are emptied before the group field is cleared
            // and before the edit is sent. An exception stops the remaining steps, and those
            // already done are not undone.
            LiveDataStore.updateImageColumn(profilePicId, "imagefilepath", "");
            LiveDataStore.updateImageColumn(profilePicId, "imagefilethumbnailpath", "");
            LiveDataStore.updateImageBlob(profilePicId, "imagedata", new byte[0]);
            LiveDataStore.updateGroupField(s, "group_profile_pic", "");
            // Sent with an empty image path and flag true, the same pair updateGroupInfo sends
            // when its path argument is "".
            IAmLiveCoreObj.updateProfileImage(groupName, groupDesc, "", "editgroup", s, 0, true);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
    }

    public void deleteMemberFromGroup(String s, String s1)
    {
        try
        {
            IAmLiveCoreSendObj.deleteContactsFromGroup(s, s1);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public void exitFromGroup(String s)
    {
        try
        {
            IAmLiveCoreSendObj.exitFromGroup(s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public boolean getAllowGroupMemberstoPostMessages(String s)
    {
        Cursor cursor = null;
        try
        {
            cursor = LiveDataStore.queryConversationsByField("group_id", s);
            boolean flag;
            if(cursor.getCount() > 0)
            {
                cursor.moveToNext();
                // group type 3 means only admins may post
                if(cursor.getInt(cursor.getColumnIndexOrThrow("group_type")) == 3)
                    flag = false;
                else
                    flag = true;
            } else
            {
                // A group with no local row defaults to letting members post, while an exception
                // gives false, so the two failure cases give opposite answers.
                flag = true;
            }
            cursor.close();
            return flag;
        }
        catch(Exception exception)
        {
            if(cursor != null)
                cursor.close();
            return false;
        }
    }

    public void pullGroupDetails(String s)
    {
        try
        {
            IAmLiveCoreSendObj.pullMyGroupDetails(s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Returns the sender's result. Exceptions are logged through ConnectClient.logException and
     * turned into false.
     */
    public boolean pullMyGroupsList()
    {
        boolean flag;
        try
        {
            AppState.logger.info("pullMyGroupsList");
            flag = IAmLiveCoreSendObj.pullMyGroupList();
        }
        catch(Exception exception)
        {
            ConnectClient.logException(exception);
            return false;
        }
        return flag;
    }

    public void unBlockGroup(String s)
    {
        try
        {
            IAmLiveCoreSendObj.unblockGroup(s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Arguments are name, description, image path and group id, in that order, as the cursor
     * lookup and the final updateProfileImage call show. A null name, description or path becomes
     * "".
     */
    public void updateGroupInfo(String s, String s1, String s2, String s3)
    {
        String groupName;
        String groupDesc;
        if(s == null)
            groupName = "";
        else
            groupName = s;
        if(s1 == null)
            groupDesc = "";
        else
            groupDesc = s1;
        if(s2 == null)
            s2 = "";
        String imagePath;
        boolean flag;
        try
        {
            // The stored row supplies the old name, description and picture id that the change
            // messages compare against. With no row they are all "", so any non-empty new name
            // gives "Group name updated from '' to 'X'".
            Cursor cursor = CSDataProvider.getGroupsCursorByFilter("group_id", s3);
            String oldProfilePicId;
            String oldGroupName;
            String oldGroupDesc;
            if(cursor.getCount() > 0)
            {
                cursor.moveToNext();
                oldProfilePicId = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
                oldGroupName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
                oldGroupDesc = cursor.getString(cursor.getColumnIndexOrThrow("group_dec"));
            } else
            {
                oldProfilePicId = "";
                oldGroupName = "";
                oldGroupDesc = "";
            }
            cursor.close();
            String oldImagePath = LiveDataStore.getImageFilePath(oldProfilePicId);
            String picMessage;
            // Examples of the picture message: stored "" and new "/a.jpg" gives added; stored
            // "/a.jpg" and new "" gives removed; stored "/a.jpg" and new "/b.jpg" gives updated;
            // equal paths, or both empty, give "".
            if(oldImagePath.equals(""))
            {
                if(!s2.equals(""))
                    picMessage = "Group profile pic added";
                else
                    picMessage = "";
            } else
            if(s2.equals(""))
                picMessage = "Group profile pic removed";
            else
            if(!oldImagePath.equals(s2))
                picMessage = "Group profile pic updated";
            else
                picMessage = "";
            // Compared with equals, so a rename from "Team" to "team" produces "Group name updated
            // from 'Team' to 'team'" and an unchanged name produces "". The description message
            // follows the same rule with "status" wording.
            String nameMessage = !oldGroupName.equals(groupName) ? (new StringBuilder()).append("Group name updated from '").append(oldGroupName).append("' to '").append(groupName).append("'").toString() : "";
            String descMessage = !oldGroupDesc.equals(groupDesc) ? (new StringBuilder()).append("Group status updated from '").append(oldGroupDesc).append("' to '").append(groupDesc).append("'").toString() : "";
            // As in deleteGroupPhoto, the notification is queued only when getLoginstatus returns
            // true, and that check itself writes "0" while disconnected.
            if(CSDataProvider.getLoginstatus())
            {
                AppState.pendingGroupNotifications.put(s3, new GroupUpdateNotification(s3, nameMessage, descMessage, picMessage));
            }
            // An empty new path clears the old picture locally and still sends the edit with path
            // "" and flag true, so the removal goes out.
            if(s2.equals(""))
            {
                ProfileTransferQueue.log(oldProfilePicId);
                LiveDataStore.updateImageColumn(oldProfilePicId, "imagefilepath", "");
                LiveDataStore.updateImageColumn(oldProfilePicId, "imagefilethumbnailpath", "");
                LiveDataStore.updateImageBlob(oldProfilePicId, "imagedata", new byte[0]);
                LiveDataStore.updateGroupField(s3, "group_profile_pic", "");
                flag = true;
                imagePath = s2;
            } else
            if(s2.equals(LiveDataStore.getImageFilePath(oldProfilePicId)))
            {
                // picture unchanged, nothing to upload
                imagePath = "";
                flag = false;
            } else
            {
                // A path that differs from the stored one is sent as given with flag true.
                flag = true;
                imagePath = s2;
            }
        }
        catch(Exception exception)
        {
            // If reading or clearing fails, the edit is still sent with the caller's path and flag
            // true, as though the picture changed, so a local error does not block the update
            // request.
            exception.printStackTrace();
            flag = true;
            imagePath = s2;
        }
        // Kept in its own try so the send runs after either outcome above, including the fallback
        // from a failed local step; a failure here is only printed.
        try
        {
            IAmLiveCoreObj.updateProfileImage(groupName, groupDesc, imagePath, "editgroup", s3, 0, flag);
            return;
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
    }
}
