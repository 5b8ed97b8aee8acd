/*
 * Sends one analytics event to Firebase Analytics through a ParallelAsyncTask. The constructor
 * captures the context, the event name and the parameter bundle, and doInBackground fetches the
 * FirebaseAnalytics instance and logs them, with no result or progress.
 */
package peltaren.android.common.analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;

public class FirebaseEventAsyncTask extends ParallelAsyncTask<Void, Integer, Void> {
    
    private Context context;
    private String event;
    private Bundle bundle;
    
    public FirebaseEventAsyncTask(Context context, String eventName, Bundle bundle) {
        this.context = context;
        this.event = eventName;
        this.bundle = bundle;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // An event name that StringUtil.isEmpty reports as empty ends the task without contacting
        // Firebase.
        if (StringUtil.isEmpty(this.event)) {
            return null;
        }
        
        // Any Exception or Error from getInstance or logEvent is caught and discarded, so a
        // logging failure never reaches the caller and the task still returns null.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            
        } catch (Error e) {
            
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
    }
    
    @Override
    protected void onPreExecute() {
    }
    
}
