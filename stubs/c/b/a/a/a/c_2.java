/*
 * Stand-in for the analytics SDK facade (configuration builder): tracking id and version.
 */
package c.b.a.a.a;

public class c_2 {
    String trackingId;
    String version;

    public c_2 s(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public c_2 u(String version) {
        this.version = version;
        return this;
    }

    public c_2 a() {
        return this;
    }
}
