/*
 * Base record for protocol messages; MessageDispatcher picks a handler by the type field.
 */
package app.net.protocol;

public class Message {

    public String id = null;

    public String payload = null;

    public String type = null;

    public String sender = null;

}
