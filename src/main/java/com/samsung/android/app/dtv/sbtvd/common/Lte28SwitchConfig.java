/*
 * Lists the four modes for the LTE band-28 switch setting.
 */
package com.samsung.android.app.dtv.sbtvd.common;

public enum Lte28SwitchConfig {
    LTE28_SWITCH_CONFIG_AUTO,
    LTE28_SWITCH_CONFIG_FORCE_LTEB28,
    LTE28_SWITCH_CONFIG_FORCE_NO_LTEB28,
    LTE28_SWITCH_CONFIG_TEST_AUTO
}
