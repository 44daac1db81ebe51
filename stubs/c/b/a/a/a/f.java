/*
 * Stand-in for the analytics SDK facade (event builder): a hit of type "ev" with its screen,
 * event id, optional value and detail map.
 */
package c.b.a.a.a;

import java.util.Map;

public class f extends h {

    @Override
    public f f(String screen) {
        super.f(screen);
        return this;
    }

    public f h(String eventId) {
        hit.put("en", eventId);
        return this;
    }

    public f i(long value) {
        hit.put("ev", String.valueOf(value));
        return this;
    }

    public f e(Map<String, String> detail) {
        for (Map.Entry<String, String> entry : detail.entrySet()) {
            hit.put("cd_" + entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public Map<String, String> a() {
        super.a();
        hit.put("t", "ev");
        return hit;
    }
}
