// Stand-in for the Netease NRTC SDK (com.netease.nrtc.util.AudioDeviceManager): the device's
// audio routing, read from and written to Android's AudioManager.
package com.netease.nrtc.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioDeviceManager {

    private static AudioDeviceManager instance;

    public final AudioManager audioManager;

    private AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDeviceManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int getMode() {
        return audioManager != null ? audioManager.getMode() : AudioManager.MODE_NORMAL;
    }

    public void setMode(int mode) {
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    public boolean isSpeakerphoneOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public boolean isHeadsetConnected() {
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }
}
