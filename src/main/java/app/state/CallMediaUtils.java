/*
 * Static helpers for a calling app: rotating and PNG-encoding bitmaps, formatting phone numbers
 * with libphonenumber, copying files, hashing strings to SHA-256 hex, rewriting SDP offers for the
 * chosen audio codec, and reading an image's orientation from MediaStore. The methods keep no
 * state of their own beyond one shared PhoneNumberUtil instance, and they log through
 * AppState.logger. applyPreferredAudioCodec reads settings from LiveDataStore and calls
 * removeRtpHeaderExt for the G729, PCMU and PCMA paths. Many methods catch their own exceptions
 * and return a fallback such as null, an empty string, 0, false or the partly edited SDP.
 */
package app.state;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.ca.Utils.CSConstants;
import com.calbelia.services.CACommonService;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.slf4j.Logger;

import app.channel.ConnectClient;
import app.chat.LiveDataStore;

public class CallMediaUtils {

    /**
     * Shared parser used by formatInternationalNumber; formatNumberWithCountryCode fetches its own
     * instance instead.
     */
    static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap from the whole source through the rotation matrix, with filtering
        // on; the source bitmap is left as it is.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotated;
    }

    /**
     * Codes 1 to 20 map to fixed labels; 0 and any other value fall through to "Default".
     */
    public static String phoneTypeLabel(int i) {
        switch (i) {
            case 0:
                return "Default";
            case 1:
                return "HOME";

            case 2:
                return "MOBILE";

            case 3:
                return "WORK";

            case 4:
                return "FAX_WORK";

            case 5:
                return "FAX_HOME";

            case 6:
                return "PAGER";

            case 7:
                return "OTHER";

            case 8:
                return "CALLBACK";

            case 9:
                return "CAR";

            case 10:
                return "COMPANY_MAIN";
            case 11:
                return "ISDN";

            case 12:
                return "MAIN";

            case 13:
                return "OTHER_FAX";

            case 14:
                return "RADIO";

            case 15:
                return "TELEX";

            case 16:
                return "TTY_TDD";

            case 17:
                return "WORK_MOBILE";

            case 18:
                return "WORK_PAGER";

            case 19:
                return "ASSISTANT";

            case 20:
                return "MMS";
        }
        return "Default";
    }

    /**
     * Returns the INTERNATIONAL form of a valid number, or null when the number is invalid or
     * unparsable.
     */
    public static String formatNumberWithCountryCode(String phoneNumber, String country_code) {
        Phonenumber.PhoneNumber phoneNumberObj = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The first character of country_code is dropped before parsing, so "+44" becomes 44,
            // which is mapped to a region code. Only NumberParseException is caught, so a
            // non-numeric or null country_code throws to the caller.
            phoneNumberObj = phoneUtil.parse(phoneNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(country_code.substring(1, country_code.length()))));
            if (phoneUtil.isValidNumber(phoneNumberObj))
                return phoneUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        } catch (NumberParseException e) {
        }
        return null;
    }


    public static void init() {
    }

    /**
     * Synchronized on the class, so concurrent copies run one at a time. Returns true only when
     * every step completes without an exception.
     */
    public synchronized static boolean copyFile(File source, File destination) {
        boolean res = false;
        try {
            // An existing destination is deleted and then recreated empty on the next step, so the
            // copy always starts from a zero-length file.
            if (destination.exists()) {
                AppState.logger.info("overwriting the file");
                destination.delete();
            } else {
                AppState.logger.info("copying the file");
                AppState.logger.info("copying the file src:" + source.getAbsolutePath() + " name:" + source.getName());
                AppState.logger.info("copying the file dst:" + destination.getAbsolutePath() + " name:" + destination.getName());
            }
            destination.createNewFile();
            try (FileInputStream inputStream = new FileInputStream(source);
                 FileOutputStream outputStream = new FileOutputStream(destination)) {

                FileChannel in = inputStream.getChannel();
                FileChannel out = outputStream.getChannel();
                // Copies the source's whole size in one channel transfer starting at offset 0.
                in.transferTo(0, in.size(), out);

                inputStream.close();
                outputStream.close();
            }
            res = true;
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }

        return res;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] res = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, bos);
            // Stays null if compress throws, and that exception is logged.
            res = bos.toByteArray();
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
        return res;
    }

    /**
     * A "+" anywhere means international form, parsed with no default region; otherwise
     * AppState.region applies. Any failure, including null input, gives null.
     */
    public static String formatInternationalNumber(String number) {
        Phonenumber.PhoneNumber phoneNumber;
        try {
            if (number.contains("+")) {
                phoneNumber = phoneUtil.parse(number, null);
            } else {
                phoneNumber = phoneUtil.parse(number, AppState.region);
            }
            // A number that parses but fails isValidNumber also gives null.
            if (phoneUtil.isValidNumber(phoneNumber)) {
                return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Splits the SDP on CRLF, drops every line after the first that contains "rtp-hdrext", and
     * rejoins the rest with a CRLF after each line, including the last. The first line is kept
     * whatever it holds. If an exception occurs, for example on null input, the result is "".
     */
    public static String removeRtpHeaderExt(String sdp) {
        String modifiedSdp = "";
        String[] sdpLines;
        try {
            sdpLines = sdp.split("\r\n");
            modifiedSdp = sdpLines[0] + "\r\n";
            for (int i = 1; i < sdpLines.length; i++) {
                if (sdpLines[i].contains("rtp-hdrext")) {
                    AppState.logger.info("rtp-hdrext line:" + sdpLines[i]);
                    continue;
                } else {
                    modifiedSdp = modifiedSdp + sdpLines[i] + "\r\n";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return modifiedSdp;
    }


    /**
     * Chooses the codec from the stored setting, overridden by the first payload type on the first
     * "m=audio" line. It then rewrites setup roles and ptime attributes for that codec.
     */
    public static String applyPreferredAudioCodec(String sdp) {
        String ptime = "20";
        String[] sline;
        try {
            String preferredAudioCodec = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");
            AppState.logger.info("Preferredaudiocodec in call as per settings:" + preferredAudioCodec);

            String[] sdpLines = sdp.split("\r\n");

            for (int k = 0; k < (sdpLines.length); k++) {
                if (sdpLines[k].startsWith("m=audio")) {
                    String mline = sdpLines[k];
                    AppState.logger.info("mline:" + mline);
                    // The fourth space-separated token is the first payload type: for "m=audio 9
                    // UDP/TLS/RTP/SAVPF 111 0 8", sline[3] is "111", which selects opus. Payload
                    // types other than 18, 0, 8, 111 and 107 keep the stored setting.
                    sline = mline.split(" ");
                    if (sline[3].equals("18")) {
                        preferredAudioCodec = CSConstants.PreferredAudioCodec.G729.name();
                    } else if (sline[3].equals("0")) {
                        preferredAudioCodec = CSConstants.PreferredAudioCodec.PCMU.name();
                    } else if (sline[3].equals("8")) {
                        preferredAudioCodec = CSConstants.PreferredAudioCodec.PCMA.name();
                    } else if (sline[3].equals("111") || sline[3].equals("107")) {
                        preferredAudioCodec = CSConstants.PreferredAudioCodec.opus.name();
                    }
                    AppState.logger.info("Preferredaudiocodec in call as per incoming sdp:" + preferredAudioCodec);
                    break;
                }
            }

            // Any passive or active setup role is turned into actpass, and the extmap-allow-mixed
            // line is removed together with its CRLF.
            sdp = sdp.replace("a=setup:passive", "a=setup:actpass");
            sdp = sdp.replace("a=setup:active", "a=setup:actpass");
            sdp = sdp.replace("a=extmap-allow-mixed\r\n", "");
            AppState.logger.info("Final preferredaudiocodec in call:" + preferredAudioCodec);
            // A missing or empty codec is treated like G729
            if (preferredAudioCodec == null || preferredAudioCodec.equals("") || preferredAudioCodec.equals(CSConstants.PreferredAudioCodec.G729.name())) {
                sdp = removeRtpHeaderExt(sdp);
                ptime = LiveDataStore.readFirstRowField("setings_ptime");
                AppState.logger.info("Setting ptime for G729 as " + ptime);
                // Each of the ptime values 60, 80 and 20 is replaced with the stored ptime. A
                // ptime line is appended only if none exists.
                sdp = sdp.replaceAll("a=ptime:60", "a=ptime:" + ptime);
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:" + ptime);
                sdp = sdp.replaceAll("a=ptime:20", "a=ptime:" + ptime);
                if (!sdp.contains("a=ptime")) {
                    sdp = sdp + "a=ptime:" + ptime + "\r\n";
                }
            } else if (preferredAudioCodec.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                AppState.logger.info("Setting ptime for opus as 60");
                ptime = LiveDataStore.readFirstRowField("setings_ptime");
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:" + ptime);
                sdp = sdp.replaceAll("a=ptime:20", "a=ptime:" + ptime);
                sdp = sdp.replaceAll("a=ptime:60", "a=ptime:" + ptime);
                if (!sdp.contains("a=ptime")) {
                    sdp = sdp + "a=ptime:" + ptime + "\r\n";
                }
                // The negative lookahead matches 8000 only when no digit follows, so a value such
                // as maxaveragebitrate=80000 is left unchanged.
                sdp = sdp.replaceAll("maxaveragebitrate=8000(?!\\d)", "maxaveragebitrate=512000");

            } else if (preferredAudioCodec.equals(CSConstants.PreferredAudioCodec.PCMU.name())) {
                AppState.logger.info("Setting ptime for PCMU as 20");
                // For PCMU, ptime 80 and 60 become 20, and an existing 20 stays as it is.
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                sdp = sdp.replaceAll("a=ptime:60", "a=ptime:20");
                if (!sdp.contains("a=ptime")) {
                    AppState.logger.info("Adding ptime from app:20");
                    sdp = sdp + "a=ptime:20\r\n";
                }
                sdp = removeRtpHeaderExt(sdp);

            } else if (preferredAudioCodec.equals(CSConstants.PreferredAudioCodec.PCMA.name())) {
                AppState.logger.info("Setting ptime for PCMA as 20");
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                sdp = sdp.replaceAll("a=ptime:60", "a=ptime:20");
                if (!sdp.contains("a=ptime")) {
                    AppState.logger.info("Adding ptime from app:20");
                    sdp = sdp + "a=ptime:20\r\n";
                }
                sdp = removeRtpHeaderExt(sdp);

            }
        } catch (Exception ex) {
            // On an exception, the SDP is returned with whatever edits were already applied before
            // the failure.
            ex.printStackTrace();
        }
        return sdp;
    }

    public static String sha256Hex(String toHash) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The length passed is the character count. This equals the byte count because each
            // character encodes to one byte in US-ASCII.
            digest.update(toHash.getBytes(Charset.forName("US-ASCII")), 0, toHash.length());
            byte[] magnitude = digest.digest();
            // The signum of 1 makes the 32-byte digest a non-negative integer.
            BigInteger bi = new BigInteger(1, magnitude);

            // 32 << 1 gives 64, so the format is "%064x". This keeps leading zero nibbles that
            // BigInteger would otherwise drop.
            hash = String.format("%0" + (magnitude.length << 1) + "x", bi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hash;
    }


    /**
     * Returns the ORIENTATION column of the MediaStore row whose DATA path equals filePath, or 0
     * when there is no row or any step fails.
     */
    public static int getExifOrientation(String filePath) {
        int degree = 0;
        try {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Uri imageUri = Uri.fromFile(new File(filePath));
            AppState.logger.info("checkOrientation file path:" + filePath);
            AppState.logger.info("checkOrientation file path Uri:" + imageUri);

            // The ExifInterface is built and then discarded. If its constructor throws, the outer
            // catch skips the query and 0 is returned.
            new ExifInterface(filePath);
            ContentResolver contentResolver = CACommonService.context.getContentResolver();
            Cursor cursor = null;
            try {
                // Looks up the MediaStore row whose file path equals filePath.
                String sel = MediaStore.Images.ImageColumns.DATA + " = ?";
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, sel, new String[]{filePath}, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                // A missing row or a null cursor raises a RuntimeException here, which is
                // swallowed, so degree stays 0.
                degree = cursor.getInt(0);

            } catch (RuntimeException ignored) {
            } finally {
                if (cursor != null) {
                    // The cursor is closed in all cases, including after a failed read.
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppState.logger.info("checkOrientation exif orientation:" + degree);
        return degree;
    }

}
