/*
 * Plain mutable fields with no logic; they stay 0 and false until set.
 */
package com.netease.nrtc.engine;

/**
 * The device's audio routing as it was before an AudioSession changed it; stop() puts it back.
 */
class SavedAudioState {
    int mode;
    boolean bluetoothOn;
    boolean speakerphoneOn;
}
