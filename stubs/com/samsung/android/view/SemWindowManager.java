/*
 * Stand-in for the phone maker's window manager extension (com.samsung.android.view.SemWindowManager),
 * which routes system keys such as HOME and APP_SWITCH to an activity. A plain host has no such
 * routing: the stand-in keeps which component asked for which key, and the keys stay with the system.
 */
package com.samsung.android.view;

import android.content.ComponentName;

import java.util.HashMap;
import java.util.Map;

public class SemWindowManager {
    private static final SemWindowManager instance = new SemWindowManager();
    private final Map<Integer, ComponentName> requests = new HashMap<>();

    public static SemWindowManager getInstance() {
        return instance;
    }

    public boolean requestSystemKeyEvent(int keyCode, ComponentName component, boolean request) {
        if (request) {
            requests.put(keyCode, component);
        } else {
            requests.remove(keyCode);
        }
        return false;
    }
}
