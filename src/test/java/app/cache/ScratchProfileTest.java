package app.cache;

import static org.junit.Assert.*;

import android.content.*;
import android.graphics.Bitmap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.*;
import com.calbelia.services.CACommonService;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import host.Host;
import stubs.peer.PeerDevice;

@RunWith(RobolectricTestRunner.class)
public class ScratchProfileTest {
    @Test
    public void profile() throws Exception {
        ShadowLog.stream = System.out;
        Host.signIn("+15550100", "alice123");
        PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345");
        List<Intent> got = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{CSEvents.CSPROFILE_UPLOADSUCCESS, CSEvents.CSPROFILE_UPLOADFILEFAILED, CSEvents.CSCLIENT_IMAGESDBUPDATED, CSEvents.CSPROFILE_DOWNLOADSUCCESS, CSEvents.CSPROFILE_DOWNLOADFAILED, CSEvents.CSGROUPS_CREATEGROUP_RESPONSE}) filter.addAction(a);
        LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i); System.out.println("GOT " + i.getAction() + " " + i.getExtras()); }
        }, filter);
        File f = new File(CACommonService.context.getCacheDir(), "me.png");
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc3366);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        new CSClient().setProfile("Alice", "busy", f.getPath());
        Host.waitFor("upload", 15000, () -> got.stream().anyMatch(i -> i.getAction().equals(CSEvents.CSPROFILE_UPLOADSUCCESS)));
        String pic = bob.profilePicture("+15550100");
        System.out.println("PIC " + pic);
        assertArrayEquals(Files.readAllBytes(f.toPath()), bob.fetchFile(true, "profile-images", pic));
        byte[] bobPic = new byte[5000]; new Random(3).nextBytes(bobPic);
        String bobId = "profileimage" + UUID.randomUUID();
        bob.setProfilePicture(bobId, bobPic, true);
        new CSClient().getProfile("+15550101");
        Host.waitFor("download", 15000, () -> got.stream().anyMatch(i -> i.getAction().equals(CSEvents.CSCLIENT_IMAGESDBUPDATED) && bobId.equals(i.getStringExtra("imageid"))));
        System.out.println("PATH " + CSDataProvider.getImageFilePath(bobId));
        assertArrayEquals(bobPic, Files.readAllBytes(new File(CSDataProvider.getImageFilePath(bobId)).toPath()));
        new CSGroups().createGroup("Team", "files", f.getPath());
        Host.waitFor("group", 15000, () -> got.stream().anyMatch(i -> i.getAction().equals(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE)));
    }
}
