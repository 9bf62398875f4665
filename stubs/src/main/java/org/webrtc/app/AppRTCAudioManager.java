/*
 * Stand-in for the AppRTC-style AppRTCAudioManager of WebRTC, with no media: it routes call audio
 * through Android's AudioManager (speaker, wired headset, earpiece, Bluetooth SCO) and keeps which
 * device is selected.
 */
package org.webrtc.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH }

    private final Context context;
    private final AudioManager audioManager;
    private AudioDevice selectedAudioDevice;

    public AppRTCAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** The devices present now: Bluetooth, a wired headset or else the earpiece, and the speaker. */
    public Set<AudioDevice> getAudioDevices() {
        Set<AudioDevice> devices = new HashSet<>();
        if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn())
            devices.add(AudioDevice.BLUETOOTH);
        if (audioManager.isWiredHeadsetOn())
            devices.add(AudioDevice.WIRED_HEADSET);
        else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
            devices.add(AudioDevice.EARPIECE);
        devices.add(AudioDevice.SPEAKER_PHONE);
        return devices;
    }

    /** A device that is not present is refused and the route stays as it is. */
    public void selectAudioDevice(AudioDevice device) {
        if (!getAudioDevices().contains(device)) {
            Log.e(TAG, "Can not select " + device + " from available " + getAudioDevices());
            return;
        }
        if (selectedAudioDevice == AudioDevice.BLUETOOTH && device != AudioDevice.BLUETOOTH) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (device == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        selectedAudioDevice = device;
    }

    public void setAudioMode(int mode) {
        audioManager.setMode(mode);
    }

    /** Gives the route back: Bluetooth SCO off, speaker off, normal audio mode. */
    public void stop() {
        if (selectedAudioDevice == AudioDevice.BLUETOOTH) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        selectedAudioDevice = null;
    }
}
