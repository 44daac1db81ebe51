/*
 * Supplies thumbnail bitmaps for file paths, either directly or through a background queue.
 * getThumbnail decodes the file at once when the media scanner reports the external volume.
 * Otherwise it answers from an LRU cache, or queues the path, starts a task on a shared fixed
 * thread pool and returns null. Workers drain the queue, load each thumbnail through MediaStore
 * with retries, cache the results and then call the listener once. init must run first, since
 * appContext is used for the volume check, loading and cache sizing; the static queue, cache,
 * executor and listener are shared by all callers.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.Size;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
  private static Context appContext;

  private Bitmap cachedBitmap;

  private static ThumbnailLoader instance = null;
  private static ExecutorService executor = null;
  private static final Object lock = new Object();

  private static ThumbnailUpdateListener listener;

  private final Runnable loadTask;

  /**
   * Pool size is twice the processor count; 4 cores give 8 threads.
   */
  private static final int maxThreads =
      Runtime.getRuntime().availableProcessors() * 2;

  private ThumbnailLoader() {
    // One Runnable is reused for every submission; each run drains the shared queue, so several
    // workers may take items at the same time.
    loadTask = () -> processQueue();
    cachedBitmap = null;
  }

  /**
   * Decodes the whole file at full size; an OutOfMemoryError or IOException is logged and null is
   * returned.
   */
  public static Bitmap decodeBitmap(String strFilePath) {
    Bitmap bitmap = null;
    try (FileInputStream fis = new FileInputStream(strFilePath)) {
      bitmap = BitmapFactory.decodeStream(fis);
    } catch (OutOfMemoryError | IOException e) {
      DebugLog.error("MtvThumbnailUtils", "decodeBitmap Exception " + e);
    }
    return bitmap;
  }

  @TargetApi(Build.VERSION_CODES.Q)
  private Bitmap resolveThumbnail(String strFilePath) {
    if (isExternalVolume()) {
      return decodeBitmap(strFilePath);
    }
    // Internal paths are converted from /mnt/media_rw form and loaded through MediaStore; a null
    // appContext yields null.
    String uri = parseSecondaryPath(strFilePath);
    final String uniUri = uri;

    return Optional.ofNullable(appContext)
        .map(context -> loadFromMediaStore(uniUri, context))
        .orElse(null);
  }

  public static synchronized ThumbnailLoader getInstance() {
    synchronized (lock) {
      if (instance == null) {
        instance = new ThumbnailLoader();
      }
      return instance;
    }
  }

  private Bitmap loadFromMediaStore(String uri, Context context) {
    ContentResolver resolver = appContext.getContentResolver();
    if (resolver == null) {
      return null;
    }
    if (cachedBitmap != null) {
      return cachedBitmap;
    }

    // Requests a square thumbnail whose side comes from a dimension resource.
    int thumbSize =
        appContext.getResources().getDimensionPixelSize(R.dimen.tv_file_item_file_thumb_img_width);

    // ContentResolver.loadThumbnail needs API level 29, hence the TargetApi annotation; no content
    // URI or an IOException gives null.
    return Optional.ofNullable(MtvServiceUtils.getContentUri(appContext, uri))
        .map(imageUri -> {
          try {
            return resolver.loadThumbnail(imageUri, new Size(thumbSize, thumbSize), null);
          } catch (IOException e) {
            return null;
          }
        })
        .orElse(null);
  }

  private void processQueue() {
    if (ThumbnailQueue.isEmpty()) {
      return;
    }

    boolean thumbnailDecoded = false;
    while (ThumbnailQueue.size() > 0) {
      // poll can return null when another worker emptied the queue between the size check and this
      // call.
      final String queueUri = ThumbnailQueue.poll();
      if (queueUri == null) {
        continue;
      }

      // With a listener set, a path already cached is skipped yet still counts toward the final
      // callback; without one, it is loaded again.
      if (ThumbnailCache.get(queueUri) != null && listener != null) {
        thumbnailDecoded = true;
        continue;
      }

      // Retry a few times, waiting briefly between attempts
      int tryCnt = 0;
      // Up to 11 attempts with a 100 ms wait after each failure; lock.wait releases the lock, so
      // submitTask and shutdown are not held up.
      do {
        Bitmap image = resolveThumbnail(queueUri);
        if (image != null) {
          ThumbnailCache.put(queueUri, image);
          thumbnailDecoded = true;
          break;
        }

        tryCnt++;
        synchronized (lock) {
          try {
            lock.wait(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        DebugLog.debug(
            "MtvThumbnailUtils", "fail to get thumnail tryCnt = " + tryCnt);
      } while (tryCnt < 11);
    }

    // One callback per drain, however many images were loaded, and only if at least one was.
    if (thumbnailDecoded && ThumbnailLoader.listener != null) {
      ThumbnailLoader.listener.onThumbnailUpdated();
    }
  }

  /**
   * The first call wins, and the application context is kept rather than the one passed in.
   */
  public static void init(Context context) {
    if (appContext == null) {
      appContext = context.getApplicationContext();
    }
  }

  public static void setListener(ThumbnailUpdateListener listener2) {
    listener = listener2;
  }

  /**
   * Already queued tasks still finish; the next submitTask builds a new pool.
   */
  public static void shutdown() {
    synchronized (lock) {
      if (executor != null) {
        executor.shutdown();
        executor = null;
      }
    }
  }

  private void submitTask() {
    synchronized (lock) {
      if (executor == null) {
        DebugLog.debug("MtvThumbnailUtils", "MAX_THREADS:" + maxThreads);
        executor = Executors.newFixedThreadPool(maxThreads);
      }
      executor.execute(loadTask);
    }
  }

  /**
   * A null result means the image is loading; the listener fires once it is cached, and a second
   * call then finds it.
   */
  public Bitmap getThumbnail(String fileUri) {
    if (isExternalVolume()) {
      return decodeBitmap(fileUri);
    }

    Bitmap image = ThumbnailCache.get(fileUri);
    if (image != null) {
      return image;
    }

    ThumbnailQueue.enqueue(fileUri);
    submitTask();

    return null;
  }

  public interface ThumbnailUpdateListener {
    void onThumbnailUpdated();
  }

  private static class ThumbnailQueue {
    private static LinkedList<String> pending = new LinkedList<>();

    public static synchronized String poll() {
      return pending.isEmpty() ? null : pending.removeFirst();
    }

    public static synchronized boolean isEmpty() {
      return pending.isEmpty();
    }

    /**
     * The queue holds at most 30 paths; a 31st enqueue drops the oldest.
     */
    public static synchronized void enqueue(String uri) {
      pending.add(uri);
      if (pending.size() > 30) {
        pending.removeFirst();
      }
    }

    public static synchronized int size() {
      return pending.size();
    }
  }

  private static class ThumbnailCache {
    private static LruCache<String, Bitmap> lruCache;

    private static LruCache<String, Bitmap> createCache() {
      ActivityManager am = (ActivityManager) appContext.getSystemService(
          Context.ACTIVITY_SERVICE);
      int memClass = am.getMemoryClass();

      // One eighth of the app memory class in bytes: a memClass of 256 gives 1048576 * 256 / 8 =
      // 33554432 bytes.
      int cacheSize = 1048576 * memClass / 8;
      DebugLog.debug("MtvThumbnailUtils",
          "ImageCache - MemCache - cacheSize:"
              + MtvServiceUtils.formatFileSize(cacheSize) + " " + "memClass :" + memClass);
      return new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String url, Bitmap image) {
          // Entries are weighed in bytes, so the cache budget is a byte count.
          return image.getByteCount();
        }
      };
    }

    /**
     * The cache is created on first use, by get or put.
     */
    public static synchronized Bitmap get(String uri) {
      return lruCache != null ? lruCache.get(uri)
                              : ensureCache().get(uri);
    }

    private static LruCache<String, Bitmap> ensureCache() {
      if (lruCache == null) {
        lruCache = createCache();
      }
      return lruCache;
    }

    public static synchronized void put(String uri, Bitmap image) {
      if (lruCache != null) {
        lruCache.put(uri, image);
        DebugLog.debug("MtvThumbnailUtils",
            "put cache : " + uri + " " + "ImageCache - CURRENT CACHED SIZE:"
                + MtvServiceUtils.formatFileSize(lruCache.size()));
      } else {
        ensureCache().put(uri, image);
      }
    }
  }

  // Maps a raw /mnt/media_rw mount path to its /storage equivalent
  private String parseSecondaryPath(String uri) {
    // "/mnt/media_rw" is 13 characters long, so "/mnt/media_rw/ABCD/a.jpg" becomes
    // "/storage/ABCD/a.jpg".
    if (uri.charAt(1) == 'm' && uri.startsWith("/mnt/media_rw")) {
      return "/storage" + uri.substring(13);
    }
    return uri;
  }

  // True while the media scanner reports the external volume
  private boolean isExternalVolume() {
    boolean external = false;
    ContentResolver resolver = appContext.getContentResolver();
    Uri scanUri = MediaStore.getMediaScannerUri();
    // A null cursor or any row count other than one leaves the result false; the query runs on
    // every call.
    try (Cursor cursor = resolver.query(
             scanUri, new String[] {"volume"}, null, null, null)) {
      if (cursor != null && cursor.getCount() == 1) {
        cursor.moveToFirst();
        external = "external".equals(cursor.getString(0));
      }
    }
    return external;
  }
}
