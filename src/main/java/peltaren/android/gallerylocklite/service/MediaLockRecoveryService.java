/*
 * Rebuilds database entries for locked media files on a background thread and shows progress in a
 * notification. A start command sets the app's recovering flag, takes the target file list from
 * AppDataManager and runs MediaRecoveryAsyncTask. For each file, that task derives the original
 * and thumbnail paths, makes sure a folder row exists and inserts a file row. Progress updates and
 * the stop request return to the main thread through SelfHandler. onDestroy posts the final
 * counts, clears the recovering flag, refreshes the folder lists and broadcasts a data-changed
 * intent.
 */
package peltaren.android.gallerylocklite.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.MediaLockFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.MediaFileDAO;
import peltaren.android.gallerylocklite.db.dao.MediaFolderDAO;
import peltaren.android.gallerylocklite.db.dao.impl.DefaultMediaFileDAOImpl;
import peltaren.android.gallerylocklite.db.dao.impl.DefaultMediaFolderDAOImpl;
import peltaren.android.gallerylocklite.db.vo.MediaFileVO;
import peltaren.android.gallerylocklite.db.vo.MediaFolderVO;

public class MediaLockRecoveryService extends Service {
	/**
	 * Message codes that SelfHandler dispatches: one stops the service, the other redraws the
	 * progress notification.
	 */
	private final static int MESSAGE_WHAT_DESTROY_SEVICE = 421990449;
	private final static int MESSAGE_WHAT_PROGRESS_NOTI = 421990450;

	/**
	 * Every notify call uses this one id, so each update replaces the same notification.
	 */
	private final int NOTIFICATION_ID = 421986600;

	private NotificationManager notiMgr = null;
	private NotificationCompat.Builder notiBuilder = null;

	/**
	 * Set in startService and read by the background task; recoveryTargetMediaCount stays fixed
	 * after start, while the other counters are written by the task and read on the main thread
	 * for the notification.
	 */
	private List<File> recoveryTargetMediaList = null;
	private int recoveryTargetMediaCount = 0;
	private int recoveryProcessCount = 0;
	private int recoverySuccessCount = 0;
	private int recoveryErrorCount = 0;
	
	/**
	 * Read once in onCreate; a file whose path starts with it gets its restored original path
	 * built under that storage instead of the primary external storage.
	 */
	private String additionalSDCardPath = null;
	
