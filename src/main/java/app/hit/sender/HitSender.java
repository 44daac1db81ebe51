/*
 * Contract for senders that take one hit's parameters and return an int status.
 */
package app.hit.sender;

import java.util.Map;

public interface HitSender {
    int sendSync(Map<String, String> params);

    int sendAsync(Map<String, String> params);
}
