/*
 * Routes JSON messages to MessageHandler instances stored by key. receive decodes text with the
 * handler named by its "class" field, while dispatch and respond choose the handler by the
 * message's type. respond passes the encoded text to the listener. Subclasses fill handlers and
 * decide through validate what a decoded message means.
 */
package app.net.protocol;

import java.util.HashMap;

import app.net.callback.MessageListener;
import org.json.JSONObject;

public abstract class MessageDispatcher {

    protected HashMap<String, MessageHandler> handlers = new HashMap<>();

    protected MessageListener listener = null;

    protected abstract boolean validate(Message message);

    protected void dispatch(Message message) {
        if (handlers.containsKey(message.type))
            handlers.get(message.type).handle(message);
    }

    public void clearListener() {
        this.listener = null;
    }

    public boolean receive(String id, String msg) {
        // Stays null when the text is not JSON, lacks a string "class" field or names no handler,
        // so validate must accept null.
        Message decodedMsg = null;
        try {
            JSONObject object = new JSONObject(msg);
            String clazz = object.getString("class");
            if (handlers.containsKey(clazz))
                decodedMsg = handlers.get(clazz).decode(id, object);
        } catch (Exception e){
            e.printStackTrace();
        }
        return  validate(decodedMsg);
    }

    protected void notifyListener(String id, String msg) {
        if (listener != null)
            listener.accept(id, msg);
    }

    protected void respond(Message msg) {
        if (handlers.containsKey(msg.type)) {
            String payload = handlers.get(msg.type).encode(msg);
            // A handler that returns null from encode suppresses the listener call.
            if (payload != null)
                notifyListener(msg.id, payload);
        }
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
