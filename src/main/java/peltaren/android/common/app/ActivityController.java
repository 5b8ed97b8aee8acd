/*
 * Opens the store app through ACTION_VIEW intents with market URIs. One shows the detail page of a
 * package; the other searches for all apps of a publisher name.
 */
package peltaren.android.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Market(스토어) 화면 호출
 */
public class ActivityController {

	/**
	 * 앱 상세 화면
	 */
	public void callIntentMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// A context that is not an Activity cannot start an activity without NEW_TASK, so the flag
		// lets callers pass an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 개발자의 다른 앱 목록
	 */
	public void callIntentMarketDeveloper(Activity activity, String developerName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName)));
	}
}
