package app.hit.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encodes a hit's parameters as one string, key=value pairs joined by '&' with keys and values
 * URL-encoded, as a form body is.
 */
public class ParamMap<K, V> {

  public enum Depth {
    ONE_DEPTH("&", "=");

    final String pairDelimiter;
    final String valueDelimiter;

    Depth(String pairDelimiter, String valueDelimiter) {
      this.pairDelimiter = pairDelimiter;
      this.valueDelimiter = valueDelimiter;
    }
  }

  public String build(Map<K, V> params, Depth depth) {
    StringBuilder built = new StringBuilder();
    for (Map.Entry<K, V> entry : params.entrySet()) {
      if (built.length() > 0) built.append(depth.pairDelimiter);
      built.append(encode(entry.getKey())).append(depth.valueDelimiter).append(encode(entry.getValue()));
    }
    return built.toString();
  }

  private static String encode(Object value) {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
