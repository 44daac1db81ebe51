/*
 * Turns a parameter map into a stored Hit. sendHit adds default parameters to the map, flattens it
 * into one string with ParamMap at one depth, reads the hit kind from the "t" key and the time
 * from "ts", and adds the result to the HitStore. Subclasses decide when stored hits leave the
 * store, and they may narrow the defaults by overriding addDefaults.
 */
package app.hit.sender;

import android.content.Context;
import android.text.TextUtils;

import app.AppConfig;
import app.hit.device.DeviceInfo;
import app.hit.mode.ModeProvider;
import app.hit.sender.store.HitStore;
import app.hit.task.DispatcherFactory;
import app.hit.task.TaskDispatcher;
import app.hit.util.HitTypes;
import app.hit.util.ParamMap;

import java.util.Map;

public abstract class BaseSender implements HitSender {
  protected Context context;
  protected AppConfig config;
  protected TaskDispatcher taskDispatcher;
  protected HitStore hitStore;
  protected DeviceInfo deviceInfo;
  protected ParamMap<String, String> paramBuilder;

  public BaseSender(Context context, AppConfig config) {
    // Keeps the application context rather than the caller's context, so the sender does not hold
    // on to a short-lived one.
    this.context = context.getApplicationContext();
    this.config = config;
    this.taskDispatcher = DispatcherFactory.getInstance();
    this.deviceInfo = new DeviceInfo(context);
    this.paramBuilder = new ParamMap<>();
    this.hitStore = HitStore.create(context, config);
  }

  @SuppressWarnings("WeakerAccess")
  protected HitSource parseHitType(Map<String, String> params) {
    String hitType = params.get("t");
    return HitTypes.parse(hitType);
  }

  protected void sendHit(Map<String, String> params) {
    // Throws NumberFormatException when "ts" is missing or not a number. addDefaults edits params
    // in place, so parseHitType reads the map after defaults are added, but no default overwrites
    // "t".
    Hit hit =
        new Hit(
            params.get("t"),
            Long.valueOf(params.get("ts")),
            buildParams(addDefaults(params)),
            parseHitType(params));

    hitStore.add(hit);
  }

  protected String buildParams(Map<String, String> params) {
    return paramBuilder.build(params, ParamMap.Depth.ONE_DEPTH);
  }

  /**
   * Writes into and returns the caller's own map rather than a copy. In DMA mode only "v", "tz"
   * and the IP keys are added.
   */
  protected Map<String, String> addDefaults(final Map<String, String> input) {
    // Device and app details are left out in DMA mode
    if (ModeProvider.getMode() != SenderFactory.Mode.DMA) {
      input.put("la", deviceInfo.getLanguage());
      if (!TextUtils.isEmpty(deviceInfo.getMcc())) input.put("mcc", deviceInfo.getMcc());
      if (!TextUtils.isEmpty(deviceInfo.getMnc())) input.put("mnc", deviceInfo.getMnc());
      input.put("dm", deviceInfo.getDeviceModel());
      input.put("auid", config.getAuid());
      input.put("do", deviceInfo.getOs());
      input.put("av", deviceInfo.getAppVersion());
      input.put("uv", config.getUserVersion());
      input.put("at", String.valueOf(config.getAppType()));
      input.put("fv", deviceInfo.getFrameworkVersion());
      input.put("tid", config.getTrackingId());
    }
    input.put("v", "2.01.008");
    input.put("tz", deviceInfo.getTimezone());
    // "oip" is sent only together with "aip", and only when an override IP is configured.
    if (config.isAnonymizeIp()) {
      input.put("aip", "1");
      String overrideIp = config.getOverrideIp();
      if (overrideIp != null) input.put("oip", overrideIp);
    }
    return input;
  }
}
