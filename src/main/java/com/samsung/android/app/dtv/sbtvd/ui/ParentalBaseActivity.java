/*
 * Base for parental-control screens. It shows an age warning panel when playback is blocked,
 * offers a PIN check from that panel, and finishes on a local "FINISH_PARENT_ACTIVITY" broadcast
 * or when preferences say Mobile TV is not running. onCreate registers the receiver and loads
 * preferences, onStart binds the optional warning views, onResume shows the warning for
 * parental-lock activities while playback is blocked, onPause dismisses the playing-time PIN
 * dialog, and onDestroy unregisters the receiver. The warning helpers read warningLayout, which is
 * null before onStart and in layouts without the panel, so they do nothing then.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

public abstract class ParentalBaseActivity extends AppCompatActivity {
    /**
     * One filter shared by all instances; the static block adds its single action before any
     * registration.
     */
    private static final IntentFilter cacheFilter = new IntentFilter();

    static {
        cacheFilter.addAction("FINISH_PARENT_ACTIVITY");
    }

    private ConstraintLayout warningLayout;
    private TextView warningTitleView;
    protected AppPreferences parentalSettings = null;
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent through it within the app
     * reach this receiver.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FINISH_PARENT_ACTIVITY".equals(intent.getAction())) {
                finish();
            }
        }
    };

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    private void setWarningVisible(boolean visible) {
        if (warningLayout != null) {
            warningLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In landscape, 1024 is set and 2048 cleared; in portrait the reverse, so only one of the two
     * flags is ever on.
     */
    public void setFullscreenFlags(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            if (MtvServiceUtils.isLandscape(activity)) {
                window.clearFlags(2048);
                window.addFlags(1024);
            } else {
                window.clearFlags(1024);
                window.addFlags(2048);
            }
        }
    }

    protected void hideWarning() {
        if (!isWarningShowing()) {
            return;
        }
        setWarningVisible(false);
    }

    protected boolean isWarningShowing() {
        return warningLayout != null && warningLayout.getVisibility() == View.VISIBLE;
    }

    protected void setHeaderText(String text) {
        if (warningTitleView != null) {
            warningTitleView.setText(text);
        }
    }

    /**
     * The age text is hidden in landscape and shown in portrait; this does nothing while the
     * warning is hidden.
     */
    protected void updateAgeTextVisibility() {
        if (!isWarningShowing()) {
            return;
        }
        TextView ageText = findViewById(R.id.less_than_age_text_view);
        ageText.setVisibility(MtvServiceUtils.isLandscape(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * The age text is filled from the stored lock level via getAgeLimitForIndex; if
     * parentalSettings is null, the text keeps its old value.
     */
    protected void showParentalWarning() {
        if (isWarningShowing()) {
            return;
        }
        if (parentalSettings != null) {
            int ageLimit = ParentalLock.getAgeLimitForIndex(parentalSettings.getPlockLevel());
            TextView ageText = findViewById(R.id.less_than_age_text_view);
            ageText.setText(getString(R.string.warning_parental_control, ageLimit));
        }
        setWarningVisible(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from the receiver and from onStart, exits with the
        // fade-out animation.
        overridePendingTransition(0, R.anim.winset_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens with no enter animation.
        overridePendingTransition(0, 0);
        getWindow().addFlags(128);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, cacheFilter);
        parentalSettings = AppPreferences.obtain(this);
        // Adds extra window flags only while the preferences report a scheduled program.
        if (parentalSettings.isWhileScheduledProgram()) {
            getWindow().addFlags(524289);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ParentalLock.getInstance().ifPresent(lock ->
            lock.dismissPasswordDialog(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ParentalLock.isParentalLockActivity(this) && ParentalLock.playbackBlocked) {
            showParentalWarning();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up on every start. A layout without the panel leaves it null, which skips the
        // button wiring and makes the warning helpers do nothing.
        warningLayout = (ConstraintLayout) findViewById(R.id.parental_control_layout);
        if (warningLayout != null) {
            ImageButton backButton = (ImageButton) findViewById(R.id.parental_control_navigation_up_button);
            backButton.setOnClickListener(v -> onNavigateUpClicked(v));
            warningTitleView = (TextView) findViewById(R.id.parental_control_header_title);
            LinearLayout warningGroup = (LinearLayout) findViewById(R.id.parental_control_warning_group);
            warningGroup.setVisibility(View.VISIBLE);
            Button passwordButton = (Button) findViewById(R.id.password_button);
            passwordButton.setOnClickListener(v ->
                ParentalLock.getInstance().ifPresent(lock ->
                    lock.checkPassword(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING)));
        }
        // parentalSettings was set in onCreate. When Mobile TV is not running, the screen finishes
        // right after binding its views.
        if (!parentalSettings.isMobileTvRunning()) {
            DebugLog.debug("MtvBaseActivity", "MobileTV is not running...finish MtvBaseActivity");
            finish();
        }
    }
}
