/*
 * Broadcasts the ads-free status change inside the app through LocalBroadcastManager, with no
 * extras, to any registered ChangeStatusAdsFreeReceiver.
 */
package peltaren.android.gallerylocklite.receiver.local;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 로컬 broadcast 송신
 *
 */
public class LocalBroadcastSender {

	public static void sendChangeStatusAdsFree(Context context) {
		Intent i = new Intent("gallery_lock.action.change.status.ads.free");
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);
	}
}
