/*
 * Stand-in for the analytics SDK facade (screen view builder): a hit of type "pv" for a screen.
 */
package c.b.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class h {
    final Map<String, String> hit = new HashMap<>();

    public h f(String screen) {
        hit.put("pn", screen);
        return this;
    }

    public Map<String, String> a() {
        hit.put("t", "pv");
        hit.put("ts", String.valueOf(System.currentTimeMillis()));
        return hit;
    }
}
