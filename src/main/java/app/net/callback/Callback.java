/*
 * Notification hook: Connection.onNotify calls onNotify on every callback added to it.
 */
package app.net.callback;

public interface Callback {

    void onNotify();

}
