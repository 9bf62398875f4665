/*
 * Uploads a KYC scan and downloads it back once for each file server type the client layer offers.
 * Each round switches the server type and uses a fresh key. It then waits for the upload-done and
 * download-done events carrying that key before comparing bytes, first on the server side and then
 * in the copy on the device.
 */
package com.ca.custom;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.files.FileServer;
import stubs.s3.S3Server;

/** KYC documents up and down, through S3 and through the on-premise file server. */
@RunWith(RobolectricTestRunner.class)
public class CSCustomApisTest {

    @Test
    public void kycFileGoesUpAndComesBackOnEitherServer() throws Exception {
        Host.signIn("+15550100", "alice123");
        List<Intent> seen = Host.record(CSEvents.CSFILE_UPLOADFILEDONE, CSEvents.CSFILE_DOWNLOADFILEDONE);
        byte[] passport = new byte[50_000];
        // A fixed seed gives the same 50,000 bytes on every run.
        new Random(9).nextBytes(passport);
        File scan = new File(CACommonService.context.getCacheDir(), "passport.jpg");
        Files.write(scan.toPath(), passport);

        for (CSConstants.FT_SERVER_TYPE server : CSConstants.FT_SERVER_TYPE.values()) {
            new CSClient().setFTServerType(server);
            String key = "kyc/" + UUID.randomUUID() + ".jpg";
            new CSCustomApis().uploadKYCFile(key, scan.getPath());
            Host.waitForEvent(seen, CSEvents.CSFILE_UPLOADFILEDONE, "filekey", key);
            // The AWS type is checked in the S3 stub's chat-files bucket, and every other type in
            // the file server stub.
            assertArrayEquals(passport, server == CSConstants.FT_SERVER_TYPE.AWS ? S3Server.object("chat-files", key) : FileServer.file(key));

            // The copy is named per server type, so one round's file cannot stand in for
            // another's.
            File copy = new File(CACommonService.context.getCacheDir(), "copy-" + server + ".jpg");
            new CSCustomApis().downloadKYCFile(key, copy.getPath());
            Host.waitForEvent(seen, CSEvents.CSFILE_DOWNLOADFILEDONE, "filekey", key);
            assertArrayEquals(passport, Files.readAllBytes(copy.toPath()));
        }
    }
}
