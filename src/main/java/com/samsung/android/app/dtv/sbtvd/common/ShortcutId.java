/*
 * Identifies the four shortcuts: mini mode, capture, record and touch lock.
 */
package com.samsung.android.app.dtv.sbtvd.common;

public enum ShortcutId {
    MTV_SHORTCUT_ID_MINI_MODE,
    MTV_SHORTCUT_ID_CAPTURE,
    MTV_SHORTCUT_ID_RECORD,
    MTV_SHORTCUT_ID_TOUCH_LOCK
}
