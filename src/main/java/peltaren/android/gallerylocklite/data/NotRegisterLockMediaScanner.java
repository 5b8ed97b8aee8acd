/*
 * Runs as a background thread that lists lock media files from
 * LockMediaFileHandler.getLockMediaFiles() and checks each absolute path through
 * LockFileDAO.existLockMediaFile(). Files the table does not record are gathered, up to
 * RECOVERY_MAX_COUNT. The list and a flag for remaining candidates are then passed to the
 * listener. The flag set by setRunning() is volatile so the scanning thread sees it. That flag
 * stops the run without a callback.
 */
package peltaren.android.gallerylocklite.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;

/**
 * 미등록 Lock Media 파일 스캐너
 */
public class NotRegisterLockMediaScanner extends Thread {
	
	public static final int RECOVERY_MAX_COUNT = 200;
	
	private Context context = null;
	/**
	 * Set to false from another thread by setRunning(). It is read inside the loop after each
	 * unregistered file is added.
	 */
	private volatile boolean running = true;
	private LockMediaScanComplateListener listener = null;
	private List<File> notRegisterLockMediaList = null;
	
	public NotRegisterLockMediaScanner(Context context, LockMediaScanComplateListener listener) {
		super("NotRegisterLockMediaScanner");
		
		this.context = context; 
		this.listener = listener;
		this.notRegisterLockMediaList = new ArrayList<File>();
	}
	
	@Override
	public void run() {
		notRegisterLockMediaList.clear();
		
		// 1. 디바이스에 획득된 Lock 미디어 리스트를 구함
		List<File> targetLockMediaList = new ArrayList<File>();
		// If listing fails, the candidate list stays empty, and the listener still gets an empty
		// list with false.
		try {
			LockMediaFileHandler lockFileHandler = new LockMediaFileHandler();
			targetLockMediaList.addAll(lockFileHandler.getLockMediaFiles());
		} catch (Exception e) {
			Log.e("gallery_lock", "lock media scanning error (not regist)", e);
		}
		
		// 2. DB 체크 - 미등록 파일 검색
		DBAdapter adapter = null;
		
		// RECOVERY_MAX_COUNT이 넘는 데이터 발생시 재실행을 위해 true 설정
		boolean hasMoreRecoveryCount = false;
		
		if (targetLockMediaList != null && targetLockMediaList.size() > 0) {
			adapter = new DBAdapter(context);
			
			try {
				adapter.open(false);
				LockFileDAO mediaFileDAO = new LockFileDAO(adapter.getDB());

				for (int i=0; i<targetLockMediaList.size(); i++) {
					// If checking one path throws, that file is dropped silently and scanning
					// continues.
					try {
						File file = targetLockMediaList.get(i);
						
						// 미등록 미디어 파일인 경우 처리
						if (!mediaFileDAO.existLockMediaFile(file.getAbsolutePath())) {
							notRegisterLockMediaList.add(file);
							
							// 해제가 요청된 경우 처리 중단
							if(!running) {
								return;
							}
						}
					} catch (Exception e) {
					}
					
					// RECOVERY_MAX_COUNT 이상의 개수가 리스트업되면 스케닝 중단
					if (notRegisterLockMediaList.size() >= RECOVERY_MAX_COUNT) {
						// The flag is only set when candidates remain after index i. If the cap is
						// hit exactly on the last candidate, the flag stays false.
						if (i != targetLockMediaList.size() - 1) {
							hasMoreRecoveryCount = true; 
						}
						break;
					}
				}
			} catch (Exception e) {
				Log.e("gallery_lock", "lock media scanning error (not regist)", e);
				
			} finally {
				if (adapter != null) {
					adapter.close();
				}
			}
		}
		
		// The callback runs on this scanner thread.
		if (listener != null) {
			listener.scanComplate(notRegisterLockMediaList, hasMoreRecoveryCount);
		}
	}
	
	public void setRunning() {
		this.running = false;
	}
	
	public LockMediaScanComplateListener getListener() {
		return listener;
	}

	public void setListener(LockMediaScanComplateListener listener) {
		this.listener = listener;
	}

	public List<File> getNotRegisterLockMediaList() {
		// Exposes the list being filled by run(), which is also the one handed to the listener.
		return notRegisterLockMediaList;
	}
	
}
