/*
 * Runs one direct audio call from setup to teardown. startCall records the call's identity,
 * registers CallEventReceiver, arms the no-answer timer and builds the peer connection on a
 * background thread. An outgoing call then creates an offer; an incoming call applies the remote
 * offer and creates an answer. The PeerConnectionEvents callbacks send the local SDP and
 * candidates to the server, and the receiver handles server replies, answers, hold changes and end
 * requests. terminateCall, both timers and the receiver's end paths all finish in endCall, which
 * shares the flags and timestamps set along the way.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;
import app.state.CallIntents;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;

import app.ice.IceCandidateRecord;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCClient;
import org.webrtc.app.PeerConnectionClient;

/**
 * Drives one direct call over WebRTC. It sets up the peer connection, exchanges SDP and ICE
 * candidates through ChatRequestSender, runs the no-answer and no-media timers, and writes the
 * call log. When the call ends it is removed from AppState.groupAudioCalls under its callId.
 */
public class CallManager implements PeerConnectionClient.PeerConnectionEvents {
   /**
    * Set by onIceDisconnected and cleared by onIceConnected. onPeerConnectionError arms the
    * no-media timer and broadcasts MEDIADISCONNECTED only while this is false, so an error after a
    * disconnect does not arm the timer a second time.
    */
   boolean iceDisconnected = false;
   /**
    * Assigned on the setup thread in startCall, so it is null until that thread runs.
    * applyAudioState and startRecording check for null; the other users rely on their catch
    * blocks.
    */
   PeerConnectionClient peerConnection;
   /**
    * Chooses offer or answer, the start or answer signalling message, and the call-log branch.
    * endCall sets it to false before it writes the log.
    */
   boolean outgoingCall;
   /**
    * Set from a HOLD_REQUEST broadcast; remoteHold comes from HOLD_STATE. A local hold change
    * re-applies audio only while remoteHold is false.
    */
   public boolean localHold = false;
   public boolean remoteHold = false;
   /**
    * destNumber for outgoing calls and senderNumber for incoming ones. terminateCall overwrites it
    * on the incoming side.
    */
   public String remoteNumber = "";
   /**
    * Key of this call's log row. It is reset to the insert time when the receiver inserts the row,
    * so later updateCallLog calls find that row.
    */
   long callStartTime = 0;
   /**
    * Start of the answered duration. For incoming calls it stays at the startCall time and is sent
    * in the answer message; for outgoing calls handleAnswer resets it. Example: answered 95,400 ms
    * before the end logs "95".
    */
   long answerTime = 0;

   /**
    * Handler() takes the Looper of the thread that constructs this object, so all timers run on
    * that thread, and construction needs a thread with a Looper.
    */
   final Handler timeoutHandler = new Handler();
   final Handler noAnswerHandler = new Handler();
   final Handler noMediaHandler = new Handler();

   /**
    * Runs candidateTimer, which exists only on the incoming side.
    */
   final Handler candidateHandler = new Handler();
   ChatRequestSender callApi = new ChatRequestSender();

   Random random = new Random();

   List pendingEvents = new ArrayList();
   List pendingTasks = new ArrayList();
   List pendingRecords = new ArrayList();

   AppRTCAudioManager audioManager = null;
   /**
    * registerReceivers replaces this instance, and endCall unregisters whichever instance is
    * current.
    */
   CallEventReceiver callReceiver = new CallEventReceiver();

   /**
    * Filters every broadcast the receiver handles, and keys this call in callRecordSettings and
    * groupAudioCalls.
    */
   String callId = "";
   boolean micDefaultEnabled = true;
   String localSdp = "";
   /**
    * Raw candidate lines, kept in step with their JSON wrappers in localIceMessages. Both queues
    * fill while logged out and are drained together once logged in.
    */
   LinkedList localIceCandidates = new LinkedList();
   LinkedList localIceMessages = new LinkedList();
   /**
    * This is static, so every instance shares it and the latest startCall overwrites it. Each
    * instance signals its own remoteNumber instead.
    */
   public static String incomingNumber = "";
   PeerConnectionClient.PeerConnectionParameters peerConnectionParams;
   EglBase eglBase = null;

   Runnable candidateTimer;
   /**
    * Tick length of the no-answer timer. 50 ticks of 1000 ms end an unanswered call after about 50
    * seconds.
    */
   int noAnswerPollMs = 1000;
   /**
    * Result of the recording setup. It is sent in the start or answer message and reset in
    * endCall.
    */
   public boolean callRecording = false;

