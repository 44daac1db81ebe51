package com.samsung.android.app.dtv.sbtvd.testmode;

/**
 * Defaults kept when OneSeg_Config.cfg is missing or empty.
 */
class OneSegConfig {

    String areaName = "LatinESG"; // area name
    int standardType = 2;
    boolean tsCapture = false; // TS file capture
    boolean tsFileSimul = false; // TS file simulate
    String nation = "BRA"; // nation

    OneSegConfig() {
    }
}
