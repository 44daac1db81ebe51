/*
 * Receiver of the connection events that TcpEngine relays, each tagged with the command id and the
 * connection id TcpEngine generated.
 */
package app.net.tcp;

public interface TcpEngineListener {

    public void onMessageReceived(String type, String message, String connectionId);

    public void onTimeout(String cmdID, String connectionId);

    public void onConnectionRefused(String cmdID, String host, int port, String connectionId);

    public void onConnected(String cmdID, String host, int port, String connectionId);

}
