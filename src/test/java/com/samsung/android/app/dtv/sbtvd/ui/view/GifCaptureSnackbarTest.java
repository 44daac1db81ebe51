/*
 * Shows the capture snackbar over frames from a GifCapture and advances the main looper's clock to
 * drive its timers. With setNeedToShowGifDisclaimer(true) it shows a thumbnail and edit button,
 * auto-saves a 25-frame GIF after three seconds and returns to NONE three seconds later. With
 * false, the three-second mark opens a dialog instead, and the save happens only once that dialog
 * is accepted. Tapping edit starts the GIF maker for a result, and nothing is saved. The capture
 * is built in setUp and released in tearDown.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.ui.GifCapture;
import com.samsung.android.app.dtv.sbtvd.ui.MtvGifMakerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The snackbar the player shows over a capture, on the frames the capture shortcut leaves. */
@RunWith(RobolectricTestRunner.class)
public class GifCaptureSnackbarTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GifCapture capture;
    private AppCompatActivity activity;
    private GifCaptureSnackbar snackbar;

    @Before
    public void setUp() throws Exception {
        capture = new GifCapture(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        snackbar = new GifCaptureSnackbar(activity);
        // Idling lets the snackbar's posted show run before each test inspects it.
        snackbar.showCaptureSnackbar(capture.capture());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        capture.release();
    }

    /**
     * Advances the looper's clock, running delayed posts that fall due within the span without
     * real waiting.
     */
    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search that returns the first view of the type in child order, or null if none,
     * used to reach the thumbnail image without an id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheThumbnailThenSavesAGifOfTheCapturedFrames() throws Exception {
        AppPreferences.obtain(app).setNeedToShowGifDisclaimer(true);
        View content = activity.findViewById(R.id.snackbar_corordinatorLayout);
        assertTrue(snackbar.isSnackbarShown());
        Bitmap thumbnail = ((BitmapDrawable) find(content, ImageView.class).getDrawable()).getBitmap();
        // One pixel is enough to tie the shown thumbnail to frame 0 of the capture.
        assertEquals(capture.controller.getThumbnail(0).getPixel(0, 0), thumbnail.getPixel(0, 0));
        assertEquals(View.VISIBLE, content.findViewById(R.id.edit_btn).getVisibility());

        // Three seconds with no input moves the snackbar into auto-save, which hides the edit
        // button.
        waitSeconds(3);
        assertEquals(GifCaptureSnackbar.SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_AUTO_SAVE, snackbar.getCaptureState());
        assertEquals(View.GONE, content.findViewById(R.id.edit_btn).getVisibility());
        assertEquals("GIF saved in /Pictures.", ((TextView) content.findViewById(R.id.snackbar_info_text)).getText().toString());
        List<String> saved = GifCapture.savedGifs(app);
        assertEquals(1, saved.size());
        // The saved file decodes to 25 frames.
        assertEquals(25, GifCapture.decode(saved.get(0)).size());

        // Three more seconds end the auto-save state.
        waitSeconds(3);
        assertEquals(GifCaptureSnackbar.SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_NONE, snackbar.getCaptureState());
    }

    @Test
    public void firstSaveAsksForTheDisclaimerAndSavesOnceItIsAccepted() {
        AppPreferences.obtain(app).setNeedToShowGifDisclaimer(false);
        // The same three-second mark opens a dialog instead of saving.
        waitSeconds(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(GifCapture.savedGifs(app).isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting flips the flag to true, so later saves skip the dialog.
        assertTrue(AppPreferences.obtain(app).isNeedToShowGifDisclaimer());
        assertEquals(app.getString(R.string.file_saved_in_library), ShadowToast.getTextOfLatestToast());
        assertEquals(25, GifCapture.decode(GifCapture.savedGifs(app).get(0)).size());
    }

    @Test
    public void editOpensTheGifMakerInsteadOfSaving() {
        AppPreferences.obtain(app).setNeedToShowGifDisclaimer(true);
        activity.findViewById(R.id.edit_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MtvGifMakerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(StartActivityRequest.MTV_START_ACTIVITY_AGIF_MAKER.ordinal(), started.requestCode);

        // Seven seconds passes both three-second marks, so no auto-save ran after the edit tap.
        waitSeconds(7);
        assertTrue(GifCapture.savedGifs(app).isEmpty());
        assertEquals(25, capture.controller.getVideoPid());
    }
}
