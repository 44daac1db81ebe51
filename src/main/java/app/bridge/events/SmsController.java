/*
 * Bridges JSON requests of class "sms" to sending text SMS and to listening for data SMS on a
 * port, and reports outcomes as JSON through ActivityHost.sendResult. decode turns incoming JSON
 * into a RequestMessage, handle sends it to register, send or unregister, and toJson renders
 * replies. Each send carries a one-shot PendingIntent whose broadcast comes back to this object's
 * own onReceive, which builds the send reply. Registering keeps one SmsReceiver per port, shared
 * by every requester id on that port, and each incoming data SMS goes to all of them.
 */
package app.bridge.events;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.net.message.RequestMessage;
import app.net.protocol.Message;
import app.net.protocol.MessageHandler;

public class SmsController extends BroadcastReceiver implements MessageHandler {

    /**
     * Maps a port number to the single SmsReceiver listening on it; an entry exists only while
     * that receiver is registered with the Activity.
     */
    private HashMap<Integer, SmsReceiver> receivers;
    private ActivityHost host;
    /**
     * Random per-instance value put into every sent-SMS intent; onReceive ignores "action.sent"
     * broadcasts that do not carry this exact value.
     */
    private final String sessionToken;
    /**
     * Request code for the next PendingIntent; it only grows while the controller lives.
     */
    private int nextSentRequestCode;

