/*
 * Drives the device's audio route for a call. The constructor snapshots the current audio mode,
 * Bluetooth SCO state and speakerphone state. start switches to in-call mode, picks speaker or
 * earpiece, turns SCO on when a Bluetooth device is connected, and starts watching headset plugs,
 * proximity and Bluetooth. stop undoes those registrations and writes the snapshot back. start and
 * stop are synchronized and gated by the started flag, so a second start is ignored until stop has
 * run.
 */
package com.netease.nrtc.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.util.AudioDeviceManager;
import com.netease.nrtc.util.ProximitySensor;
import com.netease.nrtc.util.bluetooth.BluetoothController;

import java.util.HashMap;

public class AudioSession implements ProximitySensor.ProximityListener
{

  public static interface AudioStateListener {
    public void onAudioStateChanged(boolean speakerOn);
  }

  public static HashMap registry;
  Context context;
  /**
   * Last override passed to start; speakerWanted treats null the same as FALSE.
   */
  Boolean speakerOverride = null;
  // 1: normal, 2: speakerphone forced on while no headset is plugged in
  int mode = 1;
  private BroadcastReceiver headsetReceiver;
  boolean headsetConnected;
  boolean bluetoothConnected;
  boolean started = false;
  /**
   * Speakerphone state as the device reported it after the last setSpeakerphone; proximity events
   * read it but never change it, so it keeps the chosen route while the phone is held to the ear.
   */
  private boolean speakerOn;
  private AudioStateListener listener;
  /**
   * Filled once in the constructor and never cleared, so every stop call writes it back, even one
   * made without a preceding start.
   */
  private SavedAudioState savedState;
  /**
   * null is handled like takeOverProximity being true, so start and stop then drive the proximity
   * sensor themselves.
   */
  RtcConfig.ClientOptionalParam optionalParam = null;
  ProximitySensor proximitySensor;


  public AudioSession(Context context, AudioStateListener listener)
  {
    new Handler();
    this.context = context;
    this.listener = listener;
    savedState = new SavedAudioState();
    savedState.mode = AudioDeviceManager.getInstance(context).getMode();
    savedState.bluetoothOn = BluetoothController.getInstance(context).isScoOn();
    savedState.speakerphoneOn = AudioDeviceManager.getInstance(context).isSpeakerphoneOn();
    OrcTrace.info("RtcAudioSession", 
        "save media state[Mode:" + savedState.mode + "#BluetooghtOn:" + savedState.bluetoothOn + "#SpeakerphoneOn:" + savedState.speakerphoneOn + "]");
    // start reads both flags again, so these values only matter for calls made before start.
    headsetConnected = AudioDeviceManager.getInstance(context).isHeadsetConnected();
    bluetoothConnected = BluetoothController.getInstance(context).isConnected();
    proximitySensor = new ProximitySensor(context, this, null);
    headsetReceiver = new HeadsetReceiver(this);
    speakerOn = false;
  }

  @Override
  public final boolean isNormalMode()
  {
    return mode == 1;
  }

  public final synchronized void stop()
  {
    OrcTrace.info("RtcAudioSession", "shutdown");
    // Receiver, sensor and SCO teardown runs only after a start; any exception there is printed
    // and swallowed so the saved state below is still restored.
    if(started)
      try {
        context.unregisterReceiver(headsetReceiver);
        // The sensor is stopped under the same condition that start used to start it, while
        // release runs in every case.
        if(optionalParam == null || optionalParam.takeOverProximity)
          proximitySensor.stop();
        proximitySensor.release(0);
        BluetoothController.getInstance(context).setListener(null);
        BluetoothController.getInstance(context).stopSco();
      } catch (Exception e) {
        e.printStackTrace();
      }
    if(savedState != null) {
      OrcTrace.info("RtcAudioSession", "restore media state");
      AudioDeviceManager.getInstance(context).setSpeakerphoneOn(savedState.speakerphoneOn);
      BluetoothController.getInstance(context).setScoOn(savedState.bluetoothOn);
      AudioDeviceManager.getInstance(context).setMode(savedState.mode);
    }
    started = false;
  }

