package com.samsung.android.app.dtv.sbtvd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A phone's storage for the start and the player's tests. Robolectric's context has no media
 * folder on the phone's own storage, which the app knows by its path (/storage/emulated/0) and
 * whose free space it checks before it starts: here that folder is a temporary one that answers to
 * the phone's path. Beside it an SD card for the recordings (storage 0). Each has 1 GB free.
 */
@Implements(className = "android.app.ContextImpl")
public class PhoneStorage extends ShadowContextImpl {
    private static final String PHONE = "/storage/emulated/0/Android/media/com.samsung.android.app.dtv.sbtvd";
    private static File[] dirs;

    @RealObject
    private Object context;

    @ForType(className = "android.app.ContextImpl")
    interface ContextImplReflector {
        @Direct
        File[] getExternalMediaDirs();
    }

    /** The phone's folder, a temporary one under the phone's path. */
    private static final class PhoneDir extends File {
        PhoneDir(File real) {
            super(real.getPath());
        }

        @Override
        public String getAbsolutePath() {
            return PHONE;
        }
    }

    public static void install() throws IOException {
        File phone = Files.createTempDirectory("phone").toFile();
        File card = new File(ShadowEnvironment.addExternalDir("sdcard1"), "Android/media/com.samsung.android.app.dtv.sbtvd");
        card.mkdirs();
        for (File dir : new File[] {phone, card}) {
            ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
        }
        dirs = new File[] {new PhoneDir(phone), card};
    }

    /** Robolectric's own storage again, for the tests that follow. */
    public static void uninstall() {
        dirs = null;
    }

    @Implementation
    protected File[] getExternalMediaDirs() {
        return dirs != null ? dirs : reflector(ContextImplReflector.class, context).getExternalMediaDirs();
    }
}
