/*
 * Follows a recorded PSTN call to storage. The call is started with recording on and ended once
 * the gateway answers, after which the client layer uploads the file and broadcasts progress and
 * done events. The test compares the uploaded bytes with the local file named in the done event,
 * waits until the server holds the upload key for the call, and checks the call-log flags.
 */
package app.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSCall;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubs.messaging.Calls;
import stubs.s3.S3Server;

/** A recorded call's recording goes to S3 when the call ends, and the server is told its key. */
@RunWith(RobolectricTestRunner.class)
public class RecordingUploadTest {

    @Test
    public void recordedCallIsUploadedWhenItEnds() throws Exception {
        Host.signIn("+15550100", "alice123");
        // Selects the AWS file-transfer type so the recording is uploaded to the S3 server.
        new CSClient().setFTServerType(CSConstants.FT_SERVER_TYPE.AWS);
        // Recording needs the audio permission, granted before the call starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        List<Intent> seen = Host.record(CSEvents.CSCALL_UPLOADCALLRECORDPROGRESS, CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
        CSCall call = new CSCall();
        String id = call.startPstnCall("+15559870001", "", "", null, false, CSConstants.CALLRECORD.RECORD);
        // Ending waits until the gateway has answered this call id, so there is a connected call
        // to record.
        Host.waitFor("the gateway answering", 15000, () -> Calls.gatewayCalls().stream().anyMatch(c -> c.callId.equals(id) && c.answered));
        call.endPstnCall("+15559870001", id);

        Intent done = Host.waitForEvent(seen, CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE, "callid", id);
        String key = done.getStringExtra("filekey");
        // The progress event only has to have arrived by the time the done event is seen; both are
        // kept in the recorded list.
        Host.waitForEvent(seen, CSEvents.CSCALL_UPLOADCALLRECORDPROGRESS, "callid", id);
        assertArrayEquals(Files.readAllBytes(new File(done.getStringExtra("filepath")).toPath()), S3Server.object("call-recordings", key));
        // The key the done event reported must reach the server as this call's recording.
        Host.waitFor("the server told", 15000, () -> key.equals(Calls.recording(id)));
        Cursor log = CSDataProvider.getCallLogCursorByFilter("calllog_callid", id);
        log.moveToFirst();
        assertEquals(1, log.getInt(log.getColumnIndexOrThrow("is_call_recorded")));
        // The call must be marked recorded, with the pending-upload flag back at 0 once the upload
        // is done.
        assertEquals(0, log.getInt(log.getColumnIndexOrThrow("is_rec_upload_pending")));
        log.close();
    }
}
