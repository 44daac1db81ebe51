/*
 * Tests the volume controller singleton against Robolectric's audio manager. A fine volume, in
 * tenths of a music-stream step, is written to the stream, read back and clamped at both ends. The
 * audio shock warning follows the device that media audio is routed to.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.google.common.collect.ImmutableList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioVolumeControllerTest {

    @Before
    public void setUp() throws Exception {
        // Clears the cached singleton so each test builds a controller against its own context and
        // audio manager.
        ReflectionHelpers.setStaticField(AudioVolumeController.class, "instance", null);
    }

    @Test
    public void fineVolumeIsSetAndReadInTenthsOfAStep() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioVolumeController controller = AudioVolumeController.getInstance(context);

        // 75 tenths sets stream step 7; the leftover 5 is dropped, so reading back gives 70 rather
        // than 75.
        controller.setVolume(75);
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(70, controller.getCurrentMicroVolume());

        // A value far above the range is clamped to maxMicVolume.
        controller.setVolume(1000);
        assertEquals(AudioVolumeController.maxMicVolume, controller.getCurrentMicroVolume());
        // A negative value is clamped to 0.
        controller.setVolume(-5);
        assertEquals(0, controller.getCurrentMicroVolume());
    }

    @Test
    public void mediaOnAHeadsetWarnsOfAudioShock() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioVolumeController controller = AudioVolumeController.getInstance(context);
        // The warning is judged on the devices routed for media usage.
        AudioAttributes media = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();

        shadowOf(audioManager).setAudioDevicesForAttributes(media,
                ImmutableList.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        // With media on the built-in speaker there is no warning.
        assertFalse(controller.isAudioShockWarningEnabled());
        shadowOf(audioManager).setAudioDevicesForAttributes(media,
                ImmutableList.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
        // With media on wired headphones the warning is on.
        assertTrue(controller.isAudioShockWarningEnabled());
    }
}