    public SmsController(ActivityHost host) {
        receivers = new HashMap<>();
        this.host = host;
        this.sessionToken = UUID.randomUUID().toString();
        try {
            // Registered once, here, for the result broadcasts of sendSms; if this fails,
            // onReceive is never called and send results are not reported.
            host.getActivity().registerReceiver(this, new IntentFilter("action.sent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders a reply as JSON for the two outgoing kinds, "send" results and "receive"
     * notifications; any other sender, a null message or a JSON error yields null. For "send", the
     * error and id keys are added only when token and body are non-null.
     */
    private String toJson(RequestMessage message) {
        if (message != null) {
            switch (message.sender) {
                case "send":
                    try {
                        JSONObject json = new JSONObject();
                        json.put("class", message.type);
                        json.put("type", message.sender);
                        json.put("to", message.url);
                        // The sent flag comes from secure, which onReceive sets true only for a
                        // successful send and encode sets false.
                        json.put("sent", message.secure);
                        if (message.token != null)
                            json.put("error", message.token);
                        if (message.body != null)
                            json.put("id", message.body);
                        return json.toString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "receive":
                    try {
                        JSONObject json = new JSONObject();
                        json.put("class", message.type);
                        json.put("type", message.sender);
                        json.put("from", message.contentType);
                        json.put("port", message.retries);
                        json.put("value", message.method);
                        return json.toString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Adds the requester to the existing receiver for this port, or creates and registers a new
     * one; a duplicate id on the same port has no effect.
     */
    private void handleRegister(RequestMessage self) {
        if (self != null) {
            if (receivers.containsKey(self.retries)) {
                receivers.get(self.retries).addRequester(self.id);
            } else {
                IntentFilter filter = new IntentFilter();
                // The filter matches only intents whose data URI has scheme sms, host localhost
                // and this port, so each receiver hears just its own port.
                filter.addAction("android.intent.action.DATA_SMS_RECEIVED");
                filter.addDataAuthority("localhost", self.retries.toString());
                filter.addDataScheme("sms");

                try {
                    SmsReceiver receiver = new SmsReceiver();
                    receiver.addRequester(self.id);
                    host.getActivity().registerReceiver(receiver, filter);
                    // Stored only after registration succeeds, so a failed registration leaves no
                    // entry and a later register call tries again.
                    receivers.put(self.retries, receiver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a text SMS whose outcome is reported later: sentIntent comes back to onReceive with
     * the extras set here. If sending throws at once, the same intent is broadcast directly with
     * an error extra, so the requester still gets one reply.
     */
    private void sendSms(String reqId, String messageId, String destination, String content) {
        Intent sentIntent = new Intent("action.sent");
        try {
            // Restricting the broadcast to this app's package keeps it from reaching other apps'
            // receivers.
            sentIntent.setPackage(host.getActivity().getPackageName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sentIntent.putExtra("session", sessionToken);
        sentIntent.putExtra("requesterId", reqId);
        sentIntent.putExtra("id", messageId);
        sentIntent.putExtra("to", destination);

        try {
            // Each send uses a new request code because PendingIntent matching ignores extras;
            // reusing a code would return an earlier intent still carrying that intent's requester
            // and id.
            PendingIntent sentPI = PendingIntent.getBroadcast(host.getActivity(), nextSentRequestCode++, sentIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            SmsManager sm = SmsManager.getDefault();
            sm.sendTextMessage(destination, null, content, sentPI, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // With an error extra present, onReceive reports sent as false whatever the result
            // code is.
            sentIntent.putExtra("error", ex.getMessage());
            host.getActivity().sendBroadcast(sentIntent);
        }
    }

    private void handleSend(RequestMessage self) {
        if (self != null) {
            // The argument order maps body to the message id, url to the destination and method to
            // the text.
            sendSms(self.id, self.body, self.url, self.method);
        }
    }

    /**
     * Removes the requester from the port's receiver and, once none remain, unregisters it and
     * drops its map entry. If unregistering throws, the entry is kept; an unknown port does
     * nothing.
     */
    private void handleUnregister(RequestMessage self) {
        if (self != null && receivers.containsKey(self.retries)) {
            receivers.get(self.retries).removeRequester(self.id);
            if (!receivers.get(self.retries).hasRequesters()) {
                try {
                    host.getActivity().unregisterReceiver(receivers.get(self.retries));
                    receivers.remove(self.retries);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handle(Message message) {
        RequestMessage self = null;
        if (message instanceof RequestMessage) {
            self = (RequestMessage) message;
            switch (self.sender) {
                case "register":
                    handleRegister(self);
                    break;
                case "send":
                    handleSend(self);
                    break;
                case "unregister":
                    handleUnregister(self);
                    break;
            }
        }
    }

    @Override
    public void reset() {
        try {
            host.getActivity().unregisterReceiver(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (Map.Entry<Integer, SmsReceiver> entry : receivers.entrySet()) {
            try {
                host.getActivity().unregisterReceiver(entry.getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        receivers.clear();
    }

    @Override
    public String encode(Message message) {
        RequestMessage self = null;
        if (message instanceof RequestMessage) {
            self = (RequestMessage) message;
            self.secure = false;
            self.token = "No permission to receive/send SMS";
        }
        return toJson(self);
    }

    @Override
    public Message decode(String id, JSONObject value) {
        RequestMessage self = null;
        try {
            String type = value.getString("class");
            if (type.equals("sms")) {
                self = new RequestMessage();
                self.id = id;
                self.type = type;
                self.sender = value.getString("type");
                switch (self.sender) {
                    case "send":
                        self.payload = "android.permission.SEND_SMS";
                        self.url = value.getString("to");
                        self.method = value.getString("value");
                        self.body = value.getString("id");
                        break;

                    case "register":
                    case "unregister":
                        self.payload = "android.permission.RECEIVE_SMS";
                        // The port is read as a number and truncated, so 5000.9 becomes 5000.
                        self.retries = new Double(value.getDouble("port")).intValue();
                        break;

                    default:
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

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("action.sent")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && sessionToken.equals(bundle.getString("session"))) {
                RequestMessage response = new RequestMessage();

                response.id = bundle.getString("requesterId");
                response.type = "sms";
                response.sender = "send";
                response.body = bundle.getString("id");
                response.url = bundle.getString("to");
                response.token = bundle.getString("error");
                // Success needs both RESULT_OK from the SMS layer and no error extra.
                response.secure = (getResultCode() == Activity.RESULT_OK && response.token == null);

                // send the message back
                host.sendResult(response.id, toJson(response));
            }
        }
    }

    /**
     * Listener for one port; it holds the id of every requester that registered that port and
     * forwards each incoming SMS to all of them.
     */
    private class SmsReceiver extends BroadcastReceiver {

        private ArrayList<String> requesterIds;

        public SmsReceiver() {
            requesterIds = new ArrayList<>();
        }

        /**
         * Ignores duplicates, so each requester gets each message only once.
         */
        private void addRequester(String id) {
            if (!requesterIds.contains(id))
                requesterIds.add(id);
        }

        private Boolean hasRequesters() {
            return !requesterIds.isEmpty();
        }

        private void removeRequester(String id) {
            if (requesterIds.contains(id))
                requesterIds.remove(id);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals("android.intent.action.DATA_SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String message;
                    // getMessagesFromIntent yields one SmsMessage per PDU in the intent, and each
                    // one produces its own round of replies.
                    for (SmsMessage msg : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                        message = msg.getMessageBody();
                        // When there is no text body, the raw user data becomes a string with one
                        // char per byte, so the bytes 72 and 105 give "Hi". Missing or empty data
                        // gives an empty string.
                        if (message == null) {
                            byte[] data = msg.getUserData();
                            if (data != null && data.length > 0) {
                                StringBuilder content = new StringBuilder(data.length);
                                for (byte b : data) {
                                    content.append((char) b);
                                }
                                message = content.toString();
                            } else {
                                message = "";
                            }
                        }

                        RequestMessage response = new RequestMessage();
                        response.type = "sms";
                        response.sender = "receive";
                        response.contentType = msg.getOriginatingAddress();
                        response.method = message;
                        // The port comes from the intent's data URI, which is the same port the
                        // filter matched.
                        if (intent.getData() != null)
                            response.retries = intent.getData().getPort();

                        // send the message back but only to the requesters
                        for (String id : requesterIds) {
                            // The same response object is reused, and its id is overwritten before
                            // each requester's JSON is built.
                            response.id = id;
                            host.sendResult(id, toJson(response));
                        }
                    }
                }
            }
        }
    }
}
