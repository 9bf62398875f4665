/*
 * Checks CallMediaUtils.applyPreferredAudioCodec, whose rewrite follows the first audio format.
 * With 0 first, setup:active becomes actpass, a 20 ms ptime is appended and the extmap lines are
 * dropped. With 111 first, maxaveragebitrate rises to 512000 and ptime becomes 20, with the
 * extensions kept. With 18 first, ptime 20 is appended and the extensions go.
 */
package app.state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallMediaUtilsTest {

    /**
     * extra is appended after the fixed lines, letting a test add fmtp or ptime lines.
     */
    private static String sdp(String formats, String extra) {
        return "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=extmap-allow-mixed\r\nm=audio 9 UDP/TLS/RTP/SAVPF " + formats + "\r\n"
                + "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\na=setup:active\r\n" + extra;
    }

    @Test
    public void preferredAudioCodecFollowsTheFirstAudioFormat() {
        String pcmu = CallMediaUtils.applyPreferredAudioCodec(sdp("0 8", ""));
        assertTrue(pcmu.contains("a=setup:actpass") && pcmu.endsWith("a=ptime:20\r\n"));
        assertFalse(pcmu.contains("rtp-hdrext") || pcmu.contains("a=extmap-allow-mixed"));

        String opus = CallMediaUtils.applyPreferredAudioCodec(sdp("111 0", "a=fmtp:111 maxaveragebitrate=8000\r\na=ptime:60\r\n"));
        assertTrue(opus.contains("maxaveragebitrate=512000") && opus.contains("a=ptime:20\r\n") && opus.contains("rtp-hdrext"));

        String g729 = CallMediaUtils.applyPreferredAudioCodec(sdp("18", ""));
        assertTrue(g729.endsWith("a=ptime:20\r\n"));
        assertFalse(g729.contains("rtp-hdrext"));
    }
}
