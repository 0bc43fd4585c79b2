package com.solrovia.commonlib.utils;

import android.os.AsyncTask;

/** Work on a background thread with its result handed to the main thread. */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
