/*
 * Callback interface for player events. Every method has an empty default body, so an implementer
 * overrides only the notifications it needs: general, discovery, update and buffering-progress
 * events.
 */
package com.samsung.android.app.dtv.sbtvd.common;

public interface MtvPlayerListener {
    /**
     * no-op
     */
    default void onMtvPlayerNotify(final int event, final int arg1,
                                   final int arg2, final Object data) {

    }

    /**
     * no-op
     */
    default void onMtvPlayerDiscoveryNotify(int layerId, int type) {

    }

    /**
     * no-op
     */
    default void onMtvPlayerUpdateNotify(final int event, final int arg1,
                                         final int arg2, final Object data) {

    }

    /**
     * no-op
     */
    default void onMtvPlayerBufferingNotify(int jobId, int percentage) {

    }
}
