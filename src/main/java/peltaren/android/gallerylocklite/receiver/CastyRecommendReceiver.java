package peltaren.android.gallerylocklite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Casty-Recommend 연동을 위한 Receiver
 * 
 * - 수신된 Intent 에 대해 아무 처리도 하지 않는다.
 */
public class CastyRecommendReceiver extends BroadcastReceiver {

	/**
	 * The body is empty, so every broadcast delivered here is accepted and dropped.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
