/*
 * Translates the player's abstract key and action events into Android KeyEvent objects that can be
 * injected into a view. A static initializer first fills a table from each key event to an Android
 * key code. It then walks every PlayerEvent value and builds one key-down and one key-up KeyEvent
 * for each mapped key, stored under the pair of key and action. getKeyEvent is a single lookup in
 * that second table, so the events are built once at class load and the same instances are handed
 * out on every call.
 */
package app.cynonex.webplayer;

import android.util.Pair;
import android.view.KeyEvent;

import app.net.log.Logger;
import app.net.registry.PlayerEvent;

import java.util.HashMap;
import java.util.Map;

import static app.net.registry.PlayerEvent.*;

final class KeyEventMapper {
    /**
     * Key event to Android key code; it must be complete before keyEvents is built, because that
     * loop reads it.
     */
    private static final Map<PlayerEvent, Integer> keyCodes;
    /**
     * The key is (key event, ACTION_PRESS or ACTION_RELEASE) and the value is the prebuilt down or
     * up KeyEvent; a pair with any other second member finds nothing.
     */
    private static final Map<Pair<PlayerEvent, PlayerEvent>, KeyEvent> keyEvents;
    
    private static final String tag = "c";

    static {
        keyCodes = new HashMap<PlayerEvent, Integer>() {
            {
                put(KEY_0, KeyEvent.KEYCODE_0);
                put(KEY_1, KeyEvent.KEYCODE_1);
                put(KEY_2, KeyEvent.KEYCODE_2);
                put(KEY_3, KeyEvent.KEYCODE_3);
                put(KEY_4, KeyEvent.KEYCODE_4);
                put(KEY_5, KeyEvent.KEYCODE_5);
                put(KEY_6, KeyEvent.KEYCODE_6);
                put(KEY_7, KeyEvent.KEYCODE_7);
                put(KEY_8, KeyEvent.KEYCODE_8);
                put(KEY_9, KeyEvent.KEYCODE_9);

                put(KEY_A, KeyEvent.KEYCODE_A);
                put(KEY_B, KeyEvent.KEYCODE_B);
                put(KEY_C, KeyEvent.KEYCODE_C);
                put(KEY_D, KeyEvent.KEYCODE_D);
                put(KEY_E, KeyEvent.KEYCODE_E);
                put(KEY_F, KeyEvent.KEYCODE_F);
                put(KEY_G, KeyEvent.KEYCODE_G);
                put(KEY_H, KeyEvent.KEYCODE_H);
                put(KEY_I, KeyEvent.KEYCODE_I);
                put(KEY_J, KeyEvent.KEYCODE_J);
                put(KEY_K, KeyEvent.KEYCODE_K);
                put(KEY_L, KeyEvent.KEYCODE_L);
                put(KEY_M, KeyEvent.KEYCODE_M);
                put(KEY_N, KeyEvent.KEYCODE_N);
                put(KEY_O, KeyEvent.KEYCODE_O);
                put(KEY_P, KeyEvent.KEYCODE_P);
                put(KEY_Q, KeyEvent.KEYCODE_Q);
                put(KEY_R, KeyEvent.KEYCODE_R);
                put(KEY_S, KeyEvent.KEYCODE_S);
                put(KEY_T, KeyEvent.KEYCODE_T);
                put(KEY_U, KeyEvent.KEYCODE_U);
                put(KEY_V, KeyEvent.KEYCODE_V);
                put(KEY_X, KeyEvent.KEYCODE_X);
                put(KEY_W, KeyEvent.KEYCODE_W);
                put(KEY_Y, KeyEvent.KEYCODE_Y);
                put(KEY_Z, KeyEvent.KEYCODE_Z);

                put(KEY_STAR, KeyEvent.KEYCODE_STAR);
                put(KEY_SHARP, KeyEvent.KEYCODE_POUND);

                put(KEY_MENU, KeyEvent.KEYCODE_MENU);
                put(KEY_INFO, KeyEvent.KEYCODE_INFO);
                put(KEY_GUIDE, KeyEvent.KEYCODE_GUIDE);

                put(KEY_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                put(KEY_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
                put(KEY_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
                put(KEY_UP, KeyEvent.KEYCODE_DPAD_UP);
                put(KEY_CHANNEL_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN);
                put(KEY_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_UP);
                put(KEY_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
                put(KEY_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP);
                put(KEY_ENTER, KeyEvent.KEYCODE_ENTER);

                put(KEY_RED, KeyEvent.KEYCODE_PROG_RED);
                put(KEY_GREEN, KeyEvent.KEYCODE_PROG_GREEN);
                put(KEY_YELLOW, KeyEvent.KEYCODE_PROG_YELLOW);
                put(KEY_BLUE, KeyEvent.KEYCODE_PROG_BLUE);

                put(KEY_BACK, KeyEvent.KEYCODE_F12);
                put(KEY_EXIT, KeyEvent.KEYCODE_MEDIA_CLOSE);
                put(KEY_POWER, KeyEvent.KEYCODE_POWER);

                put(KEY_REWIND, KeyEvent.KEYCODE_MEDIA_REWIND);
                put(KEY_STOP, KeyEvent.KEYCODE_MEDIA_STOP);
                put(KEY_EJECT, KeyEvent.KEYCODE_MEDIA_EJECT);
                put(KEY_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY);
                put(KEY_RECORD, KeyEvent.KEYCODE_MEDIA_RECORD);
                put(KEY_PAUSE, KeyEvent.KEYCODE_MEDIA_PAUSE);

                put(KEY_SPACE, KeyEvent.KEYCODE_SPACE);
                put(KEY_BACKSPACE, KeyEvent.KEYCODE_DEL);
                put(KEY_DELETE, KeyEvent.KEYCODE_FORWARD_DEL);
                put(KEY_AT, KeyEvent.KEYCODE_AT);
                put(KEY_COMMA, KeyEvent.KEYCODE_COMMA);
                put(KEY_SEMICOLON, KeyEvent.KEYCODE_SEMICOLON);
                put(KEY_DOT, KeyEvent.KEYCODE_NUMPAD_DOT);

                // These two entries hold KeyEvent action constants, not key codes; the loop below
                // skips them, so they never get KeyEvents of their own, while KEY_NONE does get a
                // pair carrying KEYCODE_UNKNOWN.
                put(ACTION_PRESS, KeyEvent.ACTION_DOWN);
                put(ACTION_RELEASE, KeyEvent.ACTION_UP);
                put(KEY_NONE, KeyEvent.KEYCODE_UNKNOWN);
            }
        };

        keyEvents = new HashMap<Pair<PlayerEvent, PlayerEvent>, KeyEvent>() {
            {
                for (PlayerEvent ke : PlayerEvent.values()) {
                    if (ke.equals(ACTION_PRESS) || ke.equals(ACTION_RELEASE)) continue;
                
                    // A PlayerEvent with no key code is logged and left out, so getKeyEvent
                    // returns null for both of its actions.
                    if(keyCodes.get(ke) == null) {
                        Logger.warning(tag, ke.name()+" Is not mapped!");
                        continue;
                    }

                    // Each mapped key yields two shared instances, e.g. KEY_5 gives (KEY_5,
                    // ACTION_PRESS) to a down event with KEYCODE_5 and (KEY_5, ACTION_RELEASE) to
                    // an up event with the same code.
                    put(new Pair<>(ke, ACTION_PRESS), new KeyEvent(KeyEvent.ACTION_DOWN, keyCodes.get(ke)));
                    put(new Pair<>(ke, ACTION_RELEASE), new KeyEvent(KeyEvent.ACTION_UP, keyCodes.get(ke)));
                }
            }
        };
    }

    /**
     * A fresh Pair matches the stored one because Pair equality compares both members; the result
     * is null for an unmapped key, a null argument or an action other than press or release, so
     * callers must handle null.
     */
    public static final KeyEvent getKeyEvent(PlayerEvent key, PlayerEvent event) {
        return keyEvents.get(new Pair<>(key, event));
    }
}
