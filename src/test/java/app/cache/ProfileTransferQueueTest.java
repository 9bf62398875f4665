/*
 * Checks a round trip of pictures between the signed-in client, a second signed-in peer and the
 * file stores. With the AWS server type, Alice's profile picture must reach Bob byte for byte
 * under the id reported in the upload event. Bob's own picture must then arrive in Alice's image
 * store. After switching to the on-premise type, a group picture must land on the file server, and
 * group creation must report success.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.ca.wrapper.CSGroups;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.files.FileServer;
import stubs.peer.PeerDevice;

/** Profile and group pictures through the profile transfer queue, up and down. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTransferQueueTest {

    @Test
    public void profileAndGroupPicturesGoUpAndComeDown() throws Exception {
        Host.signIn("+15550100", "alice123");
        new CSClient().setFTServerType(CSConstants.FT_SERVER_TYPE.AWS);
        // The event list is set up before the first request, so each later wait can search the
        // intents that follow it.
        List<Intent> seen = Host.record(CSEvents.CSPROFILE_UPLOADSUCCESS, CSEvents.CSCLIENT_IMAGESDBUPDATED,
                CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
        File picture = picture();
        try (PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345")) {
            new CSClient().setProfile("Alice", "at work", picture.getPath());
            Intent uploaded = Host.waitForEvent(seen, CSEvents.CSPROFILE_UPLOADSUCCESS, "profiletype", "contact");
            String id = uploaded.getStringExtra("imageid");
            // The upload event only gives the id. The peer is polled until the server lists that
            // id as Alice's picture, and only then are the bytes fetched.
            Host.waitFor("the server to name it", 15000, () -> id.equals(pictureOf(bob, "+15550100")));
            assertArrayEquals(Files.readAllBytes(picture.toPath()), bob.fetchFile(true, PeerDevice.PROFILE_BUCKET, id));

            byte[] bobs = new byte[6000];
            // Seed 6 makes the 6000 bytes the same on every run, so a failure can be reproduced.
            new Random(6).nextBytes(bobs);
            String bobsId = "profileimage" + UUID.randomUUID();
            bob.setProfilePicture(bobsId, bobs, true);
            new CSClient().getProfile("+15550101");
            Host.waitForEvent(seen, CSEvents.CSCLIENT_IMAGESDBUPDATED, "imageid", bobsId);
            assertArrayEquals(bobs, Files.readAllBytes(new File(CSDataProvider.getImageFilePath(bobsId)).toPath()));
        }

        // From here the peer is closed. The picture's bytes are compared against the file server
        // stub instead of a peer fetch.
        new CSClient().setFTServerType(CSConstants.FT_SERVER_TYPE.ONPREMISE);
        new CSGroups().createGroup("Hikers", "weekend walks", picture.getPath());
        String groupPicture = Host.waitForEvent(seen, CSEvents.CSPROFILE_UPLOADSUCCESS, "profiletype", "creategroup")
                .getStringExtra("imageid");
        assertEquals("success", Host.waitForEvent(seen, CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, "RESULT", "success")
                .getStringExtra("RESULT"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), FileServer.file(groupPicture));
    }

    private static String pictureOf(PeerDevice bob, String number) {
        try {
            return bob.profilePicture(number);
        } catch (IOException e) {
            // Turns the checked IOException into a test failure, so the call fits inside the
            // waitFor condition.
            throw new AssertionError(e);
        }
    }

    private static File picture() throws Exception {
        File file = new File(CACommonService.context.getCacheDir(), "me.png");
        // One 120 by 120 colour, written as lossless PNG; the later comparisons read this file's
        // bytes back.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
