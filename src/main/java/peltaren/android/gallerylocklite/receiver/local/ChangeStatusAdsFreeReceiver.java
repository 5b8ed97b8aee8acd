/*
 * Forwards the in-app ads-free status change broadcast to a listener. Registration and
 * unregistration go through LocalBroadcastManager, so only broadcasts sent inside this app's
 * process arrive, such as the one from LocalBroadcastSender. Pair registerReceiver with
 * unregisterReceiver on the same instance.
 */
package peltaren.android.gallerylocklite.receiver.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 광고제거 상태 변경 broadcast receiver
 *
 */
public class ChangeStatusAdsFreeReceiver extends BroadcastReceiver {

	private OnChangeStatusAdsFreeListener onChangeStatusAdsFreeListener;
	
	public ChangeStatusAdsFreeReceiver(OnChangeStatusAdsFreeListener changeAdsFreeListener) {
		this.onChangeStatusAdsFreeListener = changeAdsFreeListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action string must match LocalBroadcastSender's exactly; any other action is
		// ignored, and a null listener drops the event.
		if("gallery_lock.action.change.status.ads.free".equals(action)) {
			if(onChangeStatusAdsFreeListener != null) {
				onChangeStatusAdsFreeListener.onChangeStatusAdsFree();
			}
		}
	}
	
	public void registerReceiver(Context context) {
		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction("gallery_lock.action.change.status.ads.free");
		
		LocalBroadcastManager.getInstance(context).registerReceiver(this, localFilter);
	}
	
	public void unregisterReceiver(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}

	
	
	public OnChangeStatusAdsFreeListener getOnChangeStatusAdsFreeListener() {
		return onChangeStatusAdsFreeListener;
	}

	/**
	 * The listener can be swapped after registration, because onReceive reads the field on each
	 * broadcast.
	 */
	public void setOnChangeStatusAdsFreeListener(
			OnChangeStatusAdsFreeListener onChangeStatusAdsFreeListener) {
		this.onChangeStatusAdsFreeListener = onChangeStatusAdsFreeListener;
	}



	public interface OnChangeStatusAdsFreeListener {
		public void onChangeStatusAdsFree();
	}
}
