/*
 * Checks how DirectCallManager.mungeSdp and PstnCall.applyPreferredCodec rewrite a minimal audio
 * SDP built by sdp(), choosing the rewrite from the first payload type on the m=audio line. Direct
 * calls get ptime 60 for 111 and 20 for 0, both keeping the extensions, and ptime 20 without
 * extensions for 18. The PSTN path returns a 111-first description unchanged and strips extensions
 * for 8 and 18.
 */
package app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call managers fit a description to the codec of its first audio format. */
@RunWith(RobolectricTestRunner.class)
public class SdpRewritingTest {

    /**
     * Builds a CRLF-terminated SDP with one audio line whose format list and ptime come from the
     * arguments, plus one extmap line for the extension checks.
     */
    static String sdp(String formats, String ptime) {
        return "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF " + formats + "\r\n"
                + "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\na=ptime:" + ptime + "\r\na=rtcp-mux\r\n";
    }

    @Test
    public void directAndPstnCallsRewritePtimeAndHeaderExtensionsByCodec() {
        DirectCallManager direct = new DirectCallManager();
        String opus = direct.mungeSdp(sdp("111 0", "20"));
        assertTrue(opus.contains("a=ptime:60") && opus.contains("rtp-hdrext"));
        String pcmu = direct.mungeSdp(sdp("0 8", "80"));
        assertTrue(pcmu.contains("a=ptime:20") && pcmu.contains("rtp-hdrext"));
        // G729 takes the ptime of the settings and drops the header extensions
        String g729 = direct.mungeSdp(sdp("18", "60"));
        assertTrue(g729.contains("a=ptime:20\r\n"));
        assertFalse(g729.contains("rtp-hdrext"));

        PstnCall pstn = new PstnCall();
        String gatewayPcma = pstn.applyPreferredCodec(sdp("8 0", "60"));
        assertTrue(gatewayPcma.contains("a=ptime:20"));
        assertFalse(gatewayPcma.contains("rtp-hdrext"));
        // A 111-first description must come back byte for byte equal.
        assertEquals(sdp("111 0", "20"), pstn.applyPreferredCodec(sdp("111 0", "20")));
        assertFalse(pstn.applyPreferredCodec(sdp("18", "30")).contains("rtp-hdrext"));
    }
}
