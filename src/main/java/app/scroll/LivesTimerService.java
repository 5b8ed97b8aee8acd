/*
 * Runs a foreground service that refills lives over time and keeps its state in default
 * SharedPreferences so it survives restarts. Each start reloads lives and the refill start time,
 * may grant one overdue life, and schedules tickTask on a dedicated HandlerThread once a second.
 * Each tick adds a life when lifeDuration has passed and broadcasts the remaining mm:ss and the
 * lives count. When lives reach the resource maximum, the service stops itself and clears its
 * running flags. If the lives-full notice has not been marked as shown, it then posts that notice
 * and cancels the receiver's alarm.
 */
package app.scroll;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.jalmevik.b1appybird.R;
import com.jalmevik.b1appybird.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class LivesTimerService extends Service {

    private long startTime;
    /**
     * Refill interval in milliseconds, derived from a resource in minutes, e.g. 30 gives
     * 1,800,000.
     */
    private long lifeDuration;
    private Intent timeIntent;
    private int lives;
    private int maxLives;
    private HandlerThread timerThread;
    private Handler timerHandler;
    private SharedPreferences prefs;

    /**
     * Runs on timerThread and reposts itself, so ticks continue until removeCallbacks is called in
     * onStartCommand or onDestroy.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tick();
            timerHandler.postDelayed(this, 1000L); // Repost itself every second
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service only works when started.
        return null;
    }

    private void showOutOfLivesNotification() {

        // The notification is posted only when this resource equals 1. The flag write and the
        // alarm cancel below happen either way.
        if (getResources().getInteger(R.integer.lives_full_notification) == 1) {

            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
            // instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap largeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("bblf", "blappy bird lives full", NotificationManager.IMPORTANCE_HIGH);

            // Creating a channel whose id already exists does not reset the settings the user
            // chose for it.
            if (notificationManager != null) notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "bblf")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(largeBitmap)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.lives_full_message))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            if (notificationManager != null) notificationManager.notify(1337, builder.build());
            largeBitmap.recycle();
        }
        prefs.edit().putBoolean("notificationShowing", true).apply();
        Intent intent = new Intent(this, LivesAlarmReceiver.class);
        // cancel matches only an alarm registered with an equal Intent and the same request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 13371, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) alarmManager.cancel(pendingIntent);

    }

    private void tick() {
        // Lives are re-read from storage on each tick, so the stored value, not the field, drives
        // the refill.
        lives = prefs.getInt("lives", maxLives);
        long elapsedTime = System.currentTimeMillis() - startTime;
        long remainingTime = lifeDuration - elapsedTime;

        // Once the interval has run out, a new one starts from now, e.g. lifeDuration 60,000 with
        // startTime 61 s ago gives -1,000 and triggers the reset.
        if (remainingTime <= 0) {
            // Reset the start time to the current time
            startTime = System.currentTimeMillis();
            prefs.edit().putLong("startTime", startTime).apply();

            // Calculate the remaining time after the reset
            elapsedTime = System.currentTimeMillis() - startTime;
            // Right after the reset elapsedTime is about 0, so with a 60,000 ms interval this
            // yields about 59,000 and shows "00:59".
            remainingTime = lifeDuration - elapsedTime - 1000;

            // Add a life and save the updated value
            if (lives < maxLives) {
                // A life is added only below the maximum; at the maximum only the interval
                // restarts.
                lives++;
                // Clearing this flag lets the check below post the lives-full notice once lives
                // reach the maximum.
                prefs.edit().putBoolean("notificationShowing", false).apply();
                if (lives >= maxLives) {
                    lives = maxLives;
                    startTime = System.currentTimeMillis();
                    prefs.edit().putLong("startTime", startTime).apply();
                    prefs.edit().putLong("elapsedTime", 0).apply();
                    // stopSelf only asks for the stop; the rest of this tick, including the
                    // broadcast, still runs, and onDestroy removes the queued tick.
                    stopSelf();
                    prefs.edit().putBoolean("isBroadcastRunning", false).apply();
                    prefs.edit().putBoolean("isElapsedTimeSet", false).apply();
                    if (!prefs.getBoolean("notificationShowing", false)) {
                        showOutOfLivesNotification();
                        prefs.edit().putBoolean("notificationShowing", true).apply();
                    }
                }
                // Reached on both the filling and the non-filling paths.
                prefs.edit().putInt("lives", lives).apply();
            }
        }

        // The remaining milliseconds are formatted as a UTC time of day, so spans of an hour or
        // more wrap, e.g. 3,660,000 shows "01:00".
        Date timer = new Date(remainingTime);
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeString = timeFormat.format(timer);
        timeIntent.putExtra("time", timeString);
        timeIntent.putExtra("lives", lives);
        sendBroadcast(timeIntent);
    }




    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        lives = prefs.getInt("lives", getResources().getInteger(R.integer.livesCount));
        maxLives = getResources().getInteger(R.integer.livesCount);
        // The multiplication is done in int arithmetic before widening to long.
        lifeDuration = getResources().getInteger(R.integer.lives_recovery_time) * 60 * 1000;
        timerThread = new HandlerThread("LocalServiceThread");
        timerThread.start();
        // Ticks run on this background looper rather than on the main thread.
        timerHandler = new Handler(timerThread.getLooper());
        // Every broadcast reuses this single Intent, so extras stay set until they are
        // overwritten.
        timeIntent = new Intent("com.envato.b1appybird.LIVES_TIMER");


        NotificationChannel channel = new NotificationChannel(
                "my_channel_01",
                "Channel human readable title",
                NotificationManager.IMPORTANCE_LOW);
        // A silent, low-importance channel hidden from the lock screen keeps the required
        // foreground notification unobtrusive.
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);


        Notification notification = new Notification.Builder(this, "my_channel_01")
                .setContentTitle("")
                .setContentText("")
                .build();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Objects.requireNonNull(mNotificationManager).createNotificationChannel(channel);
        // Entering the foreground in onCreate satisfies the startForegroundService call made by
        // LivesAlarmReceiver.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // Stops further ticks before the looper that runs them quits.
        timerHandler.removeCallbacks(tickTask);
        try {
            timerThread.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Removing first stops repeated start commands from stacking several once-a-second tick
        // chains.
        timerHandler.removeCallbacks(tickTask);

        // Schedule the initial tick in one second
        timerHandler.postDelayed(tickTask, 1000);
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }

        // When the key is missing, the default is now, so currentElapsedTime is 0 and the refill
        // check below is skipped. A stored 0 makes it the full current epoch time, which passes
        // the check.
        long savedElapsedTime = prefs.getLong("elapsedTime", System.currentTimeMillis());
        long currentElapsedTime = System.currentTimeMillis() - savedElapsedTime;


        lives = prefs.getInt("lives", getResources().getInteger(R.integer.livesCount));
        maxLives = getResources().getInteger(R.integer.livesCount);
        startTime = prefs.getLong("startTime", System.currentTimeMillis());
        // Only reset startTime to the current time if the timer is not already running

        if (!prefs.getBoolean("isBroadcastRunning", false)) {
            // A new interval begins only when no timer is marked as running; otherwise the saved
            // startTime carries on.
            startTime = System.currentTimeMillis();
            prefs.edit().putLong("startTime", startTime).apply();
            prefs.edit().putBoolean("isBroadcastRunning", true).apply();
        }

        long elapsedTime = System.currentTimeMillis() - startTime;
        long remainingTime = lifeDuration - elapsedTime;


        // Both the saved elapsed mark and the saved start time must be at least one interval old
        // before a life is granted here.
        if (currentElapsedTime >= lifeDuration && remainingTime <= 0) {
            // Add a life and save the updated value
            if (lives < maxLives) {
                lives++;
                prefs.edit().putInt("lives", lives).apply();
                // Reset the start time to the current time
                startTime = System.currentTimeMillis();
                prefs.edit().putLong("startTime", startTime).apply();
                timeIntent.putExtra("lives", lives);

                // Formats the remainingTime computed before the reset, which is zero or negative
                // at this point.
                Date timer = new Date(remainingTime);
                SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String timeString = timeFormat.format(timer);
                timeIntent.putExtra("time", timeString);
                sendBroadcast(timeIntent);
            }
        }
        // At the maximum the service stops and clears its flags, and the notice is posted at most
        // once until a tick clears notificationShowing.
        if (lives >= maxLives) {
            lives = maxLives;
            stopSelf();
            prefs.edit().putBoolean("isBroadcastRunning", false).apply();
            prefs.edit().putBoolean("isElapsedTimeSet", false).apply();
            if (!prefs.getBoolean("notificationShowing", false)) {
                showOutOfLivesNotification();
                prefs.edit().putBoolean("notificationShowing", true).apply();
            }
            // Zeroing this key makes the next start's currentElapsedTime large, so that side of
            // the refill check passes.
            prefs.edit().putLong("elapsedTime", 0).apply();
        }


        // Asks the system to recreate the service after it is killed; the passed Intent is not
        // read, so a null one on restart changes nothing here.
        return START_STICKY;
    }
}
