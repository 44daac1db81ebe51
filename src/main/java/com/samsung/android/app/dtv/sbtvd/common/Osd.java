/*
 * Sets out the lifecycle and update contract for an on-screen display component. It gives default
 * no-op hooks for back press, configuration change, overlay and updates. Each display declares its
 * orientation support through getSupportedOrientation, and isSupportedOrientation checks that
 * against the context's current configuration.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public interface Osd {

    public enum SupportedOrientation {
        SUPPORT_PORTRAIT_ONLY,
        SUPPORT_LANDSCAPE_ONLY,
        SUPPORT_BOTH_ORIENTATION
    }

    String getName();

    View getView();

    default boolean needToConsumeBackKey() {
        return false;
    }

    void onDestroy();

    void onPause();

    void onResume();

    void onStart(Bundle bundle);

    void onStop();

    default void onBackPressed() {
    }

    default boolean onConfigurationChanged(Configuration configuration) {
        return false;
    }

    default void onOverlayed() {
    }

    default void onUpdate(int what) {
        // Forwards to the two-argument form with null data, so an implementer that overrides only
        // onUpdate(int, Object) receives both kinds of call.
        onUpdate(what, null);
    }

    default void onUpdate(int what, Object data) {
    }

    default SupportedOrientation getSupportedOrientation() {
        return SupportedOrientation.SUPPORT_BOTH_ORIENTATION;
    }

    default boolean isSupportedOrientation(Context context) {
        boolean isLandscape;
        SupportedOrientation supportedOrientation = getSupportedOrientation();
        if (supportedOrientation == SupportedOrientation.SUPPORT_BOTH_ORIENTATION) {
            return true;
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Any other value, including undefined, is
        // treated as portrait.
        if (context.getResources().getConfiguration().orientation == 2) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Example: a portrait-only display in landscape returns false here. A landscape-only
        // display in portrait passes this check and returns false at the next one.
        if (isLandscape && supportedOrientation == SupportedOrientation.SUPPORT_PORTRAIT_ONLY) {
            return false;
        }
        if (!isLandscape && supportedOrientation == SupportedOrientation.SUPPORT_LANDSCAPE_ONLY) {
            return false;
        }
        return true;
    }
}
