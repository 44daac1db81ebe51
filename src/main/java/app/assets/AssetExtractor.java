/*
 * Copies bundled Android assets into a filesystem directory. copyAssetDir asks the AssetManager to
 * list the source path: a non-empty listing is treated as a directory, which is created under dest
 * and recursed into, and an empty listing sends the path to copyAsset, which streams that single
 * file. Both keep the asset's relative path under dest, so asset "a/b.txt" with dest "/data/x" is
 * written to "/data/x/a/b.txt". Failures are logged and swallowed rather than thrown, and with a
 * null context neither method does anything.
 */
package app.assets;

import android.content.Context;
import android.content.res.AssetManager;

import app.net.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetExtractor {

	private String tag = AssetExtractor.class.getSimpleName();
    private Context context = null;

    public AssetExtractor(Context c){
        this.context = c;
    }

    /**
     * Writes one asset to dest/source. The parent directory must already exist; copyAssetDir
     * creates it before recursing into a directory's entries. Try-with-resources closes both
     * streams even when a read or write fails.
     */
    private void copyAsset (String source, String dest) {

        if (this.context != null) {
            AssetManager assetManager = this.context.getAssets();
            // This is the destination file path, the asset's relative path joined under dest.
            String folder = dest + "/" + source;
            try (InputStream inStream = assetManager.open(source);
                 OutputStream outStream = new FileOutputStream(folder)) {
                byte[] buffer = new byte[1024];

                int length2;
                // read returns -1 at end of stream, and writing only length2 bytes keeps a short
                // final chunk from carrying leftover bytes from the previous read.
                while((length2 = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length2);
                }
            } catch (Exception e) {
                Logger.info(this.tag, e.getMessage());
            }
        }
    }

    // Copies an asset file, or an asset directory recursively, under dest.
    public void copyAssetDir(String source, String dest)  {

        if (this.context != null) {
            AssetManager assetManager = this.context.getAssets();

            try {
                String[] assets = assetManager.list(source);
                if (assets.length != 0) {
                    // The same separator as in copyAsset, so these directories line up
                    // with the copied files.
                    String fullPath = dest + "/" + source;
                    File dir = new File(fullPath);
                    Boolean exists = dir.exists();

                    if(!exists) {
                        // mkdirs also creates missing parents; if it fails, exists stays false and
                        // the entries are skipped without any log line.
                        exists = dir.mkdirs();
                    }
                    if (exists) {
                        String[] children = assets;
                        int count = assets.length;
                        for(int i = 0; i < count; ++i) {
                            String asset = children[i];
                            // dest is passed unchanged while source grows by one segment, so each
                            // child resolves to dest/source/child.
                            this.copyAssetDir(source + "/" + asset, dest);
                        }
                    }
                } else {
                    this.copyAsset(source, dest);
                }
            } catch (IOException e) {
                Logger.error(tag,"I/O Exception",e);
            }
        }
    }
}
