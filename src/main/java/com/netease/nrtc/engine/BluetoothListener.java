/*
 * Reacts to the Bluetooth controller's connection reports by updating the session's flag and
 * switching the audio mode and SCO together.
 */
package com.netease.nrtc.engine;

import android.media.AudioManager;

import com.netease.nrtc.util.AudioDeviceManager;
import com.netease.nrtc.util.bluetooth.BluetoothController;

/**
 * Follows the Bluetooth headset while the session runs: connected, the sound goes over SCO in
 * normal mode as start() sets it; disconnected, SCO is off and the call mode comes back.
 */
class BluetoothListener implements BluetoothController.Listener {
    final AudioSession session;

    BluetoothListener(AudioSession session) {
        this.session = session;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Stored on the shared session before the routing changes below.
        session.bluetoothConnected = connected;
        // The mode is set before SCO is switched: true gives MODE_NORMAL with SCO on, false gives
        // MODE_IN_CALL with SCO off.
        AudioDeviceManager.getInstance(session.context).setMode(connected ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
        BluetoothController.getInstance(session.context).setScoOn(connected);
    }
}
