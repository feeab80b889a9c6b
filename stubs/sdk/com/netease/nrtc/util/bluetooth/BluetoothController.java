// Stand-in for the Netease NRTC SDK (com.netease.nrtc.util.bluetooth.BluetoothController): the
// Bluetooth headset link. The SCO audio switch is Android's AudioManager; no headset ever connects
// here, so isConnected() is false and the listener is kept but never called.
package com.netease.nrtc.util.bluetooth;

import android.content.Context;
import android.media.AudioManager;

public class BluetoothController {

    public interface Listener {
        void onConnectionChanged(boolean connected);
    }

    private static BluetoothController instance;

    private final AudioManager audioManager;
    private Listener listener;

    private BluetoothController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized BluetoothController getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isScoOn() {
        return audioManager != null && audioManager.isBluetoothScoOn();
    }

    public void setScoOn(boolean on) {
        if (audioManager != null) {
            audioManager.setBluetoothScoOn(on);
        }
    }

    /** Links the headset's SCO audio; with no headset there is nothing to link. */
    public void startSco() {
    }

    public void stopSco() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
