/*
 * Names the three pages the about view can show.
 */
package com.samsung.android.app.dtv.sbtvd.common;

public enum AboutViewState {
    ABOUT_VIEW_STATE_ABOUT,
    ABOUT_VIEW_STATE_DISCLAIMER,
    ABOUT_VIEW_STATE_OPENSOURCE
}
