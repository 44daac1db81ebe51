package com.samsung.mivofen.interactivity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Record interactive app details. Only the application URL is written to and
 * read from a parcel.
 */
public class InteractiveApplication implements Parcelable {

    /**
     * Only appUrl crosses a parcel. After unparceling, appName is null and sessionId and mode are
     * 0.
     */
    protected String appName;
    protected String appUrl;
    protected int sessionId = 0;
    protected int mode = 0;

    /**
     * Creator interface required for implementing Parcelable.
     */
    public static final Parcelable.Creator<InteractiveApplication> CREATOR = new Parcelable.Creator<InteractiveApplication>() {
        @Override
        public InteractiveApplication createFromParcel(Parcel inParcel) {
            // A read failure returns null instead of throwing, so callers of createFromParcel get
            // either a full object or null.
            try {
                return new InteractiveApplication(inParcel);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public InteractiveApplication[] newArray(int size) {
            return new InteractiveApplication[size];
        };
    };

    /**
     * Constructor used by the CREATOR to read an app from a parcel.
     */
    private InteractiveApplication(Parcel inParcel) {
        // Must read exactly what writeToParcel writes, in the same order: one string.
        appUrl = inParcel.readString();
    }

    /**
     * Basic constructor for an interactive app.
     * 
     * @param appName
     * @param appUrl
     */
    public InteractiveApplication(String appName, String appUrl) {
        this.appName = appName;
        this.appUrl = appUrl;
    }

    /**
     * @return Application URL
     */
    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Set session ID for this interactive app
     * 
     * @param sessionId
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Set launch mode for this interactive app
     * 
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Set interactive app URL.
     * 
     * @param url
     */
    public void setAppUrl(String url) {
        this.appUrl = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this in step with the parcel constructor, which reads back only this string.
        dest.writeString(appUrl);
    }
}
