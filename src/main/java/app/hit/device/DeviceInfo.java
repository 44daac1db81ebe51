/*
 * Reads the locale, SIM operator, build fields, package version and time zone that are stamped
 * onto each hit. Every getter works out its value again on each call, from the application context
 * kept at construction.
 */
package app.hit.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app details stamped onto each hit.
 */
public class DeviceInfo {
  private final Context context;

  public DeviceInfo(Context context) {
    // Holding the application context means an Activity passed in is not kept alive by this
    // object.
    this.context = context.getApplicationContext();
  }

  public String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  /** The SIM operator's country code; empty without a SIM. */
  public String getMcc() {
    String operator = simOperator();
    return operator.length() < 3 ? "" : operator.substring(0, 3);
  }

  /** The SIM operator's network code; empty without a SIM. */
  public String getMnc() {
    String operator = simOperator();
    // The operator string is the country code followed by the network code, so "12345" gives "45"
    // here and "123" from getMcc.
    return operator.length() < 3 ? "" : operator.substring(3);
  }

  private String simOperator() {
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // A missing telephony service and a null operator both become "", which both getters then
    // return as "".
    String operator = telephony == null ? null : telephony.getSimOperator();
    return operator == null ? "" : operator;
  }

  public String getDeviceModel() {
    return Build.MODEL;
  }

  public String getOs() {
    return Build.VERSION.RELEASE;
  }

  public String getAppVersion() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // The app's own package was not found, so the version is reported as "".
      return "";
    }
  }

  public String getFrameworkVersion() {
    // The API level as a decimal string, e.g. 30 gives "30".
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  public String getTimezone() {
    return TimeZone.getDefault().getID();
  }
}
