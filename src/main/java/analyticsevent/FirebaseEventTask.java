/*
 * Logs one named event with its params to FirebaseAnalytics as a BackgroundTask, with no work
 * before or after the background step.
 */
package analyticsevent;

import android.content.Context;
import android.os.Bundle;

import app.util.StringUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import task.BackgroundTask;

// firebase 이벤트를 logging 한다.
public class FirebaseEventTask extends BackgroundTask<Void, Integer, Void> {
    /**
     * Kept so FirebaseAnalytics.getInstance can be called from the background thread.
     */
    private Context context;
    private String eventName;
    private Bundle params;

    public FirebaseEventTask(Context context, String eventName, Bundle params) {
        this.context = context;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        // do nothing
    }

    /**
     * Returns null on every path; the task produces no result for onPostExecute.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // do not log if event name is empty
        if (StringUtil.isEmpty(this.eventName)) {
            return null;
        }

        // Any Exception or Error from getting the instance or logging is swallowed, so a failed
        // log never reaches the executor or the caller.
        try {
            // log firebase event
            FirebaseAnalytics.getInstance(this.context).logEvent(this.eventName, this.params);
        } catch (Exception ignore) {
        } catch (Error ignore) {}

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // do nothing
    }
}
