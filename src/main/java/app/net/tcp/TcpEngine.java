/*
 * Keeps TcpClient instances in a map keyed by generated connection ids and relays their events to
 * one TcpEngineListener. openConnection strips any scheme from the host, takes the next counter
 * value as the id and starts the client. sendMessage and closeConnection look clients up by that
 * id, and closeAll stops every client and restarts numbering.
 */
package app.net.tcp;

import java.util.HashMap;

import app.net.log.Logger;

public class TcpEngine implements TcpClientListener {

    private HashMap<String, TcpClient> clients = null;
    private TcpEngineListener listener = null;
    /**
     * Source of connection ids: the first open gets "0" and the next "1". closeConnection never
     * reuses numbers, but closeAll resets the counter to 0.
     */
    private int nextId = 0;

    public TcpEngine(TcpEngineListener listener) {
        this.clients = new HashMap<>();
        this.listener = listener;
        this.nextId = 0;
    }

    public void onMessageReceived(String id, String message, String connectionId) {
        this.listener.onMessageReceived(id, message, connectionId);
    }

    public void onMessageSent(String id, String message, String connectionId) {
        this.listener.onMessageReceived(id, message, connectionId);
        Logger.debug("TCPEngine", "The message " + message + " using the connection id "
                + connectionId + " was sucessful sent!");
    }

    public void onConnected(String id, String host, int port, String connectionId) {
        this.listener.onConnected(id, host, port, connectionId);
    }

    public void onConnectionRefused(String id, String host, int port, String connectionId) {
        this.listener.onConnectionRefused(id, host, port, connectionId);
        Logger.debug("TCPEngine", "Connection was refused.");
    }

    public void onTimeout(String id, String connectionId) {
        this.listener.onTimeout(id, connectionId);
    }

    public void closeAll() {
        for (String key : this.clients.keySet())
            (this.clients.get(key)).stop();
        this.clients.clear();
        this.nextId = 0;
    }

    public void closeConnection(String connectionId) {
        if (this.clients.get(connectionId) == null) {
            Logger.debug("TCPEngine", "The TCPClient is null.");
            return;
        }
        // Only a connected client (state 1) is stopped and removed; one still connecting or
        // already stopped stays in the map.
        if ((this.clients.get(connectionId)).getState() == 1) {
            (this.clients.get(connectionId)).stop();
            this.clients.remove(connectionId);
        } else {
            Logger.debug("TCPEngine", "sendConnection() It's not connected!");
        }
    }

    public void openConnection(String id, String host, int port, int timeout) {
        Logger.debug("TCPEngine", "sendConnection()");
        if (host.equals("")) {
            Logger.debug("TCPEngine", "sendConnection() - server IP is unset.");
            return;
        }
        String domain = host;
        if (domain.contains("://"))
            domain = host.substring(host.indexOf("://") + 3);
        String connectionCount = String.valueOf(this.nextId);
        TcpClient client = new TcpClient(this, id, connectionCount, domain, port, timeout);
        // Stored before start so that a callback from the new thread can already be matched to a
        // map entry.
        this.clients.put(connectionCount, client);
        client.start();
        this.nextId++;
    }

    public boolean sendMessage(String message, String connectionId, int timeout) {
        if (this.clients.get(connectionId) != null) {
            (this.clients.get(connectionId)).sendMessage(message, timeout);
            return true;
        }
        Logger.debug("TCPEngine", "TCPClient is null!");
        return false;
    }

}
