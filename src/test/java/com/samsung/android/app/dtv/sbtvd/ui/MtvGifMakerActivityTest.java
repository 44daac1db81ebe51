/*
 * Drives the GIF maker activity under Robolectric and reads back the result intent it finishes
 * with. It opens the maker either with no extras right after a capture, or with a file extra. The
 * capture helper is recreated before each test and released after it, so frames and saved files do
 * not carry over between tests. Every action is followed by an idle of the main looper, so work
 * the maker posts has run before assertions. A saved GIF is checked by decoding the file named in
 * the result's "shareFileName" extra for its frame count, frame delay or frame order.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The GIF maker, opened on captured frames as the capture snackbar's Edit opens it, or on a GIF file. */
@RunWith(RobolectricTestRunner.class)
public class MtvGifMakerActivityTest {
    /**
     * Built once per test instance; the capture helper and the activities all use this application
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its controller exposes the captured frames and the video pid the tests inspect.
     */
    private GifCapture capture;

    @Before
    public void setUp() throws Exception {
        capture = new GifCapture(app);
    }

    @After
    public void tearDown() {
        capture.release();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so UI updates posted by the maker are
        // applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MtvGifMakerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // anything those callbacks posted.
        MtvGifMakerActivity maker = Robolectric.buildActivity(MtvGifMakerActivity.class, intent).setup().get();
        idle();
        return maker;
    }

    /** Captures, then opens the maker as the capture snackbar's Edit does. */
    private MtvGifMakerActivity edit() throws Exception {
        // The intent carries no extras, so the maker must pick up the frames this capture just
        // made.
        capture.capture();
        return open(new Intent(app, MtvGifMakerActivity.class));
    }

    /** Picks a menu item of the toolbar and returns the result the maker finishes with. */
    private static Intent save(MtvGifMakerActivity maker, int item) {
        // performIdentifierAction returns true only when the item exists and was handled. The
        // finishing and RESULT_OK checks make every caller a save that succeeded.
        assertTrue(((Toolbar) maker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0));
        idle();
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        return shadowOf(maker).getResultIntent();
    }

    private static void drag(View view, float distance) {
        // Down, move and up share one timestamp and move only along x, starting at 0, so the view
        // sees a horizontal drag of exactly distance pixels.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, distance, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, distance, 0, 0));
        idle();
    }

    @Test
    public void savesTheTrimmedRange() throws Exception {
        MtvGifMakerActivity maker = edit();
        TextView duration = maker.findViewById(R.id.gif_trim_duration_text);
        // The untrimmed capture of 25 frames is shown as 5.0s, that is 0.2s per frame.
        assertEquals("5.0s", duration.getText().toString());
        // The left bar moves over two fifths of 25 frames: the GIF starts at the eleventh.
        drag(maker.findViewById(R.id.left_trim_bar_img), maker.findViewById(R.id.trim_bar_main_layout).getWidth() * 2 / 5f);
        // Dropping 10 frames of 0.2s leaves 15 frames, 3.0s, and the decoded file below must hold
        // the same 15.
        assertEquals("3.0s", duration.getText().toString());

        Intent result = save(maker, R.id.save_gif);
        // The fallback is true, so a missing extra fails this check as a shared result would.
        assertFalse(result.getBooleanExtra("share", true));
        assertEquals(15, GifCapture.decode(result.getStringExtra("shareFileName")).size());
    }

    @Test
    public void speedChoiceHalvesAndDoublesTheFrameDelay() throws Exception {
        String[] labels = {"2.0x", "0.5x"};
        // One click gives 2.0x with 100 ms per frame. Two clicks give 0.5x with 400 ms.
        int[] delays = {100, 400};
        for (int clicks = 1; clicks <= 2; clicks++) {
            // A fresh capture and maker each round, so the clicks of one round do not add to the
            // next.
            MtvGifMakerActivity maker = edit();
            for (int i = 0; i < clicks; i++) {
                maker.findViewById(R.id.gif_play_speed_btn).performClick();
            }
            assertEquals(labels[clicks - 1], ((TextView) maker.findViewById(R.id.gif_play_speed_btn_text_view)).getText().toString());
            assertEquals(delays[clicks - 1], GifCapture.delay(save(maker, R.id.save_gif).getStringExtra("shareFileName")));
        }
    }

