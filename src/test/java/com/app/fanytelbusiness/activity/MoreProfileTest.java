/*
 * Covers the My Account screen reached from Home's more button. It checks the package list from
 * REST, status and picture changes, mailing the log file, and buying a package, plus the case of
 * no packages and a refused purchase. openProfile signs in, waits for registration, then goes
 * through MoreActivity and its first row to ActiveOutcallPackagesActivity. subscribe picks a
 * package by name on SubscriberPackagesActivity and confirms it. Host.launchNext opens the screen
 * an activity started, and Host.backTo returns to the profile before its views are checked.
 */
package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.model.MyPackagesList;
import com.ca.wrapper.CSDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * More and the profile from the app's start: the account's packages from REST, the presence set on
 * StatusActivity, the picture set on ProfileImageActivity, the log file by mail, and packages to
 * buy. +15550160 holds "UK 500".
 */
@RunWith(RobolectricTestRunner.class)
public class MoreProfileTest {

    @Test
    public void profileShowsPackagesPresencePictureLogsAndABoughtPackage() throws IOException {
        // This account holds one package, so the wait lasts until the list has exactly one row.
        ActiveOutcallPackagesActivity profile = openProfile("+15550160", "dana1234");
        ListView packages = profile.findViewById(R.id.list);
        Host.waitFor("packages", 10000, () -> packages.getAdapter() != null && packages.getAdapter().getCount() == 1);
        assertEquals("UK 500", ((MyPackagesList) packages.getAdapter().getItem(0)).getPackageName());
        // Remaining minutes come back as a string, not a number.
        assertEquals("420", ((MyPackagesList) packages.getAdapter().getItem(0)).getRemainingMinutes());
        assertEquals("+15550160", text(profile, R.id.tv_profile_number));

        profile.findViewById(R.id.tv_profile_edit).performClick();
        // The edit click must start StatusActivity, and the picture click there must start
        // ProfileImageActivity.
        StatusActivity status = Host.launchNext(profile, StatusActivity.class);
        status.findViewById(R.id.user_profile_pic_img).performClick();
        ProfileImageActivity picture = Host.launchNext(status, ProfileImageActivity.class);
        picture.findViewById(R.id.tv_profile_gallery).performClick();
        // The gallery button must request content with ACTION_GET_CONTENT; the result returns a
        // file Uri of the bitmap written by photo.
        Intent pick = Shadows.shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Shadows.shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // hasPicture reads the SDK's profile store rather than a view, so the wait ends only once
        // the picture has been saved there.
        Host.waitFor("the picture kept", 15000, MoreProfileTest::hasPicture);
        ((Spinner) status.findViewById(R.id.tv_status_spinner)).setSelection(1);
        status.findViewById(R.id.tv_status_done).performClick();
        // Done must finish StatusActivity right away.
        assertTrue(status.isFinishing());
        Host.backTo(profile);
        assertEquals("Busy", text(profile, R.id.tv_profile_status));
        // getCreatedFromResId gives the resource the status drawable was loaded from, which must
        // be R.drawable.busy.
        assertEquals(R.drawable.busy, Shadows.shadowOf(((ImageView) profile.findViewById(R.id.iv_profile_status)).getDrawable()).getCreatedFromResId());
        // A BitmapDrawable here shows that a bitmap was loaded into the profile image.
        assertTrue(((ImageView) profile.findViewById(R.id.iv_profile)).getDrawable() instanceof BitmapDrawable);
        profile.findViewById(R.id.iv_profile).performClick();
        assertEquals(ProfileImageActivity.class.getName(), Shadows.shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Send logs must open a SENDTO mail intent whose stream extra is a content Uri for the log
        // file, and that file must already hold the app's start line.
        profile.findViewById(R.id.tv_send_logs).performClick();
        Intent mail = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@mail.example"), mail.getData());
        assertEquals(Uri.parse("content://com.app.fanytelbusiness.provider/files/fanytelbusiness.log"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        File log = new File(profile.getExternalFilesDir(null), "fanytelbusiness.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("APP: APP onCreate called"));

        // Buying must finish the buy screen; back on the profile, the list must grow to two
        // packages.
        profile.findViewById(R.id.subscribe_new_package).performClick();
        SubscriberPackagesActivity buy = Host.launchNext(profile, SubscriberPackagesActivity.class);
        subscribe(buy, "World 100");
        Host.waitFor("subscribed", 10000, buy::isFinishing);
        Host.backTo(profile);
        Host.waitFor("two packages", 10000, () -> packages.getAdapter().getCount() == 2);
    }

    @Test
    public void noPackagesAndARefusedSubscription() {
        ActiveOutcallPackagesActivity profile = openProfile("+15550101", "bob12345");
        // With no packages, tv_profile_nodate must show the profile_no_packages string.
        Host.waitFor("no packages", 10000, () -> profile.getString(R.string.profile_no_packages).equals(text(profile, R.id.tv_profile_nodate)));

        profile.findViewById(R.id.subscribe_new_package).performClick();
        SubscriberPackagesActivity buy = Host.launchNext(profile, SubscriberPackagesActivity.class);
        subscribe(buy, "World 100");
        // String.valueOf turns a missing toast text into "null" so startsWith cannot throw while
        // waiting; the refused buy screen must stay open.
        Host.waitFor("refusal", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Insufficient balance"));
        assertFalse(buy.isFinishing());
    }

    /** Signs in, then Home's "more" button and "My Account". */
    private static ActiveOutcallPackagesActivity openProfile(String number, String password) {
        HomeScreenActivity home = Host.signIn(number, password);
        // Reads the static HomeScreenActivity.status and compares it, ignoring case, with the
        // registered string.
        Host.waitFor("registered", 15000, () -> HomeScreenActivity.status.equalsIgnoreCase(home.getString(R.string.registered)));
        home.findViewById(R.id.ll_more).performClick();
        MoreActivity more = Host.launchNext(home, MoreActivity.class);
        ListView rows = more.findViewById(R.id.more_list);
        // Row 0 is clicked and must be the My Account label.
        Shadows.shadowOf(rows).performItemClick(0);
        assertEquals(more.getString(R.string.more_activity_myaccount), rows.getItemAtPosition(0));
        return Host.launchNext(more, ActiveOutcallPackagesActivity.class);
    }

    /** Taps the named package once the list has loaded, and confirms. */
    private static void subscribe(SubscriberPackagesActivity buy, String name) {
        ListView rows = buy.findViewById(R.id.packages_list);
        // The buy list must hold exactly three packages before one is searched by name.
        Host.waitFor("packages to buy", 10000, () -> rows.getAdapter() != null && rows.getCount() == 3);
        for (int i = 0; i < rows.getCount(); i++) {
            // For the matching row, its view is built to check the price, minutes and days line,
            // then the row is clicked, which should show the confirmation dialog.
            if (name.equals(rows.getItemAtPosition(i))) {
                View row = rows.getAdapter().getView(i, null, rows);
                assertEquals("$5.00 | 100 min | 30 days", ((TextView) row.findViewById(R.id.text2)).getText().toString());
                Shadows.shadowOf(rows).performItemClick(i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean hasPicture() {
        Cursor self = CSDataProvider.getSelfProfileCursor();
        // moveToNext moves a fresh cursor to its first row, and the cursor is closed before the
        // picture is looked up by its id.
        String id = self.moveToNext() ? self.getString(self.getColumnIndexOrThrow("sProfilePicId")) : "";
        self.close();
        return CSDataProvider.getImageBitmap(id) != null;
    }

    /** A picture in the gallery. */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // Writes a 16 by 16 blue PNG at quality 100 to the cache directory for the gallery result.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
