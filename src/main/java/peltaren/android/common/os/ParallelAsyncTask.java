package peltaren.android.common.os;

import android.os.AsyncTask;

/**
 * AsyncTask run on the shared thread pool, so tasks of the app work side by side: callers start it
 * with executeOnExecutor(THREAD_POOL_EXECUTOR).
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
