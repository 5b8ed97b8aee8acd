/*
 * Restores lock-media files into the app's lock storage and registers each one in the lock folder
 * and file tables, as a started service that cannot be bound. onStartCommand calls startRecovery,
 * which sets a recovering mark in AppDataManager, reads the target list, posts a progress
 * notification and hands the list to RecoveryTask on a thread pool. The task handles each file in
 * its own database transaction and updates counters that the main-thread handler reads on every
 * MSG_PROCESS to refresh the notification. MSG_DONE, sent when the task ends or when there is
 * nothing to restore, stops the service. onDestroy then reloads folder lists, broadcasts a change,
 * posts a summary and clears the recovering mark.
 */
package peltaren.android.gallerylocklite.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.data.vo.RecoveryTargetVO;
import peltaren.android.common.app.NotificationBuilder;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.common.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

/**
 * 잠금 미디어 원본 위치 복구 서비스
 */
public class LockMediaRecoveryService extends Service {
	/** 알림 아이디 */
	private final int notificationId = 421986600;

	/** 상태바 알림 관리자 */
	private NotificationManager notificationManager = null;
	/** 상태바 알림 구성자 */
	private NotificationCompat.Builder notificationBuilder = null;

	/** 복구 파일 목록 */
	private List<RecoveryTargetVO> pendingFiles = null;
	/** 복구할 전체 파일 수 */
	private int totalCount = 0;
	/** 복구 처리 파일 수 */
	private int processedCount = 0;
	/** 복구 성공 파일 수 */
	private int recoveredCount = 0;
	/** 복구 실패 파일 수 */
	private int failedCount = 0;
	/** 복구 원본 루트 경로 */
	private String recoveryRoot = null;

	/** 핸들러 메세지 - 서비스 종료 */
	private static final int MSG_DONE = 421990449;
	/** 핸들러 메세지 - 처리 진행 */
	private static final int MSG_PROCESS = 421990450;
	/** 핸들러 */
	private RecoveryHandler handler = new RecoveryHandler(this);

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the service. The weak reference means a queued message does not keep the service object
	 * reachable.
	 */
	static class RecoveryHandler extends Handler {
		WeakReference<LockMediaRecoveryService> serviceRef;

