package com.samsung.android.app.dtv.sbtvd.common;

import android.view.KeyEvent;

/**
 * Receives key events. It is registered on MtvController through addListener.
 */
public interface KeyEventListener {
    void onKeyEvent(KeyEvent keyEvent);
}
