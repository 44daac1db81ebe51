/*
 * Stand-in for the tuner framework's record of a recorded file (the phone's ISDB-T tuner is a
 * device; see com.samsung.android.dtv.sbtvd.Broadcast).
 */
package com.samsung.android.dtv.sbtvd.esg;

import java.util.Date;

public class TvFile {
    public int index;
    public String channelName;
    public String programName;
    public String filePath;
    public int pidOfVideo;
    public int pidOfAudio;
    public int pidOfPCR;
    public int pidOfCC;
    public Date creationTime;
    public int durationOfRecording;
    public int fileFormat = -1;
    public long fileSize = -1;
    public int isLATM;

    public int getIndex() {
        return index;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getProgramName() {
        return programName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPidOfVideo() {
        return pidOfVideo;
    }

    public int getPidOfAudio() {
        return pidOfAudio;
    }

    public int getPidOfPCR() {
        return pidOfPCR;
    }

    public int getPidOfCC() {
        return pidOfCC;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public int getDurationOfRecording() {
        return durationOfRecording;
    }

    public int getFileFormat() {
        return fileFormat;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getIsLATM() {
        return isLATM;
    }
}
