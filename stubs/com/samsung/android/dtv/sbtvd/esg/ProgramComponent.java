/*
 * Stand-in for a component (stream) of a tuned service: type 0 audio, 1 video, 3 subtitle, 5 LATM
 * audio, 6 MPEG-2 audio, 7 PCR (the phone's ISDB-T tuner is a device; see
 * com.samsung.android.dtv.sbtvd.Broadcast).
 */
package com.samsung.android.dtv.sbtvd.esg;

public class ProgramComponent {
    public int type;
    public int pid;

    public ProgramComponent(int type, int pid) {
        this.type = type;
        this.pid = pid;
    }
}
