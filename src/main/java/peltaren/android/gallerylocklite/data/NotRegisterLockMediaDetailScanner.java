/*
 * Runs on its own thread to find lock media files that the database does not yet record. It gets
 * candidate files from MediaLockFileHandler.getLockMediaFilesForDetail(), then checks each
 * absolute path through a MediaFileDAO. Paths the DAO reports as missing are collected. Collection
 * stops at RECOVERY_MAX_COUNT, and the result goes to the listener with a flag saying whether
 * unchecked candidates remain. Calling setRunning() asks the loop to end early, and in that case
 * the listener is not called.
 */
package peltaren.android.gallerylocklite.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.MediaFileDAO;
import peltaren.android.gallerylocklite.db.dao.impl.DefaultMediaFileDAOImpl;

/**
 * Detail Lock Media 미등록 스캐너
 */
public class NotRegisterLockMediaDetailScanner extends Thread {
	
	/**
	 * This is the cap on files collected in one run. If the cap is reached before the last
	 * candidate, the "more" flag is set so the caller can scan again.
	 */
	public static final int RECOVERY_MAX_COUNT = 200;
	
	private Context context = null;
	private boolean running = true;
	private LockMediaScanComplateListener listener = null;
	private List<File> notRegisterLockMediaList = null;
	
	public NotRegisterLockMediaDetailScanner(Context context, LockMediaScanComplateListener listener) {
		super("NotRegisterLockMediaScanner");
		
		this.context = context; 
		this.listener = listener;
		this.notRegisterLockMediaList = new ArrayList<File>();
	}
	
	@Override
	public void run() {
		notRegisterLockMediaList.clear();
		
		// 1. 디바이스에 획득된 Detail Lock 미디어 리스트를 구함
		List<File> targetLockMediaList = new ArrayList<File>();
		// If listing fails, the error is logged and the candidate list stays empty. The database
		// step is then skipped, and the listener gets an empty list with false.
		try {
			MediaLockFileHandler lockFileHandler = new MediaLockFileHandler();
			targetLockMediaList.addAll(lockFileHandler.getLockMediaFilesForDetail());
		} catch (Exception e) {
			Log.e("gallery_lock", "lock media scanning error (not regist)", e);
		}
		
		// 2. DB 체크 - 미등록 파일 검색
		DBAdapter adapter = null;
		
		// 저장된 파일이 RECOVERY_MAX_COUNT개 이상일 수 있으므로, 그 이상 발생시 재스캔 요청을 위해 true 설정
		boolean hasMoreRecoveryCount = false;
		
		if (targetLockMediaList != null && targetLockMediaList.size() > 0) {
			adapter = new DBAdapter(context);
			
			try {
				adapter.open(false);
				MediaFileDAO mediaFileDAO = new DefaultMediaFileDAOImpl(adapter.getDB());

				for (int i=0; i<targetLockMediaList.size(); i++) {
					// An exception on one file is swallowed, so that file is skipped and the loop
					// goes on to the next.
					try {
						File file = targetLockMediaList.get(i);
						
						// 미등록 미디어 파일인 경우 처리
						if (!mediaFileDAO.existLockMediaFile(file.getAbsolutePath())) {
							notRegisterLockMediaList.add(file);
							
							// 복귀가 요청된 경우 처리 중단
							if(!running) {
								return;
							}
						}
					} catch (Exception e) {
					}
					
					// RECOVERY_MAX_COUNT 이상의 개수가 리스트업되면 스케닝 중단
					if (notRegisterLockMediaList.size() >= RECOVERY_MAX_COUNT) {
						// For example, with 250 candidates, if the 200th unregistered file is at
						// index 220, the flag is set. If it is at index 249, the last one, nothing
						// remains and the flag stays false.
						if (i != targetLockMediaList.size() - 1) {
							hasMoreRecoveryCount = true; 
						}
						break;
					}
				}
			} catch (Exception e) {
				Log.e("gallery_lock", "lock media scanning error (not regist)", e);
				
			} finally {
				// The adapter is closed whether the loop finished, broke at the cap, or threw.
				if (adapter != null) {
					adapter.close();
				}
			}
		}
		
		// This runs on the scanner thread, so the listener must move work to the UI thread itself.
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

	/**
	 * Returns the same list this thread fills, not a copy.
	 */
	public List<File> getNotRegisterLockMediaList() {
		return notRegisterLockMediaList;
	}
	
}
