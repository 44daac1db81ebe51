/*
 * Gives bridge handlers the current Activity and a way to return results.
 */
package app.bridge.events;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();
    void sendResult(String id, String message);
}
