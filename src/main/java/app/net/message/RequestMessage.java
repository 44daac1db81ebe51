/*
 * Message with request fields; apart from secure (false) and retries (0), every added field starts
 * null.
 */
package app.net.message;

import app.net.protocol.Message;

public class RequestMessage extends Message {

    public String url = null;
    public String method = null;
    public String body = null;
    public Boolean secure = false;
    public String token = null;
    public Integer retries = 0;
    public String contentType = null;

}
