/*
 * Message carrying TCP connection settings; port and timeout start at 0 and version at 2.
 */
package app.net.tcp;

import app.net.protocol.Message;

public class TcpOptions extends Message {

    public String key = null;
    public String host;
    public Integer port = 0;
    public String path;
    public Integer timeout = 0;
    public String data = null;
    public Integer version = 2;

}
