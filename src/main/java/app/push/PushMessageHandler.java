/*
 * Handles incoming push data messages on a fresh worker thread, choosing a branch by the decimal
 * code in the "text" data field. The branches cover promotional messages, one-to-one and group
 * chat, SMS, incoming calls, call-end notices, user-joined and login-elsewhere events. Before any
 * branch, each push restarts the SocketConnection alarm, reloads the sign-up flag and own number
 * into AppState, and runs CallMediaUtils.init. Branches store rows through LiveDataStore and then
 * send broadcasts. Explicit ones reach receiver classes looked up per event, and local ones go
 * through LocalBroadcastManager. Duplicate pushes are dropped by looking up per-item keys before
 * storing, and ConnectClient.reconnectOnStart runs at the end unless a branch returns early.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;
import com.google.firebase.messaging.RemoteMessage;

import app.cache.SocketConnection;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;
import app.state.CallIntents;
import app.state.CallMediaUtils;

import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Holds no fields; the shared state it reads and writes lives in the static members of AppState
 * and CACommonService.context, which onMessageReceived sets before any push is processed.
 */
public class PushMessageHandler {
    /**
     * Returns at once. All parsing, database work, one-second sleeps and broadcasts run on the new
     * thread, so callers are never blocked, and two pushes can be handled concurrently on separate
     * threads.
     */
    public void processPush(final RemoteMessage message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Boxed zeros used as the default coordinates in call intents. Only the push-call
                // branch overwrites them from the slocation JSON, and the incoming PSTN call
                // branch always sends them as 0.0.
                Double latitude = (double) 0;
                Double longitude = (double) 0;
                // Gives this new thread its own Looper so that code called below which needs one
                // on the current thread can run. Calling prepare a second time on the same thread
                // would throw, and each push gets a fresh thread, so it is called once per thread.
                Looper.prepare();
                try {
                    AppState.logger.info("From: " + message.getFrom());

                    // The alarm is cancelled and then scheduled again on every push, including
                    // pushes whose text code matches no branch, and before any field is read.
                    SocketConnection obj = new SocketConnection();
                    obj.cancelAlarm();
                    obj.scheduleAlarm();

                    // The settings are read only when the cursor has at least one row. With zero
                    // rows, AppState.isSignedUp and AppState.myNumber keep whatever values they
                    // already had in this process.
                    Cursor notificationSettingsCur = LiveDataStore.queryAllSettings();
                    if (notificationSettingsCur.getCount() > 0) {
                        // Only the exact string "1" counts as signed up. Any other stored value,
                        // such as "0" or "true", sets the flag to false.
                        if (LiveDataStore.readFirstRowField("setings_isalreadysignedup").equals("1")) {
                            AppState.isSignedUp = true;
                        } else {
                            AppState.isSignedUp = false;
                        }
                        // The stored phone number becomes AppState.myNumber, which the two
                        // call-ended branches below send as the "dstmumber" extra.
                        AppState.myNumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
                    }
                    notificationSettingsCur.close();
                    CallMediaUtils.init();

                    // The push's own message id; only the promotional branch uses it, where it
                    // becomes the stored message id.
                    String uniquePushNotificationId = message.getMessageId();
                    // The branch is chosen by comparing this string with decimal codes, for
                    // example String.valueOf(9) is "9". A null text, or a code that matches no
                    // branch, stores nothing and falls through to the reconnect at the end.
                    String text = message.getData().get("text");

                    String promotionaltype = message.getData().get("promotionaltype");
                    String promotionalmessage = message.getData().get("promotionalmessage");

                    AppState.logger.info("MESSAGE SIZE:" + message.getData().size());
                    AppState.logger.info("MESSAGE TYPE:" + text);

                    if (text != null) {
                        // Every one of the four values passed to the store is made non-null first,
                        // with missing fields stored as empty strings. The text code itself is
                        // stored as the second argument, and "0" goes in the last slot that the
                        // log line labels usernotified.
                        if (text.equals(String.valueOf(253))) {
                            if(uniquePushNotificationId==null){
                                uniquePushNotificationId = "";
                            }

                            if(promotionaltype==null){
                                promotionaltype = "";
                            }

                            if(promotionalmessage==null){
                                promotionalmessage = "";
                            }

                            AppState.logger.info("promotionalmessageid"+uniquePushNotificationId);
                            AppState.logger.info("promotionalmessageapi"+text);
                            AppState.logger.info("promotionalmessagetype"+promotionaltype);
                            AppState.logger.info("promotionalmessagemessage"+promotionalmessage);
                            AppState.logger.info("promotionalmessageusernotified"+"0");
                            LiveDataStore.saveAndBroadcastPromotionalMessage(uniquePushNotificationId,text,promotionaltype,promotionalmessage,"0");
                        } else if (text.equals(String.valueOf(9)) || text.equals(String.valueOf(319))) {// chat text
                            // Chat type defaults to 1 and keeps that value when stchattype is
                            // missing or not an integer, because the parse failure is swallowed.
                            // Types 1 and 2 are the ones that get space padding below.
                            int chattype = 1;
                            String smobnu = message.getData().get("smobnu");
                            String uchatid = message.getData().get("uchatid");
                            String filename = message.getData().get("sfilename");
                            try {
                                chattype = Integer.parseInt(message.getData().get("stchattype"));
                            } catch (Exception ex) {

                            }
                            String message_04 = message.getData().get("data");
                            // usendtime and, further down, ufilesize are parsed without a local
                            // catch. A missing or non-numeric value throws to the outer catch, so
                            // nothing is stored or broadcast for this chat, but the reconnect
                            // still runs.
                            long sendtime = Long.parseLong(message.getData().get("usendtime"));
                            String sthumbnailurl = message.getData().get("sthumbnailurl");
                            String scontenttype = message.getData().get("scontenttype");

                            String replychatid = message.getData().get("soldchatid");
                            AppState.logger.info("replychatid:" + replychatid);
                            long filelength = 0;
                            String caption = "";
                            String captioncontenttype = "";
                            boolean isforward = false;

                            // Map lookups return null for absent keys, and
                            // Boolean.parseBoolean(null) gives false. A push without caption
                            // fields therefore stores null caption values and isforward false.
                            try {
                                caption = message.getData().get("scaption");
                                captioncontenttype = message.getData().get("scaptioncontenttype");

                                AppState.logger.info("caption:" + caption);
                                AppState.logger.info("captioncontenttype:" + captioncontenttype);

                                isforward = Boolean.parseBoolean(message.getData().get("bisforward"));
                                AppState.logger.info("isforward:" + isforward);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Required field: null makes Long.parseLong throw
                            // NumberFormatException, which abandons the whole chat push through
                            // the outer catch.
                            filelength = Long.parseLong(message.getData().get("ufilesize"));

                            AppState.logger.info("destinationnumber:" + smobnu);
                            AppState.logger.info("uchatid:" + uchatid);
                            AppState.logger.info("filename:" + filename);
                            AppState.logger.info("filelength:" + filelength);
                            AppState.logger.info("message:" + message_04);

                            AppState.logger.info("destinationnumber:" + smobnu);
                            AppState.logger.info("uchatid:" + uchatid);
                            AppState.logger.info("message:" + message_04);

                            // pad short text messages with spaces
                            if (message_04.length() < 24 && chattype <= 2) {
                                // Short text of type 1 or 2 is padded to exactly 25 characters.
                                // For "hi" (length 2), the loop runs for i = 2 through 24, which
                                // is 23 spaces, giving 25. A 23-character text gets 2 spaces. A
                                // 24-character text is left alone because the guard is a strict
                                // less-than.
                                for (int i = message_04.length(); i <= 24; i++) {
                                    message_04 += (" ");
                                }
                            }

                            // The chat id makes repeated deliveries idempotent. A second push with
                            // the same uchatid only logs, so no duplicate row and no second
                            // receiver broadcast. Code 9 is stored as received (direction
                            // arguments 2, 0), and any other code reaching here, which means 319,
                            // is stored as sent from another device (1, 1, and the true flag).
                            if (LiveDataStore.isChatStored(uchatid)) {
                                AppState.logger.info("chat already stored:" + uchatid);
                            } else if (text.equals(String.valueOf(9))) {
                                // received message
                                LiveDataStore.saveChatMessage(uchatid, message_04, sendtime, 2, 0, 0, smobnu, "", chattype, "", sthumbnailurl, scontenttype, filename, filelength, false,replychatid,caption,captioncontenttype,isforward);
                                // Only received chats notify the app's receiver. The contact name
                                // is looked up by the sender number at broadcast time. The group
                                // id is empty, and the padded message text is sent.
                                sendExplicit(CSExplicitEvents.CSChatReceiver, "chatid", uchatid, "destinationnumber", smobnu, "destinationname", LiveDataStore.getContactName2(smobnu), "groupid", "", "message", message_04);
                            } else {
                                // sent message from other device
                                LiveDataStore.saveChatMessage(uchatid, message_04, sendtime, 1, 1, 0, smobnu, "", chattype, "", sthumbnailurl, scontenttype, filename, filelength, true,replychatid,caption,captioncontenttype,isforward);
                            }
                        } else if (text.equals(String.valueOf(55)) || text.equals(String.valueOf(331))) {// group chat
                            // Same flow as one-to-one chat, but it also reads sgroupid and passes
                            // 1 as the sixth argument to saveChatMessage, next to the group id.
                            // Code 55 is treated as received and 331 as sent from another device.
                            String smobnu = message.getData().get("smobnu");
                            String uchatid = message.getData().get("uchatid");
                            String filename = message.getData().get("sfilename");
                            String sgroupid = message.getData().get("sgroupid");

                            String replychatid = message.getData().get("soldchatid");
                            AppState.logger.info("replychatid:" + replychatid);

                            String caption = "";
                            String captioncontenttype = "";
                            boolean isforward = false;
                            int chattype = 1;

                            try {
                                chattype = Integer.parseInt(message.getData().get("stchattype"));
                            } catch (Exception ex) {

                            }

                            try {
                                caption = message.getData().get("scaption");
                                captioncontenttype = message.getData().get("scaptioncontenttype");

                                AppState.logger.info("caption:" + caption);
                                AppState.logger.info("captioncontenttype:" + captioncontenttype);

                                isforward = Boolean.parseBoolean(message.getData().get("bisforward"));
                                AppState.logger.info("isforward:" + isforward);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            String message_04 = message.getData().get("data");
                            long sendtime = Long.parseLong(message.getData().get("usendtime"));
                            String sthumbnailurl = message.getData().get("sthumbnailurl");
                            String scontenttype = message.getData().get("scontenttype");

                            long filelength = 0;


                            // Required like usendtime above: a missing or non-numeric ufilesize
                            // throws and the group message is not stored.
                            filelength = Long.parseLong(message.getData().get("ufilesize"));

                            AppState.logger.info("destinationnumber:" + smobnu);
                            AppState.logger.info("uchatid:" + uchatid);
                            AppState.logger.info("message:" + message_04);
                            AppState.logger.info("filename:" + filename);
                            AppState.logger.info("filelength:" + filelength);
                            AppState.logger.info("destinationnumber:" + smobnu);
                            AppState.logger.info("uchatid:" + uchatid);
                            AppState.logger.info("message:" + message_04);

                            // pad short text messages with spaces
                            if (message_04.length() < 24 && chattype <= 2) {
                                // Same padding rule as one-to-one chat: type 1 or 2 text shorter
                                // than 24 characters ends up 25 characters long.
                                for (int i = message_04.length(); i <= 24; i++) {
                                    message_04 += (" ");
                                }
                            }

                            // The same uchatid check as one-to-one chat prevents duplicates. Here
                            // the broadcast also carries the group id so the receiver can tell
                            // which group the text belongs to.
                            if (LiveDataStore.isChatStored(uchatid)) {
                                AppState.logger.info("chat already stored:" + uchatid);
                            } else if (text.equals(String.valueOf(55))) {
                                // received message
                                LiveDataStore.saveChatMessage(uchatid, message_04, sendtime, 2, 0, 1, smobnu, sgroupid, chattype, "", sthumbnailurl, scontenttype, filename, filelength, false,replychatid,caption,captioncontenttype,isforward);
                                sendExplicit(CSExplicitEvents.CSChatReceiver, "chatid", uchatid, "destinationnumber", smobnu, "destinationname", LiveDataStore.getContactName2(smobnu), "groupid", sgroupid, "message", message_04);
                            } else {
                                // sent message from other device
                                LiveDataStore.saveChatMessage(uchatid, message_04, sendtime, 1, 1, 1, smobnu, sgroupid, chattype, "", sthumbnailurl, scontenttype, filename, filelength, true,replychatid,caption,captioncontenttype,isforward);
                            }
                        } else if (text.equals(String.valueOf(365)) || text.equals(String.valueOf(371))) {// SMS
                            // SMS pushes read their own key set, which differs from the chat
                            // fields, for example ssmsid, smessage and ullsendtime. The contact
                            // name is resolved from smobnu before storing.
                            String pdstmobNu = message.getData().get("sdstmobNu");
                            String psSmsId = message.getData().get("ssmsid");
                            // ullsendtime is required; a null or non-numeric value throws to the
                            // outer catch and the SMS is not stored.
                            long pullSentTime = Long.parseLong(message.getData().get("ullsendtime"));
                            String psMessage = message.getData().get("smessage");
                            String psFromNumber = message.getData().get("sfromnumber");
                            String pbIsReply = message.getData().get("bIsreply");
                            String poldSmsId = message.getData().get("soldsmsId");
                            String peDirection = message.getData().get("direction");
                            String psMobNu = message.getData().get("smobnu");
                            String psContactName = LiveDataStore.getContactName2(psMobNu);
                            String psmessageid = message.getData().get("smessageid");

                            AppState.logger.info("sDstMobNu:" + pdstmobNu);
                            AppState.logger.info("sOldSmsId:" + poldSmsId);
                            AppState.logger.info("bIsReply:" + pbIsReply);
                            AppState.logger.info("sSmsId:" + psSmsId);
                            AppState.logger.info("ullSentTime:" + pullSentTime);
                            AppState.logger.info("sMessage:" + psMessage);
                            AppState.logger.info("sFromNumber:" + psFromNumber);
                            AppState.logger.info("bIsReply:" + pbIsReply);
                            AppState.logger.info("eDirection:" + peDirection);

                            // bIsreply arrives as a string and is stored as an int. A missing or
                            // non-numeric value is printed and leaves 0.
                            int pintbIsReply = 0;
                            try {
                                pintbIsReply = Integer.parseInt(pbIsReply);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            AppState.logger.info("intbIsReply:" + pintbIsReply);

                            // Code 365 is stored as received with the current clock time in the
                            // eleventh argument, and the SMS receiver is notified. Code 371 is
                            // stored as sent from another device, with 0 in that slot and 1 in the
                            // fourteenth argument, and no broadcast is sent.
                            if (text.equals(String.valueOf(365))) {
                                // received message
                                LiveDataStore.insertSms(psSmsId, psMessage, psMobNu, pullSentTime, 2, 0, pintbIsReply, poldSmsId, psFromNumber, psContactName, AppState.clock.now(), 0, 0, 0, psmessageid);
                                // The receiver gets the SMS id, the number from smobnu and the
                                // contact name resolved above, but not the message body itself.
                                sendExplicit(CSExplicitEvents.CSSmsReceiver, "smsid", psSmsId, "destinationnumber", psMobNu, "destinationname", psContactName);
                            } else {
                                // sent message from other device
                                LiveDataStore.insertSms(psSmsId, psMessage, psMobNu, pullSentTime, 1, 1, pintbIsReply, poldSmsId, psFromNumber, psContactName, 0, 0, 0, 1, psmessageid);
                            }

                        } else if (text.equals(String.valueOf(195))) {//TEST_CALL
                            // The parse inside this log line runs first, so a push with no
                            // scallactive throws here, before any lookup, and no call notification
                            // is made.
                            AppState.logger.info("TEST CALL FROM PUSH call active:" + Integer.parseInt(message.getData().get("scallactive")));
                            Cursor callsExistCur = null;

                            // Waits up to about two seconds for an end-of-call marker, checking
                            // before each one-second sleep. The marker is the call id with "1"
                            // appended, the same key form the call-ended branches pass to
                            // insertAppFeatureNotification. For call id "abc" the key looked up is
                            // "abc1".
                            for (int loop = 0; loop < 2; loop++) {
                                AppState.logger.info("notify call in:" + (2 - loop) + " sec");
                                callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid") + "1");
                                if (callsExistCur.getCount() > 0) {
                                    callsExistCur.close();
                                    AppState.logger.info("TEST CALL FROM PUSH skipping call notification");
                                    // Returning here skips both the notification and the
                                    // ConnectClient.reconnectOnStart call after the catch. This
                                    // happens when the end marker for this call is already
                                    // present.
                                    return;
                                }
                                callsExistCur.close();
                                Thread.sleep(1000);
                            }

                            // A second lookup, this time by the plain call id, drops a repeated
                            // push for a call that was already announced. Only the first push for
                            // an id gets past this point, because the insert just below records
                            // that id under "avcalls".
                            callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid"));
                            if (callsExistCur.getCount() <= 0) {
                                LiveDataStore.insertAppFeatureNotification("avcalls", message.getData().get("scallid"), "", "", 0);

                                AppState.logger.info("TEST CALL FROM PUSH present time - call start time:" + (AppState.clock.now() - Long.parseLong(message.getData().get("sstarttime"))) / 1000);

                                // Starts at 0, so a parse failure on scallactive leaves the call
                                // treated as not ringing. If the telephony call state is anything
                                // but idle, the value is forced to 0, and the push then goes down
                                // the missed-call path instead of ringing.
                                int callactive = 0;
                                try {
                                    callactive = Integer.parseInt(message.getData().get("scallactive"));
                                    TelephonyManager tmgr = (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                                    if (tmgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                        callactive = 0;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // The call rings only if the push says it is active and it started
                                // at most 180 seconds ago. The age uses integer division of
                                // milliseconds: a difference of 180999 gives 180 and rings, while
                                // 181000 gives 181 and is logged as missed.
                                if (callactive == 1 && (AppState.clock.now() - Long.parseLong(message.getData().get("sstarttime"))) / 1000 <= 180) {
                                    AppState.logger.info("TEST CALL FROM PUSH1");
                                    // The receiver class is looked up by event name and loaded
                                    // with Class.forName. If no class is registered, this throws
                                    // and the push ends in the outer catch without ringing.
                                    Intent x = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSCallReceiver))).setAction(CSExplicitEvents.CSCallReceiver);
                                    x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // The type is "video" only when stcalltype equals the
                                    // E_VIDEOCALL ordinal. Every other value, including the PSTN
                                    // ordinal, is sent as "audio" in this branch.
                                    x.putExtra("callType", (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal()) ? "video" : "audio");
                                    // This branch is only reached when callactive is 1, and
                                    // callactive can only be 1 when scallactive parsed as 1, so
                                    // the extra put here is 1.
                                    if (Integer.parseInt(message.getData().get("scallactive")) == 1) {
                                        x.putExtra("callactive", 1);
                                    } else {
                                        x.putExtra("callactive", 0);
                                    }
                                    x.putExtra("callid", message.getData().get("scallid"));
                                    x.putExtra("sDstMobNu", message.getData().get("sdstmobnu"));
                                    x.putExtra("srcnumber", message.getData().get("smobnu"));
                                    x.putExtra("callstarttime", Long.parseLong(message.getData().get("sstarttime")));
                                    AppState.logger.info("TEST CALL FROM PUSH2");
                                    
                                    // Context and location are optional. A missing scallcontext is
                                    // sent as "". A missing or empty slocation sends the 0.0
                                    // defaults and an empty address.
                                    try {
                                        String scallcontext = message.getData().get("scallcontext");
                                        if (scallcontext == null) {
                                            scallcontext = "";
                                        }
                                        x.putExtra("callcontext", scallcontext);

                                        String scalllocation = message.getData().get("slocation");
                                        if (scalllocation == null || scalllocation.equals("")) {
                                            x.putExtra("location_lat", latitude);
                                            x.putExtra("location_lng", longitude);
                                            x.putExtra("location_address", "");
                                        } else {
                                            // slocation must be a JSON object with string fields
                                            // "address", "lat" and "lon", and both coordinates
                                            // must parse as doubles. A missing field or bad number
                                            // throws into the catch below, after callcontext was
                                            // already attached.
                                            JSONObject jSONObject = new JSONObject(scalllocation);
                                            String location_address = jSONObject.getString("address");
                                            String location_lat = jSONObject.getString("lat");
                                            String location_lng = jSONObject.getString("lon");
                                            latitude = Double.valueOf(location_lat);
                                            longitude = Double.valueOf(location_lng);
                                            x.putExtra("location_lat", latitude);
                                            x.putExtra("location_lng", longitude);
                                            x.putExtra("location_address", location_address);
                                        }

                                    } catch (Exception ex) {
                                        // A location parse failure leaves the location extras off
                                        // the intent, but the broadcast below is still sent, so
                                        // the call still rings.
                                        ex.printStackTrace();
                                    }

                                    // Sent with the service's application context. The intent
                                    // names its target class, so it is delivered to that receiver
                                    // only.
                                    CACommonService.context.sendBroadcast(x);

                                    //save call context

                                    AppState.logger.info("Call context:" + message.getData().get("scallcontext"));
                                    AppState.logger.info("Call location:" + message.getData().get("slocation"));


                                    // The raw scallcontext and slocation strings, not the parsed
                                    // coordinates, are kept in AppState keyed by call id for later
                                    // readers, with nulls stored as "".
                                    String callcontext = message.getData().get("scallcontext");
                                    String calllocation = message.getData().get("slocation");

                                    if (callcontext == null) {
                                        callcontext = "";
                                    }
                                    if (calllocation == null) {
                                        calllocation = "";
                                    }


                                    // Stored after the broadcast. A receiver that reads these maps
                                    // as soon as it gets the intent may therefore find no entry
                                    // yet for this call id.
                                    AppState.callerContextMessages.put(message.getData().get("scallid"), callcontext);
                                    AppState.callerLocations.put(message.getData().get("scallid"), calllocation);

                                } else {
                                    //save incoming call
                                    AppState.logger.info("No call is not active");
                                    // Missed-call path: the call is logged straight away because
                                    // it is stale, not flagged active, or the device is busy, and
                                    // the app is told through both the local log-update broadcast
                                    // and the CSCallMissed receiver.
                                    String callername = "";

                                    // Only the first matching contact row is used. With no row, or
                                    // an empty contact_name, the log shows "Unknown".
                                    // getColumnIndexOrThrow throws if the cursor has no
                                    // contact_name column.
                                    Cursor contactCur = LiveDataStore.queryContactByNumber(message.getData().get("smobnu"));
                                    if (contactCur.getCount() > 0) {
                                        contactCur.moveToNext();
                                        callername = contactCur.getString(contactCur.getColumnIndexOrThrow("contact_name"));
                                    }
                                    contactCur.close();

                                    if (callername.equals("")) {
                                        callername = "Unknown";
                                    }

                                    // The log time is when the push was handled, not sstarttime.
                                    // The call id is stored with the log row, which lets the
                                    // call-ended branches see that a missed entry already exists
                                    // and skip adding another one.
                                    long timenow = AppState.clock.now();
                                    if (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal()) {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED VIDEO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    } else {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED AUDIO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    }

                                    // Local broadcast with no extras; listeners only learn that
                                    // the call log changed and must requery it.
                                    Intent x = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(CACommonService.context);
                                    broadcaster.sendBroadcast(x);
                                    // Sent after the log insert. Its callType text comes from the
                                    // same stcalltype mapping, which here can also yield "MISSED
                                    // PSTN CALL".
                                    sendCallMissed(message);
                                }
                            }
                            // For a repeated push the cursor from the lookup by call id is closed
                            // here without anything else happening, and the thread goes on to
                            // reconnect.
                            callsExistCur.close();
                        } else if (text.equals(String.valueOf(241))) { // incoming PSTN call

                            // Mirrors the push-call branch above: the same two-second end-marker
                            // poll, the same duplicate check by call id, and the same 180-second
                            // window. The differences are that it records under
                            // "incomingpstncalls", reports "pstn" as a call type, and sends no
                            // context or location.
                            AppState.logger.info("TEST CALL FROM PUSH call active:" + Integer.parseInt(message.getData().get("scallactive")));
                            Cursor callsExistCur = null;

                            // The end marker checked here is the one the incoming-call-ended
                            // branch records. An end push that arrives within the two seconds
                            // therefore suppresses the ring, and the reconnect is skipped too.
                            for (int loop = 0; loop < 2; loop++) {
                                AppState.logger.info("notify call in:" + (2 - loop) + " sec");
                                callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid") + "1");
                                if (callsExistCur.getCount() > 0) {
                                    callsExistCur.close();
                                    AppState.logger.info("TEST CALL FROM PUSH skipping call notification");
                                    return;
                                }
                                callsExistCur.close();
                                Thread.sleep(1000);
                            }

                            callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid"));
                            if (callsExistCur.getCount() <= 0) {
                                // Recording the plain call id here makes any later push for the
                                // same call stop at the lookup just above.
                                LiveDataStore.insertAppFeatureNotification("incomingpstncalls", message.getData().get("scallid"), "", "", 0);

                                AppState.logger.info("TEST CALL FROM PUSH present time - call start time:" + (AppState.clock.now() - Long.parseLong(message.getData().get("sstarttime"))) / 1000);

                                int callactive = 0;
                                try {
                                    callactive = Integer.parseInt(message.getData().get("scallactive"));
                                    TelephonyManager tmgr = (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                                    if (tmgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                        callactive = 0;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                if (callactive == 1 && (AppState.clock.now() - Long.parseLong(message.getData().get("sstarttime"))) / 1000 <= 180) {
                                    AppState.logger.info("TEST CALL FROM PUSH1");
                                    Intent x = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSCallReceiver))).setAction(CSExplicitEvents.CSCallReceiver);
                                    x.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Three-way mapping: the E_VIDEOCALL ordinal gives "video",
                                    // the E_PSTNCALL ordinal gives "pstn", and anything else gives
                                    // "audio". stcalltype is required; a null value makes parseInt
                                    // throw and the call does not ring.
                                    x.putExtra("callType", (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal()) ? "video" : (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_PSTNCALL.ordinal()) ? "pstn" : "audio");
                                    if (Integer.parseInt(message.getData().get("scallactive")) == 1) {
                                        x.putExtra("callactive", 1);
                                    } else {
                                        x.putExtra("callactive", 0);
                                    }
                                    x.putExtra("callid", message.getData().get("scallid"));
                                    x.putExtra("sDstMobNu", message.getData().get("sdstmobnu"));
                                    x.putExtra("srcnumber", message.getData().get("smobnu"));
                                    x.putExtra("callstarttime", Long.parseLong(message.getData().get("sstarttime")));
                                    // Latitude and longitude are still the initial 0.0 values
                                    // here, because only the other call branch parses a location.
                                    // Context and address are always sent empty.
                                    x.putExtra("location_lat", latitude);
                                    x.putExtra("location_lng", longitude);
                                    x.putExtra("location_address", "");
                                    x.putExtra("callcontext", "");
                                    AppState.logger.info("TEST CALL FROM PUSH2");
                                    CACommonService.context.sendBroadcast(x);

                                    //save call context

                                    AppState.logger.info("Call context:" + message.getData().get("scallcontext"));
                                    AppState.logger.info("Call location:" + message.getData().get("slocation"));


                                    String callcontext = message.getData().get("scallcontext");
                                    String calllocation = message.getData().get("slocation");

                                    if (callcontext == null) {
                                        callcontext = "";
                                    }
                                    if (calllocation == null) {
                                        calllocation = "";
                                    }


                                    // The context and location from the push are still stored per
                                    // call id even though the intent carried empty values.
                                    AppState.callerContextMessages.put(message.getData().get("scallid"), callcontext);
                                    AppState.callerLocations.put(message.getData().get("scallid"), calllocation);

                                } else {
                                    //save incoming call
                                    AppState.logger.info("No call is not active");
                                    String callername = "";

                                    Cursor contactCur = LiveDataStore.queryContactByNumber(message.getData().get("smobnu"));
                                    if (contactCur.getCount() > 0) {
                                        contactCur.moveToNext();
                                        callername = contactCur.getString(contactCur.getColumnIndexOrThrow("contact_name"));
                                    }
                                    contactCur.close();

                                    if (callername.equals("")) {
                                        callername = "Unknown";
                                    }

                                    long timenow = AppState.clock.now();
                                    // Unlike the push-call branch, this one logs PSTN calls with
                                    // their own "MISSED PSTN CALL" text.
                                    if (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal()) {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED VIDEO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    } else if (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_PSTNCALL.ordinal()) {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED PSTN CALL", timenow, "0", "", message.getData().get("scallid"));
                                    } else {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED AUDIO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    }

                                    Intent x = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(CACommonService.context);
                                    broadcaster.sendBroadcast(x);
                                    sendCallMissed(message);
                                }
                            }
                            // Closes the cursor from the lookup by call id on both the new-call
                            // and duplicate paths.
                            callsExistCur.close();
                        } else if (text.equals(String.valueOf(205))) {// END OUT PSTN CALL
                            // End of an outgoing PSTN call. It reads ssendstatus and ssendreason
                            // as raw strings, with no parsing, so missing values are sent on as
                            // nulls rather than throwing.
                            AppState.logger.info("TEST END OUT PSTN CALL FROM PUSH:" + message.getData().get("scallid"));
                            AppState.logger.info("scallid:" + message.getData().get("scallid"));
                            AppState.logger.info("sdstmobnu:" + message.getData().get("sdstmobnu"));
                            AppState.logger.info("scallid:" + message.getData().get("scallid"));
                            AppState.logger.info("ssendstatus:" + message.getData().get("ssendstatus"));
                            AppState.logger.info("ssendreason:" + message.getData().get("ssendreason"));

                            Cursor callsExistCur = null;
                            // The key is the call id with "1" appended, the same end-marker form
                            // the incoming-call polls look for. A repeated end push for this call
                            // finds it and sends nothing.
                            callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid") + "1");
                            if (callsExistCur.getCount() <= 0) {
                                // Recorded under "outgoingpstncalls". Doing this before
                                // broadcasting keeps a second identical push from sending the end
                                // events twice.
                                LiveDataStore.insertAppFeatureNotification("outgoingpstncalls", message.getData().get("scallid") + "1", "", "", 0);

                                // Both intents go out through LocalBroadcastManager, so only
                                // receivers registered in this process see them. The first one
                                // carries returncode, message and callid.
                                Intent out = new Intent(CallIntents.callEndResponse).putExtra("returncode", message.getData().get("ssendstatus")).putExtra("message", message.getData().get("ssendreason"));
                                out.putExtra("callid", message.getData().get("scallid"));
                                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(CACommonService.context);
                                broadcaster.sendBroadcast(out);

                                // The general call-ended event uses the extra names dstmumber,
                                // srcnumber, callid, endStatus and endReason. In this branch the
                                // status is the raw string rather than an int.
                                Intent x = new Intent(CSEvents.CSCALL_CALLENDED);
                                x.putExtra("dstmumber", message.getData().get("sdstmobnu"));
                                x.putExtra("srcnumber", message.getData().get("smobnu"));
                                x.putExtra("callid", message.getData().get("scallid"));
                                x.putExtra("endStatus", message.getData().get("ssendstatus"));
                                x.putExtra("endReason", message.getData().get("ssendreason"));
                                LocalBroadcastManager broadcaster1 = LocalBroadcastManager.getInstance(CACommonService.context);
                                broadcaster1.sendBroadcast(x);
                            }
                            callsExistCur.close();
                        } else if (text.equals(String.valueOf(249))) {// INCOMING CALL ENDED
                            // End of an incoming PSTN call. It sets the "1"-suffixed end marker
                            // that the incoming PSTN call poll checks, sends two local broadcasts,
                            // and logs a missed call only if no call-log row exists for the id
                            // yet.
                            AppState.logger.info("END CALL FROM PUSH");
                            Cursor callsExistCur = null;
                            // A repeated end push for the same id finds the marker and does
                            // nothing else, including no second missed-call entry.
                            callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid") + "1");
                            if (callsExistCur.getCount() <= 0) {
                                // Recorded under "incomingpstncalls" with the suffixed key. The
                                // incoming PSTN branch polls for this same suffixed id, so a call
                                // whose end arrives first never rings.
                                LiveDataStore.insertAppFeatureNotification("incomingpstncalls", message.getData().get("scallid") + "1", "", "", 0);

                                // "dstmumber" is AppState.myNumber as loaded from settings at the
                                // start of this push, which may be stale if settings had no rows.
                                Intent x = new Intent("incomingCallEndedReq");
                                x.putExtra("dstmumber", AppState.myNumber);
                                x.putExtra("srcnumber", message.getData().get("smobnu"));
                                x.putExtra("callid", message.getData().get("scallid"));
                                // CallIntents.remoteCallEnded: the PSTN call takes the id as "CallId"
                                x.putExtra("CallId", message.getData().get("scallid"));
                                // A missing or non-numeric sendstatus is printed and the endStatus
                                // extra is simply not added; the broadcast still goes out.
                                try {
                                    x.putExtra("endStatus", Integer.parseInt(message.getData().get("sendstatus")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                x.putExtra("endReason ", message.getData().get("sendreason"));
                                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(CACommonService.context);
                                broadcaster.sendBroadcast(x);

                                AppState.logger.info("END CALL FROM PUSH1");

                                // The same end event as in the other call-ended branches, with an
                                // int endStatus when sendstatus parses and a plain endReason.
                                Intent y = new Intent(CSEvents.CSCALL_CALLENDED);
                                y.putExtra("dstmumber", AppState.myNumber);
                                y.putExtra("srcnumber", message.getData().get("smobnu"));
                                y.putExtra("callid", message.getData().get("scallid"));

                                try {
                                    y.putExtra("endStatus", Integer.parseInt(message.getData().get("sendstatus")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                y.putExtra("endReason", message.getData().get("sendreason"));
                                LocalBroadcastManager broadcaster1 = LocalBroadcastManager.getInstance(CACommonService.context);
                                broadcaster1.sendBroadcast(y);
                                AppState.logger.info("END CALL FROM PUSH2");

                                Cursor callsExistCur2 = null;
                                // Checked by call id in the call log. Any row for this id, such as
                                // the missed entry made when the call was already too old or the
                                // phone was busy, prevents a second entry.
                                callsExistCur2 = LiveDataStore.queryCallLogsByField("calllog_callid", message.getData().get("scallid"));
                                // No log row means the call was not logged by this handler, so it
                                // is logged as missed at the time this end push is handled.
                                if (callsExistCur2.getCount() <= 0) {
                                    long timenow = AppState.clock.now();
                                    String callername = "";

                                    Cursor contactCur = LiveDataStore.queryContactByNumber(message.getData().get("smobnu"));
                                    if (contactCur.getCount() > 0) {
                                        contactCur.moveToNext();
                                        callername = contactCur.getString(contactCur.getColumnIndexOrThrow("contact_name"));
                                    }
                                    contactCur.close();

                                    if (callername.equals("")) {
                                        callername = "Unknown";
                                    }
                                    AppState.logger.info("END CALL FROM PUSH3");

                                    // stcalltype is parsed without a local catch. A missing value
                                    // throws after both end broadcasts were already sent, so no
                                    // log row is written and neither the log-updated broadcast nor
                                    // CSCallMissed goes out.
                                    if (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal()) {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED VIDEO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    } else if (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_PSTNCALL.ordinal()) {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED PSTN CALL", timenow, "0", "", message.getData().get("scallid"));
                                    } else {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED AUDIO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    }

                                    Intent z = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                    LocalBroadcastManager broadcaster2 = LocalBroadcastManager.getInstance(CACommonService.context);
                                    broadcaster2.sendBroadcast(z);
                                    // The missed-call receiver is told only when this branch
                                    // itself wrote the log row.
                                    sendCallMissed(message);
                                    AppState.logger.info("END CALL FROM PUSH4");


                                }
                                callsExistCur2.close();
                            }
                            // Closes the marker cursor on both the handled and the duplicate path.
                            callsExistCur.close();
                        } else if (text.equals(String.valueOf(199))) {// CALL ENDED
                            // End of a push-delivered audio or video call. It follows the incoming
                            // PSTN end branch step for step, but records under "avcalls", sends
                            // "directAudioVideoCallEndReq", and reads the status from uendstatus.
                            AppState.logger.info("END CALL FROM PUSH");
                            Cursor callsExistCur = null;

                            // Looks for the end marker of this call, the call id with "1"
                            // appended. Finding it means this end push was already handled, and
                            // nothing else is done.
                            callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("scallid") + "1");
                            if (callsExistCur.getCount() <= 0) {
                                // Recording this marker also makes a still-running poll in the
                                // push-call branch return without ringing.
                                LiveDataStore.insertAppFeatureNotification("avcalls", message.getData().get("scallid") + "1", "", "", 0);

                                // The end request carries the own number from settings as
                                // dstmumber and the remote number from smobnu as srcnumber.
                                Intent x = new Intent("directAudioVideoCallEndReq");
                                x.putExtra("dstmumber", AppState.myNumber);
                                x.putExtra("srcnumber", message.getData().get("smobnu"));
                                x.putExtra("callid", message.getData().get("scallid"));
                                // uendstatus is parsed without a catch here. A missing or
                                // non-numeric value throws before either end broadcast is sent,
                                // after the marker was already recorded, so a repeated push will
                                // not retry.
                                x.putExtra("endStatus", Integer.parseInt(message.getData().get("uendstatus")));
                                x.putExtra("endReason ", message.getData().get("sendreason"));
                                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(CACommonService.context);
                                broadcaster.sendBroadcast(x);

                                AppState.logger.info("END CALL FROM PUSH1");


                                Intent y = new Intent(CSEvents.CSCALL_CALLENDED);
                                y.putExtra("dstmumber", AppState.myNumber);
                                y.putExtra("srcnumber", message.getData().get("smobnu"));
                                y.putExtra("callid", message.getData().get("scallid"));
                                y.putExtra("endStatus", Integer.parseInt(message.getData().get("uendstatus")));
                                y.putExtra("endReason", message.getData().get("sendreason"));
                                LocalBroadcastManager broadcaster1 = LocalBroadcastManager.getInstance(CACommonService.context);
                                broadcaster1.sendBroadcast(y);
                                AppState.logger.info("END CALL FROM PUSH2");


                                Cursor callsExistCur2 = null;
                                // The missed entry is only added when no call-log row carries this
                                // call id, which is the same rule as the incoming PSTN end branch.
                                callsExistCur2 = LiveDataStore.queryCallLogsByField("calllog_callid", message.getData().get("scallid"));
                                if (callsExistCur2.getCount() <= 0) {
                                    long timenow = AppState.clock.now();
                                    String callername = "";

                                    Cursor contactCur = LiveDataStore.queryContactByNumber(message.getData().get("smobnu"));
                                    if (contactCur.getCount() > 0) {
                                        contactCur.moveToNext();
                                        callername = contactCur.getString(contactCur.getColumnIndexOrThrow("contact_name"));
                                    }
                                    contactCur.close();

                                    if (callername.equals("")) {
                                        callername = "Unknown";
                                    }
                                    AppState.logger.info("END CALL FROM PUSH3");

                                    // Only two log texts here. Any stcalltype other than the video
                                    // ordinal is logged as "MISSED AUDIO CALL".
                                    if (Integer.parseInt(message.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal()) {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED VIDEO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    } else {
                                        LiveDataStore.insertCallLog(callername, message.getData().get("smobnu"), "MISSED AUDIO CALL", timenow, "0", "", message.getData().get("scallid"));
                                    }

                                    Intent z = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                    LocalBroadcastManager broadcaster2 = LocalBroadcastManager.getInstance(CACommonService.context);
                                    broadcaster2.sendBroadcast(z);
                                    sendCallMissed(message);
                                    AppState.logger.info("END CALL FROM PUSH4");
                                }
                                callsExistCur2.close();
                            }
                            // Closes the marker cursor on both the handled and the duplicate path.
                            callsExistCur.close();
                        } else if (text.equals(String.valueOf(5))) {//USER_JOINED_PUSH
                            // Announces a newly joined user once per phone number. The number from
                            // sjoinedusermobnu is the duplicate key, recorded under "userjoined".
                            AppState.logger.info("TEST USER JOINED PUSH");
                            Cursor callsExistCur = null;
                            // The duplicate key here is the joined number itself, so a second join
                            // push for the same number does nothing.
                            callsExistCur = LiveDataStore.getRowsWhereEqualsG("uniqueid1", message.getData().get("sjoinedusermobnu"));
                            if (callsExistCur.getCount() <= 0) {
                                LiveDataStore.insertAppFeatureNotification("userjoined", message.getData().get("sjoinedusermobnu"), "", "", 0);
                                // The explicit intent targets the receiver class registered for
                                // CSUserJoined. If none is registered the push fails in the outer
                                // catch after the marker was recorded, so the join is not
                                // announced again.
                                Intent x = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSUserJoined))).setAction(CSExplicitEvents.CSUserJoined);
                                x.putExtra("number", message.getData().get("sjoinedusermobnu"));
                                String contactname = "";

                                Cursor callernameCur = LiveDataStore.queryContactByNumber(message.getData().get("sjoinedusermobnu"));
                                if (callernameCur.getCount() > 0) {
                                    callernameCur.moveToNext();
                                    contactname = callernameCur.getString(callernameCur.getColumnIndexOrThrow("contact_name"));
                                }

                                callernameCur.close();
                                // The name is "" when the number has no contact row. This branch
                                // does not fall back to "Unknown" as the call branches do.
                                x.putExtra("name", contactname);
                                CACommonService.context.sendBroadcast(x);
                            }
                            callsExistCur.close();
                        } else if (text.equals(String.valueOf(311))) {// E_LOGIN_ELSE_WHERE_NOTIFICATION_RQT_VALUE
                            AppState.logger.info("TEST E_LOGIN_ELSE_WHERE_NOTIFICATION_RQT_VALUE FROM PUSH");
                            // Loading the receiver class can throw; in that case the outer catch
                            // runs and, unlike the return below, the reconnect after the catch
                            // still happens.
                            Intent x = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSLoginElseWhereNotification))).setAction(CSExplicitEvents.CSLoginElseWhereNotification);
                            CACommonService.context.sendBroadcast(x);
                            // Signed out: no reconnect, which would log the account in again.
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Every failure inside the branches ends up here, including missing numeric
                    // fields, absent receiver classes and JSON errors. Anything already stored or
                    // broadcast before the failure stays done.
                    ConnectClient.logException(e);
                }
                // Runs after every push, including failed ones, except the early returns in the
                // call-notification polls and after a login-elsewhere push.
                ConnectClient.reconnectOnStart();
            }
        }).start();
    }

    /**
     * Sends the event to the receiver class the app registered for it, with the extras given as
     * name, value pairs. With no class registered, Class.forName throws and the push is logged.
     */
    private static void sendExplicit(String event, String... extras) throws ClassNotFoundException {
        // Builds an explicit intent whose component is the class registered for the event and
        // whose action is the event name, so only that receiver gets it.
        Intent x = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(event))).setAction(event);
        // Extras are read in name, value pairs. An odd number of strings makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name before anything is sent.
        for (int i = 0; i < extras.length; i += 2) {
            x.putExtra(extras[i], extras[i + 1]);
        }
        // Every value is put as a String extra, so receivers must read them with getStringExtra.
        CACommonService.context.sendBroadcast(x);
    }

