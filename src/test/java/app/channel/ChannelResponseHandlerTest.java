/*
 * Drives CSClient against the messaging server used in tests and checks the broadcast events and
 * stored rows it produces. Host.record is called before the action that raises the events, so none
 * is missed, and Host.waitForEvent then picks a recorded event by the value of one extra. The
 * first test runs initialize, signUp and two activate attempts in order, each waiting on its
 * response event before the next step. The second test has a peer send a chat and an SMS, then
 * reads both back through CSDataProvider cursors.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.app.fanytelbusiness.utils.GlobalVariables;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSAppDetails;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.messaging.MessagingServer;
import stubs.peer.PeerDevice;

/** The client layer against the messaging-server replacement: sign-up and login, and what another user sends. */
@RunWith(RobolectricTestRunner.class)
public class ChannelResponseHandlerTest {

    @Test
    public void signsUpActivatesAndLogsIn() throws Exception {
        Host.start();
        // Derives a number from the clock so each run signs up a number the server has not seen,
        // e.g. nanoTime % 900000 = 23456 gives +1555123456.
        String number = "+1555" + (100000 + System.nanoTime() % 900000);
        List<Intent> events = Host.record(CSEvents.CSCLIENT_INITILIZATION_RESPONSE, CSEvents.CSCLIENT_SIGNUP_RESPONSE,
                CSEvents.CSCLIENT_ACTIVATION_RESPONSE, CSEvents.CSCLIENT_LOGIN_RESPONSE);
        CSClient client = new CSClient();
        client.initialize(GlobalVariables.server, GlobalVariables.port, new CSAppDetails(GlobalVariables.SDK_APP_NAME, GlobalVariables.appid));
        Host.waitForEvent(events, CSEvents.CSCLIENT_INITILIZATION_RESPONSE, "RESULT", "success");
        // The true result is separate from the outcome, which is checked through the signup
        // response event.
        assertTrue(client.signUp(number, "secret77", CSConstants.CSCLIENT_OTPTYPE.SMS, ""));
        Host.waitForEvent(events, CSEvents.CSCLIENT_SIGNUP_RESPONSE, "RESULT", "success");
        // Reads the code the server issued for this number, the one the SMS would deliver.
        String code = MessagingServer.activationCode(number);

        // Changes only the first digit, 1 to 2 and anything else to 1, so the code is certain to
        // be wrong, e.g. 4821 becomes 1821.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        assertTrue(client.activate(number, wrong));
        // A failed activation must leave the retry with the right code able to succeed.
        Host.waitForEvent(events, CSEvents.CSCLIENT_ACTIVATION_RESPONSE, "RESULT", "failure");
        assertTrue(client.activate(number, code));
        Host.waitForEvent(events, CSEvents.CSCLIENT_ACTIVATION_RESPONSE, "RESULT", "success");
        // The login response follows activation with no further call from the test.
        Host.waitForEvent(events, CSEvents.CSCLIENT_LOGIN_RESPONSE, "RESULT", "success");
        assertTrue(CSDataProvider.getLoginstatus());
        assertEquals(number, CSDataProvider.getLoginID());
        assertTrue(MessagingServer.isConnected(number));
    }

    @Test
    public void aChatAndAnSmsFromAnotherUserArriveAsRowsAndEvents() throws Exception {
        Host.signIn("+15550100", "alice123");
        // Recording starts before the peer signs in and sends, so the events cannot arrive unseen.
        List<Intent> events = Host.record(CSEvents.CSCHAT_CHATUPDATED, CSExplicitEvents.CSChatReceiver, CSExplicitEvents.CSSmsReceiver);
        PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345");

        String chat = bob.sendChat("+15550100", "lunch at one?");
        // The id returned by sendChat keys both the event and the stored row.
        assertEquals("lunch at one?", Host.waitForEvent(events, CSExplicitEvents.CSChatReceiver, "chatid", chat).getStringExtra("message"));
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "chatid", chat);
        Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chat);
        assertTrue(c.moveToNext());
        assertEquals("+15550101", c.getString(c.getColumnIndexOrThrow("destination_number")));
        // isSender 0 marks the row as received.
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("isSender")));
        assertEquals(CSConstants.MESSAGE_RECEIVED, c.getInt(c.getColumnIndexOrThrow("status")));
        c.close();

        String sms = bob.sendSms("+15550100", "running late");
        // For an incoming SMS the destinationnumber extra holds the sender's number.
        assertEquals("+15550101", Host.waitForEvent(events, CSExplicitEvents.CSSmsReceiver, "smsid", sms).getStringExtra("destinationnumber"));
        c = CSDataProvider.getSmsCursorByFilter("sms_id", sms);
        assertTrue(c.moveToNext());
        assertEquals("running late", c.getString(c.getColumnIndexOrThrow("sms_message")));
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("sms_issender")));
        c.close();
        bob.close();
    }
}