	/**
	 * Created during service construction, so its messages are handled on the thread that created
	 * the service.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		additionalSDCardPath = AppDataManager.getManager().getAdditionalSDCardPath();
		
		notiMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Each start command runs startService again; START_STICKY asks the system to recreate the
		// service if its process is killed.
		startService();
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Only a run that had targets replaces the text with the success and error counts;
		// setProgress(0, 0, false) removes the bar and auto-cancel dismisses the notification on
		// tap.
		if (recoveryTargetMediaCount > 0){
			String completeText = String.format(getString(R.string.str_recovery_notification_complete_text), recoverySuccessCount, recoveryErrorCount);
			notiBuilder.setContentText(completeText)
					.setProgress(0, 0, false);
			notiBuilder.setAutoCancel(true);
			notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
		}
		
		// Cleared on every destroy, whatever the outcome of the recovery.
		AppDataManager.getManager().setRecovering(false);
		
		Toast.makeText(this, R.string.str_toast_media_recovery_complete, Toast.LENGTH_SHORT).show();
		
		AppDataManager.getManager().refreshLockImageFolderList();
		AppDataManager.getManager().refreshLockVideoFolderList();
		
		// Same action as the notification's content intent, so receivers of that action reload
		// after recovery.
		sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
		
		super.onDestroy();
	}
	
	/**
	 * 서비스 시작
	 */
	private void startService(){
		// Set before any work starts and cleared only in onDestroy.
		AppDataManager.getManager().setRecovering(true);
		
		recoveryTargetMediaList = AppDataManager.getManager().getRecoveryTargetMediaList();
		// A null list is treated as empty, so the counts and the notification still work.
		if (recoveryTargetMediaList == null){
			recoveryTargetMediaList = new ArrayList<File>();
		}
		recoveryTargetMediaCount = recoveryTargetMediaList.size();
		
		notiBuilder = buildNotification();
		// With no targets the notification shows the empty-data text, and the service stops itself
		// 1000 ms later.
		if (recoveryTargetMediaCount == 0){
			notiBuilder.setContentText(getString(R.string.str_empty_recovery_service_data));
		}
		notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
		
		if (recoveryTargetMediaCount > 0){
			try {
				MediaRecoveryAsyncTask recoveryAsyncTask = new MediaRecoveryAsyncTask();
				recoveryAsyncTask.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				Log.e("gallery_lock", "MediaLockRecoveryService start fail.", e);
				selfHandler.sendEmptyMessage(MESSAGE_WHAT_DESTROY_SEVICE);
			}
		} else {
			selfHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_DESTROY_SEVICE, 1000);
		}
	}
	
	/**
	 * 노티피케이션 설정
	 */
	private NotificationCompat.Builder buildNotification(){
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
	
		// Tapping the notification sends the data-changed broadcast rather than opening a screen.
		PendingIntent cameraIntent = PendingIntent.getBroadcast(this, 0, new Intent("gallery_lock.action.camera.data.changed"), 0);
		builder = builder.setContentIntent(cameraIntent);
		
		builder.setContentTitle(getString(R.string.str_recovery_notification_title))
				.setContentText(String.format(getString(R.string.str_recovery_notification_text), recoveryProcessCount, recoveryTargetMediaCount))
				.setSmallIcon(R.drawable.icon);
		
		// The maximum is the target count and the current value is the processed count, for
		// example 0 of 10 at start.
		builder.setProgress(recoveryTargetMediaCount, recoveryProcessCount, false);
		
		return builder;
	}
	
	/**
	 * 진행 정도를 노티피케이션에 표시
	 */
	private void progressNotification(){
		// Called on the main thread after each file; at 3 of 10 the text is formatted with 3 and
		// 10 and the bar shows 30%.
		notiBuilder.setContentText(String.format(getString(R.string.str_recovery_notification_text), recoveryProcessCount, recoveryTargetMediaCount))
				.setProgress(recoveryTargetMediaCount, recoveryProcessCount, false);
		
		notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
	}
	
	/**
	 * 미디어 파일 복구 비동기 태스크
	 *
	 */
	private class MediaRecoveryAsyncTask extends ParallelAsyncTask<Void[], Integer, Void>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			// One adapter serves the whole loop, and the finally block closes it even when opening
			// it or the loop throws.
			DBAdapter dbAdapter = new DBAdapter(MediaLockRecoveryService.this);
			
			try {
				
				MediaLockFileHandler mediaLockFileHandler = new MediaLockFileHandler();
				
				dbAdapter.open(true);
				
				MediaFolderDAO mediaFoldDao = new DefaultMediaFolderDAOImpl(dbAdapter.getDB());
				MediaFileDAO mediaFileDao = new DefaultMediaFileDAOImpl(dbAdapter.getDB());
				
				MediaFolderVO foldVo = null;
				MediaFileVO mediaFileVo = null;
				
				for (File mediaFile : recoveryTargetMediaList){
					// Each file has its own try, so a failing file counts as an error and the loop
					// goes on.
					try {
						
						String originalImagePath = null;
						String originalImageFoldPath = null;
						String originalImageFoldName = null;
						String originalImageFileName = null;
						
						String recvMediaPath = mediaFile.getAbsolutePath();
						// Type 1 is an image; a path ending in ".slv" makes it type 2, a video.
						int mediaType = 1;
						
						if (recvMediaPath.endsWith(".slv")){
							mediaType = 2;
						}
						
						String shrinkImagePath = null;
						
						switch (mediaType) {
						case 1:
							// The thumbnail path replaces the last extension with ".slt", e.g.
							// /d/a.dat becomes /d/a.slt.
							shrinkImagePath = recvMediaPath.substring(0, recvMediaPath.lastIndexOf("."));
							shrinkImagePath = shrinkImagePath + ".slt";
							break;
						case 2:
							shrinkImagePath = recvMediaPath.substring(0, recvMediaPath.lastIndexOf("."));
							shrinkImagePath = shrinkImagePath + ".slt";
							// For a video such as clip.mp4.slv, clip.mp4.slt is tried first; if it
							// does not exist, the path falls back to clip.slt.
							if (!new File(shrinkImagePath).exists()){
								// 확장자를 하나 더 제거한 경로의 썸네일 찾기
								shrinkImagePath = recvMediaPath.substring(0, recvMediaPath.lastIndexOf("."));
								shrinkImagePath = shrinkImagePath.substring(0, shrinkImagePath.lastIndexOf("."));
								shrinkImagePath = shrinkImagePath + ".slt";
							}
							break;
						}
						
						if (mediaType == 1){
							// The parent directory's name is stored as the registration text of
							// both the folder and the file.
							String dateFoldName = mediaFile.getParentFile().getName();
							
							// Header index 0 is the original path; indexes 1 to 5 are read below
							// as latitude, longitude, date added, date modified and rotation. A
							// missing header gets a made-up path under Pictures on the matching
							// storage, named <millis>.jpg.
							String[] imageInfo = mediaLockFileHandler.readLockMediaHeader(recvMediaPath);
							if (imageInfo == null || imageInfo.length < 1){
								
								// 추가 저장소 존재?
								if (StringUtil.isNotEmpty(additionalSDCardPath) && recvMediaPath.startsWith(additionalSDCardPath)){
									imageInfo = new String[]{String.format("%s/%s/%s", additionalSDCardPath, Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".jpg")};
								} else {
									imageInfo = new String[]{String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".jpg")};	
								}
								
							}
							
							if (imageInfo.length > 0){
								originalImagePath = imageInfo[0];
								
								File tmpFile = new File(originalImagePath);
								originalImageFileName = tmpFile.getName();
								// The display name is the original file name without its
								// extension, and the folder name and path come from its parent
								// directory.
								originalImageFileName = originalImageFileName.substring(0, originalImageFileName.lastIndexOf("."));
								tmpFile = tmpFile.getParentFile();
								originalImageFoldPath = tmpFile.getAbsolutePath();
								originalImageFoldName = tmpFile.getName();
							}
							
							foldVo = new MediaFolderVO();
							foldVo.setFoldName(originalImageFoldName);
							foldVo.setOriFoldName(originalImageFoldPath);
							foldVo.setRegDtText(dateFoldName);
							
							// Looked up by type and name; after an insert the row is read again to
							// get its number, so images from different directories with the same
							// folder name share one row.
							MediaFolderVO tempFoldVo = mediaFoldDao.selectMediaFoldByName(foldVo.getType(), foldVo.getFoldName());
							
							if (tempFoldVo == null){
								mediaFoldDao.insertMediaFold(foldVo);
								tempFoldVo = mediaFoldDao.selectMediaFoldByName(foldVo.getType(), foldVo.getFoldName());
							}
							
							foldVo.setNo(tempFoldVo.getNo());
							
							mediaFileVo = new MediaFileVO();
							mediaFileVo.setFoldNo(foldVo.getNo());
							mediaFileVo.setDisplayName(originalImageFileName);
							mediaFileVo.setPath(recvMediaPath);
							mediaFileVo.setThumPath(shrinkImagePath);
							mediaFileVo.setOriPath(originalImagePath);
							mediaFileVo.setRegDtText(dateFoldName);
							
							// Optional fields are parsed only when present; a non-numeric value
							// throws and the file counts as an error.
							if (imageInfo.length > 1){
								mediaFileVo.setLatitude(Double.parseDouble(imageInfo[1]));
							}
							if (imageInfo.length > 2){
								mediaFileVo.setLongitude(Double.parseDouble(imageInfo[2]));
							}
							if (imageInfo.length > 3){
								mediaFileVo.setDateAdded(Long.parseLong(imageInfo[3]));
							}
							if (imageInfo.length > 4){
								mediaFileVo.setDateModified(Long.parseLong(imageInfo[4]));
							}
							if (imageInfo.length > 5){
								mediaFileVo.setRotation(Integer.parseInt(imageInfo[5]));
							}
							
							mediaFileDao.insertMediaFile(mediaFileVo);
							
						} else if (mediaType == 2){
							String dateFoldName = mediaFile.getParentFile().getName();
							
							String originalVideoFoldPath = null;
							String originalVideoFileName = null;
							String originalVideoFilePath = null;
							
							// 추가 저장소 존재?
							if (StringUtil.isNotEmpty(additionalSDCardPath) && recvMediaPath.startsWith(additionalSDCardPath)){
								// Videos are restored under Movies on the storage that holds the
								// locked file; the trailing slash lets the file name be appended
								// directly.
								originalVideoFoldPath = String.format("%s/%s/", additionalSDCardPath, Environment.DIRECTORY_MOVIES);
							} else {
								originalVideoFoldPath = String.format("%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_MOVIES);
							}
							
							// For clip.mp4.slv, dropping ".slv" gives an original path of
							// <root>/Movies/clip.mp4 and a display name of clip.
							originalVideoFileName = mediaFile.getName();
							originalVideoFileName = originalVideoFileName.substring(0, originalVideoFileName.lastIndexOf("."));
							originalVideoFilePath = originalVideoFoldPath + originalVideoFileName;
							if (originalVideoFileName.lastIndexOf(".") >= 0){
								originalVideoFileName = originalVideoFileName.substring(0, originalVideoFileName.lastIndexOf("."));
							}
							
							foldVo = new MediaFolderVO();
							foldVo.setType(2);
							// Every video goes into one type-2 folder named by the str_video
							// resource.
							foldVo.setFoldName(MediaLockRecoveryService.this.getString(R.string.str_video));
							foldVo.setOriFoldName(originalVideoFoldPath);
							foldVo.setRegDtText(dateFoldName);
							
							MediaFolderVO tempFoldVo = mediaFoldDao.selectMediaFoldByName(foldVo.getType(), foldVo.getFoldName());
							
							if (tempFoldVo == null){
								mediaFoldDao.insertMediaFold(foldVo);
								tempFoldVo = mediaFoldDao.selectMediaFoldByName(foldVo.getType(), foldVo.getFoldName());
							}
							
							foldVo.setNo(tempFoldVo.getNo());
							
							mediaFileVo = new MediaFileVO();
							mediaFileVo.setType(2);
							mediaFileVo.setFoldNo(foldVo.getNo());
							mediaFileVo.setDisplayName(originalVideoFileName);
							mediaFileVo.setPath(recvMediaPath);
							mediaFileVo.setThumPath(shrinkImagePath);
							mediaFileVo.setOriPath(originalVideoFilePath);
							mediaFileVo.setRegDtText(dateFoldName);
							
							mediaFileDao.insertMediaFile(mediaFileVo);
						}
						
						recoverySuccessCount++;
						
					} catch (Exception e) {
						Log.e("gallery_lock", "recovery fail.", e);
						recoveryErrorCount++;
					}
					
					// Counted after every file, whether it succeeded or failed, and then the
					// progress message is posted to the main thread.
					recoveryProcessCount++;
					
					selfHandler.sendEmptyMessage(MESSAGE_WHAT_PROGRESS_NOTI);
				}
				
			} catch (Exception e) {
				Log.e("gallery_lock", "recovery fail.", e);
			} finally {
				dbAdapter.close();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns, including after the outer
			// catch, and asks the service to stop.
			selfHandler.sendEmptyMessage(MESSAGE_WHAT_DESTROY_SEVICE);
		}
		
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed service
	 * alive; once the service has been collected, messages are ignored.
	 */
	static class SelfHandler extends Handler{
		WeakReference<MediaLockRecoveryService> refer = null;
		
		SelfHandler(MediaLockRecoveryService refer){
			this.refer = new WeakReference<>(refer);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MediaLockRecoveryService service = refer.get();
			
			if (service != null){
				switch (msg.what) {
				case MESSAGE_WHAT_DESTROY_SEVICE:
					service.stopSelf();
					break;
				case MESSAGE_WHAT_PROGRESS_NOTI:
					service.progressNotification();
					break;
				}
			}
			
		}
	}
	
}
