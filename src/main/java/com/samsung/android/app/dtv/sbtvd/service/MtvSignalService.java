/*
 * Shows a debug overlay of TV signal data in a floating window. setServiceRunning starts or stops
 * the service to match a requested state; onCreate adds a SignalOverlayView to the window manager
 * and onDestroy removes it. Once attached, the view refreshes every second: it reads the signal
 * report, chip state, capture count and recording flag, rebuilds its text and size, then redraws
 * or re-lays itself out. Drawing uses the fields set by the last refresh and the text metrics that
 * updateTextSize recomputes on configuration changes.
 */
package com.samsung.android.app.dtv.sbtvd.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.Lte28SwitchConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.dtv.sbtvd.signal.SignalService;

import java.util.List;
import java.util.Optional;

public class MtvSignalService extends Service {

    /**
     * Makes the service state match runningService. It starts the service only when it is
     * requested and not already listed as running, and stops it only when it is running and not
     * requested, so repeated calls with the same value do nothing.
     */
    public static void setServiceRunning(final Context context, final boolean runningService) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean isServiceRunning = false;
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(MtvSignalService.class.getName())) {
                isServiceRunning = true;
                break;
            }
        }

        final Intent signalIntent = new Intent(context, MtvSignalService.class);

        if (runningService && !isServiceRunning) {
            context.startService(signalIntent);
        } else if (!runningService && isServiceRunning) {
            context.stopService(signalIntent);
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy; onConfigurationChanged casts it back to
     * SignalOverlayView.
     */
    private View overlayView;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Recomputes the text size from the current screen width, for example after rotation; the
     * view's size catches up on the next one-second refresh.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((SignalOverlayView)overlayView).updateTextSize();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        overlayView = new SignalOverlayView(this);

        // The window wraps the view's measured size and, being neither focusable nor touchable,
        // lets input pass to whatever lies beneath it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );
        // Anchors the overlay at the top start corner of the screen.
        params.gravity = Gravity.START | Gravity.TOP;
        params.setTitle("OneSeg Signal");

        final WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlayView, params);

        DebugLog.debug("MtvSignalService", "MtvSignalService Create");
    }

    /**
     * Removing the view detaches it, which stops the refresh loop through onDetachedFromWindow.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(overlayView);
        overlayView = null;
    }

    /**
     * Draws the chip state, three signal lines, a coverage line and, when the LTEB28 feature is
     * on, a connection line, each as white text over four offset dark copies.
     */
    static class SignalOverlayView
            extends View {

        /**
         * Drives the one-second refresh loop with message code 1.
         */
        private final Handler refreshHandler;
        private final Paint mainPaint;
        private final Paint shadowPaint;
        private final Paint outlinePaint;

        private final static String signalPrefix = "Sig: ";
        private final static String chipPrefix = "Chip Status: ";

        /**
         * Text metrics derived from mainPaint; set in the constructor and again in updateTextSize.
         */
        private int prefixWidth;
        private int chipPrefixWidth;
        private int lineHeight;
        private float textAscent;

        /**
         * Always holds three entries after a refresh; entries the report does not fill stay empty
         * strings.
         */
        private String[] signalLines;
        /**
         * The widest of the signal and coverage lines plus the signal prefix width; onDraw uses it
         * to place every row.
         */
        private int contentWidth;

        /**
         * The size reported by onMeasure; a change here triggers requestLayout.
         */
        private int measuredWidth;
        private int measuredHeight;

        /**
         * Running tallies of one-second samples at or above 24 frames and of later samples below
         * it; they last as long as the view does.
         */
        private int coveredFrames = 0;
        private int missedFrames = 0;

        private String coverageText;
        private String chipState;
        private boolean lteb28Connected;

        /**
         * Empty when no controller exists yet; each refresh tries to obtain one again.
         */
        private Optional<MtvController> tvSignalInfo;
        private AppPreferences appPrefs;

        @SuppressLint("HandlerLeak")
        SignalOverlayView(final Context context) {
            super(context);

            // Bound to the looper of the thread that builds the view. Each message 1 refreshes and
            // queues the next one a second later, so the loop runs until the messages are removed.
            refreshHandler = new Handler() {

                @Override
                public void handleMessage(final Message msg) {

                    if (msg.what == 1) {
                        refreshSignalInfo();
                        sendMessageDelayed(obtainMessage(1), 1000);
                    }
                }
            };

            tvSignalInfo = Optional.ofNullable(MtvController.getInstance());
            appPrefs = AppPreferences.obtain(context);

            // The same 4-pixel padding on each side feeds into both the measured size and the text
            // placement.
            setPadding(4, 4, 4, 4);

            final int textSize = computeTextSize();

            mainPaint = new Paint();
            mainPaint.setAntiAlias(true);
            mainPaint.setTextSize(textSize);
            mainPaint.setARGB(255, 255, 255, 255);

            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setTextSize(textSize);
            shadowPaint.setARGB(192, 0, 0, 0);
            mainPaint.setShadowLayer(4, 0, 0, Color.BLACK);

            outlinePaint = new Paint();
            outlinePaint.setAntiAlias(true);
            outlinePaint.setTextSize(textSize);
            outlinePaint.setARGB(192, 0, 0, 0);
            mainPaint.setShadowLayer(2, 0, 0, Color.BLACK);

            textAscent = mainPaint.ascent();
            // Rounds the line height to the nearest pixel. Ascent is negative, so for example
            // ascent -26.4 and descent 6.9 give 33.3 + 0.5 = 33.8, truncated to 33.
            lineHeight = (int)(mainPaint.descent() - textAscent + 0.5f);

            prefixWidth = (int)mainPaint.measureText(signalPrefix);
            chipPrefixWidth = (int)mainPaint.measureText(chipPrefix);

            // Fills every field that onDraw reads before the view is first drawn.
            refreshSignalInfo();
        }

        private String readChipState() {

            DebugLog.debug("MtvSignalService", "MtvSignalService getChipStateValue");

            return SignalService.getChipState();
        }

        // Splits the signal report at "Layer A", "Layer B" and "IFADC" into three lines
        private String[] readSignalLines() {
            // The report must not be null, because the indexOf calls below would throw on it.
            final String fullStr = SignalService.getSignal();
            final String[] ret = new String[3];
            for (int i = 0; i < 3; ++i) {
                ret[i] = "";
            }

            int tokenPos = fullStr.indexOf("Layer A");

            // Only a match past position 0 splits; a report that starts with "Layer A" or lacks it
            // goes whole into the first line. For example, "hdr Layer A a Layer B b IFADC c"
            // yields "hdr ", "Layer A a " and "Layer B b ", and the text from IFADC on is not
            // kept.
            if (tokenPos > 0) {
                ret[0] = fullStr.substring(0, tokenPos);
                String tailStr = fullStr.substring(tokenPos, fullStr.length());

                tokenPos = tailStr.indexOf("Layer B");
                // If "Layer B" is not found past the start, the Layer A text is not kept and lines
                // two and three stay empty.
                if (tokenPos > 0) {
                    ret[1] = tailStr.substring(0, tokenPos);
                    tailStr = tailStr.substring(tokenPos, tailStr.length());

                    tokenPos = tailStr.indexOf("IFADC");
                    if (tokenPos > 0) {
                        ret[2] = tailStr.substring(0, tokenPos);
                    } else {
                        ret[2] = tailStr;
                    }
                }

            } else {
                ret[0] = fullStr;
            }

            return ret;
        }

        private int computeTextSize() {
            final int screenWidth = MtvServiceUtils.getScreenWidth(getContext());
            // A width over 1000 px gives 35, over 500 gives 30, otherwise 25; for example 1080
            // gives 35, 720 gives 30 and exactly 1000 gives 30.
            return (screenWidth > 1000) ? 35 : (screenWidth > 500) ? 30 : 25;
        }

        @SuppressLint("DefaultLocale")
        private String buildCoverageText() {
            // A missing controller reads as 0 frames.
            int frameRate = tvSignalInfo.map(MtvController::getCaptureCount).orElse(0);
            DebugLog.debug("MtvSignalService", "frameRate = " + frameRate);
            // A sample of 24 or more counts as covered. A lower one counts as missed only after
            // the first covered sample, so low samples before that are not counted at all.
            if (frameRate >= 0) {
                if (frameRate >= 24) {
                    coveredFrames++;
                } else {
                    if (coveredFrames > 0) {
                        missedFrames++;
                    }
                }
            } else {
                // A negative count is treated like a miss and displayed as 0.
                if (coveredFrames != 0) {
                    missedFrames++;
                }
                frameRate = 0;
            }

            final String coverage = "Coverage : ";

            if (coveredFrames == 0) {
                return coverage + "Not Calculated" + "(Frame rate = " + frameRate + ")";
            } else {
                // For example, 9 covered and 3 missed samples give 9 / 12 × 100 = 75.00 percent.
                float percent = (float)coveredFrames / (float)(coveredFrames + missedFrames) * 100;

                return coverage + String.format("%.2f", percent) + " (Frame rate = " + frameRate + ")";
            }
        }

        private void refreshSignalInfo() {
            // Retries the controller lookup each second until one is available.
            if (!tvSignalInfo.isPresent()) {
                tvSignalInfo = Optional.ofNullable(MtvController.getInstance());
            }

            signalLines = readSignalLines();

            chipState = readChipState();

            coverageText = buildCoverageText();

            // The LTEB28 connection flag shown by onDraw comes from the controller's recording
            // state, and is false when no controller exists.
            lteb28Connected = tvSignalInfo.map(MtvController::isRecording).orElse(false);

            DebugLog.error("MtvSignalService", "TV Signal : " + signalLines[0] + signalLines[1] + signalLines[2] + " "
                    + coverageText);

            int lineWidth;
            int lineWidth0 = (int)mainPaint.measureText(signalLines[0]);
            int lineWidth1 = (int)mainPaint.measureText(signalLines[1]);
            int lineWidth2 = (int)mainPaint.measureText(signalLines[2]);
            int lineWidth3 = (int)mainPaint.measureText(coverageText);

            // Picks the largest of the four measured widths.
            lineWidth = lineWidth0;
            if (lineWidth < lineWidth3) {
                lineWidth = lineWidth3;
            }

            lineWidth = (lineWidth > lineWidth1) ?
                    ((lineWidth > lineWidth2) ?
                            lineWidth :
                            lineWidth2) :
                    ((lineWidth1 > lineWidth2) ?
                            lineWidth1 :
                            lineWidth2);

            contentWidth = prefixWidth + lineWidth;

            final int pw = getPaddingLeft() + getPaddingRight() + contentWidth;
            // Reserves eight rows, more than the five or six that onDraw writes.
            final int ph = getPaddingTop() + getPaddingBottom() + lineHeight * 8;

            // A size change needs a new layout pass for the window to resize; otherwise a redraw
            // is enough.
            if (pw != measuredWidth || ph != measuredHeight) {
                measuredWidth = pw;
                measuredHeight = ph;

                requestLayout();
            } else {
                invalidate();
            }
        }

        /**
         * Leaves measuredWidth, measuredHeight and contentWidth as they were; the next refresh
         * recomputes them from the new metrics.
         */
        void updateTextSize() {
            final int textSize = computeTextSize();

            mainPaint.setTextSize(textSize);
            shadowPaint.setTextSize(textSize);
            outlinePaint.setTextSize(textSize);

            textAscent = mainPaint.ascent();
            lineHeight = (int)(mainPaint.descent() - textAscent + 0.5f);

            prefixWidth = (int)mainPaint.measureText(signalPrefix);
            chipPrefixWidth = (int)mainPaint.measureText(chipPrefix);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Starts the refresh loop immediately on attach.
            refreshHandler.sendEmptyMessage(1);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Clears every pending refresh so no update reaches a detached view.
            refreshHandler.removeMessages(1);
            refreshHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            // Subtracting the negative ascent places the first baseline so the top of the text
            // sits at the top padding.
            int y = getPaddingTop() - (int)textAscent;
            final int viewWidth = getWidth();

            // Each text is drawn five times: dark copies at (-1,-1) and (-1,+1) with shadowPaint,
            // at (+1,-1) and (+1,+1) with outlinePaint, then white at the exact spot, which gives
            // a dark edge. The x origin viewWidth - paddingRight - contentWidth right-aligns the
            // block.
            canvas.drawText(chipPrefix, viewWidth - getPaddingRight() - contentWidth - 1, y - 1, shadowPaint);
            canvas.drawText(chipPrefix, viewWidth - getPaddingRight() - contentWidth - 1, y + 1, shadowPaint);
            canvas.drawText(chipPrefix, viewWidth - getPaddingRight() - contentWidth + 1, y - 1, outlinePaint);
            canvas.drawText(chipPrefix, viewWidth - getPaddingRight() - contentWidth + 1, y + 1, outlinePaint);
            canvas.drawText(chipPrefix, viewWidth - getPaddingRight() - contentWidth, y, mainPaint);

            canvas.drawText(chipState, viewWidth - getPaddingRight() - contentWidth + chipPrefixWidth - 1, y - 1,
                    shadowPaint);
            canvas.drawText(chipState, viewWidth - getPaddingRight() - contentWidth + chipPrefixWidth - 1, y + 1,
                    shadowPaint);
            canvas.drawText(chipState, viewWidth - getPaddingRight() - contentWidth + chipPrefixWidth + 1, y - 1,
                    outlinePaint);
            canvas.drawText(chipState, viewWidth - getPaddingRight() - contentWidth + chipPrefixWidth + 1, y + 1,
                    outlinePaint);
            canvas.drawText(chipState, viewWidth - getPaddingRight() - contentWidth + chipPrefixWidth, y, mainPaint);

            y += lineHeight;

            // The prefix shares its row with the first signal line; the loop below draws each line
            // and then steps down one row.
            canvas.drawText(signalPrefix, viewWidth - getPaddingRight() - contentWidth - 1, y - 1, shadowPaint);
            canvas.drawText(signalPrefix, viewWidth - getPaddingRight() - contentWidth - 1, y + 1, shadowPaint);
            canvas.drawText(signalPrefix, viewWidth - getPaddingRight() - contentWidth + 1, y - 1, outlinePaint);
            canvas.drawText(signalPrefix, viewWidth - getPaddingRight() - contentWidth + 1, y + 1, outlinePaint);
            canvas.drawText(signalPrefix, viewWidth - getPaddingRight() - contentWidth, y, mainPaint);

            for (final String line : signalLines) {
                canvas.drawText(line, viewWidth - getPaddingRight() - contentWidth + prefixWidth - 1, y - 1,
                        shadowPaint);
                canvas.drawText(line, viewWidth - getPaddingRight() - contentWidth + prefixWidth - 1, y + 1,
                        shadowPaint);
                canvas.drawText(line, viewWidth - getPaddingRight() - contentWidth + prefixWidth + 1, y - 1,
                        outlinePaint);
                canvas.drawText(line, viewWidth - getPaddingRight() - contentWidth + prefixWidth + 1, y + 1,
                        outlinePaint);
                canvas.drawText(line, viewWidth - getPaddingRight() - contentWidth + prefixWidth, y, mainPaint);

                y += lineHeight;
            }

            canvas.drawText(coverageText, viewWidth - getPaddingRight() - contentWidth - 1, y - 1, shadowPaint);
            canvas.drawText(coverageText, viewWidth - getPaddingRight() - contentWidth - 1, y + 1, shadowPaint);
            canvas.drawText(coverageText, viewWidth - getPaddingRight() - contentWidth + 1, y - 1, outlinePaint);
            canvas.drawText(coverageText, viewWidth - getPaddingRight() - contentWidth + 1, y + 1, outlinePaint);
            canvas.drawText(coverageText, viewWidth - getPaddingRight() - contentWidth, y, mainPaint);

            // The LTEB28 row is drawn only when the feature flag is on.
            if (MtvFeatureConfig.b28AntSwitch) {
                y += lineHeight;

                String connectedText;
                String mode;

                connectedText = lteb28Connected ? "LTEB28 Connected" : "LTEB28 Not connected";

                // The stored setting is used as an index into Lte28SwitchConfig.values(), so it
                // must be a valid ordinal; any value other than the three listed cases shows
                // "(Auto)".
                switch (Lte28SwitchConfig.values()[appPrefs.getLetB28SwConfig()]) {
                    case LTE28_SWITCH_CONFIG_FORCE_LTEB28:
                        mode = "(Force LTEB28)";
                        break;
                    case LTE28_SWITCH_CONFIG_FORCE_NO_LTEB28:
                        mode = "(Force no LTEB28)";
                        break;
                    case LTE28_SWITCH_CONFIG_TEST_AUTO:
                        mode = "(TEST Auto)";
                        break;
                    default:
                        mode = "(Auto)";
                        break;
                }

                connectedText = connectedText + mode;

                canvas.drawText(connectedText, viewWidth - getPaddingRight() - contentWidth - 1, y - 1, shadowPaint);
                canvas.drawText(connectedText, viewWidth - getPaddingRight() - contentWidth - 1, y + 1, shadowPaint);
                canvas.drawText(connectedText, viewWidth - getPaddingRight() - contentWidth + 1, y - 1, outlinePaint);
                canvas.drawText(connectedText, viewWidth - getPaddingRight() - contentWidth + 1, y + 1, outlinePaint);
                canvas.drawText(connectedText, viewWidth - getPaddingRight() - contentWidth, y, mainPaint);
            }
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

            // Ignores the parent's constraints and reports the size computed in refreshSignalInfo.
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

}
