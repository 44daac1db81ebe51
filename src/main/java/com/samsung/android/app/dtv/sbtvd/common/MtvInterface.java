/*
 * Holds two shared types: MtvFile, a file entry that crosses component boundaries in a Parcel, and
 * IMtvUiBase, the callback interface a host implements for OSD screens. MtvFile writes and reads
 * its fields in one fixed order, so writeToParcel and the Parcel constructor must change together.
 * IMtvUiBase gives almost every method a no-op default; only the accessors, the lock checks, the
 * mutex timer, peekUiOsd and the navigation bar update are abstract.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.SurfaceView;

import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;

import java.util.Date;
import java.util.Optional;

/**
 * Types shared by the player, the OSDs and the file list.
 */
public interface MtvInterface {

    /**
     * Video or image file entry passed as a Parcelable. Formats 0 and 1 count as video, and 2 and 3 as
     * image.
     */
    class MtvFile implements Parcelable {
        /**
         * Parcel reads use this to rebuild an MtvFile; createFromParcel goes through the Parcel
         * constructor, and newArray returns an array filled with null.
         */
        public static final Parcelable.Creator<MtvFile> CREATOR = new Parcelable.Creator<MtvFile>() {
            @Override // android.os.Parcelable.Creator
            public MtvFile createFromParcel(Parcel parcel) {
                return new MtvFile(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public MtvFile[] newArray(int size) {
                return new MtvFile[size];
            }
        };
        /**
         * The fields are declared alphabetically, but the parcel order is index, format, channel
         * name, program name, creation time, duration, size, path, then the five int ids.
         */
        public int mAudioPid;
        public String mChName;
        public int mCCPid;
        public Date mCreationTime;
        public int mDuration;
        public String mFilePath;
        public int mFormat;
        public int mIndex;
        public int mIsLATMAudio;
        public int mPCRPid;
        public String mProgramName;
        public long mSize;
        public int mVideoPid;

        /**
         * The no-arg constructor leaves mCreationTime null, so it has to be set before
         * writeToParcel is called.
         */
        public MtvFile() {
            // mIndex stays -1 until it is set.
            this.mIndex = -1;
            this.mFormat = 0;
            this.mChName = null;
            this.mProgramName = null;
            this.mCreationTime = null;
            this.mDuration = 0;
            this.mSize = 0L;
            this.mFilePath = null;
            this.mVideoPid = 0;
            this.mAudioPid = 0;
            this.mPCRPid = 0;
            this.mCCPid = 0;
            this.mIsLATMAudio = 0;
        }

        /**
         * Sets the same defaults, then reads fields in exactly the order writeToParcel writes them.
         */
        public MtvFile(Parcel parcel) {
            this.mIndex = -1;
            this.mFormat = 0;
            this.mChName = null;
            this.mProgramName = null;
            this.mCreationTime = null;
            this.mDuration = 0;
            this.mSize = 0L;
            this.mFilePath = null;
            this.mVideoPid = 0;
            this.mAudioPid = 0;
            this.mPCRPid = 0;
            this.mCCPid = 0;
            this.mIsLATMAudio = 0;
            // The reads below overwrite every default set above. If they drift from the write
            // order by one field, every later field takes bytes meant for another.
            this.mIndex = parcel.readInt();
            this.mFormat = parcel.readInt();
            this.mChName = parcel.readString();
            this.mProgramName = parcel.readString();
            // Always produces a non-null Date, even when the written time is 0.
            this.mCreationTime = new Date(parcel.readLong());
            this.mDuration = parcel.readInt();
            // Size is a long on both sides, so a file larger than 2 GB keeps its full value.
            this.mSize = parcel.readLong();
            this.mFilePath = parcel.readString();
            this.mVideoPid = parcel.readInt();
            this.mAudioPid = parcel.readInt();
            this.mPCRPid = parcel.readInt();
            this.mCCPid = parcel.readInt();
            this.mIsLATMAudio = parcel.readInt();
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        public boolean isImage() {
            int format = this.mFormat;
            // A format outside 0 to 3 is neither image nor video.
            return format == 2 || format == 3;
        }

        /**
         * isImage and isVideo can never both be true, and format 4 or -1 makes both false.
         */
        public boolean isVideo() {
            int format = this.mFormat;
            return format == 0 || format == 1;
        }

        @Override
        public String toString() {
            // Used for logging; a null creation time prints as "null" here and does not throw.
            return "MtvFile[index=" + this.mIndex + ", format=" + this.mFormat + ", channelName=" + this.mChName + ", programName=" + this.mProgramName + ", createTime=" + this.mCreationTime + ", duration=" + this.mDuration + ", size=" + this.mSize + ", path=" + this.mFilePath + ", videoPid=" + this.mVideoPid + ", audioPid=" + this.mAudioPid + ", PCRPid=" + this.mPCRPid + ", mCCPid=" + this.mCCPid + ", IsLATMAudio" + this.mIsLATMAudio + "]";
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            // The same order the Parcel constructor reads: int, int, string, string, long, int,
            // long, string, then five ints.
            parcel.writeInt(this.mIndex);
            parcel.writeInt(this.mFormat);
            parcel.writeString(this.mChName);
            parcel.writeString(this.mProgramName);
            // mCreationTime must be non-null here.
            parcel.writeLong(this.mCreationTime.getTime());
            parcel.writeInt(this.mDuration);
            parcel.writeLong(this.mSize);
            parcel.writeString(this.mFilePath);
            parcel.writeInt(this.mVideoPid);
            parcel.writeInt(this.mAudioPid);
            parcel.writeInt(this.mPCRPid);
            parcel.writeInt(this.mCCPid);
            parcel.writeInt(this.mIsLATMAudio);
        }
    }

    /**
     * Host callbacks for OSD screens. Defaults do nothing and return null, false, 0 or an empty
     * Optional, so an implementer only has to supply the abstract methods.
     */
    interface IMtvUiBase {
        /**
         * The default returns null rather than the menu passed in, so a caller must check the
         * result unless the host overrides this.
         */
        default Menu createCommonMenu(Menu menu) {
            return null;
        }

        default void doOptionMenu(int option) {
        }

        /**
         * No default, so each host must hand out its own Context, Handler, preferences and
         * surface.
         */
        Context getContext();

        default int getCurrentTab() {
            return 0;
        }

        Handler getHandler();

        /**
         * By default every lookup by name finds nothing, so a host that keeps OSDs by name must
         * override this.
         */
        default Optional<Osd> getOsd(String name) {
            return Optional.empty();
        }

        AppPreferences getPreferences();

        SurfaceView getSurfaceView();

        /**
         * Returns null unless overridden, so callers must handle null.
         */
        default MtvUiOsdViewModel getViewModel() {
            return null;
        }

        /**
         * The two overloads, by id and by WarningType, are separate defaults; overriding one
         * leaves the other returning false.
         */
        default boolean getWarningEnable(int warningId) {
            return false;
        }

        default boolean getWarningEnable(WarningType warningType) {
            return false;
        }

        default boolean isChannelLoaing() {
            return false;
        }

        default boolean isForceDimButton() {
            return false;
        }

        default boolean isOnAirPlaying() {
            return false;
        }

        default boolean isSettingStorageAvailable() {
            return false;
        }

        /**
         * Abstract, so every host must answer whether touch input is locked.
         */
        boolean isTouchLocked();

        /**
         * Both the lock check and startUiMutexTimer are abstract; how the timeout clears the lock
         * is up to the implementer.
         */
        boolean isUiMutexLocked();

        default void newFileSaved() {
        }

        default void onOsdStateUpdate(Osd osd, boolean state) {
        }

        default void onUpdate(int what, Object data) {
        }

        default void openHome() {
        }

        /**
         * May be called with no arguments, in which case args is an empty array, not null.
         */
        default void openLibrary(int... args) {
        }

        default void openSettings() {
        }

        /**
         * pushUiOsd and popUiOsd do nothing by default, so what peekUiOsd returns depends only on
         * state the implementer keeps.
         */
        Osd peekUiOsd();

        default void popUiOsd(Osd osd) {
        }

        default void pushUiOsd(Bundle bundle) {
        }

        default void scanChannel() {
        }

        default void setSurfaceLayoutsetContentDescription() {
        }

        /**
         * The default stores nothing, so getWarningEnable(WarningType) keeps returning false
         * unless both are overridden.
         */
        default void setWarningState(WarningType warningType, boolean enabled) {
        }

        default void startResevationFinishTimer() {
        }

        void startUiMutexTimer(int timeout);

        /**
         * Like startResevationFinishTimer, it does nothing unless overridden.
         */
        default void stopReservationFinishTimer(boolean finished) {
        }

        default void updateLoadingAniPosition(int x, int y) {
        }

        default void updateMainViewVisibility() {
        }

        void updateSoftNaviBarVisibility();
    }
}