   boolean readyFlag = true;
   boolean mediaActive = false;
   /**
    * Makes a logged-out session call reconnectOnStart only once. A successful login sets it back
    * to true.
    */
   boolean firstIceCandidate = true;
   /**
    * Last microphone state the user chose. applyAudioState restores it when a hold ends.
    */
   public boolean audioEnabled = true;
   /**
    * Ensures the incoming side applies the stored remote candidates only once, whether the
    * local-candidate callback or candidateTimer gets there first. The sendIce broadcast path does
    * not check it.
    */
   boolean candidatesSent = false;
   /**
    * True from startCall for incoming calls; for outgoing calls only handleAnswer sets it. It
    * decides whether the logged duration counts from answerTime or is "0".
    */
   boolean answered = false;
   Runnable noAnswerTimer;
   Runnable noMediaTimer;
   /**
    * Both session ids are passed unchanged into every signalling call.
    */
   String sessionIdA = "";
   String sessionIdB = "";

   /**
    * Only logs, and only for the network-error action. Any other value, such as the start-response
    * action the receiver passes, does nothing.
    */
   public void onNetworkError(String broadcastType) {
      try {
         if (broadcastType.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
            AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
         }
      } catch (Exception e) {
      }

   }

   /**
    * Fields are set before the setup thread starts, because the callbacks it triggers read callId,
    * remoteNumber and outgoingCall. Receivers are registered before any signalling so early server
    * replies are not missed. Only startCall calls registerReceivers in this class.
    */
   public void startCall(final boolean callFlag, final String senderNumber, final String destNumber, final String sdp, final String callId1, final String sessionA, final String sessionB) {
      try {
         sessionIdA = sessionA;
         sessionIdB = sessionB;
         // Created here and handed to PeerConnectionClient on the setup thread.
         eglBase = EglBase.create();
         callStartTime = AppState.clock.now();
         answerTime = AppState.clock.now();
         callId = callId1;
         outgoingCall = callFlag;
         incomingNumber = senderNumber;
         registerReceivers();
         if (callFlag) {
            remoteNumber = destNumber;
         } else {
            remoteNumber = senderNumber;
            answered = true;
         }

         audioManager = new AppRTCAudioManager(CACommonService.context);
         // Polls every noAnswerPollMs and ends the call as unanswered after 50 ticks.
         noAnswerTimer = new Runnable() {
            int k = 0;

            public void run() {
               // Reposts before counting, so the timer keeps firing until a removeCallbacks call.
               // On the 50th tick it sends the end message with reason "NoAnswer", and endCall
               // then removes the repost it just queued.
               noAnswerHandler.postDelayed(this, (long) noAnswerPollMs);
               ++k;
               if (k >= 50) {
                  callApi.endDirectAudioVideoCall(remoteNumber, 1, callId, AppState.clock.now(), 487, "NoAnswer", sessionIdA, sessionIdB);
                  List args = new ArrayList();
                  endCall(CSEvents.CSCALL_NOANSWER, args);
               }

            }
         };
         // The incoming side removes this right after createAnswer, and handleAnswer removes it
         // for outgoing calls, so only an outgoing call left unanswered reaches the 50th tick.
         noAnswerHandler.postDelayed(noAnswerTimer, (long) noAnswerPollMs);

         // Ends the call when media does not come back in time.
         noMediaTimer = new Runnable() {
            public void run() {
               // Clears any second posting, so a callback arriving during the wait cannot make
               // this run twice.
               noMediaHandler.removeCallbacks(noMediaTimer);
               AppState.logger.info("callend triggering from here:" + remoteNumber);

               if (outgoingCall) {
                  callApi.endDirectAudioVideoCall(remoteNumber, 1, callId, AppState.clock.now(), 415, "NoMedia", sessionIdA, sessionIdB);
               } else {
                  callApi.endDirectAudioVideoCall(remoteNumber, 1, callId, AppState.clock.now(), 415, "NoMedia", sessionIdA, sessionIdB);
               }

               List args = new ArrayList();
               endCall(CSEvents.CSCALL_NOMEDIA, args);
            }
         };

         // The peer connection is built off the calling thread. Calls that arrive before it
         // finishes find peerConnection null.
         Thread setupThread = new Thread(new Runnable() {
            public void run() {
               peerConnectionParams = new PeerConnectionClient.PeerConnectionParameters(false, false, false, 320, 240, 15, 1000, "H264", true, false, 16, "opus", false, false, false, false, false, false, true, false, false, true, null);
               PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
               peerConnection = new PeerConnectionClient(CACommonService.context, eglBase, peerConnectionParams, CallManager.this, callId);
               peerConnection.createPeerConnectionFactory(options);
               // No video sinks, capturer or signaling parameters are attached; signalling goes
               // through callApi instead.
               peerConnection.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null, (AppRTCClient.SignalingParameters) null);

               try {
                  // A per-call recording choice is consumed once and removed. Only the RECORD
                  // value starts recording, in mode 5; any other value leaves callRecording false.
                  // With no entry, manageCallRecording runs in mode 3.
                  if (AppState.callRecordSettings.containsKey(callId)) {
                     String recordtype = ((String) AppState.callRecordSettings.get(callId)).toString();
                     AppState.callRecordSettings.remove(callId);
                     AppState.logger.info("directcallrecordoption:" + recordtype);
                     if (recordtype != null) {
                        if (!recordtype.equals("") && recordtype.equals(CSConstants.CALLRECORD.RECORD.toString())) {
                           callRecording = startRecording(5);
                        }
                     }
                  } else {
                     callRecording = ConnectClient.manageCallRecording(peerConnection, 3, callId, "Audio_", remoteNumber);
                  }

                  AppState.logger.info("iscallrecord:" + callRecording);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               if (callFlag) {
                  remoteNumber = destNumber;
                  // The resulting local description reaches onLocalDescription, which sends the
                  // start message with the offer.
                  peerConnection.createOffer();
               } else {
                  remoteNumber = senderNumber;
                  final String finalsdp = sdp;
                  // Sends the collected remote candidates after two ticks if the callback has not done so yet.
                  candidateTimer = new Runnable() {
                     int k = 0;

                     public void run() {
                        // Reposts every 2 s. On the second tick, about 4 s after it was first
                        // posted, it removes itself and applies candidates if the callback has
                        // not.
                        CallManager.this.candidateHandler.postDelayed(this, 2000L);
                        ++k;
                        if (k >= 2) {
                           CallManager.this.candidateHandler.removeCallbacks(CallManager.this.candidateTimer);
                           if (!candidatesSent) {
                              AppState.logger.info("being sent setting candidates from timer");
                              candidatesSent = true;
                              sendIceCandidates();
                           }
                        }

                     }
                  };
                  CallManager.this.candidateHandler.postDelayed(candidateTimer, 2000L);
                  AppState.logger.info("remote sdp created1\n");
                  AppState.logger.info(finalsdp.toString());
                  // The remote offer must be set before createAnswer. The answer then reaches
                  // onLocalDescription, which sends answerDirectAudioVideoCall.
                  SessionDescription iceCandidate = new SessionDescription(SessionDescription.Type.OFFER, finalsdp);
                  peerConnection.setRemoteDescription(iceCandidate);
                  peerConnection.createAnswer();
                  // The incoming side is answering now, so the no-answer limit no longer applies.
                  noAnswerHandler.removeCallbacks(noAnswerTimer);
               }

            }
         });
         setupThread.start();
      } catch (Exception e) {
         ConnectClient.logException(e);
      }

   }

