package com.samsung.android.app.dtv.sbtvd.report;

/**
 * One column of the scan report: a channel number seen in a trial, with its name, segment type
 * and label.
 */
class ChannelEntry {
    final int channel;
    final String shortName;
    final int type;
    final String displayLabel;

    ChannelEntry(int channel, String shortName, int type, String displayLabel) {
        this.channel = channel;
        this.shortName = shortName;
        this.type = type;
        this.displayLabel = displayLabel;
    }
}
