package com.samsung.android.app.dtv.sbtvd.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and hands its result to onPostExecute on it.
 */
public abstract class BackgroundTask<P, R> extends AsyncTask<P, Void, R> {
}
