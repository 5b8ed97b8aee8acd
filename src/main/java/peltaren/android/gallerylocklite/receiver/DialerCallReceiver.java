/*
 * Turns an outgoing call to a secret number into an app launch. When the dialed number equals "#"
 * plus the stored quick-launch number, the call is cancelled and AuthMainAct is opened.
 */
package peltaren.android.gallerylocklite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import peltaren.android.common.util.StringUtil;

import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

import peltaren.android.gallerylocklite.act.AuthMainAct;

/**
 * 전화 다이얼로 보안 잠금 기능 실행
 */
public class DialerCallReceiver extends BroadcastReceiver {

	public DialerCallReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 발신전화시 잠김 기능 실행
		if (intent == null || !intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			return;
		}
		
		String resultNo = getResultData();
		String phoneNo = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		
		// With a stored quick-launch number of 1234, only #1234 matches.
		String quickNo = "#" + PreferencesManager.getManager(context).getQuickLanunchNumber();
		
		// The current result data is checked first, then the original number extra; if neither
		// matches, the call goes ahead untouched.
		if (StringUtil.isNotEmpty(resultNo) && quickNo.equals(resultNo)) {
			// nothing to do
		} else if (StringUtil.isNotEmpty(phoneNo) && quickNo.equals(phoneNo)) {
			// nothing to do
		} else {
			return;
		}
		
		// 차단 로직
		setResultData(null);
		
		// NEW_TASK is needed to start an activity from a receiver context; the other flags reuse
		// an instance already on top and keep the screen out of recents.
		Intent secureIntent = new Intent(context, AuthMainAct.class);
		secureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		secureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		secureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		secureIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		secureIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startActivity(secureIntent);
		
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, "");
	}
}
