/*
 * Keeps one chosen audio route and the set of available routes. updateAudioDeviceState recomputes
 * them on start, on each headset, SCO or Bluetooth connection broadcast, and when the default or
 * the user choice changes. start saves the system mode, speaker and mute state, takes transient
 * voice-call focus and registers the receiver. stop puts all of that back and clears listeners and
 * choices. Listeners hear only of updates in which the chosen route or the available set differs
 * from the last computed one. Bluetooth routing runs through an SCO link that mScoStarted tracks.
 */
package com.obravex.mediasdk.stream.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.obravex.mediasdk.log.AMRTCLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio routing of a meeting over android.media.AudioManager: speaker, earpiece, wired headset or
 * Bluetooth SCO. A user choice wins while that device is available; otherwise a Bluetooth headset,
 * then a wired headset, then the default device is used. Call from the main thread.
 */
public class AMRTCAudioManager {

    private static final String TAG = "AMRTCAudioManager";

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE}

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    /**
     * Copy-on-write, so a listener can remove itself inside onAudioDeviceChanged without a
     * ConcurrentModificationException.
     */
    private final List<AudioManagerEvents> mEvents = new CopyOnWriteArrayList<>();
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener;
    /**
     * This one instance goes to both requestAudioFocus and abandonAudioFocus, while the outside
     * listener behind it can be swapped at any time.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AMRTCLogger.debug(TAG, "audio focus change " + focusChange);
            AudioManager.OnAudioFocusChangeListener listener = mFocusChangeListener;
            if (listener != null) {
                listener.onAudioFocusChange(focusChange);
            }
        }
    };

    private boolean mRunning = false;
    private int mSavedAudioMode = AudioManager.MODE_INVALID;
    private boolean mSavedSpeakerphoneOn = false;
    private boolean mSavedMicrophoneMute = false;
    /**
     * Set from isWiredHeadsetOn at start, and afterwards only by ACTION_HEADSET_PLUG broadcasts.
     */
    private boolean mHasWiredHeadset = false;
    private boolean mScoStarted = false;
    private AudioDevice mDefaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    /**
     * NONE means the user has made no choice, and updateAudioDeviceState then falls back to
     * Bluetooth, then the wired headset, then the default.
     */
    private AudioDevice mUserSelectedAudioDevice = AudioDevice.NONE;
    /**
     * Stays NONE until the first update after start. The computed route is never NONE, so that
     * first update always applies a route and notifies listeners.
     */
    private AudioDevice mSelectedAudioDevice = AudioDevice.NONE;
    private Set<AudioDevice> mAudioDevices = new HashSet<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The other actions in the filter (SCO state, Bluetooth connection) only trigger a
            // recompute, and hasBluetoothHeadset re-reads the Bluetooth state then.
            if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // state is 1 when a headset is plugged. A missing extra counts as unplugged.
                mHasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            }
            updateAudioDeviceState();
        }
    };

    private AMRTCAudioManager(Context context) {
        // The application context is kept where there is one, so the registered receiver does not
        // hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AMRTCAudioManager create(Context context) {
        return new AMRTCAudioManager(context);
    }

    /**
     * Takes audio focus for voice communication and starts routing. Proximity switching is not
     * done here, so useProximity is only logged.
     */
    public void start(boolean useProximity, AudioManagerEvents events) {
        AMRTCLogger.debug(TAG, "start useProximity:" + useProximity);
        // A second start is ignored, including its events argument, so the saved system state
        // stays the one from before the first start.
        if (mRunning) {
            return;
        }
        mRunning = true;
        addAudioManagerEvents(events);
        // These three values are read before setMode and setMicrophoneMute below change them, so
        // stop restores the state from before the meeting.
        mSavedAudioMode = mAudioManager.getMode();
        mSavedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        mSavedMicrophoneMute = mAudioManager.isMicrophoneMute();
        mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setMicrophoneMute(false);
        // Read directly, because the receiver only hears of plug changes that happen after
        // registration.
        mHasWiredHeadset = mAudioManager.isWiredHeadsetOn();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
        updateAudioDeviceState();
    }

    public void stop() {
        AMRTCLogger.debug(TAG, "stop");
        if (!mRunning) {
            return;
        }
        mRunning = false;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The exception is caught so the rest of the restore still runs.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            AMRTCLogger.warn(TAG, "receiver not registered");
        }
        stopSco();
        mAudioManager.setSpeakerphoneOn(mSavedSpeakerphoneOn);
        mAudioManager.setMicrophoneMute(mSavedMicrophoneMute);
        mAudioManager.setMode(mSavedAudioMode);
        mAudioManager.abandonAudioFocus(mFocusListener);
        // Listeners are dropped here, so a later start needs its events passed again.
        mEvents.clear();
        mSelectedAudioDevice = AudioDevice.NONE;
        mUserSelectedAudioDevice = AudioDevice.NONE;
        mAudioDevices = new HashSet<>();
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        // Without telephony there is no earpiece. For example, a tablet asked for EARPIECE gets
        // SPEAKER_PHONE as its default.
        if (device == AudioDevice.EARPIECE && !hasEarpiece()) {
            device = AudioDevice.SPEAKER_PHONE;
        }
        mDefaultAudioDevice = device;
        updateAudioDeviceState();
    }

    /**
     * null turns the speaker off: back to the automatic choice, with the earpiece (where there is one) as default.
     */
    public void selectAudioDevice(AudioDevice device) {
        // A choice that is unavailable now is still remembered. For example, WIRED_HEADSET picked
        // with nothing plugged leaves routing automatic, and the headset wins as soon as one is
        // plugged.
        mUserSelectedAudioDevice = device == null ? AudioDevice.NONE : device;
        if (device == null) {
            mDefaultAudioDevice = hasEarpiece() ? AudioDevice.EARPIECE : AudioDevice.SPEAKER_PHONE;
        }
        updateAudioDeviceState();
    }

    public AudioDevice getSelectedAudioDevice() {
        return mSelectedAudioDevice;
    }

    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        mFocusChangeListener = listener;
    }

    public void addAudioManagerEvents(AudioManagerEvents events) {
        // Null and repeated additions are ignored, so each listener is called once per change.
        if (events != null && !mEvents.contains(events)) {
            mEvents.add(events);
        }
    }

    public void removeAudioManagerEvents(AudioManagerEvents events) {
        mEvents.remove(events);
    }

    private boolean hasEarpiece() {
        // An earpiece is assumed from telephony support rather than probed directly.
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private boolean hasBluetoothHeadset() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Needs a default adapter, SCO usable outside calls and a connected headset profile. A
            // SecurityException from the Bluetooth calls counts as no headset.
            return adapter != null && mAudioManager.isBluetoothScoAvailableOffCall()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    private void updateAudioDeviceState() {
        // Before start and after stop, nothing is computed, routed or notified.
        if (!mRunning) {
            return;
        }
        Set<AudioDevice> devices = new HashSet<>();
        // The speaker is always listed. A plugged wired headset takes the earpiece's place, so the
        // two never appear together.
        devices.add(AudioDevice.SPEAKER_PHONE);
        if (mHasWiredHeadset) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else if (hasEarpiece()) {
            devices.add(AudioDevice.EARPIECE);
        }
        if (hasBluetoothHeadset()) {
            devices.add(AudioDevice.BLUETOOTH);
        }

        AudioDevice selected;
        // Example: the user picked SPEAKER_PHONE while a Bluetooth headset is connected. The
        // speaker is in the set, so it wins. If a chosen BLUETOOTH disconnects, the chain falls
        // back to the wired headset, then the default.
        if (mUserSelectedAudioDevice != AudioDevice.NONE && devices.contains(mUserSelectedAudioDevice)) {
            selected = mUserSelectedAudioDevice;
        } else if (devices.contains(AudioDevice.BLUETOOTH)) {
            selected = AudioDevice.BLUETOOTH;
        } else if (devices.contains(AudioDevice.WIRED_HEADSET)) {
            selected = AudioDevice.WIRED_HEADSET;
        } else {
            // A default that is not in the set falls back to SPEAKER_PHONE. Examples are NONE, or
            // BLUETOOTH with no headset connected.
            selected = devices.contains(mDefaultAudioDevice) ? mDefaultAudioDevice : AudioDevice.SPEAKER_PHONE;
        }

        // Computed before mAudioDevices is replaced. A new available set on its own notifies
        // listeners without re-routing.
        boolean changed = selected != mSelectedAudioDevice || !devices.equals(mAudioDevices);
        mAudioDevices = devices;
        if (selected != mSelectedAudioDevice) {
            // The route is applied only when it differs from the current one, so repeated updates
            // with the same choice make no AudioManager calls.
            applyAudioDevice(selected);
            mSelectedAudioDevice = selected;
        }
        if (changed) {
            AMRTCLogger.info(TAG, "audio device " + selected + " of " + devices);
            // Listeners get a read-only view. Later updates build a new set instead of changing
            // this one.
            Set<AudioDevice> available = Collections.unmodifiableSet(devices);
            for (AudioManagerEvents events : mEvents) {
                events.onAudioDeviceChanged(selected, available);
            }
        }
    }

    private void applyAudioDevice(AudioDevice device) {
        // Bluetooth turns the speaker off and starts SCO. mScoStarted keeps startBluetoothSco from
        // being called again while SCO is running.
        if (device == AudioDevice.BLUETOOTH) {
            mAudioManager.setSpeakerphoneOn(false);
            if (!mScoStarted) {
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
                mScoStarted = true;
            }
            return;
        }
        // Any other route stops SCO first. The speakerphone flag is on only for SPEAKER_PHONE, so
        // earpiece and wired headset both run with the speaker off.
        stopSco();
        mAudioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
    }

    private void stopSco() {
        // Guarded by mScoStarted, so both stop and a route change can call this whether or not SCO
        // is running.
        if (mScoStarted) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            mScoStarted = false;
        }
    }
}
