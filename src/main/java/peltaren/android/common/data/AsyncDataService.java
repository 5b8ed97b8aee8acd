/*
 * Runs doService or doReload on a new background thread and passes the result code through a
 * Handler back to the thread that built this object, where the listeners are notified. A thrown
 * exception is logged and reported as ERROR_COMPLETE.
 */
package peltaren.android.common.data;

import android.os.Handler;
import android.os.Message;

import peltaren.android.common.util.LogUtil;

/**
 * 비동기 데이터 서비스 핸들러 클래스
 */
public abstract class AsyncDataService extends DataService {
    
    //로그 표시시 태그값
    protected final String LOG_TAG = "peltaren_common";

    //로그 표시시 접두사 값
    protected String LOG_PREFIX = "[service.AsyncDataService]";
    
    public AsyncDataService() {
    }
    
	final Handler serviceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			onDateServiceComplete(msg.what);
		}
	};
	
	final Runnable asyncService = new Runnable() {
		
		@Override
		public void run() {
			int result = 0;
			try {
				result = doService();
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, LOG_PREFIX, "AsyncDataService service error.", e);
				serviceHandler.sendEmptyMessage(DataService.ERROR_COMPLETE);
				return;
			}
			serviceHandler.sendEmptyMessage(result);
		}
	};
	
	@Override
	public void service() {
		// Each call starts its own thread, so calls made before a result arrives run at the same
		// time, and doService runs off the UI thread.
		new Thread(asyncService).start();
	}
	
	final Runnable asyncReload = new Runnable() {
		
		@Override
		public void run() {
			int result = 0;
			try {
				result = doReload();
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, LOG_PREFIX, "AsyncDataService reload error.", e);
				serviceHandler.sendEmptyMessage(DataService.ERROR_COMPLETE);
				return;
			}
			serviceHandler.sendEmptyMessage(result);
		}
	};
	
	@Override
	public void reload() {
		new Thread(asyncReload).start();
	}
}
