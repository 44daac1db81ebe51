package com.samsung.android.app.dtv.sbtvd.system;

import java.lang.reflect.Field;

/** The app's singletons outlive a test's application: each test starts them anew. */
final class Singletons {
    static void clear(Class<?> type, String field, Object empty) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, empty);
    }
}
