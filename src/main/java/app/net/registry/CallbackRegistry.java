/*
 * Lets callers add and remove PlayerEvent subscriptions on an implementation.
 */
package app.net.registry;

public interface CallbackRegistry {

    void register(PlayerEvent event);

    void unregister(PlayerEvent event);

}
