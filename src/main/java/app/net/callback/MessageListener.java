/*
 * Receives each payload that MessageDispatcher.respond encodes, together with the message id.
 */
package app.net.callback;

public interface MessageListener {

    void accept(String cmdId, String payload);

}
