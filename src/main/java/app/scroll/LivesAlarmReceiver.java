/*
 * Starts LivesTimerService in the foreground on each broadcast it receives.
 */
package app.scroll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LivesAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startForegroundService(new Intent(context, LivesTimerService.class));
    }


}
