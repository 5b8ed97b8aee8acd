/*
 * Runs on its own thread to find locked media files on disk that have no record in the lock file
 * table. It lists candidate files through LockMediaFileHandler, checks each absolute path with
 * LockFileDAO, and wraps unregistered ones in RecoveryTargetVO, flagged by whether they sit on the
 * additional SD card. Collection stops at RECOVERY_MAX_COUNT, and the listener then receives the
 * list plus a flag saying whether more files were left unchecked. Calling setRunning stops the
 * scan, and a stopped scan returns without calling the listener.
 */
package peltaren.android.gallerylocklite.data;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.data.vo.RecoveryTargetVO;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;

// 보관중인 보안파일 중에서 DB에 등록되지 않은 파일을 복구 대상으로 찾는 스캐너
public class RecoveryTargetScanner extends Thread {
	/**
	 * Upper bound on targets gathered in one run.
	 */
	public final static int RECOVERY_MAX_COUNT = 200;
	
	private Context context = null;
	/**
	 * Volatile so a stop requested from another thread is seen by the scanning loop.
	 */
	private volatile boolean running = true;
	private RecoveryTargetScannerListener listener = null;
	private List<RecoveryTargetVO> recoveryTargetList = null;
	
	public RecoveryTargetScanner(Context context, RecoveryTargetScannerListener listener) {
		super("NotRegisterLockMediaDetailScanner");
		
		this.context = context;
		this.listener = listener;
		recoveryTargetList = new ArrayList<RecoveryTargetVO>();
	}
	
	@Override
	public void run() {
		// Cleared at the start of each run, so the list holds only this run's results.
		recoveryTargetList.clear();
		boolean moreTarget = false;

		// 보관중인 보안 media파일을 가져온다
		List<File> notDetailMediaFileList = new ArrayList<File>();
		LockMediaFileHandler tmpHandler = null;
        // If the handler throws, the file list stays empty, the database step is skipped, and the
        // listener receives an empty list.
        try {
        	tmpHandler = new LockMediaFileHandler();
        	notDetailMediaFileList.addAll(tmpHandler.getLockMediaFilesForDetail());
        } catch(Exception exx) { }
        
        // 보유하고 있는 파일중에서 db테이블에 등록되지 않은 경우를 필터링한다.
        if(notDetailMediaFileList.size() > 0) {
        	DBAdapter dbAdapter = new DBAdapter(context);
    		try {
    			dbAdapter.open(false);
    			LockFileDAO lockFileDAO = new LockFileDAO(dbAdapter.getDB());

    			int tmpTotal = notDetailMediaFileList.size();
    			for(int i=0;i<tmpTotal;i++) {
    				File tmpMediaFile = notDetailMediaFileList.get(i);
    				try {
	    				if(lockFileDAO.existLockMediaFile(tmpMediaFile.getAbsolutePath()) == false) {
	    					// table에 등록되지 않음.
	    					String tmpAbsolutePath = tmpMediaFile.getAbsolutePath();
	    					boolean isExternalPath = tmpHandler.existAdditionalSDCard() ? 
	    							              tmpAbsolutePath.startsWith(tmpHandler.getAdditionalSDCardFolderPath()) : false;
	    					recoveryTargetList.add(new RecoveryTargetVO(isExternalPath, tmpMediaFile));
	    					// The stop flag is checked only after a target has been added, so a
	    					// stop takes effect at the next unregistered file rather than
	    					// immediately.
	    					if(running == false) return;		// 중간 스캔작업 중지시 결과를 알리지 않고 종료
	    				}
    				} catch(Exception exx1) { }
    				
    				// 나머지 파일 체크
    				if(recoveryTargetList.size() >= RECOVERY_MAX_COUNT) {
    					if(i != (tmpTotal-1)) {
    						// 마지막 파일에 도달하지 못한 경우 나머지 파일이 더 존재한다고 보면된다.
    						moreTarget = true;
        				}
    					break;
    				}
    			}	// 전체파일 처리하는 루프 끝
    		} catch(Exception exx) {
    		} finally {
    			dbAdapter.close();
    		}
        }
        
        if(listener != null) {
        	// Called on the scanner thread, not the thread that started it.
        	listener.onCompletedScan(recoveryTargetList, moreTarget);
        }
	}
	
	// 스캔작업 중지
	public void setRunning() {
		this.running = false;
	}
	
	/*** Interface Method ***/
	public interface RecoveryTargetScannerListener {
		public void onCompletedScan(List<RecoveryTargetVO> targetList, boolean moreTarget);
	}

	public RecoveryTargetScannerListener getListener() {
		return listener;
	}

	public void setListener(RecoveryTargetScannerListener listener) {
		this.listener = listener;
	}
	
	public List<RecoveryTargetVO> getRecoveryTargetList() {
		return recoveryTargetList;
	}
}
