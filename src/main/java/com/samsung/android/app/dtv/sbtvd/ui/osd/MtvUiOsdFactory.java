/*
 * Builds overlays by reflection from a simple class name in this factory's own package, which
 * works only for classes with a public constructor taking IMtvUiBase, and caches them by name in
 * mMap. init pre-creates the names in INITIALIZE_OSD without attaching their views, while
 * inflateDynamic creates an overlay on demand and adds its view to the activity at full size.
 * inflateStatic and getOsd only read the cache and never create. toArray gives the cached overlays
 * in a fixed order, and destroy calls onDestroy on each one and empties the cache.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.app.Activity;
import android.view.ViewGroup;

import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.OsdManager;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class MtvUiOsdFactory implements OsdManager {

    private static final String TAG = "MtvUiOsdFactory";
    /**
     * These must be simple class names, because createOsd prefixes them with this package name.
     */
    static final String[] INITIALIZE_OSD = new String[] {
        MtvUiOsdChannelGuidePortrait.class.getSimpleName(),
        MtvUiOsdMain.class.getSimpleName(),
    };

    private MtvInterface.IMtvUiBase mBase;
    private final HashMap<String, Object> mMap = new HashMap<String, Object>();
    public MtvUiOsdFactory(MtvInterface.IMtvUiBase base) {
        DebugLog.debug(TAG, "MtvUiOsdFactory constructed");
        mBase = base;
    }

    /**
     * Returns null when the class is missing, and that null then flows through getConstructor and
     * getClassInstance, which both return null as well.
     */
    private static Class<?> getClass(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        return clazz;
    }

    /**
     * Any exception from construction, including one thrown inside the overlay's constructor, is
     * only logged and gives null.
     */
    private static Object getClassInstance(Constructor<?> con, Object... param) {
        if (con == null) {
            return null;
        }
        Object object = null;
        try {
            object = con.newInstance(param);
        } catch (Exception e) {
            DebugLog.debug(TAG, "Constructor Exception");
        }
        return object;
    }

    private static Constructor<?> getConstructor(Class<?> cls, Class<?>... clsParameter) {
        if (cls == null) {
            return null;
        }
        Constructor<?> con = null;
        try {
            con = cls.getConstructor(clsParameter);
        } catch (NoSuchMethodException e) {
            DebugLog.error(TAG, " Constructor - " + cls + " NoSuchMethodException");
        }
        return con;
    }

    public Osd createOsd(String osd) {
        // The no-argument getClass() here is Object's, so the package comes from this factory's
        // class: "MtvUiOsdMain" becomes "com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdMain".
        final Class<?> cls = getClass(getClass().getPackage().getName() + "." + osd);
        // A missing constructor gives an empty Optional, and a failed instantiation maps to null,
        // which also empties it, so each failure path returns null.
        return Optional.ofNullable(getConstructor(cls, MtvInterface.IMtvUiBase.class)).map(
                (con) -> (Osd)getClassInstance(con, mBase)
               ).orElse(null);
    }

    @Override
    public void destroy() {
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            ((Osd) entry.getValue()).onDestroy();
        }
        mMap.clear();
    }

    @Override
    public Optional<Osd> getOsd(String cls) {
        Osd osd = (Osd) mMap.get(cls);
        // Has the same effect as Optional.ofNullable(osd).
        return osd != null ? Optional.ofNullable(osd) : Optional.empty();
    }

    @Override
    public Osd inflateDynamic(final String osdName, final Activity activity) {
        Osd osd = (Osd) mMap.get(osdName);
        // On a cache hit, including overlays made by init, this returns the cached overlay and
        // does not add its view to the activity.
        if (osd == null) {
            osd = createOsd(osdName);
            // An overlay with no view is returned but never cached, so the next call creates a new
            // one.
            if (osd != null && osd.getView() != null) {
                mMap.put(osdName, osd);
                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(osd.getView(), params);
                DebugLog.debug(TAG, "inflateDynamic...create osd dynamically : " + osdName);
            }
        }
        return osd;
    }

    @Override
    public Osd inflateStatic(final String osdName) {
        return (Osd) mMap.get(osdName);
    }

    @Override
    public void init() {
        Arrays.stream(INITIALIZE_OSD).forEach((osd) -> {
            // Skips names already cached; a name whose creation fails is not stored, so a later
            // init retries it.
            if (mMap.get(osd) == null) {
                final Osd tmpOsd = createOsd(osd);
                if (tmpOsd != null) {
                    mMap.put(osd, tmpOsd);
                }
            }
        });
    }

    @Override
    public Osd[] toArray() {
        ArrayList<Osd> tmpList = new ArrayList<>();
        // Works on a copy so that the removals below leave mMap unchanged.
        HashMap<String, Object> tmpMap = new HashMap<>(mMap);

        // channel guide portrait
        Osd cgp = (Osd) tmpMap.get("MtvUiOsdChannelGuidePortrait");
        if (cgp != null) {
            tmpList.add(cgp);
            tmpMap.remove("MtvUiOsdChannelGuidePortrait");
        }

        // record osd
        Osd recordOsd = (Osd) tmpMap.get("MtvUiOsdRecord");
        if (recordOsd != null) {
            tmpMap.remove("MtvUiOsdRecord");
        }

        for (Map.Entry<String, Object> map : tmpMap.entrySet()) {
            tmpList.add((Osd)map.getValue());
        }

        if (recordOsd != null) {
            tmpList.add(recordOsd);
        }

        return tmpList.toArray(new Osd[0]);
    }
}
