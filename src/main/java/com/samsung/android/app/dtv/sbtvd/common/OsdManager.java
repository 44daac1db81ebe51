/*
 * Creates displays statically or for an activity, looks them up by name, and lists or destroys
 * them.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.app.Activity;

import java.util.Optional;

public interface OsdManager {
    void destroy();

    Optional<Osd> getOsd(String name);

    Osd inflateDynamic(String name, Activity activity);

    Osd inflateStatic(String name);

    void init();

    Osd[] toArray();
}
