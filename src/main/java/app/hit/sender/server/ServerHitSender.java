package app.hit.sender.server;

import android.content.Context;

import app.AppConfig;
import app.hit.mode.ModeProvider;
import app.hit.sender.BaseSender;
import app.hit.sender.Hit;
import app.hit.sender.SenderFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;

/**
 * Posts each hit to the log server (DLS) as a form body. The server's address comes only from the
 * setting "hit.server.url"; while it is unset, or the server cannot be reached, hits stay stored
 * and go with the next send.
 */
public class ServerHitSender extends BaseSender {
  static final String SERVER_SETTING = "hit.server.url";

  public ServerHitSender(Context context, AppConfig config) {
    super(context, config);
    ModeProvider.setMode(SenderFactory.Mode.DLS);
  }

  /** Returns the server's HTTP status for the last hit, or -1 when a hit could not be sent. */
  @Override
  public int sendSync(Map<String, String> params) {
    sendHit(params);
    return flush();
  }

  @Override
  public int sendAsync(Map<String, String> params) {
    sendHit(params);
    taskDispatcher.execute(this::flush);
    return 0;
  }

  private synchronized int flush() {
    String server = System.getProperty(SERVER_SETTING);
    if (server == null) return -1;
    int status = -1;
    Queue<Hit> queue = hitStore.drain();
    for (Hit hit = queue.poll(); hit != null; hit = queue.poll()) {
      try {
        status = post(server, hit);
      } catch (IOException e) {
        hitStore.add(hit);
        status = -1;
      }
    }
    return status;
  }

  private int post(String server, Hit hit) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
    try {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream body = connection.getOutputStream()) {
        body.write(hit.getParams().getBytes(StandardCharsets.UTF_8));
      }
      return connection.getResponseCode();
    } finally {
      connection.disconnect();
    }
  }
}
