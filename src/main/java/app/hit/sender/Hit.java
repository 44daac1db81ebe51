/*
 * Mutable holder for one hit: a type string, a timestamp, the parameters already flattened into a
 * single string, and its HitSource. The no-argument constructor leaves every field at its default
 * value, and the three-argument constructor sets the type to an empty string.
 */
package app.hit.sender;

public class Hit {
    private String type;
    private long timestamp;
    private String params;
    private HitSource source;

    public Hit() {
    }

    public Hit(long timestamp, String params, HitSource source) {
        this("", timestamp, params, source);
    }

    public Hit(String type, long timestamp, String params, HitSource source) {
        this.type = type;
        this.timestamp = timestamp;
        this.params = params;
        this.source = source;
    }

    public String getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HitSource getSource() {
        return source;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(HitSource source) {
        this.source = source;
    }
}
