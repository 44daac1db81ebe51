/*
 * Stand-in for the tuner middleware's Ginga event listener (the phone's ISDB-T platform, not
 * available here): GingaManager reports the interactive application's download through it.
 */
package com.samsung.android.dtv.sbtvd.ginga;

public interface GingaEventListener {

    void notifyDownloadComplete(String url, int code, int userData, int sessionId);

    void notifyDownloadMissing();

    void notifyDownloadProgress(int progress, int sessionId);

    void notifyDownloadUpdate(String url, boolean profileChanged, int userData, int sessionId);

    void notifyReceivedSITable(byte[] table);

    void notifyStreamEvent(int eventId);
}
