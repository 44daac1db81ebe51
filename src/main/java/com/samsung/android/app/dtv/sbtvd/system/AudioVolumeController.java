/*
 * Wraps the platform AudioManager as one shared instance that implements AudioController for the
 * music stream. Callers work on a fine scale of ten units per stream step: setVolume clamps its
 * input to maxMicVolume and divides by ten, and getCurrentMicroVolume multiplies the stream index
 * by ten. Audio focus is requested once and kept in focusRequest, which unmute releases and
 * clears. The media output route, read through getAudioDevicesForAttributes, decides whether the
 * shock warning applies.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;

import com.samsung.android.app.dtv.sbtvd.common.AudioController;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.util.List;

public class AudioVolumeController implements AudioController {
    private static final String TAG = "MtvAudioManager";
    /**
     * Upper bound of the fine scale. It starts at 150, and the constructor overwrites it with ten
     * times the music stream's maximum index, so it holds the device's value only after
     * getInstance has run once.
     */
    public static int maxMicVolume = 150;

    // Output device masks; the literal values are used when the Samsung API is missing
    private static int earjackDevice;
    private static int headsetDevice;
    private static int bluetoothDevice;
    private static int speakerDevice;
    private static int digitalDevice;

    /**
     * Read once when the class loads. Only a property value of exactly 1 sets this; an absent
     * property reads as 0 and leaves it false.
     */
    private static final boolean fineVolumeEnabled =
            SemSystemProperties.getInt("persist.audio.finemediavolume", 0) == 1;

    private static AudioVolumeController instance = null;

    private Context context;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest = null;

    static {
        speakerDevice = 2;
        headsetDevice = 4;
        earjackDevice = 8;
        bluetoothDevice = 128;
        digitalDevice = 67108864;
    }

    /**
     * Only the application context is kept, so the shared instance does not hold on to an
     * Activity. For example, a stream maximum of 15 gives maxMicVolume 150.
     */
    private AudioVolumeController(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        maxMicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10;
    }

    /**
     * Synchronized so that two threads cannot each create an instance. The context passed on later
     * calls is ignored once the instance exists.
     */
    public static synchronized AudioVolumeController getInstance(Context context) {
        if (instance == null) {
            instance = new AudioVolumeController(context);
        }

        return instance;
    }

    /**
     * The type of the device that media plays on now: the first device of AOSP's route for media.
     */
    private int getCurrentDeviceType() {
        List<AudioDeviceInfo> route = audioManager.getAudioDevicesForAttributes(
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        // The route is an ordered list. An empty route gives TYPE_UNKNOWN, which matches none of
        // the path checks below.
        return route.isEmpty() ? AudioDeviceInfo.TYPE_UNKNOWN : route.get(0).getType();
    }

    /**
     * Each path helper queries the route again, so its answer reflects the device in use at the
     * moment of the call. A missing audio service counts as no match.
     */
    private boolean isAudioPathBt() {
        if (audioManager == null) {
            return false;
        }
        int audioPath = getCurrentDeviceType();
        DebugLog.debug(TAG, "isAudioPathBT:" + audioPath);
        return audioPath == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
    }

    private boolean isAudioPathEarjack() {
        if (audioManager == null) {
            return false;
        }
        int audioPath = getCurrentDeviceType();
        DebugLog.debug(TAG, "isAudioPathEarjack:" + audioPath);
        return audioPath == AudioDeviceInfo.TYPE_WIRED_HEADSET || audioPath == AudioDeviceInfo.TYPE_WIRED_HEADPHONES;
    }

    private boolean isAudioPathDigital() {
        if (audioManager == null) {
            return false;
        }
        // Only a USB headset counts as the digital path here.
        return getCurrentDeviceType() == AudioDeviceInfo.TYPE_USB_HEADSET;
    }

    @Override
    public boolean isPlaying() {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // True only while a call is off-hook, that is, active or on hold. Ringing and idle states
        // return false.
        if (phoneManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            DebugLog.debug(TAG, "checkIsCalling");
            return true;
        }
        return false;
    }

    @Override
    public void setVolume(int volume) {
        // Out-of-range input is clamped. With maxMicVolume 150, an input of 157 becomes 150 and
        // sets index 15, and an input of -3 sets index 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxMicVolume) {
            volume = maxMicVolume;
        }

        DebugLog.debug(TAG, "setMicroVolume micro volume level = " + volume);

        // Integer division drops the remainder, so 79 sets stream index 7.
        int setVolume = (volume / 10);

        if (fineVolumeEnabled) {
            // AOSP keeps media volume in whole steps of ten fine steps.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
        }
    }

    @Override
    public void setStreamVolume(int volume, boolean showUi) {
        // The flag 1 is AudioManager.FLAG_SHOW_UI, which shows the system volume panel. The flag 0
        // changes the volume silently.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, showUi ? 1 : 0);
    }

    @Override
    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // The request is built only while none is cached. A later call reuses the listener from
        // the first successful build and ignores the one passed in. If building throws,
        // focusRequest stays null and the call is treated as a failure.
        if (focusRequest == null) {
            try {
                final AudioAttributes audioAttrs = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttrs)
                        .setAcceptsDelayedFocusGain(true)
                        .setWillPauseWhenDucked(false)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build();
            } catch (Exception ex) {
                // ignored
            }
        }
        // Only AUDIOFOCUS_REQUEST_FAILED is rejected, so both a granted result and a delayed
        // result return true. The delayed result is possible because of
        // setAcceptsDelayedFocusGain(true), and in that case focus arrives later through the
        // listener.
        if (focusRequest != null
                && audioManager.requestAudioFocus(focusRequest) != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return true;
        }
        // Dropping the cached request means the next call builds a new request with whichever
        // listener is passed then.
        focusRequest = null;
        DebugLog.error(TAG, "requestAudioFocus fail");
        return false;
    }

    @Override
    public boolean abandonAudioFocus() {
        // Scans every output device and returns true if any of them is wired headphones or a wired
        // headset.
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(
                AudioManager.GET_DEVICES_OUTPUTS);
        boolean isHeadset = false;

        for (AudioDeviceInfo audioDevice : audioDevices) {
            if (audioDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || audioDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                isHeadset = true;
            }
        }
        DebugLog.info(TAG, "isHeadsetConnected : " + isHeadset);
        return isHeadset;
    }

    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isAudioShockWarningEnabled() {
        // Stays false when there is no audio manager. Otherwise it is true when media plays over
        // Bluetooth A2DP, a wired headset or headphones, or a USB headset.
        boolean isAudioShockWarningEnabled = false;

        if (audioManager != null) {
            boolean isAudioPathBTEnabled = isAudioPathBt();
            boolean isAudioPathEarjackEnabled = isAudioPathEarjack();
            boolean isAudioPathDigitalEnabled = isAudioPathDigital();

            isAudioShockWarningEnabled = isAudioPathBTEnabled || isAudioPathEarjackEnabled || isAudioPathDigitalEnabled;
        }
        DebugLog.info(TAG, "isAudioShockWarningEnabled:" + isAudioShockWarningEnabled);
        return isAudioShockWarningEnabled;
    }

    @Override
    public void mute() {
        // AOSP has no call that dismisses the system's volume panel; the panel hides by itself.
    }

    @Override
    public int getCurrentMicroVolume() {
        int getVolume;

        if (fineVolumeEnabled) {
            // Converts the stream index to the fine scale, so index 7 reads as 70.
            getVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10;
        } else {
            getVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10;
        }

        DebugLog.debug(TAG, "getCurrentMicroVolume micro volume level = " + getVolume);

        return getVolume;
    }

    @Override
    public void unmute() {
        // Does nothing if no focus request is held. The request is cleared even when abandoning it
        // throws, so the next requestAudioFocus builds a fresh request.
        if (focusRequest != null) {
            try {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } catch (Exception ex) {
                // ignored
            }
            focusRequest = null;
        }
    }
}