    /** Tells the app's CSCallMissed receiver of a call just logged as missed, callType being its log text. */
    private static void sendCallMissed(RemoteMessage message) throws ClassNotFoundException {
        // A missing or non-numeric stcalltype throws NumberFormatException here, and the caller's
        // outer catch ends the push after the call log was already written.
        int callType = Integer.parseInt(message.getData().get("stcalltype"));
        // For example, a stcalltype equal to the E_PSTNCALL ordinal sends "MISSED PSTN CALL",
        // while any value that is neither the video nor the PSTN ordinal sends "MISSED AUDIO
        // CALL".
        sendExplicit(CSExplicitEvents.CSCallMissed, "callid", message.getData().get("scallid"), "srcnumber", message.getData().get("smobnu"),
                "callType", callType == IamliveCommonClientServerMessage.callType.E_VIDEOCALL.ordinal() ? "MISSED VIDEO CALL"
                        : callType == IamliveCommonClientServerMessage.callType.E_PSTNCALL.ordinal() ? "MISSED PSTN CALL" : "MISSED AUDIO CALL");
    }

    /**
     * Entry point for a received push. It stores the context that all branches use for broadcasts,
     * then hands the message to processPush.
     */
    public void onMessageReceived(Context context, RemoteMessage remoteMessage) {

        try {
            // Must be set before processPush, because the worker thread and the static helpers
            // read CACommonService.context for every broadcast and system service. The application
            // context is kept because it lives as long as the process.
            CACommonService.context = context.getApplicationContext();
            // Any exception raised while setting up or starting the thread is swallowed silently.
            // Failures inside the worker thread are handled there instead.
            processPush(remoteMessage);
        } catch (Exception ex) {

        }
    }
}
