/*
 * Holds one looping MediaPlayer for as long as the service lives: the first start creates and
 * starts it, and destroying the service stops and releases it. Callers ring by starting the
 * service and silence it by stopping it.
 */
package com.app.fanytelbusiness.receivers;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;

/**
 * Plays the ringtone (res/raw/ringtone) in a loop while an incoming call rings; stopping the
 * service stops it.
 */
public class RingtonePlayingService extends Service {
    private MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while already ringing is ignored, so the tone never plays twice at once.
        if (mediaPlayer == null) {
            try {
                // The ringtone usage routes playback as a ringtone, and the session argument 0
                // lets the platform generate a new audio session.
                mediaPlayer = MediaPlayer.create(this, R.raw.ringtone, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build(), 0);
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                GlobalVariables.LOG.info("Ringtone could not be played: " + e);
            }
        }
        // Not sticky: if the process is killed, the service is not recreated, so ringing does not
        // resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
