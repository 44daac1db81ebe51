/*
 * Searches external storage in the background for interactive application files and shows them in
 * a list to pick from. onCreate starts a FileSearchTask on the cynonex folder, but only when
 * storage is mounted. The task walks the folder tree, reports a running count to the header as it
 * goes, and at the end hands the whole list to the adapter. A click then returns the chosen path
 * from that same list.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Debug picker that lists .ncl and .html files under the cynonex directory on external storage.
 * Picking a file returns its path with RESULT_OK; the empty button returns result code 1.
 */
public class MtvUiInteractivityDebug extends ListActivity  {

	private static final String CYNONEX_DIR = "/cynonex/";
	/**
	 * Matched as case-sensitive suffixes of the file name.
	 */
	private static final String[] SUPPORTED_EXTENSIONS = new String[] { ".ncl", ".html" };

	private TextView headerView = null;
	private File searchRoot = null;
	/**
	 * The same list backs the adapter, so a clicked list position indexes straight into it. It
	 * stays null until the search ends, and no adapter is set before then.
	 */
	private List<String> foundFiles = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interacvitity_app_list);

		headerView = (TextView)findViewById(R.id.storage_header);
		String state = Environment.getExternalStorageState();

		// Read-only media still counts, since the search only lists files. Otherwise the header
		// shows a no-storage message and no search runs.
		if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) /* check if the sdcard is mounted */ {
			searchRoot = Environment.getExternalStorageDirectory();
			// The header starts with a count of 0, before the task reports any progress.
			headerView.setText(getString(R.string.interactivity_searching_header, searchRoot.getAbsolutePath(), 0));
			FileSearchTask fileSearchTask = new FileSearchTask();
			// CYNONEX_DIR starts with a slash, so the formatted path has a doubled separator, which
			// File collapses.
			File cynonexDir = new File(String.format("%s/%s", searchRoot.getAbsolutePath(), CYNONEX_DIR));
			fileSearchTask.execute(cynonexDir);
		} else {
			headerView.setText(getString(R.string.interactivity_no_storage));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseInstance();
	}

	public void onEmptyButton(View view) {
		// Result code 1 is separate from RESULT_OK, so the caller can tell this choice apart from
		// a picked file.
		setResult(1);
		finish();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// The path goes back as an absolute path under the debug app_url extra.
		intent.putExtra("com.samsung.mobiletv.debug.app_url", foundFiles.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	private static class FileListAdapter extends ArrayAdapter<String> {
		final int textColor;

		FileListAdapter(Context context, List<String> options) {
			super(context, android.R.layout.simple_list_item_1, options);
			// The color is resolved once here and applied to every row in getView.
			textColor = context.getResources().getColor(R.color.theme_text_color1, null);
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView option = (TextView) view.findViewById(android.R.id.text1);
			option.setTextColor(textColor);
			return view;
		}
	}

	private class FileSearchTask extends AsyncTask<File, Integer, List<String>> {
		private int foundCount = 0;

		private boolean hasSupportedExtension(File file) {
			for (String ext : SUPPORTED_EXTENSIONS) {
				// Example: "show.ncl" and "page.html" match, while "show.NCL" and "page.htm" do
				// not.
				if (file.getName().endsWith(ext)) {
					return true;
				}
			}

			return false;
		}

		private void collectFiles(File path, List<String> filePathList) {
			File[] files = path.listFiles();

			// listFiles gives null for a missing or unreadable directory. A missing cynonex
			// directory therefore yields an empty list.
			if (files == null) return;

			for (File file : files) {
				if (file.isDirectory()) {
					// Depth-first walk into every subdirectory. Each match raises the count and
					// publishes it, so the header updates while the walk goes on.
					collectFiles(file, filePathList);
				} else if (hasSupportedExtension(file)) {
					String filePath = file.getAbsolutePath();
					filePathList.add(filePath);
					++foundCount;
					publishProgress(foundCount);
				}
			}
		}

		@Override
		protected List<String> doInBackground(File... roots) {
			List<String> files = new LinkedList<String>();

			// foundCount is shared by all roots, so the final count covers all of them. onCreate
			// passes only one root.
			for (File root : roots) {
				collectFiles(root, files);
			}

			return files;
		}

		@Override
		protected void onPostExecute(List<String> files) {
			// Runs on the UI thread after the walk, so the list and adapter are set only once the
			// search is complete.
			foundFiles = files;
			final Context context = getApplicationContext();
			final ListAdapter fileAdapter = new FileListAdapter(context, files);
			setListAdapter(fileAdapter);
			headerView.setText(getString(R.string.interactivity_searching_header_done, searchRoot.getAbsolutePath(), foundCount));
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the running count that collectFiles passed to publishProgress.
			headerView.setText(getString(R.string.interactivity_searching_header, searchRoot.getAbsolutePath(), values[0]));
		}
	}
}
