/*
 * Builds JSON array strings that list files, either by walking a filesystem directory tree through
 * a filename filter or by reading the "fonts" asset folder. Every listing method appends to one
 * shared results array that is never cleared, so a second call on the same instance returns the
 * earlier entries plus the new ones. collectFiles recurses depth-first and adds the absolute path
 * of each accepted file. listFonts instead adds name/src objects and passes the serialized array
 * through toCleanJson.
 */
package app.assets;

import android.content.Context;
import android.content.res.AssetManager;

import app.net.log.Logger;
import br.org.mivofen.app.nuginga.bridget.application.InteractivityApplication;

import java.io.File;
import java.io.FilenameFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetFileLister {

	/**
	 * Accumulates across calls; use a new instance for an independent listing.
	 */
	private JSONArray results = new JSONArray();

	private final FilenameFilter imageFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// The suffix match is case-sensitive, so "PHOTO.JPG" is rejected.
			return name.endsWith(".jpeg") ||
					name.endsWith(".jpg") ||
					name.endsWith(".bmp") ||
					name.endsWith(".gif") ||
					name.endsWith(".png");
		}
	};

	private final FilenameFilter nclFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// The name here is the absolute path. A ".ncl" file is accepted when the native
			// validator returns 0.
			return name.endsWith(".ncl")
					&& InteractivityApplication.isNclValid(InteractivityApplication.getValidationSchemas(), name) == 0;
		}
	};

	private final FilenameFilter anyFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			return true;
		}
	};

	// Unquotes embedded JSON objects and strips backslashes.
	private String toCleanJson(JSONArray results) {
		String JsonString = results.toString();
		// These two replacements remove the quotes around objects that were stored as JSON
		// strings.
		JsonString = JsonString.replace("\"{","{");
		JsonString = JsonString.replace("}\"", "}");
		// The regex "\\\\" matches a single backslash, so every backslash in the serialized text
		// is removed, escapes included.
		JsonString = JsonString.replaceAll("\\\\","");
		return JsonString;
	}

	private void collectFiles(File dir, FilenameFilter filter) {
		String errorMsg = "Unable to read directory";
		try {
			// listFiles returns null when dir is not a readable directory; nothing is added then.
			File[] files = dir.listFiles();
			if (files == null) {
				Logger.debug("FileUtils", "The directory is invalid");
				return;
			}
			for (File file : files) {
				String path = file.getAbsolutePath();
				// The filter receives the absolute path as its name argument, which nclFilter
				// hands to the native validator.
				if (file.isFile() && filter.accept(file, path)) {
					results.put(path);
				} else if (file.isDirectory()) {
					collectFiles(file, filter);
				}
			}
			// Returning here keeps the failure log line from being written on success.
			return;
		} catch (NullPointerException e) {
			// A NullPointerException switches the log message; any other exception keeps the
			// default one.
			errorMsg = "No files listed";
		} catch (Exception e) {
		}
		Logger.debug("FileUtils", errorMsg);
	}

	public String listAllFiles(String contextDir) {
		collectFiles(new File(contextDir), anyFilter);
		// Unlike listFonts, this returns the array exactly as serialized.
		return results.toString();
	}

	public String listFonts(Context context) {
		AssetManager assetManager = context.getAssets();
		try {
			// Only entries directly inside "fonts" are read; subfolders are not walked.
			String[] fonts = assetManager.list("fonts");
			if (fonts != null) {
				for(String font : fonts) {
					if (font.endsWith(".ttf")) {
						JSONObject jfont = new JSONObject();
						// Every ".ttf" occurrence is removed, e.g. "serif.ttf" gives name "serif"
						// and src "/android_asset/fonts/serif.ttf".
						jfont.put("name", font.replace(".ttf", ""));
						jfont.put("src", "/android_asset/fonts/" + font);
						results.put(jfont);
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("FileUtils", "Unable to retrieve fonts");
		}
		// The count includes any entries left from earlier calls.
		Logger.debug("FileUtils", "Found " + results.length() + " font files under directory ");
		return toCleanJson(results);
	}

	public String listImages(final String imagesPath) {
		collectFiles(new File(imagesPath), imageFilter);
		Logger.debug("FileUtils", "Found " + results.length() + " image files under directory " + imagesPath);
		return results.toString();
	}

	public String listNclFiles(final String contextPath) {
		collectFiles(new File(contextPath), nclFilter);
		Logger.debug("FileUtils", "Found " + results.length() + " NCL files under directory " + contextPath);
		return results.toString();
	}
}
