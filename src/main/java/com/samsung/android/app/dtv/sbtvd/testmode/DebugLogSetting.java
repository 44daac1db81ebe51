package com.samsung.android.app.dtv.sbtvd.testmode;

/**
 * Middleware log level and module flags, as DebugSettingsStore reads and writes them in
 * debug_ltn.ini.
 */
class DebugLogSetting {
    boolean error;
    boolean high;
    boolean mid;
    boolean low;

    boolean common;
    boolean jni;
    boolean mainControl;
    boolean esg;
    boolean sessionManager;
    boolean sectionParser;
    boolean tsDemux;
    boolean recFilePlayer;
    boolean smPlayer;
    boolean dsmccDc;
    boolean dsmccOc;
    boolean interactivityAppMgr;
}
