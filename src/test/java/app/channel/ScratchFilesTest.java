package app.channel;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.ca.wrapper.CSChat;
import com.calbelia.googleproto.IamLiveProto;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import host.Host;
import stubs.peer.PeerDevice;
import stubs.s3.S3Server;
import app.state.AppState;

@RunWith(RobolectricTestRunner.class)
public class ScratchFilesTest {
    @Test
    public void photo() throws Exception {
        ShadowLog.stream = System.out;
        long t0 = System.currentTimeMillis();
        Host.signIn("+15550100", "alice123");
        System.out.println("SIGNIN took " + (System.currentTimeMillis() - t0));
        PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345");
        new com.ca.wrapper.CSClient().setFTServerType(com.ca.Utils.CSConstants.FT_SERVER_TYPE.ONPREMISE);
        File f = new File(com.calbelia.services.CACommonService.context.getCacheDir(), "pic.png");
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("file size " + f.length());
        new CSChat().sendPhoto("+15550101", f.getPath(), false, "", "", "", false);
        PeerDevice.Event[] ev = new PeerDevice.Event[1];
        Host.waitFor("chat", 15000, () -> (ev[0] = bob.waitFor(IamLiveProto.msgType.E_SEND_CHAT_REQ, 0)) != null);
        PeerDevice.Event e = ev[0];
        System.out.println("EVENT " + e);
        assertNotNull(e);
        IamLiveProto.sendChatReq r = (IamLiveProto.sendChatReq) e.message;
        System.out.println("REQ " + r);
        byte[] got = bob.fetchFile(false, "chat-files", r.getSMessage());
        assertArrayEquals(Files.readAllBytes(f.toPath()), got);
        System.out.println("TOTAL took " + (System.currentTimeMillis() - t0));
        Host.waitFor("thumb", 5000, () -> { android.database.Cursor c = com.ca.wrapper.CSDataProvider.getChatCursorByFilter("chat_id", r.getSChatID()); c.moveToFirst(); int st = c.getInt(c.getColumnIndexOrThrow("thumbainalstatus")); c.close(); return st == 1; });
        System.out.println("THUMB " + stubs.files.FileServer.file(r.getSMediaPath()).length);
    }

    @Test
    public void receive() throws Exception {
        ShadowLog.stream = System.out;
        Host.signIn("+15550100", "alice123");
        PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345");
        new com.ca.wrapper.CSClient().setFTServerType(com.ca.Utils.CSConstants.FT_SERVER_TYPE.ONPREMISE);
        java.util.List<android.content.Intent> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        android.content.IntentFilter filter = new android.content.IntentFilter();
        for (String a : new String[]{com.ca.Utils.CSEvents.CSCHAT_DOWNLOADFILEDONE, com.ca.Utils.CSEvents.CSCHAT_DOWNLOADFILEFAILED, com.ca.Utils.CSEvents.CSCHAT_DOWNLOADPROGRESS}) filter.addAction(a);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.calbelia.services.CACommonService.context).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context c, android.content.Intent i) { got.add(i); System.out.println("GOT " + i.getAction() + " " + i.getExtras()); }
        }, filter);
        byte[] data = new byte[300000];
        new java.util.Random(1).nextBytes(data);
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream th = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, th);
        String id = bob.sendFile("+15550100", 4, "holiday.jpg", data, th.toByteArray(), false);
        Host.waitFor("download", 15000, () -> got.stream().anyMatch(i -> i.getAction().equals(com.ca.Utils.CSEvents.CSCHAT_DOWNLOADFILEDONE)));
        android.database.Cursor c = com.ca.wrapper.CSDataProvider.getChatCursorByFilter("chat_id", id);
        c.moveToFirst();
        for (String col : c.getColumnNames()) System.out.println("COL " + col + "=" + c.getString(c.getColumnIndexOrThrow(col)));
        c.close();
    }
}
