/*
 * Bridges JSON requests of class "tcp" to a TcpEngine and turns the engine's callbacks into JSON
 * replies sent through ActivityHost.sendResult. decode builds a TcpOptions, handle passes connect,
 * data and disconnect requests to the engine, and the TcpEngineListener methods build reply
 * TcpOptions that toJson renders. TcpOptions fields serve other roles here: key holds the server
 * host, timeout the server port, port the timeout value, host the connection id, path the data
 * text and data an error text.
 */
package app.bridge.events;

import app.net.log.Logger;
import app.net.protocol.Message;
import app.net.protocol.MessageHandler;
import app.net.tcp.TcpEngine;
import app.net.tcp.TcpEngineListener;
import app.net.tcp.TcpOptions;

import org.json.JSONObject;

public class TcpEventHandler implements MessageHandler, TcpEngineListener {

    /**
     * Created in the constructor with this handler as its listener, so every engine result comes
     * back here; it holds the open connections, which reset closes.
     */
    private TcpEngine connections;
    private ActivityHost host;

    public TcpEventHandler(ActivityHost host) {
        this.connections = new TcpEngine(this);
        this.host = host;
    }

    /**
     * Always returns a JSON string: the fields of a data, disconnect or connect reply, or "{}" for
     * a null message, an unknown sender, or a version other than the one each case expects (3 for
     * data and connect, 2 for disconnect). If a put throws, the keys added so far are kept.
     */
    private String toJson(TcpOptions self) {
        JSONObject json = new JSONObject();
        if (self != null) {
            switch (self.sender) {
                case "data": //[class, type, connection, {value OR error}, (mode)]
                    if (self.version == 3) {
                        try {
                            json.put("class", self.type);
                            json.put("type", self.sender);
                            json.put("connection", self.host);
                            // An error text takes precedence: a reply carries either error or
                            // value, never both.
                            if (self.data != null) {
                                json.put("error", self.data);
                            } else {
                                json.put("value", self.path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug("TCPEventController", "convertTCPEventMessageToJsonString() - wrong value TCPEventMessage.mode");
                    }
                    break;

                case "disconnect": //[class, type, connection, (mode)]
                    if (self.version == 2) {
                        try {
                            json.put("class", self.type);
                            json.put("type", self.sender);
                            json.put("connection", self.host);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug("TCPEventController", "convertTCPEventMessageToJsonString() - wrong value TCPEventMessage.mode");
                    }
                    break;

                case "connect": //[class, type, host, port, (error OR connection), (mode)]
                    if (self.version == 3) {
                        try {
                            json.put("class", self.type);
                            json.put("type", self.sender);
                            json.put("host", self.key);
                            json.put("port", self.timeout);
                            if (self.data != null) {
                                // accumulate on a key not yet present stores the value just as put
                                // does.
                                json.accumulate("error", self.data);
                            } else {
                                json.accumulate("connection", self.host);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug("TCPEventController", "convertTCPEventMessageToJsonString() - wrong value TCPEventMessage.mode");
                    }
                    break;

                default:
                    Logger.debug("TCPEventController",
                            "convertTCPEventMessageToJsonString() - wrong value TCPEventMessage.eventType: " + self.sender);
            }
        }

        String result = json.toString();
        Logger.debug("TCPEventController", "getReturnMessageInJson() - " + result);
        return result;
    }

    private void handleConnect(TcpOptions self) {
        // The arguments are id, server host, server port and timeout; the result arrives later
        // through onConnected or onConnectionRefused.
        connections.openConnection(self.id, self.key, self.timeout, self.port);
    }

    private void handleData(TcpOptions self) {
        Logger.debug("TCPEventController", "sendData()");
        // When the engine refuses the send, the failure is reported at once through onTimeout with
        // the request id and connection.
        if (!connections.sendMessage(self.path, self.host, self.port))
            onTimeout(self.id, self.host);
    }

    private void handleDisconnect(TcpOptions self) {
        // No reply is sent for a disconnect.
        connections.closeConnection(self.host);
    }

    @Override
    public void onMessageReceived(String id, String data, String host) {
        Logger.debug("TCPEventController", "sendSucessfulSendingDataMessageToLuaNode()");

        TcpOptions event = new TcpOptions();
        event.id = id;
        event.type = "tcp";
        event.sender = "data";
        event.path = data;
        event.host = host;
        event.version = 3;

        String msg = toJson(event);
        // send the message back
        this.host.sendResult(event.id, msg);
    }

    @Override
    public void handle(Message message) {
        Logger.debug("TCPEventController", "executeEventMessage()");
        TcpOptions self;
        if (message instanceof TcpOptions) {
            self = (TcpOptions) message;
            switch (self.sender) {
                case "connect":
                    handleConnect(self);
                    break;

                case "data":
                    handleData(self);
                    break;

                case "disconnect":
                    handleDisconnect(self);
                    break;

                default:
                    Logger.debug("TCPEventController", "Error in executeEventMessage. Could not identity eventMessage.type.");
                    break;
            }
        }
    }

    @Override
    public void reset() {
        connections.closeAll();
    }

    @Override
    public void onTimeout(String id, String host) {
        Logger.debug("TCPEventController", "sendFailSendingDataMessageToLuaNode()");

        TcpOptions event = new TcpOptions();
        event.id = id;
        event.type = "tcp";
        event.sender = "data";
        event.path = null;
        event.data = "Error sending data to server!";
        event.host = host;
        event.version = 3;

        String msg = toJson(event);
        // send the message back
        this.host.sendResult(event.id, msg);
    }

    @Override
    public void onConnectionRefused(String id, String server, int port, String host) {
        Logger.debug("TCPEventController", "sendFailConnectedMessageToLuaNode()");

        TcpOptions event = new TcpOptions();
        event.id = id;
        event.type = "tcp";
        event.sender = "connect";
        event.key = server;
        event.timeout = port;
        event.data = "Error trying to connect to server!";
        event.host = host;
        event.version = 3;

        String msg = toJson(event);
        // send the message back
        this.host.sendResult(event.id, msg);
    }

    @Override
    public void onConnected(String id, String server, int port, String host) {
        Logger.debug("TCPEventController", "sendSucessfulConnectedMessageToLuaNode()");

        TcpOptions event = new TcpOptions();
        event.id = id;
        event.type = "tcp";
        event.sender = "connect";
        event.key = server;
        event.timeout = port;
        event.data = null;
        event.host = host;
        event.version = 3;

        String msg = toJson(event);
        // send the message back
        this.host.sendResult(event.id, msg);
    }

    @Override
    public String encode(Message message) {
        TcpOptions self = null;
        if (message instanceof TcpOptions) {
            self = (TcpOptions) message;
            self.data = "No permission to access internet.";
            self.version = 3;
        }
        return toJson(self);
    }

    @Override
    public Message decode(String id, JSONObject value) {
        Logger.debug("TCPEventController", "createEventMessage()");
        TcpOptions self = null;
        try {
            String type = value.getString("class");
            if (type.equals("tcp")) {
                self = new TcpOptions();

                self.id = id;
                self.type = type;
                self.sender = value.getString("type");
                self.payload = "android.permission.INTERNET";
                switch (self.sender) {
                    case "connect":
                        self.key = value.getString("host");
                        // Numbers are truncated, so a port of 8080.9 becomes 8080.
                        self.timeout = new Double(value.getDouble("port")).intValue();
                        self.port = new Double(value.getDouble("timeout")).intValue();
                        break;

                    case "data":
                        self.host = value.getString("connection");
                        self.path = value.getString("value");
                        self.port = new Double(value.getDouble("timeout")).intValue();
                        break;

                    case "disconnect":
                        // Only the connection id is read for a disconnect.
                        self.host = value.getString("connection");
                        break;

                    default:
                        Logger.debug("TCPEventController", "Could not identify eventType of the event message.");
                        self = null;
                        break;
                }

            }
        } catch (Exception ex) {
            self = null;
            ex.printStackTrace();
        }

        return self;
    }
}
