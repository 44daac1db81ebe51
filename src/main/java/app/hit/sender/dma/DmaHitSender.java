package app.hit.sender.dma;

import android.content.Context;
import android.content.Intent;

import app.AppConfig;
import app.hit.mode.ModeProvider;
import app.hit.sender.BaseSender;
import app.hit.sender.Hit;
import app.hit.sender.SenderFactory;

import java.util.Map;

/**
 * Hands each hit to the device's DMA agent as a broadcast to its package. The agent adds the
 * device and app details itself, so BaseSender leaves them out in this mode.
 */
public class DmaHitSender extends BaseSender {
  static final String AGENT_ACTION = "app.hit.action.DMA_LOG";
  static final String AGENT_PACKAGE = "app.hit.dma";

  public DmaHitSender(Context context, AppConfig config) {
    super(context, config);
    ModeProvider.setMode(SenderFactory.Mode.DMA);
  }

  /** A broadcast is never answered, so this sends as sendAsync does. */
  @Override
  public int sendSync(Map<String, String> params) {
    return sendAsync(params);
  }

  @Override
  public int sendAsync(Map<String, String> params) {
    sendHit(params);
    for (Hit hit : hitStore.drain()) {
      context.sendBroadcast(
          new Intent(AGENT_ACTION)
              .setPackage(AGENT_PACKAGE)
              .putExtra("tid", config.getTrackingId())
              .putExtra("src", hit.getSource().getValue())
              .putExtra("t", hit.getType())
              .putExtra("ts", hit.getTimestamp())
              .putExtra("params", hit.getParams()));
    }
    return 0;
  }
}