  public final boolean isSpeakerphoneOn()
  {
    return AudioDeviceManager.getInstance(context).isSpeakerphoneOn();
  }

  int getCallVolume()
  {
    AudioDeviceManager manager = AudioDeviceManager.getInstance(context);
    // Returns -1 when the manager holds no AudioManager, otherwise the current voice-call stream
    // volume.
    return manager.audioManager != null ? manager.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) : -1;
  }

  int getRingVolume()
  {
    AudioDeviceManager manager = AudioDeviceManager.getInstance(context);
    return manager.audioManager != null ? manager.audioManager.getStreamVolume(AudioManager.STREAM_RING) : -1;
  }

  public final int getAudioMode()
  {
    return AudioDeviceManager.getInstance(context).getMode();
  }

  void setRingVolume(int volume)
  {
    AudioDeviceManager manager = AudioDeviceManager.getInstance(context);
    // Without an AudioManager the request is dropped with no error; FLAG_SHOW_UI makes the system
    // show its volume panel.
    if(manager.audioManager != null)
      manager.audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_SHOW_UI);
  }

  void setCallVolume(int volume)
  {
    AudioDeviceManager manager = AudioDeviceManager.getInstance(context);
    if(manager.audioManager != null)
      manager.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_SHOW_UI);
  }

  public final synchronized void start(Boolean speakerOverride)
  {
    if(!started) {
      OrcTrace.info("RtcAudioSession", "startup");
      started = true;
      headsetConnected = AudioDeviceManager.getInstance(context).isHeadsetConnected();
      bluetoothConnected = BluetoothController.getInstance(context).isConnected();
      // In-call mode is set first; if Bluetooth is connected it is replaced below by normal mode
      // with SCO switched on.
      AudioDeviceManager.getInstance(context).setMode(AudioManager.MODE_IN_CALL);
      setSpeakerphone(speakerWanted(speakerOverride));
      // Stored only after the speaker choice has been applied with this same value.
      this.speakerOverride = speakerOverride;
      if(bluetoothConnected)
      {
        AudioDeviceManager.getInstance(context).setMode(AudioManager.MODE_NORMAL);
        BluetoothController.getInstance(context).setScoOn(true);
      }
      context.registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
      if(optionalParam == null || optionalParam.takeOverProximity) {
        proximitySensor.start();
      }
      BluetoothController.getInstance(context).startSco();
      BluetoothController.getInstance(context).setListener(new BluetoothListener(this));
    }
  }
  /**
   * A wired headset always wins and gives false; otherwise mode 2 or an override of TRUE gives
   * true. Example: no headset, mode 1 and override null give false, so audio goes to the earpiece.
   */
  boolean speakerWanted(Boolean speakerOverride)
  {
    if(headsetConnected)
      return false;
    return mode == 2 || (speakerOverride != null && speakerOverride.booleanValue());
  }

  void setSpeakerphone(boolean on)
  {
    AudioDeviceManager.getInstance(context).setSpeakerphoneOn(on);
    // The state is read back from the device rather than taken from the argument, and that same
    // device state is what the listener receives.
    speakerOn = isSpeakerphoneOn();
    if(listener != null)
    {
      listener.onAudioStateChanged(isSpeakerphoneOn());
      return;
    }
  }

  @Override
  public final void onProximityChanged(boolean near)
  {
    // With a headset plugged in, proximity changes are ignored.
    if(headsetConnected)
      return;
    // When the phone moves away the speaker comes back if it had been on; when it comes near, the
    // speaker is switched off.
    if(!near) {
      if(speakerOn)
        AudioDeviceManager.getInstance(context).setSpeakerphoneOn(true);
      return;
    }
    if(speakerOn)
      AudioDeviceManager.getInstance(context).setSpeakerphoneOn(false);
    return;
  }
}