   /**
    * With applyDefault false, enable becomes the stored preference and is applied. With
    * applyDefault true, enable true restores the stored preference, and enable false mutes without
    * changing it. Example: the user muted (audioEnabled false), then a hold ends with (true,
    * true); enable becomes false and the mic stays muted. Nothing happens before peerConnection
    * exists.
    */
   public void applyAudioState(boolean enable, boolean applyDefault) {
      try {
         if (peerConnection != null) {
            if (!applyDefault) {
               audioEnabled = enable;
            } else if (enable) {
               enable = audioEnabled;
            }

            peerConnection.setAudioEnabled(enable);
         }
      } catch (Exception e) {
         ConnectClient.logException(e);
      }

   }

   /**
    * Passes the mode straight to manageCallRecording. Returns false when the connection is not
    * built yet or the call throws.
    */
   public boolean startRecording(int mode) {
      try {
         if (peerConnection != null) {
            boolean result = ConnectClient.manageCallRecording(peerConnection, mode, callId, "Audio_", remoteNumber);
            return result;
         }

         return false;
      } catch (Exception e) {
         ConnectClient.logException(e);
         return false;
      }
   }

   /**
    * An outgoing call signals with the stored callId and remoteNumber; an incoming call uses the
    * parameters. args carries [number, callId] in that order for endCall's log branch. Returns
    * true once endCall has run, since endCall catches its own exceptions.
    */
   public boolean terminateCall(String sendernumber, String callId, int reasoncode, String reasontext) {
      try {
         AppState.logger.info("callend triggering from here1:" + remoteNumber);
         if (outgoingCall) {
            callApi.endDirectAudioVideoCall(remoteNumber, 1, this.callId, AppState.clock.now(), reasoncode, reasontext, sessionIdA, sessionIdB);
         } else {
            remoteNumber = sendernumber;
            callApi.endDirectAudioVideoCall(sendernumber, 1, callId, AppState.clock.now(), reasoncode, reasontext, sessionIdA, sessionIdB);
         }

         List args = new ArrayList();
         args.add(remoteNumber);
         args.add(callId);
         endCall("UserTerminated", args);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Each cleanup stage has its own try, so a failure in one still lets the later stages run,
    * including unregistering the receiver, cancelling the timers and removing the call from
    * groupAudioCalls.
    */
   public void endCall(String endreason, List args) {
      // Kept for the call log below, since the flag is reset before it is read.
      boolean wasOutgoing = outgoingCall;
      try {
         // First stage: releases audio and recording and clears the media and direction flags.
         ConnectClient.onBackgrounded();
         if (audioManager != null) {
            audioManager.setAudioMode(0);
            audioManager.stop();
         }

         mediaActive = false;
         outgoingCall = false;
         ConnectClient.manageCallRecording(peerConnection, 4, callId, "", "");
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         // The second argument to close is true only for UserTerminated.
         if (endreason.equals("UserTerminated")) {
            peerConnection.close(callId, true);
         } else {
            peerConnection.close(callId, false);
         }
      } catch (Exception e) {
      }

      try {
         // Unregistering here stops later broadcasts from reaching an ended call.
         LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(callReceiver);
         noAnswerHandler.removeCallbacks(noAnswerTimer);
         noMediaHandler.removeCallbacks(noMediaTimer);
         candidateHandler.removeCallbacks(candidateTimer);
      } catch (Exception e) {
      }

      try {
         long endTime = AppState.clock.now();
         // Seconds since callStartTime, with integer division, so 4,999 ms gives "4". Unless a
         // branch below overwrites it, it is only logged.
         String duration = String.valueOf((endTime - callStartTime) / 1000L);
         AppState.logger.info("difference in sec duration:" + duration);
         AppState.logger.info("destinationnumbettocall:" + remoteNumber);

         Intent endintent;
         Context context;
         // The remote end request and a start failure both arrive here. Unanswered calls log "0";
         // answered calls log whole seconds since answerTime.
         if (endreason.equals(CSEvents.CSCALL_CALLENDED)) {
            if (!answered) {
               LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
            } else {
               duration = String.valueOf((endTime - answerTime) / 1000L);
               LiveDataStore.updateCallLog(callStartTime, "calllog_duration", duration);
            }
         } else if (endreason.equals(CSEvents.CSCALL_NOANSWER)) {
            LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
            endintent = new Intent(CSEvents.CSCALL_NOANSWER);
            endintent.putExtra("callid", callId);
            context = CACommonService.context;
            LocalBroadcastManager.getInstance(context).sendBroadcast(endintent);
         } else {
            if (endreason.equals("UserTerminated")) {
               if (answered) {
                  String answeredDuration = String.valueOf((endTime - answerTime) / 1000L);
                  LiveDataStore.updateCallLog(callStartTime, "calllog_duration", answeredDuration);
               } else if (wasOutgoing) {
                  LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
               } else {
                  String contactName = "";
                  callStartTime = AppState.clock.now();
                  Cursor cursor = LiveDataStore.queryContactByNumber((String) args.get(0));
                  if (cursor.getCount() > 0) {
                     cursor.moveToNext();
                     contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                  }

                  cursor.close();
                  if (contactName.equals("")) {
                     contactName = "Unknown";
                  }

                  LiveDataStore.insertCallLog(contactName, (String) args.get(0), "INCOMING AUDIO CALL", callStartTime, "0", "", (String) args.get(1));
                  Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                  Context logContext = CACommonService.context;
                  LocalBroadcastManager.getInstance(logContext).sendBroadcast(intent);
               }
            } else if (endreason.equals(CSEvents.CSCALL_NOMEDIA)) {
               // Logs the answered duration or "0", then tells listeners the call ended for lack
               // of media.
               if (answered) {
                  duration = String.valueOf((endTime - answerTime) / 1000L);
                  LiveDataStore.updateCallLog(callStartTime, "calllog_duration", duration);
               } else {
                  LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
               }

               endintent = new Intent(CSEvents.CSCALL_NOMEDIA);
               endintent.putExtra("callid", callId);
               context = CACommonService.context;
               LocalBroadcastManager.getInstance(context).sendBroadcast(endintent);
            }
         }

         // Runs after every branch above unless one of them throws. Removal from groupAudioCalls
         // comes last and uses the field, not any callId from args.
         callRecording = false;
         endintent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
         LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endintent);
         AppState.groupAudioCalls.remove(this.callId);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Scans the shared AppState.inCallIceCandidates for this call's records and applies each one to
    * the peer connection. Matches are removed only after the scan so the indices in the loop do
    * not shift. The JSON is parsed in two steps: the record holds an object whose "ice" value is
    * parsed again as JSON to get "candidate".
    */
   public void sendIceCandidates() {
      try {
         if (!AppState.inCallIceCandidates.isEmpty()) {
            List tempCandidates = new ArrayList();
            AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.inCallIceCandidates.size());

            IceCandidateRecord iceRecord;
            for (int i = 0; i < AppState.inCallIceCandidates.size(); ++i) {
               iceRecord = (IceCandidateRecord) AppState.inCallIceCandidates.get(i);
               AppState.logger.info("CoreApis.incallicecandidates my callid:" + callId);
               AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + iceRecord.getCallId());
               AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + iceRecord.getCandidate());
               if (((IceCandidateRecord) AppState.inCallIceCandidates.get(i)).getCallId().equals(callId)) {
                  AppState.logger.info("adding candidate:" + iceRecord.getCandidate());

                  try {
                     AppState.logger.info("candidate being receieved:" + iceRecord.getCandidate());
                     JSONObject iceJson = new JSONObject(iceRecord.getCandidate());
                     String finalcandidate1 = iceJson.getString("ice");
                     AppState.logger.info("finalcandidate str1:" + finalcandidate1);
                     JSONObject candidateJson = new JSONObject(finalcandidate1);
                     finalcandidate1 = candidateJson.getString("candidate");
                     AppState.logger.info("finalcandidate:" + finalcandidate1);
                     // The record's sdpMid is not used; every candidate gets an empty mid and line
                     // index 0.
                     peerConnection.addRemoteIceCandidate(new IceCandidate("", 0, finalcandidate1));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // This is outside the inner try, so a record that fails to parse is still
                  // removed and not retried.
                  tempCandidates.add(AppState.inCallIceCandidates.get(i));
               }
            }

            AppState.logger.info("removing candidate size:" + tempCandidates.size());

            for (int i = 0; i < tempCandidates.size(); ++i) {
               iceRecord = (IceCandidateRecord) tempCandidates.get(i);
               AppState.inCallIceCandidates.remove(iceRecord);
            }

            tempCandidates.clear();
            AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.inCallIceCandidates.size());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Caller side. Applies the remote answer, cancels the no-answer timer, and resets answerTime so
    * the logged duration counts from now. It then tells listeners which call was answered.
    */
   public void handleAnswer(String sdp) {
      try {
         AppState.logger.info("remote sdp created\n");
         AppState.logger.info(sdp.toString());
         SessionDescription answerSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
         peerConnection.setRemoteDescription(answerSdp);
         noAnswerHandler.removeCallbacks(noAnswerTimer);
         answered = true;
         answerTime = AppState.clock.now();
         Intent intent = new Intent(CSEvents.CSCALL_CALLANSWERED);
         intent.putExtra("callid", callId);
         Context context = CACommonService.context;
         LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      } catch (Exception e) {
      }

   }

   /**
    * Builds a new receiver and registers it for all ten actions. endCall unregisters it, so
    * calling this twice without endCall would leave the first instance registered.
    */
   public void registerReceivers() {
      try {
         callReceiver = new CallEventReceiver();
         IntentFilter intentFilterNetworkError = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
         IntentFilter intentFilterCallStartRes = new IntentFilter("directAudioVideoCallStartRessuccess");
         IntentFilter intentFilterCallAnswerReq = new IntentFilter("directAudioVideoCallAnswerReq");
         IntentFilter intentFilterSendIce = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
         IntentFilter intentFilterCallAnswerRes = new IntentFilter("directAudioVideoCallAnswerRessuccess");
         IntentFilter intentFilterCallEnd = new IntentFilter("directAudioVideoCallEndReq");
         IntentFilter intentFilterCallStartResFailure = new IntentFilter("directAudioVideoCallStartResfailure");
         IntentFilter intentFilterLoginRes = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
         IntentFilter intentFilterCanFilterLocalRemoteHold = new IntentFilter(CallIntents.HOLD_REQUEST);
         IntentFilter intentFilterCanFilterRemoteHold = new IntentFilter(CallIntents.HOLD_STATE);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterNetworkError);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCallStartRes);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCallAnswerReq);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterSendIce);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCallEnd);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCallStartResFailure);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCallAnswerRes);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterLoginRes);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCanFilterLocalRemoteHold);
         LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, intentFilterCanFilterRemoteHold);
      } catch (Exception e) {
      }

   }

   @Override
   public void onLocalDescription(SessionDescription sdp) {
      try {
         localSdp = sdp.description;
         AppState.logger.info("local sdp created\n");
         // Rewrites the opus format line to a low bitrate profile with a 60 ms packet time.
         localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");
         String finalstr = "";
         finalstr = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");
         if (finalstr != null && !finalstr.equals("") && !finalstr.equals(CSConstants.PreferredAudioCodec.opus.name())) {
            AppState.logger.info("not removing ptime for other codecs except opus");
         } else {
            AppState.logger.info("removing ptime for opus which is 80");
            localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
         }

         AppState.logger.info(localSdp);
         // Sends the start message with the current time as the start. The answer message carries
         // answerTime, which for incoming calls is the startCall time.
         if (outgoingCall) {
            AppState.logger.info("number to dial:" + remoteNumber);
            AppState.logger.info("mycallid:" + callId);
            callApi.startDirectAudioVideoCall(remoteNumber, 1, callId, localSdp, true, AppState.clock.now(), callRecording, sessionIdA, sessionIdB);
         } else {
            callApi.answerDirectAudioVideoCall(remoteNumber, 1, callId, localSdp, answerTime, callRecording, sessionIdA, sessionIdB);
         }
      } catch (Exception e) {
         ConnectClient.logException(e);
      }

   }

   @Override
   public void onIceCandidate(IceCandidate candidate) {
      try {
         AppState.logger.info("on Ice candidate:" + candidate.toString());
         if (candidate.toString().contains("srflx") || candidate.toString().contains("relay") || candidate.toString().contains("prflx")) {
            String[] candidate_parts = candidate.toString().split(":");
            String generated_candidate = candidate.sdp.trim();
            localIceCandidates.add(generated_candidate);
            AppState.logger.info("candidate being sent:" + generated_candidate);
            JSONObject jsoncandidate = new JSONObject();
            jsoncandidate.put("candidate", generated_candidate);

            try {
               jsoncandidate.put("sdpMid", candidate_parts[0]);
            } catch (Exception e) {
               jsoncandidate.put("sdpMid", "");
            }

            try {
               jsoncandidate.put("sdpMLineIndex", candidate_parts[1]);
            } catch (Exception e) {
               jsoncandidate.put("sdpMLineIndex", "");
            }

            try {
               jsoncandidate.put("serverUrl", candidate.serverUrl);
            } catch (Exception e) {
               jsoncandidate.put("serverUrl", "");
            }

            JSONObject jsonfullcandiate = new JSONObject();
            jsonfullcandiate.put("ice", jsoncandidate);
            String iceeval = jsonfullcandiate.toString();
            AppState.logger.info("MEssage:" + iceeval);
            localIceMessages.add(iceeval);
            // On the incoming side the remote offer is already set when local candidates appear,
            // so the first one triggers applying the stored remote candidates.
            if (!outgoingCall) {
               if (!generated_candidate.contains("typ relay")) {
                  AppState.logger.info("being sent test waiting for relay candidate");
               }

               if (!candidatesSent) {
                  candidatesSent = true;
                  AppState.logger.info("being sent setting candidates from callback");
                  sendIceCandidates();
               }
            }

            boolean islogged = false;
            if (LiveDataStore.readFirstRowField("setings_loginstatus").equals("1")) {
               islogged = true;
            }

            // While logged out, candidates stay queued and reconnectOnStart runs once. The
            // login-success branch of the receiver sends the queue later.
            if (!islogged) {
               if (firstIceCandidate) {
                  firstIceCandidate = false;
                  ConnectClient.reconnectOnStart();
               }
            } else {
               // Drains both queues in order, so candidates queued earlier go out in the same
               // message as this one.
               List tempIceCandidates = new ArrayList();
               if (!localIceCandidates.isEmpty()) {
                  for (; !localIceCandidates.isEmpty(); localIceCandidates.removeFirst()) {
                     tempIceCandidates.add((String) localIceCandidates.getFirst());
                  }
               }

               List tempIceCandidateMessages = new ArrayList();
               if (!localIceMessages.isEmpty()) {
                  for (; !localIceMessages.isEmpty(); localIceMessages.removeFirst()) {
                     tempIceCandidateMessages.add((String) localIceMessages.getFirst());
                  }
               }

               if (outgoingCall) {
                  callApi.sendIceCandidatesInDirectAVCall(remoteNumber, tempIceCandidates, 0, String.valueOf(callId), tempIceCandidateMessages);
               } else {
                  callApi.sendIceCandidatesInDirectAVCall(remoteNumber, tempIceCandidates, 0, String.valueOf(callId), tempIceCandidateMessages);
               }

               tempIceCandidates.clear();
               tempIceCandidateMessages.clear();
            }
         }
      } catch (Exception e) {
         ConnectClient.logException(e);
      }

   }

   @Override
   public void onIceCandidatesRemoved(IceCandidate[] candidates) {
      AppState.logger.info("Ice candidate removed");
   }

   @Override
   public void onIceConnected() {
      // A reconnect before the 30-second wait ends cancels the pending no-media end.
      AppState.logger.info("onIceConnected");
      iceDisconnected = false;
      noMediaHandler.removeCallbacks(noMediaTimer);
      Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
      intent.putExtra("callid", callId);
      Context context = CACommonService.context;
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }

   @Override
   public void onIceDisconnected() {
      // Arms the no-media end for 30 seconds, unless onIceConnected cancels it first.
      AppState.logger.info("onIceDisconnected");
      iceDisconnected = true;
      noMediaHandler.postDelayed(noMediaTimer, 30000L);
      Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
      intent.putExtra("callid", callId);
      Context context = CACommonService.context;
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }

   @Override
   public void onPeerConnectionStatsReady(StatsReport[] reports) {
   }

   @Override
   public void onPeerConnectionError(String description) {
      AppState.logger.info("onIceConnection failure");
      if (!iceDisconnected) {
         noMediaHandler.postDelayed(noMediaTimer, 30000L);
         Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
         intent.putExtra("callid", callId);
         Context context = CACommonService.context;
         LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }

   }

   @Override
   public void onPeerConnectionClosed() {
   }

   /**
    * Dispatches on the action. Each call-specific branch first compares the callid extra with
    * callId. A missing extra throws, and the outer catch drops the broadcast silently.
    */
   public class CallEventReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         try {
            Cursor cursorgetcontact;
            String contactnamenow;
            if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
               onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
               return;
            }

            // Outgoing side. Inserts the OUTGOING row and resets callStartTime to its key, so
            // endCall updates this row.
            if (intent.getAction().equals("directAudioVideoCallStartRessuccess")) {
               String receivedCallId = intent.getStringExtra("callid");
               if (!receivedCallId.equals(callId)) {
                  return;
               }

               onNetworkError("directAudioVideoCallStartRessuccess");
               boolean isCallRecording = intent.getBooleanExtra("iscallrecording", false);
               AppState.logger.info("iscallrecording:" + isCallRecording);
               cursorgetcontact = LiveDataStore.queryContactByNumber(remoteNumber);
               contactnamenow = "";
               if (cursorgetcontact.getCount() > 0) {
                  cursorgetcontact.moveToNext();
                  contactnamenow = cursorgetcontact.getString(cursorgetcontact.getColumnIndexOrThrow("contact_name"));
               }

               cursorgetcontact.close();
               if (contactnamenow.equals("")) {
                  contactnamenow = "Unknown";
               }

               callStartTime = AppState.clock.now();
               LiveDataStore.insertCallLog(contactnamenow, remoteNumber, "OUTGOING AUDIO CALL", callStartTime, "0", "", callId);
               return;
            }

            // Applies the answer only when dstnumber equals this device's stored phone number.
            if (intent.getAction().equals("directAudioVideoCallAnswerReq")) {
               String receivedCallId = intent.getStringExtra("callid");
               if (receivedCallId.equals(callId)) {
                  String myNumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
                  String dstNumber = intent.getStringExtra("dstnumber");
                  if (dstNumber.equals(myNumber)) {
                     String answerSdp = intent.getStringExtra("sdp");
                     handleAnswer(answerSdp);
                  }
               }

               return;
            }

            // Incoming side. After the answer is accepted, inserts the INCOMING row keyed by the
            // new callStartTime.
            if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess")) {
               String receivedCallId = intent.getStringExtra("callid");
               if (receivedCallId.equals(callId)) {
                  cursorgetcontact = LiveDataStore.queryContactByNumber(remoteNumber);
                  contactnamenow = "";
                  if (cursorgetcontact.getCount() > 0) {
                     cursorgetcontact.moveToNext();
                     contactnamenow = cursorgetcontact.getString(cursorgetcontact.getColumnIndexOrThrow("contact_name"));
                  }

                  cursorgetcontact.close();
                  if (contactnamenow.equals("")) {
                     contactnamenow = "Unknown";
                  }

                  callStartTime = AppState.clock.now();
                  LiveDataStore.insertCallLog(contactnamenow, remoteNumber, "INCOMING AUDIO CALL", callStartTime, "0", "", callId);
               }

               return;
            }

            // The remote side ended the call; it is logged under CALLENDED.
            if (intent.getAction().equals("directAudioVideoCallEndReq")) {
               String receivedCallId = intent.getStringExtra("callid");
               if (receivedCallId.equals(callId)) {
                  if (callId.equals(intent.getStringExtra("callid"))) {
                     List args = new ArrayList();
                     endCall(CSEvents.CSCALL_CALLENDED, args);
                  }
               }

               return;
            }

            // Only records the remote hold. Audio is re-applied on the next local hold change.
            if (intent.getAction().equals(CallIntents.HOLD_STATE)) {
               String receivedCallId = intent.getStringExtra("callid");
               if (receivedCallId.equals(callId)) {
                  if (callId.equals(intent.getStringExtra("callid"))) {
                     remoteHold = intent.getBooleanExtra("hold", false);
                  }
               }

               return;
            }

            // Every action except HOLD_REQUEST is handled in this block and returns; HOLD_REQUEST
            // continues past it.
            if (!intent.getAction().equals(CallIntents.HOLD_REQUEST)) {
               // Applies stored remote candidates without checking candidatesSent.
               if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess") && intent.getStringExtra("callid").equals(callId)) {
                  sendIceCandidates();
               } else if (intent.getAction().equals("directAudioVideoCallStartResfailure") && callId.equals(intent.getStringExtra("callid"))) {
                  List args = new ArrayList();
                  endCall(CSEvents.CSCALL_CALLENDED, args);
               } else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE) && intent.getStringExtra("RESULT").equals("success")) {
                  firstIceCandidate = true;
                  List tempIceCandidates = new ArrayList();
                  if (!localIceCandidates.isEmpty()) {
                     for (; !localIceCandidates.isEmpty(); localIceCandidates.removeFirst()) {
                        tempIceCandidates.add((String) localIceCandidates.getFirst());
                     }
                  }

                  List tempIceCandidateMessages = new ArrayList();
                  if (!localIceMessages.isEmpty()) {
                     for (; !localIceMessages.isEmpty(); localIceMessages.removeFirst()) {
                        tempIceCandidateMessages.add((String) localIceMessages.getFirst());
                     }
                  }

                  if (!tempIceCandidates.isEmpty()) {
                     AppState.logger.info("Yes candidates sent after switching");
                     if (outgoingCall) {
                        callApi.sendIceCandidatesInDirectAVCall(remoteNumber, tempIceCandidates, 0, String.valueOf(callId), tempIceCandidateMessages);
                     } else {
                        callApi.sendIceCandidatesInDirectAVCall(remoteNumber, tempIceCandidates, 0, String.valueOf(callId), tempIceCandidateMessages);
                     }

                     tempIceCandidates.clear();
                     tempIceCandidateMessages.clear();
                  }
               }

               return;
            }

            // Local hold request. It mutes or restores audio only while not on remote hold,
            // acknowledges the hold to the peer, and broadcasts the result with isremotehold set
            // to true.
            String receivedCallId = intent.getStringExtra("callid");
            if (receivedCallId.equals(callId)) {
               if (callId.equals(intent.getStringExtra("callid"))) {
                  localHold = intent.getBooleanExtra("hold", false);
                  if (!remoteHold) {
                     applyAudioState(!localHold, true);
                  }

                  callApi.acknowledgeDirectAVCallHoldUnHold(remoteNumber, IamliveCommonClientServerMessage.callType.E_VOICECALL, callId, localHold);
                  Intent intentholdunhold = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
                  intentholdunhold.putExtra("RESULT", "success");
                  intentholdunhold.putExtra("destnumber", remoteNumber);
                  intentholdunhold.putExtra("callid", callId);
                  intentholdunhold.putExtra("hold", localHold);
                  intentholdunhold.putExtra("isremotehold", true);
                  LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intentholdunhold);
               }
            }
         } catch (Exception e) {
         }

      }
   }
}
