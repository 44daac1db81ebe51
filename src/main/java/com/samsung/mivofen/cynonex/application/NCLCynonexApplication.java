/*
 * An interactive application record that can be built directly or rebuilt from a Parcel. It tracks
 * its lifecycle through an ApplicationStateHandler and a counter. State changes go through
 * updateState, where the handler silently drops any transition it does not allow. reset clears the
 * object so one instance can be reused, and deleteAppFiles acts only once a manager has been
 * attached.
 */
package com.samsung.mivofen.cynonex.application;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.dtv.sbtvd.ginga.GingaManager;
import com.samsung.mivofen.interactivity.InteractiveApplication;

/**
 * Cynonex application identified by organisation and application id. Its name always takes the form
 * "orgId:appId", for example orgId 5 and appId 12 give "5:12".
 */
public class NCLCynonexApplication extends InteractiveApplication {
	private final static String TAG = "NCLCynonexApplication";
	public static final Parcelable.Creator<NCLCynonexApplication> CREATOR;
	private GingaManager manager;
	private int level;
	private int orgId;
	private int appId;
	private ApplicationStateHandler stateHandler;
	private ApplicationCounter counter;		
	
	static {
		// Any exception while rebuilding is logged and turned into a null result instead of
		// propagating to the caller.
		CREATOR = new Parcelable.Creator<NCLCynonexApplication>() {
			@Override
			public NCLCynonexApplication createFromParcel(Parcel source) {
				try {
					return new NCLCynonexApplication(source);
				} catch (Exception e) {
					Log.e(TAG, "createFromParcel error " + e);
				}
				return null;
			}
			
			@Override
			public NCLCynonexApplication[] newArray(int size) {
				return new NCLCynonexApplication[size];
			}
		};
	}
	
	
	public NCLCynonexApplication() {
		this("");
	}
	
	public NCLCynonexApplication(String url) {
		this(url, 0, 0, 0, 0);
	}
	
	private NCLCynonexApplication(Parcel source) {
		super(null, null);
		manager = null;
		level = 0;
		// The address arrives as a fixed 256-byte block, followed by orgId, appId, sessionId and
		// mode as ints, so a writer must use that order. Trailing zero bytes are trimmed: "abc"
		// padded with 253 zeros gives a length of 3.
		byte[] buf = new byte[256];
		source.readByteArray(buf);
		int len = buf.length;
		while (len > 0 && buf[len - 1] == 0) {
			len--;
		}
		String url = new String(buf, 0, len);
		orgId = source.readInt();
		appId = source.readInt();
		super.sessionId = source.readInt();
		super.mode = source.readInt();
		stateHandler = new ApplicationStateHandler();
		counter = new ApplicationCounter();
		super.appUrl = url;
		super.appName = orgId + ":" + appId;
	}
	
	public NCLCynonexApplication(String url, int appOrgId, int appAppId, int sessionId, int mode) {
		super(appOrgId+":"+appAppId, url);
		manager = null;
		orgId = appOrgId;
		appId = appAppId;
		super.sessionId = sessionId;
		super.mode = mode;
		level = 0;
		stateHandler = new ApplicationStateHandler();
		counter = new ApplicationCounter();
	}
	
	public void deleteAppFiles() {
		if (manager != null) {
			manager.deleteAppFiles();
		}
	}
		
	public ApplicationStateHandler.State getState() {
		if (stateHandler != null) {
			return stateHandler.getState();
		} else {
			return ApplicationStateHandler.State.IDLE;
		}
	}
	
	/**
	 * The counter becomes 1, not 0. IDLE is reached only if the current state allows it, so a
	 * SHUTTING_DOWN application stays there. The name is rebuilt after the ids are zeroed, which
	 * gives "0:0".
	 */
	public void reset() {
		setAppUrl("");
		setMode(0);
		setSessionId(0);
		setLevel(0);
		orgId = 0;
		appId = 0;
		setCounter(1);
		updateState(ApplicationStateHandler.State.IDLE);
		super.appName = orgId + ":" + appId;
		manager = null;
	}

	public void setCounter(int value) {
		if (counter != null) {
			counter.setValue(value);
		}
	}
	
	public void setManager(GingaManager cynonexMgr) {
		manager = cynonexMgr;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public void updateState(ApplicationStateHandler.State newState) {
		Log.d(TAG, "updateState(" + newState + ")");
		if (stateHandler != null) {
			stateHandler.changeState(newState);
		}
	}

}