		RecoveryHandler(LockMediaRecoveryService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the service has been collected, any late message is dropped.
			LockMediaRecoveryService service = serviceRef.get();
			if (service == null) {
				return;
			}
			switch (msg.what) {
			case MSG_PROCESS:
				// The counters are re-read on each message. Several queued messages therefore
				// still show the latest counts.
				service.updateProgressNotification();
				break;
			case MSG_DONE:
				// stopSelf leads to onDestroy, which replaces the progress notification with the
				// summary.
				service.stopSelf();
				break;
			default:
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		recoveryRoot = AppDataManager.getManager().getAdditionalSDCardPath();
		// onCreate runs before onStartCommand, so startRecovery and onDestroy can rely on this
		// manager being set.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 기존 알림 제거
		notificationManager.cancel(421986616);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Reloads the four lock-media folder lists kept by AppDataManager, one for each media type
		// the task can insert rows for.
		AppDataManager.getManager().refreshLockImageFolderList();
		AppDataManager.getManager().refreshLockVideoFolderList();
		AppDataManager.getManager().refreshLockWebImageFolderList();
		AppDataManager.getManager().refreshLockAudioFolderList();
		// Sends the same action that the notification's content intent broadcasts when it is
		// tapped.
		Intent intent = new Intent("gallery_lock.action.camera.data.changed");
		sendBroadcast(intent);
		// With zero targets, startRecovery already posted the no-image text, and that notification
		// is left as it is. Example: 10 targets with 8 moved and registered and 2 thrown give
		// restore_message_end formatted with 8 and 2.
		if (totalCount > 0) {
			String detailMsg = String.format(getString(R.string.restore_message_end), recoveredCount, failedCount);
			String title = getString(R.string.restore_text_start);
			notificationBuilder.setContentTitle(title);
			// setProgress with max 0 and progress 0, not indeterminate, removes the progress bar
			// from the notification.
			notificationBuilder.setContentText(detailMsg).setProgress(0, 0, false);
			notificationBuilder.setAutoCancel(true);
			// The progress notification is cancelled and then posted again with the same id, now
			// carrying the summary and auto-cancel.
			notificationManager.cancel(notificationId);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
		// This clears the running mark set when recovery started.
		AppDataManager.getManager().setRecovering(false);
		// The toast is shown on every destroy, including the case with nothing to restore.
		Toast.makeText(this, R.string.restore_toast_end, Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is not read, so a redelivery with a null intent after a START_STICKY restart
		// also starts a run. That run uses a freshly read target list.
		startRecovery();
		return START_STICKY;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}

	/**
	 * 진행상황 알림 갱신
	 */
	private void updateProgressNotification() {
		// Example: processedCount 3 and totalCount 10 give the text formatted with 3 and 10, and
		// the bar shows 3 of 10.
		String detailMsg = String.format(getString(R.string.restore_message_ing), processedCount, totalCount);
		notificationBuilder.setContentText(detailMsg).setProgress(totalCount, processedCount, false);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	/**
	 * 복구 시작
	 */
	private void startRecovery() {
		// Recovery is marked as running before the target list is read. onDestroy clears the mark
		// again.
		AppDataManager.getManager().setRecovering(true);
		// The list is read on the main thread and kept in a field, and the background task later
		// iterates that field.
		pendingFiles = AppDataManager.getManager().getRecoveryTargetMediaList();
		// A null list is treated as empty, so totalCount becomes 0.
		if (pendingFiles == null) {
			pendingFiles = new ArrayList<RecoveryTargetVO>();
		}
		totalCount = pendingFiles.size();
		// The builder is created with the current counters, and its content intent broadcasts the
		// data-changed action. The same builder instance is reused for every later progress update
		// and for the summary.
		notificationBuilder = new NotificationBuilder(this, "app",
				ResourceGetter.getString(this, R.string.notification_channel_name))
				.builderWithProgress(R.drawable.ic_notification, ResourceGetter.getString(this, R.string.restore_text_start),
						String.format(ResourceGetter.getString(this, R.string.restore_message_ing), processedCount, totalCount),
						1, 1, true, false, 4, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
						PendingIntent.getBroadcast(this, 0, new Intent("gallery_lock.action.camera.data.changed"),
								PendingIntent.FLAG_IMMUTABLE), totalCount, processedCount, false);
		// An empty run replaces the progress text with the no-image error before the notification
		// is posted.
		if (totalCount == 0) {
			notificationBuilder.setContentText(getString(R.string.restore_error_noImg));
		}
		notificationManager.notify(notificationId, notificationBuilder.build());
		if (totalCount > 0) {
			try {
				// If submitting the task throws, the service is stopped right away and no file is
				// processed.
				new RecoveryTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_DONE);
			}
		} else {
			// With nothing to restore, the service stops after 1000 ms.
			handler.sendEmptyMessageDelayed(MSG_DONE, 1000L);
		}
	}

	/**
	 * 원복 처리 태스크
	 */
	private class RecoveryTask extends ParallelAsyncTask<Void[], Integer, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			// A single session serves the whole run and is closed in the finally at the end of
			// doInBackground.
			DBAdapter dbSession = new DBAdapter(LockMediaRecoveryService.this);
			try {
				// 저장소 경로 조회
				LockMediaFileHandler storage = new LockMediaFileHandler();
				// These two roots decide whether a target already lies inside lock storage or must
				// be moved into it.
				String rootPath = storage.getLockMediaFolderPath();
				String externalRootPath = storage.getAdditionalLockMediaFolderPath();

				// 디비 작업 준비
				dbSession.open(true);
				// Both DAOs share the session's database, so their inserts fall inside the
				// per-file transactions begun on dbSession.
				LockFolderDAO folderLockDB = new LockFolderDAO(dbSession.getDB());
				LockFileDAO fileLockDB = new LockFileDAO(dbSession.getDB());

				// 이동 대상 폴더명 (현재 날짜)
				String newDirName = DateUtil.format(new Date(), 1);

				// 복구
				for (RecoveryTargetVO pendingFile : pendingFiles) {
					// Each file gets its own transaction. Success is marked only after all its
					// inserts finish, and endTransaction runs in finally whether or not an
					// exception was thrown.
					dbSession.beginTransaction(); // 트랜잭션 시작
					File item = pendingFile.getTarget();
					try {
						// 1.파일 위치 변경
						// 타입에 따른 썸네일 파일 정의 (1:이미지, 2:동영상, 3:웹, 4:오디오)
						int tagType = AppConstants.IMAGE_TYPE;
						String path = item.getAbsolutePath();
						// The type is chosen by extension: .slv is video, .slw is web image, .sla
						// is audio, and anything else is an image.
						if (path.endsWith(".slv")) {
							tagType = AppConstants.VIDEO_TYPE;
						} else if (path.endsWith(".slw")) {
							tagType = AppConstants.WEB_IMAGE_TYPE;
						} else if (path.endsWith(".sla")) {
							tagType = AppConstants.AUDIO_TYPE;
						}
						String thumPath = null;
						// The thumbnail path replaces the last extension with .slt. Example:
						// /r/a.mp4.slv gives /r/a.mp4.slt; if that file is missing, a second
						// extension is stripped, giving /r/a.slt. Audio keeps a null thumbnail
						// path.
						if (tagType == AppConstants.VIDEO_TYPE) {
							thumPath = path.substring(0, path.lastIndexOf(".")) + ".slt";
							// 썸네일이 없으면 확장자를 한번 더 제거한 경로 사용
							if (!new File(thumPath).exists()) {
								String basePath = path.substring(0, path.lastIndexOf("."));
								thumPath = basePath.substring(0, basePath.lastIndexOf(".")) + ".slt";
							}
						} else if (tagType == AppConstants.WEB_IMAGE_TYPE) {
							thumPath = path.substring(0, path.lastIndexOf(".")) + ".slt";
						} else if (tagType == AppConstants.IMAGE_TYPE) {
							thumPath = path.substring(0, path.lastIndexOf(".")) + ".slt";
						}

						// 디비에 기록하기 위해 추가적으로 필요한 로직 수행
						String destPath = null;
						String destThumPath = null;
						boolean isExternal = pendingFile.isExternal();
						// A file already under the root matching its external flag stays where it
						// is, and destPath stays null.
						boolean isNormalPath = isExternal ? path.startsWith(externalRootPath)
								: path.startsWith(rootPath);
						if (!isNormalPath) {
							StringBuffer dirPath;
							if (pendingFile.isExternal()) {
								String externalNewMediaDir = externalRootPath + File.separator + newDirName;
								dirPath = new StringBuffer(externalNewMediaDir);
							} else {
								String newMediaDir = rootPath + File.separator + newDirName;
								dirPath = new StringBuffer(newMediaDir);
							}
							// The dated folder is created on first use and reused for later files.
							File newDir = new File(dirPath.toString());
							if (!newDir.exists()) {
								newDir.mkdirs();
							}
							StringBuffer newPathbuf = new StringBuffer(dirPath.toString())
									.append(File.separator).append(item.getName());
							destPath = newPathbuf.toString();
							// Example: destination /root/D/a.mp4.slv gives thumbnail
							// /root/D/a.mp4.slt.
							StringBuffer newTagPathbuf = new StringBuffer(
									destPath.substring(0, destPath.lastIndexOf(".")))
									.append(".slt");
							destThumPath = newTagPathbuf.toString();

							// 위치 변경 O
							if (StringUtil.isNotEmpty(destPath)
									&& StringUtil.isNotEmpty(destThumPath)) {
								// The media file is moved first. If the thumbnail move then fails,
								// the media is renamed back and both destination paths are
								// cleared, so the rows record the unmoved location. When thumPath
								// is null, only the media file is moved.
								if (item.renameTo(new File(destPath))) {
									if (thumPath != null && !(new File(thumPath).renameTo(new File(destThumPath)))) {
										// new path ->origin path rename
										new File(destPath).renameTo(item);
										destPath = null;
										destThumPath = null;
									}
								} else {
									destPath = null;
									destThumPath = null;
								}
								// 빈 폴더 삭제
								File sourceParent = item.getParentFile();
								if (sourceParent.listFiles().length == 0) {
									sourceParent.delete();
								}
							}
						}
						// 이동된 경우 이동된 경로 기준으로 처리
						if (StringUtil.isNotEmpty(destPath) && StringUtil.isNotEmpty(destThumPath)) {
							path = destPath;
							thumPath = destThumPath;
						}

						// 디비에 기록
						if (tagType == AppConstants.IMAGE_TYPE) {
							// 이미지
							String beforeDir = item.getParentFile().getName();
							String tagDir = null;
							String tagDirPath = null;
							String orgName = null;
							String orgPath = null;
							// Header fields used below are: 0 original path, 1 latitude, 2
							// longitude, 3 date added, 4 date modified, 5 rotation. With no
							// header, a path in the Pictures directory named from the current
							// milliseconds with .jpg is used instead, so the folder becomes that
							// directory.
							String[] datas = LockMediaFileHandler.readLockMediaHeader(path);
							if (datas == null || datas.length < 1) {
								datas = new String[1];
								datas[0] = String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".jpg");
							}
							if (datas != null && datas.length > 0) {
								orgPath = datas[0];
								File originFile = new File(orgPath);
								orgName = originFile.getName();
								// An original name with no dot makes substring throw. The catch
								// then counts the file as failed and its transaction is not marked
								// successful.
								orgName = orgName.substring(0, orgName.lastIndexOf("."));
								File originParent = originFile.getParentFile();
								tagDirPath = originParent.getAbsolutePath();
								tagDir = originParent.getName();
							}
							LockFolderVO folderLockVO = new LockFolderVO();
							folderLockVO.setFoldName(tagDir);
							folderLockVO.setOriFoldName(tagDirPath);
							folderLockVO.setRegDtText(beforeDir);
							// The folder is looked up by type and name, inserted when absent, and
							// then selected again to obtain its stored number. Here the type is
							// left at LockFolderVO's default.
							BaseLockVO tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							if (tempFolderLockVO == null) {
								folderLockDB.insertMediaFold(folderLockVO);
								tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							}
							folderLockVO.setNo(tempFolderLockVO.getNo());
							LockFileVO fileLockVO = new LockFileVO();
							fileLockVO.setFoldNo(folderLockVO.getNo());
							fileLockVO.setDisplayName(orgName);
							if (StringUtil.isNotEmpty(destPath)
									&& StringUtil.isNotEmpty(destThumPath)) {
								fileLockVO.setPath(destPath);
								fileLockVO.setThumPath(destThumPath);
							} else {
								fileLockVO.setPath(path);
								fileLockVO.setThumPath(thumPath);
							}
							fileLockVO.setOriPath(orgPath);
							fileLockVO.setRegDtText(beforeDir);
							// Optional header fields are parsed only when present. A malformed
							// number throws, and that file counts as failed.
							if (datas != null && datas.length > 1) {
								fileLockVO.setLatitude(Double.parseDouble(datas[1]));
							}

							if (datas != null && datas.length > 2) {
								fileLockVO.setLongitude(Double.parseDouble(datas[2]));
							}
							if (datas != null && datas.length > 3) {
								fileLockVO.setDateAdded(Long.parseLong(datas[3]));
							}
							if (datas != null && datas.length > 4) {
								fileLockVO.setDateModified(Long.parseLong(datas[4]));
							}
							if (datas != null && datas.length > 5) {
								fileLockVO.setRotation(Integer.parseInt(datas[5]));
							}
							fileLockDB.insertMediaFile(fileLockVO);
						} else if (tagType == AppConstants.VIDEO_TYPE) {
							// 동영상
							String beforeDir = item.getParentFile().getName();
							// Videos carry no header. The original path is the Movies directory
							// plus the file name without its last extension. Example: a.mp4.slv
							// gives .../Movies/a.mp4 with display name a.
							String tagDir = String.format("%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_MOVIES);
							String orgName = item.getName();
							String orgPath = tagDir + orgName.substring(0, orgName.lastIndexOf("."));
							String displayName = orgName.substring(0, orgName.lastIndexOf("."));
							if (displayName.lastIndexOf(".") >= 0) {
								displayName = displayName.substring(0, displayName.lastIndexOf("."));
							}

							LockFolderVO folderLockVO = new LockFolderVO();
							folderLockVO.setType(AppConstants.VIDEO_TYPE);
							// Every restored video goes into one folder record named Video.
							folderLockVO.setFoldName("Video");
							folderLockVO.setOriFoldName(tagDir);
							folderLockVO.setRegDtText(beforeDir);
							BaseLockVO tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							if (tempFolderLockVO == null) {
								folderLockDB.insertMediaFold(folderLockVO);
								tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							}
							folderLockVO.setNo(tempFolderLockVO.getNo());

							LockFileVO fileLockVO = new LockFileVO();
							fileLockVO.setType(AppConstants.VIDEO_TYPE);
							fileLockVO.setFoldNo(folderLockVO.getNo());
							fileLockVO.setDisplayName(displayName);
							if (StringUtil.isNotEmpty(destPath)
									&& StringUtil.isNotEmpty(destThumPath)) {
								fileLockVO.setPath(destPath);
								fileLockVO.setThumPath(destThumPath);
							} else {
								fileLockVO.setPath(path);
								fileLockVO.setThumPath(thumPath);
							}
							fileLockVO.setOriPath(orgPath);
							fileLockVO.setRegDtText(beforeDir);
							fileLockDB.insertMediaFile(fileLockVO);
						} else if (tagType == AppConstants.WEB_IMAGE_TYPE) {
							// 이미지
							String beforeDir = item.getParentFile().getName();
							String tagDir = null;
							String tagDirPath = null;
							String orgName = null;
							String orgPath = null;
							// Uses the same header handling as images, with the folder and file
							// rows typed as web images.
							String[] datas = LockMediaFileHandler.readLockMediaHeader(path);
							if (datas == null || datas.length < 1) {
								datas = new String[1];
								datas[0] = String.format("%s/%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".jpg");
							}
							if (datas != null && datas.length > 0) {
								orgPath = datas[0];
								File originFile = new File(orgPath);
								orgName = originFile.getName();
								orgName = orgName.substring(0, orgName.lastIndexOf("."));
								File originParent = originFile.getParentFile();
								tagDirPath = originParent.getAbsolutePath();
								tagDir = originParent.getName();
							}
							LockFolderVO folderLockVO = new LockFolderVO();
							folderLockVO.setType(AppConstants.WEB_IMAGE_TYPE);
							folderLockVO.setFoldName(tagDir);
							folderLockVO.setOriFoldName(tagDirPath);
							folderLockVO.setRegDtText(beforeDir);
							BaseLockVO tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							if (tempFolderLockVO == null) {
								folderLockDB.insertMediaFold(folderLockVO);
								tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							}
							folderLockVO.setNo(tempFolderLockVO.getNo());
							LockFileVO fileLockVO = new LockFileVO();
							fileLockVO.setType(AppConstants.WEB_IMAGE_TYPE);
							fileLockVO.setFoldNo(folderLockVO.getNo());
							fileLockVO.setDisplayName(orgName);
							if (StringUtil.isNotEmpty(destPath)
									&& StringUtil.isNotEmpty(destThumPath)) {
								fileLockVO.setPath(destPath);
								fileLockVO.setThumPath(destThumPath);
							} else {
								fileLockVO.setPath(path);
								fileLockVO.setThumPath(thumPath);
							}
							fileLockVO.setOriPath(orgPath);
							fileLockVO.setRegDtText(beforeDir);
							if (datas != null && datas.length > 1) {
								fileLockVO.setLatitude(Double.parseDouble(datas[1]));
							}

							if (datas != null && datas.length > 2) {
								fileLockVO.setLongitude(Double.parseDouble(datas[2]));
							}
							if (datas != null && datas.length > 3) {
								fileLockVO.setDateAdded(Long.parseLong(datas[3]));
							}
							if (datas != null && datas.length > 4) {
								fileLockVO.setDateModified(Long.parseLong(datas[4]));
							}
							if (datas != null && datas.length > 5) {
								fileLockVO.setRotation(Integer.parseInt(datas[5]));
							}
							fileLockDB.insertMediaFile(fileLockVO);
						} else if (tagType == AppConstants.AUDIO_TYPE) {
							// 오디오
							String beforeDir = item.getParentFile().getName();
							// Audio originals are placed under an Audios directory on external
							// storage, and all audio shares the folder Audio. A moved audio file
							// is stored with a null thumbnail.
							String tagDir = String.format("%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), "Audios");
							String orgName = item.getName();
							String orgPath = tagDir + orgName.substring(0, orgName.lastIndexOf("."));
							String displayName = orgName.substring(0, orgName.lastIndexOf("."));
							if (displayName.lastIndexOf(".") >= 0) {
								displayName = displayName.substring(0, displayName.lastIndexOf("."));
							}

							LockFolderVO folderLockVO = new LockFolderVO();
							folderLockVO.setType(AppConstants.AUDIO_TYPE);
							folderLockVO.setFoldName("Audio");
							folderLockVO.setOriFoldName(tagDir);
							folderLockVO.setRegDtText(beforeDir);
							BaseLockVO tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							if (tempFolderLockVO == null) {
								folderLockDB.insertMediaFold(folderLockVO);
								tempFolderLockVO = folderLockDB.selectMediaFoldByName(folderLockVO.getType(), folderLockVO.getFoldName());
							}
							folderLockVO.setNo(tempFolderLockVO.getNo());

							LockFileVO fileLockVO = new LockFileVO();
							fileLockVO.setType(AppConstants.AUDIO_TYPE);
							fileLockVO.setFoldNo(folderLockVO.getNo());
							fileLockVO.setDisplayName(displayName);
							if (StringUtil.isNotEmpty(destPath)
									&& StringUtil.isNotEmpty(destThumPath)) {
								fileLockVO.setPath(destPath);
								fileLockVO.setThumPath(null);
							} else {
								fileLockVO.setPath(path);
								fileLockVO.setThumPath(thumPath);
							}
							fileLockVO.setOriPath(orgPath);
							fileLockVO.setRegDtText(beforeDir);
							fileLockDB.insertMediaFile(fileLockVO);
						}
						// The counters are written on the worker thread and read by the handler on
						// the main thread.
						++recoveredCount; // 복구 성공 건수 증가
						dbSession.setTransactionSuccessful();
					} catch (Exception ie) {
						++failedCount; // 복구 실패 건수 증가
					} finally {
						dbSession.endTransaction(); // 트랜잭션 종료
					}
					// Both successes and failures are counted. After each file, processedCount
					// equals recoveredCount plus failedCount.
					processedCount++; // 복구 처리 파일 건수 증가
					handler.sendEmptyMessage(MSG_PROCESS);
				}
			} catch (Exception e) {
				Log.e("safe_gallery", "recovery fail.", e);
			} finally {
				// The session is closed whether the loop finished or was cut short.
				dbSession.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread once doInBackground returns, including after the outer
			// catch, so the service stops in either case.
			handler.sendEmptyMessage(MSG_DONE);
		}
	}
}
