/*
 * Per-type codec and action used by MessageDispatcher: decode from JSON, encode to text, and
 * handle.
 */
package app.net.protocol;

import org.json.JSONObject;

public interface MessageHandler {

    void handle(Message data);

    void reset();

    String encode(Message data);

    Message decode(String id, JSONObject object);

}
