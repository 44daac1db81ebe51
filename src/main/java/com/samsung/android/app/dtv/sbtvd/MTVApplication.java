/*
 * Keeps track of the activity currently in the foreground for the rest of the app. onCreate loads
 * the debug preference, initialises SaLogger and registers this object for its own activity
 * lifecycle callbacks. Resume stores the activity, and stop clears it, so the field is filled only
 * between those two events.
 */
package com.samsung.android.app.dtv.sbtvd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;

public class MTVApplication
  extends Application
  implements Application.ActivityLifecycleCallbacks
{
  private Activity currentActivity = null;
  
  public Activity getCurrentActivity()
  {
    // Can be null, for example after the last activity stops and before another one resumes.
    return this.currentActivity;
  }
  
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle)
  {
    Log.v("MTVApplication", "activity created " + activity.toString());
  }
  
  @Override
  public void onActivityDestroyed(Activity activity)
  {
    Log.v("MTVApplication", "activity destroyed " + activity.getLocalClassName());
  }
  
  @Override
  public void onActivityPaused(Activity activity) {}
  
  @Override
  public void onActivityResumed(Activity activity)
  {
    Log.v("MTVApplication", "activity resumed = " + activity.toString());
    this.currentActivity = activity;
  }
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
  
  @Override
  public void onActivityStarted(Activity activity) {}
  
  @Override
  public void onActivityStopped(Activity activity)
  {
    // The identity check matters when moving from A to B: B resumes before A stops, so stopping A
    // must not clear B.
    if (this.currentActivity == activity) {
      this.currentActivity = null;
    }
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    DebugLog.loadDebugPreference(this);
    SaLogger.init(this);
    registerActivityLifecycleCallbacks(this);
  }
  
  @Override
  public void onTerminate()
  {
    super.onTerminate();
    unregisterActivityLifecycleCallbacks(this);
  }
}
