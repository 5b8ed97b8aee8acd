/*
 * Moves locked media files listed in tbl_media_file into a new lock folder and rewrites each row's
 * path and thumbnail path, showing progress in a notification. startMigration posts the
 * notification, builds the MediaLockMigrationHandler and reads the total count, then runs
 * MigrationTask on a thread pool. The task walks every row in the background and, when done, posts
 * message 1 to StopHandler, which calls stopSelf. onDestroy then marks the migration complete
 * unless migrationFailed was set, reloads the four lock folder lists, broadcasts a change and
 * swaps in a completion notification that opens AuthAct. migrationFailed is volatile because the
 * worker thread writes it and onDestroy reads it on the main thread.
 */
package peltaren.android.gallerylocklite.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.MediaLockMigrationHandler;

import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.MediaFileTableDesc;

import peltaren.android.gallerylocklite.resource.preference.CheckPreferencesManager;

import peltaren.android.common.context.ResourceGetter;

import peltaren.android.common.app.NotificationBuilder;

import peltaren.android.common.util.DateUtil;

import peltaren.android.common.os.ParallelAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

import peltaren.android.common.resource.NotFoundExternalStorageException;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AuthAct;

/**
 * @class public class LockMediaMigrationService extends Service
 * @brief SafeGallery migration service
 */
public class LockMediaMigrationService extends Service
{
	/** 알림에 사용할 ID */
	protected final int notificationId = 427102256;

	/** notification manager */
	private NotificationManager notificationManager = null;
	/** notification builder */
	private NotificationCompat.Builder notificationBuilder = null;

	/** migration */
	private MediaLockMigrationHandler migration = null;
	/** 총 처리할 파일 개수 */
	private int totalCount = 0;
	/** 처리된 파일 개수 */
	private int migratedCount = 0;
	/** set when the migration pass could not run or ended with an error */
	private volatile boolean migrationFailed = false;

	/**
	 * The handler binds to the looper of the thread that constructs the service, so stopSelf runs
	 * there rather than on the worker thread.
	 */
	private StopHandler stopHandler = new StopHandler(this);

	/**
	 * Static, with only a weak reference, so a queued message does not keep a destroyed service
	 * reachable; if the service is already gone, the message is dropped.
	 */
	static class StopHandler extends Handler {
		WeakReference<LockMediaMigrationService> serviceRef;

		StopHandler(LockMediaMigrationService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			final LockMediaMigrationService service = serviceRef.get();
			if(service != null) {
				switch (msg.what) {
					// Code 1 is the only message handled, and only onPostExecute sends it.
					case 1:
						service.stopSelf();
						break;
				}
			}
		}
	}
	
	/**
	 * @public
	 * @brief Constructor
	 */
	public LockMediaMigrationService() {}
	
