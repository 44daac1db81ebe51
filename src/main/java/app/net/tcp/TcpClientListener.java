/*
 * Events a TcpClient reports: lines read, lines written, connection made, connection failed and
 * send timed out. Each event carries the client's id and connection id.
 */
package app.net.tcp;

public interface TcpClientListener {

    public void onMessageReceived(String id, String message, String connectionId);

    public void onMessageSent(String id, String message, String connectionId);

    public void onConnected(String id, String host, int port, String connectionId);

    public void onConnectionRefused(String id, String host, int port, String connectionId);

    public void onTimeout(String id, String connectionId);

}
