/*
 * Stand-in for the tuner middleware's Ginga manager (the phone's ISDB-T platform, not available
 * here), which downloads the broadcast's interactive application from the data carousel.
 * The broadcast is described by the JSON file named by the system property sbtvd.broadcast; its
 * entry "interactive": {"name": N, "ncl": S, "control": C} names the application. S is the main
 * NCL document, inline when it starts with '<', else a path (relative to the JSON file) whose
 * folder holds the application's files. C is the application control code reported with the
 * download (1 autostart, 2 present; 2 when absent). Turning Cynonex on "downloads" it: halfway
 * through DOWNLOAD_MS the progress is reported, at the end the files are written under
 * <java.io.tmpdir>/ginga/N/ and the path of the main document is reported. A description without
 * the entry, or whose document cannot be read, reports the download as missing.
 */
package com.samsung.android.dtv.sbtvd.ginga;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

public class GingaManager {

    static final long DOWNLOAD_MS = 1000;

    private static GingaManager instance;

    private final List<GingaEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File appDir;
    private int sessionId;

    public static synchronized GingaManager getInstance(GingaEventListener listener) {
        if (instance == null) {
            instance = new GingaManager();
        }
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
        return instance;
    }

    public void setIsCynonexOn(boolean on) {
        handler.removeCallbacksAndMessages(this);
        if (!on) {
            return;
        }
        int session = ++sessionId;
        handler.postDelayed(() -> {
            for (GingaEventListener l : listeners) l.notifyDownloadProgress(50, session);
        }, this, DOWNLOAD_MS / 2);
        handler.postDelayed(() -> download(session), this, DOWNLOAD_MS);
    }

    public void release(GingaEventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacksAndMessages(this);
        }
    }

    public void deleteAppFiles() {
        if (appDir != null) {
            delete(appDir.toPath());
            appDir = null;
        }
    }

    private void download(int session) {
        String url = null;
        int control = 2;
        try {
            String description = System.getProperty("sbtvd.broadcast");
            File file = new File(description);
            JSONObject app = new JSONObject(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getJSONObject("interactive");
            String name = app.getString("name");
            String ncl = app.getString("ncl");
            control = app.optInt("control", control);
            deleteAppFiles();
            appDir = new File(System.getProperty("java.io.tmpdir"), "ginga/" + name);
            appDir.mkdirs();
            if (ncl.trim().startsWith("<")) {
                File main = new File(appDir, name + ".ncl");
                Files.write(main.toPath(), ncl.getBytes(StandardCharsets.UTF_8));
                url = main.getPath();
            } else {
                File main = new File(ncl).isAbsolute() ? new File(ncl) : new File(file.getParentFile(), ncl);
                if (!main.isFile()) throw new IOException(main + " is missing");
                Path from = main.getParentFile().toPath();
                try (Stream<Path> files = Files.walk(from)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        Path to = appDir.toPath().resolve(from.relativize(p).toString());
                        if (Files.isDirectory(p)) Files.createDirectories(to);
                        else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                url = new File(appDir, main.getName()).getPath();
            }
        } catch (Exception e) {
            url = null;
        }
        for (GingaEventListener l : listeners) {
            if (url == null) l.notifyDownloadMissing();
            else l.notifyDownloadComplete(url, control, 0, session);
        }
    }

    private static void delete(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }
}
