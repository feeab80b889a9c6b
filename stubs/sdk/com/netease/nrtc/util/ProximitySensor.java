// Stand-in for the Netease NRTC SDK (com.netease.nrtc.util.ProximitySensor): the device's
// proximity sensor, through Android's SensorManager; a device without one never reports.
package com.netease.nrtc.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ProximitySensor implements SensorEventListener {

    public interface ProximityListener {
        void onProximityChanged(boolean near);

        boolean isNormalMode();
    }

    private final SensorManager sensorManager;
    private final ProximityListener listener;
    private final Handler handler;
    private boolean started;

    /** handler: where the listener is called; null for the main thread. */
    public ProximitySensor(Context context, ProximityListener listener, Handler handler) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        this.handler = handler;
    }

    public void start() {
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
        if (sensor != null && !started) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    public void release(int flags) {
        stop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        listener.onProximityChanged(event.values[0] < event.sensor.getMaximumRange());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
