/*
 * Declares volume, mute, playback-state and audio-focus operations. setStreamVolume also takes a
 * flag for showing UI, while setVolume takes only the level.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.media.AudioManager;

public interface AudioController {
    boolean abandonAudioFocus();

    int getCurrentMicroVolume();

    int getVolume();

    boolean isAudioShockWarningEnabled();

    boolean isPlaying();

    void mute();

    boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener);

    void setStreamVolume(int volume, boolean showUi);

    void setVolume(int volume);

    void unmute();
}
