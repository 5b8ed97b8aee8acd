package peltaren.android.gallerylocklite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import peltaren.android.gallerylocklite.act.AuthMainAct;

/**
 * 화면이 꺼지면 잠금 해제 상태를 끝낸다: 열린 화면들을 닫고 인증 화면을 띄워, 다시 볼 때 비밀번호를 묻는다.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// SCREEN_OFF is only delivered to receivers registered at runtime.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			Intent authIntent = new Intent(context, AuthMainAct.class);
			// NEW_TASK is required to start an activity from a receiver context, and together with
			// CLEAR_TASK it drops every open screen. NO_HISTORY keeps the auth screen out of the
			// back stack once the user leaves it.
			authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(authIntent);
		}
	}
}
