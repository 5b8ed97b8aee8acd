/*
 * Runs doService or doReload on the given activity's UI thread and reports the result code to the
 * listeners through a Handler message. The listeners therefore run in a later message, not inside
 * the call. Any exception is logged and reported as ERROR_COMPLETE.
 */
package peltaren.android.common.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * UI Thread형 비동기 데이터 서비스 클래스
 */
public abstract class AsyncActivityDataService extends DataService {

	Activity activity = null;

	public AsyncActivityDataService(Activity activity){
		this.activity = activity;
	}

	/**
	 * Built with no Looper argument, so it binds to the thread constructing this object, which
	 * must have a Looper; msg.what carries the result code.
	 */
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
				Log.e("peltaren_common", "async-activity-dataservice service error.", e);
				result = DataService.ERROR_COMPLETE;
			}
			serviceHandler.sendEmptyMessage(result);
		}
	};

	@Override
	public void service() {
		activity.runOnUiThread(asyncService);
	}

	final Runnable asyncReload = new Runnable() {

		@Override
		public void run() {
			int result = 0;
			try {
				result = doReload();
			} catch (Exception e) {
				Log.e("peltaren_common", "async-activity-dataservice reload error.", e);
				result = DataService.ERROR_COMPLETE;
			}
			serviceHandler.sendEmptyMessage(result);
		}
	};

	@Override
	public void reload() {
		activity.runOnUiThread(asyncReload);
	}
}
