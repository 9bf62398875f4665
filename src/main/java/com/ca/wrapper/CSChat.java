/*
 * Gives the app one entry point for chat work: sending text, files, contacts, locations, typing
 * state and read receipts, controlling file transfers, and reading or changing chat settings. Each
 * call reads or writes local rows through LiveDataStore, then hands network work to the request
 * sender, the connection client or the file-transfer helper held in the three fields. Transfer
 * control shares the static AppState maps fileTransferClients and userCancelled with the transfer
 * code, and reports each outcome by a local CSCHAT_FT_TX_STATE_CHANGED broadcast. File sends tag
 * files with numeric types (4 photo, 5 video, 7 document, 8 audio), and downloadFile uses the same
 * numbers to choose the received folder.
 */
package com.ca.wrapper;

import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import reflect.JsonStringWrapper;
import app.state.AppState;

import transfer.FileTransferUtils;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSChat {
    /**
     * Created in the constructor and used for every file send and for sendLocation, which pass
     * "Group" or "Contact" to say what the destination id is.
     */
    private FileTransferUtils CSFileTransferUtilsObj;

    /**
     * Outgoing request path for text, contact and announcement messages, typing, read receipts,
     * presence, SMS and privacy settings.
     */
    private ChatRequestSender IAmLiveCoreSendObj = new ChatRequestSender();

    /**
     * Used for transfer pause, resume and cancel on the non-server path, for downloads and
     * deletions, and for contact and location lookup by chat id.
     */
    private ConnectClient IAmLiveCoreObj = new ConnectClient();

    public CSChat() {
        this.CSFileTransferUtilsObj = new FileTransferUtils();
    }

    /**
     * Stops a file transfer by one of two routes, chosen by the setings_ft_server setting, then
     * broadcasts the outcome with state CANCEL. It returns true only when the last matching HTTP
     * call reports cancelled, or when handleFileTransfer returns true. It returns false with no
     * broadcast when the chat row is missing, when isSender is neither 0 nor 1, or when anything
     * throws.
     */
    public boolean cancelTransfer(String chatID) {
        boolean result = false;

        try {
            // A value of 1 selects the route where each chat's transfer runs on its own
            // OkHttpClient, stored in AppState.fileTransferClients under the chat id.
            if (LiveDataStore.getIntColumn2("setings_ft_server") == 1) {
                if (AppState.fileTransferClients.containsKey(chatID)) {
                    AppState.logger.info("cancelTransfer fts");
                    OkHttpClient cancelclient = AppState.fileTransferClients.get(chatID);
                    // Both queued and running calls are scanned, because the transfer may still be
                    // waiting in the dispatcher or already in flight. Calls match when their
                    // request tag equals chatID. If no call matches, result stays false even
                    // though the chat is still marked as cancelled below.
                    for (Call call : cancelclient.dispatcher().queuedCalls()) {
                        if (call.request().tag().equals(chatID)) {
                            AppState.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }
                    // The client is fetched from the map again here; it is the same entry as
                    // cancelclient unless the map changed in between.
                    for (Call call : AppState.fileTransferClients.get(chatID).dispatcher().runningCalls()) {
                        if (call.request().tag().equals(chatID)) {
                            AppState.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }

                    // Records the cancel in the shared map. downloadFile and resumeTransfer remove
                    // this entry before they start the chat's transfer again.
                    AppState.userCancelled.put(chatID, chatID);
                }
                // The auto send/receive flag is reset to 0 even when no client was registered for
                // this chat. downloadFile sets it to 1 when it starts.
                LiveDataStore.updateChatInt(chatID, "chatfileautosendorrecv", 0);
            } else {
                AppState.logger.info("cancelTransfer aws");
                // Non-server route: the chat row's isSender column gives the direction (1 upload,
                // 0 download), and its replychatid column goes along as the contact number.
                Cursor mCur = LiveDataStore.queryChatsByColumn("chat_id", chatID);
                int issender = -1;
                String contactnumber = "";
                if (mCur.getCount() > 0) {
                    mCur.moveToNext();
                    issender = mCur.getInt(mCur.getColumnIndexOrThrow("isSender"));
                    contactnumber = mCur.getString(mCur.getColumnIndexOrThrow("replychatid"));
                }
                mCur.close();

                if (issender == 1) {
                    String str = "upload";
                    // Operation code 2 means cancel here; pauseTransfer passes 0 and
                    // resumeTransfer passes 1 for the same call.
                    result = IAmLiveCoreObj.handleFileTransfer(chatID, 2, str, contactnumber);
                } else if (issender == 0) {
                    String str = "download";
                    result = IAmLiveCoreObj.handleFileTransfer(chatID, 2, str, contactnumber);
                } else {
                    // No row, or an isSender value other than 0 or 1, ends the call with no
                    // broadcast, so listeners hear nothing for such chats.
                    return false;
                }
            }

            AppState.logger.info("cancelTransfer result:" + result);

            // Listeners get chatid, the state ordinal and a RESULT/RESULTCODE pair: "success" with
            // 1, or "failure" with 4.
            Intent intent = new Intent(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);

            if (result) {
                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);
            } else {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 4);
            }
            intent.putExtra("chatid", chatID);
            intent.putExtra("state", CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

        } catch (Exception ex) {
            ConnectClient.logException(ex);
            return false;
        }

        return result;
    }

    /**
     * Passes every filter flag straight to deleteChatsWithOptions with a fixed trailing false. Any
     * exception becomes false.
     */
    public boolean deleteChatMessagebyfilter(String filter, String filtervalue, boolean withreciepents,
                                             boolean isstared, boolean isfile, boolean isunread) {
        try {
            return IAmLiveCoreObj.deleteChatsWithOptions(filter, filtervalue, withreciepents, isstared, isfile, isunread, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes one SMS by chat id and message id through the store, which also notifies listeners.
     * An exception becomes false.
     */
    public boolean deleteSMSMessagebyfilter(String chatid, String messageid) {
        try {
            return LiveDataStore.deleteSmsAndNotify(chatid, messageid);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the download for one received chat file. It picks a destination path in the received
     * folder that matches the message type, adds a timestamp prefix when the name is taken, then
     * either starts the transfer or, while downloads are paused, broadcasts a failure. Errors are
     * logged, not thrown.
     */
    public void downloadFile(String chatID) {
        Cursor mCur = null;
        try {
            String filepath = "";

            // Clears any cancel mark left by cancelTransfer or pauseTransfer for this chat before
            // the new attempt begins.
            AppState.userCancelled.remove(chatID);
            ConnectClient.createFolderStructure();
            // The stored download path is blanked at the start, before the new path is known.
            LiveDataStore.updateChatString(chatID, "download_file_path", "");

            mCur = LiveDataStore.queryChatsByColumn("chat_id", chatID);
            if (mCur.getCount() > 0) {
                mCur.moveToNext();
                String filekey = mCur.getString(mCur.getColumnIndexOrThrow("message"));
                String filename = mCur.getString(mCur.getColumnIndexOrThrow("chatfilename"));
                // An empty chatfilename falls back to the file key from the message column.
                // getName then drops any directory part, so "a/b/photo.jpg" becomes "photo.jpg"
                // and the file stays inside the chosen received folder.
                if (filename.equals(""))
                    filename = filekey;
                filename = new File(filename).getName();
                int filetype = mCur.getInt(mCur.getColumnIndexOrThrow("message_type"));

                // Only types 4, 5, 7 and 8 are downloaded. For any other type, only the steps
                // above run: the cancel mark and download path are cleared, and nothing is fetched
                // or broadcast.
                if (filetype == 4 || filetype == 5 || filetype == 7 || filetype == 8) {
                    if (filetype == 4)
                        filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.imagesReceivedDir + File.separator + filename;
                    else if (filetype == 5)
                        filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.videosReceivedDir + File.separator + filename;
                    else if (filetype == 7)
                        filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.documentsReceivedDir + File.separator + filename;
                    else if (filetype == 8)
                        filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.audiosReceivedDir + File.separator + filename;

                    // When the plain name already exists, the path is rebuilt with the current
                    // epoch milliseconds and an underscore in front, as in "<millis>_photo.jpg".
                    // The prefixed path is not checked again.
                    if (new File(filepath).exists()) {
                        if (filetype == 4)
                            filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.imagesReceivedDir + File.separator + (new Date()).getTime() + "_" + filename;
                        else if (filetype == 5)
                            filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.videosReceivedDir + File.separator + (new Date()).getTime() + "_" + filename;
                        else if (filetype == 7)
                            filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.documentsReceivedDir + File.separator + (new Date()).getTime() + "_" + filename;
                        else if (filetype == 8)
                            filepath = CACommonService.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppState.audiosReceivedDir + File.separator + (new Date()).getTime() + "_" + filename;
                    }

                    // While AppState.downloadsPaused is set, nothing is fetched. The transfer id
                    // is reset to 0 and CSCHAT_DOWNLOADFILEFAILED carries filekey, filepath and
                    // chatid to listeners.
                    if (!AppState.downloadsPaused) {
                        // The auto send/receive flag goes to 1 before the download starts;
                        // cancelTransfer and pauseTransfer set it back to 0 on the server route.
                        LiveDataStore.updateChatInt(chatID, "chatfileautosendorrecv", 1);
                        IAmLiveCoreObj.downloadChatFile(filekey, filepath, chatID, 0);
                    } else {
                        LiveDataStore.updateChatInt(chatID, "chatfiletransferid", 0);
                        Intent intent = new Intent("CSCHAT_DOWNLOADFILEFAILED");
                        intent.putExtra("filekey", filekey);
                        intent.putExtra("filepath", filepath);
                        intent.putExtra("chatid", chatID);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                }
            }
            // On the normal path the cursor is closed here; if any step above throws, the catch
            // below closes it instead.
            mCur.close();
        } catch (Exception ex) {
            if (mCur != null && !mCur.isClosed())
                mCur.close();
            ConnectClient.logException(ex);
        }
    }

    /**
     * Stores the auto-download switch as 1 or 0. It returns false only if the store throws.
     */
    public boolean enableAutoDownloadOfFilesInChat(boolean shouldAutodownloadfilesinchat) {
        try {
            if (shouldAutodownloadfilesinchat)
                LiveDataStore.setChatFtAutoDownload(1);
            else
                LiveDataStore.setChatFtAutoDownload(0);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public CSChatContact getContactFromChatID(String chatID) {
        return IAmLiveCoreObj.getChatContact(chatID);
    }

    /**
     * Builds a fixed folder tree under AppState.appFolderPath. It does not read the file system.
     */
    public JSONObject getDirectoryListing() {
        JSONObject directoryList = new JSONObject();

        try {
            JSONArray ja = new JSONArray();
            // One JSONArray instance holding "Sent" and "Received" is put under all four media
            // keys, so each maps to the same two entries. Profile Photos and Thumbnails map to
            // empty strings.
            ja.put(new JsonStringWrapper("Sent").toJson());
            ja.put(new JsonStringWrapper("Received").toJson());

            JSONObject internalFiles = new JSONObject();
            internalFiles.put("Images", ja);
            internalFiles.put("Videos", ja);
            internalFiles.put("Audios", ja);
            internalFiles.put("Documents", ja);
            internalFiles.put("Profile Photos", "");
            internalFiles.put("Thumbnails", "");

            // The whole tree sits under a single key, the AppState.appFolderPath string. If
            // building it throws, the caller gets an object that may be empty or partly filled.
            directoryList.put(AppState.appFolderPath, internalFiles);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return directoryList;
    }

    /**
     * Returns the open cursor from the chat_disappearing_ids lookup, and the caller must close it.
     */
    public Cursor getDisappearSettingsOnChat(String chatid) {
        return LiveDataStore.queryByValue("chat_disappearing_ids", chatid);
    }

    public CSLocation getLocationFromChatID(String chatID) {
        return IAmLiveCoreObj.getChatLocation(chatID);
    }

    public CSConstants.CHATFTDOWNLOADPREFNW getPreferredNWToDownloadFilesInChat() {
        return LiveDataStore.getChatFtDownloadPref();
    }

    public boolean getPresence(List<String> devices) {
        try {
            return IAmLiveCoreSendObj.getPresence(devices);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keys are matched by ordinal against PRESENCE, LASTSEEN, TYPING and READRECEIPTS, each read
     * from its own setting column. Any other key returns 0.
     */
    public int getUserChatPrivacy(CSConstants.CSCHAT_PRIVACY_CONTROL_KEYS key) {
        if (key.ordinal() == CSConstants.CSCHAT_PRIVACY_CONTROL_KEYS.PRESENCE.ordinal())
            return LiveDataStore.getIntColumn2("setings_chatprivacy_presence");
        else if (key.ordinal() == CSConstants.CSCHAT_PRIVACY_CONTROL_KEYS.LASTSEEN.ordinal())
            return LiveDataStore.getIntColumn2("setings_chatprivacy_lastseen");
        else if (key.ordinal() == CSConstants.CSCHAT_PRIVACY_CONTROL_KEYS.TYPING.ordinal())
            return LiveDataStore.getIntColumn2("setings_chatprivacy_typing");
        else if (key.ordinal() == CSConstants.CSCHAT_PRIVACY_CONTROL_KEYS.READRECEIPTS.ordinal())
            return LiveDataStore.getIntColumn2("setings_chatprivacy_readrecipts");
        else
            return 0;
    }

    /**
     * Saves a message only in the local store, with a random UUID as its id, the current clock
     * time, the fixed numeric flags 6, 1 and 0, the chat id in the contact slot and the caller's
     * message type. Nothing is sent, and failures are swallowed.
     */
    public void insertRandomChatMessage(String chatid, String message, int messagetype) {
        try {
            LiveDataStore.saveChatMessage(UUID.randomUUID().toString(), message, AppState.clock.now(), 6, 1, 0, chatid, "", messagetype, "", "", "", "", Long.valueOf(0L), true, "", "", "", false);
        } catch (Exception ex) {
        }
    }

    /**
     * Same local-only save as insertRandomChatMessage, with the message type fixed at 16, the type
     * setDisappearSettingsOnChat uses for its announcement rows.
     */
    public void insertUserAnnouncementChatMessage(String chatid, String message) {
        try {
            LiveDataStore.saveChatMessage(UUID.randomUUID().toString(), message, AppState.clock.now(), 6, 1, 0, chatid, "", 16, "", "", "", "", Long.valueOf(0L), true, "", "", "", false);
        } catch (Exception ex) {
        }
    }

    /**
     * Only a stored value of exactly 1 counts as enabled; 0 or any other value returns false.
     */
    public boolean isAutoDownloadOfFilesInChatEnabled() {
        if (LiveDataStore.getAutoDownloadSetting() == 1)
            return true;

        return false;
    }

    /**
     * Follows the same steps as cancelTransfer and differs in two places: the non-server route
     * passes operation code 0, and the broadcast state is PAUSE. On the server route, pausing also
     * cancels the matching HTTP calls and marks the chat in userCancelled, so resuming depends on
     * resumeTransfer clearing that mark.
     */
    public boolean pauseTransfer(String chatID) {
        boolean result = false;

        try {
            if (LiveDataStore.getIntColumn2("setings_ft_server") == 1) {
                if (AppState.fileTransferClients.containsKey(chatID)) {
                    AppState.logger.info("cancelTransfer fts");
                    OkHttpClient cancelclient = AppState.fileTransferClients.get(chatID);
                    for (Call call : cancelclient.dispatcher().queuedCalls()) {
                        if (call.request().tag().equals(chatID)) {
                            AppState.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }
                    for (Call call : AppState.fileTransferClients.get(chatID).dispatcher().runningCalls()) {
                        if (call.request().tag().equals(chatID)) {
                            AppState.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }

                    AppState.userCancelled.put(chatID, chatID);
                }
                LiveDataStore.updateChatInt(chatID, "chatfileautosendorrecv", 0);
            } else {
                Cursor mCur = LiveDataStore.queryChatsByColumn("chat_id", chatID);
                int issender = -1;
                String contactnumber = "";
                if (mCur.getCount() > 0) {
                    mCur.moveToNext();
                    issender = mCur.getInt(mCur.getColumnIndexOrThrow("isSender"));
                    contactnumber = mCur.getString(mCur.getColumnIndexOrThrow("replychatid"));
                }
                mCur.close();

                // As in cancelTransfer, isSender 1 means upload and 0 means download, and any
                // other value returns false with no broadcast.
                if (issender == 1) {
                    String str = "upload";
                    result = IAmLiveCoreObj.handleFileTransfer(chatID, 0, str, contactnumber);
                } else if (issender == 0) {
                    String str = "download";
                    result = IAmLiveCoreObj.handleFileTransfer(chatID, 0, str, contactnumber);
                } else {
                    return false;
                }
            }

            AppState.logger.info("pauseTransfer result:" + result);

            Intent intent = new Intent(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);

            if (result) {
                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);
            } else {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 4);
            }
            intent.putExtra("chatid", chatID);
            intent.putExtra("state", CSConstants.CSCHAT_FT_TX_STATE.PAUSE.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

        } catch (Exception ex) {
            ConnectClient.logException(ex);
            return false;
        }

        return result;
    }


    /**
     * Always goes through handleFileTransfer with operation code 1 and never reads
     * setings_ft_server, so a transfer paused on the server route also resumes here. The cancel
     * mark is removed first, and a RESUME state broadcast follows with the same success/failure
     * codes.
     */
    public boolean resumeTransfer(String chatID) {
        boolean result;

        try {
            AppState.userCancelled.remove(chatID);
            Cursor mCur = LiveDataStore.queryChatsByColumn("chat_id", chatID);
            int issender = -1;
            String contactnumber = "";

            if (mCur.getCount() > 0) {
                mCur.moveToNext();
                issender = mCur.getInt(mCur.getColumnIndexOrThrow("isSender"));
                contactnumber = mCur.getString(mCur.getColumnIndexOrThrow("replychatid"));
            }
            mCur.close();

            if (issender == 1) {
                String str = "upload";
                result = IAmLiveCoreObj.handleFileTransfer(chatID, 1, str, contactnumber);
            } else if (issender == 0) {
                String str = "download";
                result = IAmLiveCoreObj.handleFileTransfer(chatID, 1, str, contactnumber);
            } else {
                // A missing row or an unknown isSender value returns false before any broadcast.
                return false;
            }

            AppState.logger.info("resumeTransfer result:" + result);

            Intent intent = new Intent(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);

            if (result) {
                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);
            } else {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 4);
            }
            intent.putExtra("chatid", chatID);
            intent.putExtra("state", CSConstants.CSCHAT_FT_TX_STATE.RESUME.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

        } catch (Exception ex) {
            ConnectClient.logException(ex);
            return false;
        }

        return result;
    }


    /**
     * Sends an audio file as message type 8 to a contact or a group. Null reply and hover fields
     * become empty strings. The result is false when the group has no local conversation row, when
     * the file is missing or when anything throws, and true once the file has been handed to
     * sendFile.
     */
    public boolean sendAudio(String destination_id, String filepath, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, boolean shouldsendreadreceiptwebhook) {
        boolean canSendFile = true;
        if (replychatid == null)
            replychatid = "";
        if (hoverbackgroundcolor == null)
            hoverbackgroundcolor = "";
        if (hovertextshorttext == null)
            hovertextshorttext = "";
        try {
            if (is_group_chat) {
                // A group send needs at least one conversation row with this group_id. Without
                // one, canSendFile turns false and nothing is sent.
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0)
                    canSendFile = false;

                mCur2.close();
            }

            // A null filepath makes the File constructor throw NullPointerException, which the
            // empty catch turns into false.
            if (canSendFile && new File(filepath).exists()) {
                if (is_group_chat)
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 8, "Group", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                else
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 8, "Contact", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Sends a contact card as message type 6. The card is built as JSON {"name":…, "numbers":[…],
     * "labels":[…]} from the contact's lists, with numbers and labels kept in separate arrays in
     * their list order. A null contact or destination returns false at once.
     */
    public boolean sendContact(String destination_id, CSChatContact contact, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, boolean shouldsendreadreceiptwebhook) {
        if (contact == null || destination_id == null)
            return false;

        if (replychatid == null)
            replychatid = "";
        if (hoverbackgroundcolor == null)
            hoverbackgroundcolor = "";
        if (hovertextshorttext == null)
            hovertextshorttext = "";

        try {
            boolean canSendContact = true;
            // For a group, the local conversation row must exist, or the method returns false
            // before building anything.
            if (is_group_chat) {
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0)
                    canSendContact = false;

                mCur2.close();

                if (!canSendContact)
                    return false;
            }

            String name = contact.getName();
            List<String> numbers = contact.getNumbers();
            List<String> labels = contact.getLabels();

            JSONObject contactJson = new JSONObject();
            contactJson.put("name", name);

            JSONArray numbersJsonArr = new JSONArray();
            JSONArray labelsJsonArr = new JSONArray();

            for (String tempnum : numbers) {
                numbersJsonArr.put(new JsonStringWrapper(tempnum).toJson());
            }

            for (String templabel : labels) {
                labelsJsonArr.put(new JsonStringWrapper(templabel).toJson());
            }
            contactJson.put("numbers", numbersJsonArr);
            contactJson.put("labels", labelsJsonArr);

            String jsonstr = contactJson.toString();

            AppState.logger.info("MEssage:" + jsonstr);

            if (!jsonstr.equals("")) {
                // Passes the JSON text with type 6 and an empty fifth argument, and returns
                // whatever the group or one-to-one send returns.
                if (is_group_chat)
                    return this.IAmLiveCoreSendObj.sendGroupChatMessage(destination_id, jsonstr, 6, replychatid, "", hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                else
                    return this.IAmLiveCoreSendObj.sendChat(destination_id, jsonstr, 6, replychatid, "", hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
            }

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }

        return false;
    }

    /**
     * Same steps as sendAudio with message type 7, and it logs the path before checking that the
     * file exists.
     */
    public boolean sendDocument(String destination_id, String filepath, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, boolean shouldsendreadreceiptwebhook) {
        boolean canSendFile = true;
        if (replychatid == null)
            replychatid = "";
        if (hoverbackgroundcolor == null)
            hoverbackgroundcolor = "";
        if (hovertextshorttext == null)
            hovertextshorttext = "";
        try {
            if (is_group_chat) {
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0)
                    canSendFile = false;

                mCur2.close();
            }

            AppState.logger.info("filepath is:" + filepath);

            if (canSendFile && new File(filepath).exists()) {
                if (is_group_chat)
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 7, "Group", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                else
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 7, "Contact", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * For a group, the id moves into groupid and destination_id becomes empty, so exactly one of
     * the two carries the target. Failures are ignored and the caller gets no result.
     */
    public void sendIsTyping(String destination_id, boolean is_group_chat, boolean type_state) {
        String groupid = "";
        if (is_group_chat) {
            groupid = destination_id;
            destination_id = "";
        }
        try {
            this.IAmLiveCoreSendObj.sendTyping(destination_id, groupid, type_state);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a location as {"lat":…, "lon":…, "address":…} through the file-transfer helper,
     * together with the raw coordinates. A null location or destination returns false, and so does
     * a missing group row. A null latitude or longitude throws on doubleValue and also ends in
     * false.
     */
    public boolean sendLocation(String destination_id, CSLocation location, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, boolean shouldsendreadreceiptwebhook) {
        if (location == null || destination_id == null)
            return false;

        if (replychatid == null) {
            replychatid = "";
        }
        if (hoverbackgroundcolor == null)
            hoverbackgroundcolor = "";
        if (hovertextshorttext == null)
            hovertextshorttext = "";
        try {
            boolean canSendLocationdata = true;
            if (is_group_chat) {
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0)
                    canSendLocationdata = false;

                mCur2.close();

                if (!canSendLocationdata)
                    return false;
            }


            Double lat = location.getLat();
            Double lng = location.getLng();
            String address = location.getAddress();

            JSONObject locationJson = new JSONObject();
            locationJson.put("lat", lat.doubleValue());
            locationJson.put("lon", lng.doubleValue());
            locationJson.put("address", address);

            String jsonstr = locationJson.toString();

            AppState.logger.info("Final Location before sending:" + jsonstr);
            if (!jsonstr.equals("")) {
                // The thumbnail name and the id passed in the mac-address slot are fresh random
                // UUIDs on every call, so two sends of the same place get different values.
                String imageName = "thumbainal" + UUID.randomUUID().toString();
                String macaddress = UUID.randomUUID().toString();

                if (is_group_chat)
                    this.CSFileTransferUtilsObj.sendLocation(destination_id, jsonstr, lat, lng, "Group", macaddress, imageName, replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                else
                    this.CSFileTransferUtilsObj.sendLocation(destination_id, jsonstr, lat, lng, "Contact", macaddress, imageName, replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean sendMessage(String destination_id, String message, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, String hovertextlongtext, boolean shouldsendreadreceiptwebhook) {
        try {
            // Text longer than 16000 characters is cut to its first 16000; a 16500-character
            // message sends characters 0 to 15999. A null message throws on length() and the
            // method returns false.
            if (message.length() > 16000) {
                message = message.substring(0, 16000);
            }
            if (replychatid == null)
                replychatid = "";
            if (hoverbackgroundcolor == null)
                hoverbackgroundcolor = "";
            if (hovertextshorttext == null)
                hovertextshorttext = "";
            if (hovertextlongtext == null)
                hovertextlongtext = "";

            // The hover colour and short text go as data and text, as sendContact sends them;
            // the edit slot stays empty (there is no slot for the long text).
            // A group send needs the group to exist locally. Otherwise nothing is sent and the
            // result is false.
            if (is_group_chat) {
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0) {
                    mCur2.close();
                    return false;
                }
                mCur2.close();

                // Text goes as message type 1; the result is the sender's own return value.
                return this.IAmLiveCoreSendObj.sendGroupChatMessage(destination_id, message, 1, replychatid, "", hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
            }

            return this.IAmLiveCoreSendObj.sendChat(destination_id, message, 1, replychatid, "", hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same steps as sendAudio with message type 4, the type downloadFile maps to the images
     * folder.
     */
    public boolean sendPhoto(String destination_id, String filepath, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, boolean shouldsendreadreceiptwebhook) {
        boolean canSendFile = true;
        if (replychatid == null) {
            replychatid = "";
        }
        if (hoverbackgroundcolor == null)
            hoverbackgroundcolor = "";
        if (hovertextshorttext == null)
            hovertextshorttext = "";
        try {
            if (is_group_chat) {
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0)
                    canSendFile = false;

                mCur2.close();
            }

            if (canSendFile && new File(filepath).exists()) {
                if (is_group_chat)
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 4, "Group", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                else
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 4, "Contact", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }


    /**
     * Sends a read receipt only for a received message, where isSender is 0. Group messages go to
     * destination_groupid, others to destination_number. The call returns false for sent or
     * unknown messages and when the read-receipts privacy setting is 0.
     */
    public boolean sendReadReceipt(String chatID) {
        try {
            Cursor mCur = LiveDataStore.queryChatsByColumn("chat_id", chatID);
            String destinationid = "";
            int is_group = 0;
            boolean isreadreceiptsent = false;

            if (mCur.getCount() > 0) {
                mCur.moveToNext();
                int issender = mCur.getInt(mCur.getColumnIndexOrThrow("isSender"));

                if (issender == 0) {
                    isreadreceiptsent = true;
                    is_group = mCur.getInt(mCur.getColumnIndexOrThrow("isGroupMessage"));

                    if (is_group == 1)
                        destinationid = mCur.getString(mCur.getColumnIndexOrThrow("destination_groupid"));
                    else
                        destinationid = mCur.getString(mCur.getColumnIndexOrThrow("destination_number"));
                }
            }

            mCur.close();

            if (isreadreceiptsent == false)
                return false;

            // This check comes after the row lookup, so when receipts are turned off the method
            // returns before any network call and the chat status stays unchanged.
            if (LiveDataStore.getIntColumn2("setings_chatprivacy_readrecipts") == 0) {
                return false;
            }

            Boolean readrecipetsend = false;
            if (is_group == 1)
                readrecipetsend = this.IAmLiveCoreSendObj.markGroupChatRead(destinationid, chatID);
            else
                readrecipetsend = this.IAmLiveCoreSendObj.markChatRead(destinationid, chatID);

            // Status 5 is written after the receipt attempt whatever that attempt returned, and
            // the returned value still reports whether the send succeeded.
            LiveDataStore.updateChatStatus(chatID, 5);

            return readrecipetsend;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Logs and sends an SMS, cutting the text to its first 16000 characters as sendMessage does. A
     * null message or a sender error returns false.
     */
    public boolean sendSMS(String smsid, String destination_number, String message, String origin_number) {
        try {
            message = message.length() > 16000
                    ? message.substring(0, 16000) : message;
            AppState.logger.info("sendSMS" + smsid + " message:" + message);
            return this.IAmLiveCoreSendObj.sendSms(smsid, destination_number, message, origin_number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reports read status for a received SMS (sms_issender 0). If the stored status is below 3, a
     * DELIVERY status goes first, so a message never marked delivered gets both reports. The READ
     * status follows, and then the row's sms_status becomes 5. Sent or unknown SMS return false.
     */
    public boolean sendSMSReadReceipt(String smsID) {
        try {
            Cursor mCur = LiveDataStore.querySmsByField("sms_id", smsID);
            boolean isreadreceiptsent = false;
            AppState.logger.info("smsID:" + smsID);
            AppState.logger.info("sendSMSReadReceipt count:" + mCur.getCount());
            if (mCur.getCount() > 0) {
                mCur.moveToNext();
                int issender = mCur.getInt(mCur.getColumnIndexOrThrow("sms_issender"));
                AppState.logger.info("issender:" + issender);

                if (issender == 0) {
                    // The value of the sms_id column is passed as the first argument of both
                    // status sends and is also used as the key for the status update below.
                    String originnumber = mCur.getString(mCur.getColumnIndexOrThrow("sms_id"));
                    String contactnumber = mCur.getString(mCur.getColumnIndexOrThrow("sms_destination_number"));

                    String message = mCur.getString(mCur.getColumnIndexOrThrow("sms_message"));
                    long sms_time = mCur.getLong(mCur.getColumnIndexOrThrow("sms_time"));
                    String sms_did_no = mCur.getString(mCur.getColumnIndexOrThrow("sms_did_number"));
                    String sms_messageid = mCur.getString(mCur.getColumnIndexOrThrow("sms_messageid"));

                    int status = mCur.getInt(mCur.getColumnIndexOrThrow("sms_status"));
                    if (status < 3) {
                        this.IAmLiveCoreSendObj.sendSmsStatus(originnumber, IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_DELIVERY, contactnumber, message, sms_time, IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, sms_did_no, sms_messageid);
                    }

                    isreadreceiptsent = this.IAmLiveCoreSendObj.sendSmsStatus(originnumber, IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ, contactnumber, message, sms_time, IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, sms_did_no, sms_messageid);
                    // The status is written after the READ send whatever that send returned; only
                    // the return value shows whether it succeeded.
                    LiveDataStore.updateSmsStatus(originnumber, "sms_status", 5);
                }
            }
            mCur.close();

            return isreadreceiptsent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same steps as sendAudio with message type 5, the type downloadFile maps to the videos
     * folder.
     */
    public boolean sendVideo(String destination_id, String filepath, boolean is_group_chat, String replychatid, String hoverbackgroundcolor, String hovertextshorttext, boolean shouldsendreadreceiptwebhook) {
        boolean canSendFile = true;
        if (replychatid == null) {
            replychatid = "";
        }
        if (hoverbackgroundcolor == null)
            hoverbackgroundcolor = "";
        if (hovertextshorttext == null)
            hovertextshorttext = "";
        try {
            if (is_group_chat) {
                Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destination_id);
                if (mCur2.getCount() <= 0)
                    canSendFile = false;

                mCur2.close();
            }

            if (canSendFile && new File(filepath).exists()) {
                if (is_group_chat)
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 5, "Group", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                else
                    this.CSFileTransferUtilsObj.sendFile(destination_id, filepath, 5, "Contact", replychatid, hoverbackgroundcolor, hovertextshorttext, shouldsendreadreceiptwebhook);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes the archived flag twice: once through setChatArchived, and once as 1 or 0 in
     * chat_is_archived on the grouping rows keyed by chatgroupingidentifier. If the first write
     * throws, the second is skipped and false is returned.
     */
    public boolean setChatasArchived(String destinationid, boolean isarchieved) {
        try {
            LiveDataStore.setChatArchived(destinationid, isarchieved);
            LiveDataStore.updateChatGroupingField("chatgroupingidentifier", destinationid, "chat_is_archived", isarchieved ? 1 : 0);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same two-step write as setChatasArchived, for chat_is_pinned.
     */
    public boolean setChatasPinned(String destinationid, boolean ispinnned) {
        try {
            LiveDataStore.setChatPinned(destinationid, ispinnned);
            LiveDataStore.updateChatGroupingField("chatgroupingidentifier", destinationid, "chat_is_pinned", ispinnned ? 1 : 0);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Turns disappearing messages on or off for one chat, stores the setting, saves a type-16
     * announcement locally and sends it as JSON to the group or contact. It returns false when the
     * user is not logged in or anything throws; otherwise it returns the send result.
     */
    public boolean setDisappearSettingsOnChat(String destinationid, CSConstants.CSCHAT_DISAPPEAR_TIME disappeartime) {
        try {
            if (!CSDataProvider.getLoginstatus())
                return false;

            long currentTimeStamp = AppState.clock.now();
            long disappeatfromchatatthistimeinms = 0;
            String message = "You turned off disappearing messages. Tap to change.";

            boolean isdisappaearingon = false;
            // ONE_DAY adds 24*60*60*1000 = 86,400,000 ms and SEVEN_DAYS adds 604,800,000 ms, which
            // still fits in an int, to the current time. Any other option leaves the deadline at
            // 0, disappearing off and the "turned off" text.
            if (disappeartime.ordinal() == CSConstants.CSCHAT_DISAPPEAR_TIME.ONE_DAY.ordinal()) {
                disappeatfromchatatthistimeinms = currentTimeStamp + (24 * 60 * 60 * 1000);
                message = "You turned on disappearing messages. All new messages will disappear from this chat 24 hours after they're sent. Tap to change";
                isdisappaearingon = true;
            } else if (disappeartime.ordinal() == CSConstants.CSCHAT_DISAPPEAR_TIME.SEVEN_DAYS.ordinal()) {
                disappeatfromchatatthistimeinms = currentTimeStamp + (7 * 24 * 60 * 60 * 1000);
                message = "You turned on disappearing messages. All new messages will disappear from this chat 7 days after they're sent. Tap to change";
                isdisappaearingon = true;
            }

            // The destination counts as a group only if a conversation row with that group_id
            // exists; otherwise it is treated as a contact number.
            Cursor mCur2 = LiveDataStore.queryConversationsByField("group_id", destinationid);
            boolean isgroupchat = false;
            if (mCur2.getCount() > 0)
                isgroupchat = true;

            mCur2.close();

            try {
                JSONObject json = new JSONObject();
                json.put("announcementtype", CSConstants.CSCLIENT_ANNOUNCEMENT_TYPE.E_DISAPPEAR_MESSAGES.ordinal());
                json.put("sender", AppState.myNumber);
                // The payload carries the option's ordinal as the duration and the absolute
                // deadline in milliseconds, which is 0 when the feature is off.
                json.put("disappearduration", disappeartime.ordinal());
                json.put("disappeartimeinms", disappeatfromchatatthistimeinms);
                json.put("message", message);

                String jsonstr = json.toString();
                AppState.logger.info("Disappear MEssage:" + jsonstr);

                String group_id = "";
                String contact_number = "";

                if (isgroupchat)
                    group_id = destinationid;
                else
                    contact_number = destinationid;

                // The local setting is stored before the announcement is sent, so it stays in
                // place even if the send below fails.
                LiveDataStore.setDisappearing(destinationid, isdisappaearingon, disappeatfromchatatthistimeinms, disappeartime.ordinal());

                String chatid = UUID.randomUUID().toString();

                // The local row keeps the readable text while the network payload is the JSON.
                // Group rows set the group flag to 1, put the id in the group slot and pass true;
                // contact rows use 0, the number slot and false.
                if (isgroupchat) {
                    LiveDataStore.saveChatMessage(chatid, message, AppState.clock.now(),
                            6, 1, 1, "", group_id,
                            16, "", "", "", "",
                            Long.valueOf(0L), true, "", "", "", false);

                    return this.IAmLiveCoreSendObj.sendGroupChatMessage(group_id, jsonstr, 16, "", "", "", "", false);
                } else {
                    LiveDataStore.saveChatMessage(chatid, message, AppState.clock.now(),
                            6, 1, 0, contact_number, "",
                            16, "", "", "", "",
                            Long.valueOf(0L), false, "", "", "", false);

                    return this.IAmLiveCoreSendObj.sendChat(contact_number, jsonstr, 16, "", "", "", "", false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Saves the preferred network choice. It returns false only if the store throws.
     */
    public boolean setPreferredNWToDownloadFilesInChat(CSConstants.CHATFTDOWNLOADPREFNW preferredNW) {
        try {
            LiveDataStore.saveFtDownloadPrefNetwork(preferredNW);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Passes the three options and the default-policy flag to the sender and returns its result;
     * an exception becomes false.
     */
    public boolean setUserChatPrivacy(CSConstants.CSCHAT_PRIVACY_CONTROL_OPTIONS key1,
                                      CSConstants.CSCHAT_PRIVACY_CONTROL_OPTIONS key2, CSConstants.CSCHAT_PRIVACY_CONTROL_OPTIONS key3, boolean setdefaultpolicy) {
        try {
            return this.IAmLiveCoreSendObj.setChatPrivacyConfig(key1, key2, key3, setdefaultpolicy);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sets the star flag to 1 or 0 in both chat_is_stared and chatedit_is_stared. If the first
     * update throws, the second is skipped and false is returned.
     */
    public boolean starMessage(String chatID, boolean isstarred) {
        try {
            if (isstarred) {
                LiveDataStore.updateChatInt(chatID, "chat_is_stared", 1);
                LiveDataStore.updateChatIntField2(chatID, "chatedit_is_stared", 1);
            } else {
                LiveDataStore.updateChatInt(chatID, "chat_is_stared", 0);
                LiveDataStore.updateChatIntField2(chatID, "chatedit_is_stared", 0);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