    @Test
    public void reversedGifIsSavedAndReturnedForSharing() throws Exception {
        MtvGifMakerActivity maker = edit();
        List<Bitmap> captured = capture.controller.getCapturedFrames();
        // The top-left pixel identifies each captured frame, so the order of the saved frames can
        // be compared after reversal.
        int first = captured.get(0).getPixel(0, 0);
        int last = captured.get(24).getPixel(0, 0);
        maker.findViewById(R.id.gif_reverse_btn).performClick();

        Intent result = save(maker, R.id.save_and_share_gif);
        // The fallback is false, so only an explicit share flag passes.
        assertTrue(result.getBooleanExtra("share", false));
        List<Bitmap> frames = GifCapture.decode(result.getStringExtra("shareFileName"));
        // Reversal puts the 25th captured frame first and the first one last.
        assertEquals(last, frames.get(0).getPixel(0, 0));
        assertEquals(first, frames.get(24).getPixel(0, 0));
    }

    @Test
    public void backAsksToSaveOrDelete() throws Exception {
        MtvGifMakerActivity maker = edit();
        ImageView preview = maker.findViewById(R.id.gif_preview);
        maker.onBackPressed();
        // Robolectric's latest dialog is the save-or-delete question that back raised.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Back on the question keeps the editor, whose preview plays on.
        dialog.cancel();
        idle();
        Drawable shown = preview.getDrawable();
        // Advancing the clock 200 ms must swap the preview's drawable, showing the animation still
        // runs after the question was dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotSame(shown, preview.getDrawable());
        maker.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The negative button discards the edit: the maker finishes, the controller's video pid
        // drops to 0 and no saved GIF remains.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(maker.isFinishing());
        assertEquals(0, capture.controller.getVideoPid());
        assertTrue(GifCapture.savedGifs(app).isEmpty());
    }

    /**
     * Robolectric's legacy graphics, the run's on every machine, have no decoder for an image file on
     * this SDK: it fails as an unreadable image does, and the file player shows nothing.
     */
    @Implements(ImageDecoder.class)
    public static class NoFileDecoder extends ShadowImageDecoder {
        /**
         * Replaces the native creation from a file descriptor so that every file-based decode
         * throws IOException.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source)
                throws IOException {
            throw new IOException("no decoder");
        }
    }

    @Test
    @Config(shadows = NoFileDecoder.class)
    public void gifInTheFilePlayerIsEditedFromItsFrames() throws Exception {
        capture.capture();
        MtvInterface.MtvFile gif = new MtvInterface.MtvFile();
        gif.mFormat = 3;
        gif.mChName = "TV Norte";
        gif.mProgramName = "News";
        // The path comes from the capture controller's own file naming, applied to this record.
        gif.mFilePath = capture.controller.buildFileName(app, 1, 0, 9, 100, false, gif);

        // The file player shows the GIF as the library opens it; its Edit item opens the maker.
        MtvUiFilePlayer files = Robolectric.buildActivity(MtvUiFilePlayer.class,
                new Intent(app, MtvUiFilePlayer.class).putExtra("MtvFile", gif)).setup().get();
        Menu menu = files.binding.toolbar.getMenu();
        assertEquals(app.getString(R.string.edit), menu.getItem(0).getTitle().toString());
        assertTrue(menu.performIdentifierAction(menu.getItem(0).getItemId(), 0));
        // The file player starts the maker for a result; that recorded intent is replayed here to
        // open it.
        MtvGifMakerActivity maker = open(shadowOf(files).getNextStartedActivityForResult().intent);
        // With file decoding failing, the maker still shows 10 frames at 2.0x, and all 10 are
        // saved.
        assertEquals(10, ((RecyclerView) maker.findViewById(R.id.board_recycler_view)).getAdapter().getItemCount());
        assertEquals("2.0x", ((TextView) maker.findViewById(R.id.gif_play_speed_btn_text_view)).getText().toString());
        assertEquals(10, GifCapture.decode(save(maker, R.id.save_gif).getStringExtra("shareFileName")).size());
    }

    @Test
    public void fileThatIsNoGifClosesTheEditor() throws Exception {
        // The name ends in .gif but the content is plain text, so only reading the content can
        // reject it.
        File text = Files.createTempFile("capture", ".gif").toFile();
        Files.write(text.toPath(), "not a GIF".getBytes());
        MtvInterface.MtvFile file = new MtvInterface.MtvFile();
        file.mFilePath = text.getPath();

        MtvGifMakerActivity maker = open(new Intent(app, MtvGifMakerActivity.class).putExtra("fileToEdit", file));
        // The maker gives up during setup, finishing and reporting the failure as a toast.
        assertTrue(maker.isFinishing());
        assertEquals(app.getString(R.string.saving_failed), ShadowToast.getTextOfLatestToast());
    }
}