	/**
	 * @fn private void updateNotification()
	 * @brief update notification
	 */
	private void updateNotification()
	{
		notificationBuilder
			.setContentTitle(getString(R.string.string_migration_media_progress))
			.setContentText(String.format(getString(R.string.string_migration_media_count), migratedCount, totalCount));
		// setProgress takes (max, progress, indeterminate), so the bar fills as migratedCount
		// approaches totalCount.
		notificationBuilder.setProgress(totalCount, migratedCount, false);

		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is only started, never bound.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy()
	{
		// The flag is set only when the handler could not be built or the background pass threw
		// outside the per-row catch, so rows skipped one by one still let the completed mark be
		// written.
		if(!migrationFailed)
			CheckPreferencesManager.getManager(this).setCompletedMigrationLockData(true);
		// The open screens reload the lock lists, which now hold the moved files' paths.
		AppDataManager.getManager().refreshLockImageFolderList();
		AppDataManager.getManager().refreshLockVideoFolderList();
		AppDataManager.getManager().refreshLockWebImageFolderList();
		AppDataManager.getManager().refreshLockAudioFolderList();
		// Tells any registered receivers that the locked data changed, alongside the list refresh
		// above.
		sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
		// This relies on startMigration having built notificationBuilder; reusing it under the
		// same ID replaces the progress notice instead of adding a second one.
		notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, AuthAct.class), PendingIntent.FLAG_IMMUTABLE));
		notificationBuilder
			.setContentTitle(getString(R.string.string_migration_media_progress))
			.setContentText(getString(R.string.string_migration_media_complete));
		// Auto-cancel removes the completion notice once the user taps it to open AuthAct.
		notificationBuilder.setAutoCancel(true);
		notificationManager.notify(notificationId, notificationBuilder.build());
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{
		// Has the same body as onStartCommand, so either callback runs a full pass.
		startMigration(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		startMigration(intent, startId);
		// With START_STICKY the system may recreate the service with a null intent; startMigration
		// never reads the intent, so a restart runs a new pass, and rows already moved are skipped
		// because their paths contain CHANGE_LOCK_FOLD.
		return START_STICKY;
	}
	
	private void startMigration(Intent intent, int startId)
	{
		final NotificationBuilder builder = new NotificationBuilder(this, "app", ResourceGetter.getString(this, R.string.text_notification_channel_desc_default));
		notificationBuilder = builder.builder(
			R.drawable.logo
			, ResourceGetter.getString(this, R.string.string_migration_media_progress)
			, ResourceGetter.getString(this, R.string.string_migration_media_ready)
			, 1
			, 1
			, true
			, false
			, NotificationCompat.FLAG_INSISTENT
			, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
			, PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// The ready notice is shown before the count is read, so the user sees it before the
		// background pass starts.
		notificationManager.notify(notificationId, notificationBuilder.build());
	    
		try {
			migration = new MediaLockMigrationHandler(LockMediaMigrationService.this);
			// totalCount becomes the maximum of the progress bar drawn by updateNotification.
			totalCount = migration.getLockMediaTotalCount();
		}
		catch(NotFoundExternalStorageException e) { migrationFailed = true; }
		
	    try {
	    	MigrationTask migrationTask = new MigrationTask();
			// The thread pool executor lets this pass run alongside other parallel tasks instead
			// of waiting behind them.
			migrationTask.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
	    }
	    catch(Exception e) {}
	}
	
	/**
	 * @class private class MigrationTask extends ParallelAsyncTask<Void[], Integer, Void>
	 * @brief migration task
	 */
	@SuppressLint("StaticFieldLeak")
	private class MigrationTask extends ParallelAsyncTask<Void[], Integer, Void>
	{
		/**
		 * @public
		 * @brief Constructor
		 */
		public MigrationTask() {}
		
		@Override
		protected void onPreExecute()
		{
			// onPreExecute runs on the starting thread before doInBackground, so the progress text
			// replaces the ready text first.
			updateNotification();
		}
		
		@Override
		protected Void doInBackground(Void[]... arrays)
		{
			DBAdapter dbSession = new DBAdapter(LockMediaMigrationService.this);
			try {
				dbSession.open(true);

				// Reads depend on the order of MediaFileTableDesc.ALL_COLUMNS. Index 0 is the key used
				// by the update below, and 4 and 5 are the file and thumbnail paths.
				Cursor cursor = dbSession.getDB().query("tbl_media_file", MediaFileTableDesc.ALL_COLUMNS, null, null, null, null, null);
				if(cursor != null)
				{
					// On an empty result, moveToFirst leaves the cursor after the last row, so the
					// loop body never runs.
					cursor.moveToFirst();

					int no = 0;
					String path = "";
					String thumPath = "";

					// One stamp is taken per pass, so every file moved in this pass shares the
					// same date string.
					String strDate = DateUtil.format(new Date(), 1);
					String strNewPaths[] = null;
					ContentValues contentValues = null;

					// The target folder is created once, before any file is moved into it.
					migration.makeMigrationLockMediaFolder();
					try {
						while(!cursor.isAfterLast()) {
							// A failing row, such as one with a null path or a failed move, is
							// caught here and skipped without setting migrationFailed.
							try {
								no = cursor.getInt(0);
								path = cursor.getString(4);
								thumPath = cursor.getString(5);

								// files already inside the safe folder are skipped
								if (new File(path).exists() && !path.contains(migration.CHANGE_LOCK_FOLD)) {
									// Element 0 is the new file path and element 1 the new
									// thumbnail path; both are written back to the row below.
									strNewPaths = migration.moveMediaLockFile(path, thumPath, strDate);

									contentValues = new ContentValues();
									contentValues.put("path", strNewPaths[0]);
									contentValues.put("thum_path", strNewPaths[1]);
									// Only the row with the key read from column 0 is updated.
									dbSession.getDB().update("tbl_media_file", contentValues, "no = ?", new String[]{String.valueOf(no)});
								}
							} catch (Exception e) {
							}

							// Kept outside the per-row try so that a failing row still advances
							// the cursor; otherwise the loop would never end.
							cursor.moveToNext();
						}
					}
					finally {
						// The cursor is closed even when an error escapes the loop, before the
						// session closes below.
						cursor.close();
					}
				}
			}
			catch(Exception e)
			{
				// Reached when opening the database, the query or folder creation throws.
				migrationFailed = true;
			}
			finally
			{
				dbSession.close();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// Leads to stopSelf through StopHandler; onDestroy then records the result and posts
			// the completion notice.
			stopHandler.sendEmptyMessage(1);
		}
	}
}
