/*
 * Central launcher that turns an AppConstants.ACTIVITY_INTENT_TYPE into an Intent and starts it
 * from the given activity, optionally for a result, plus helpers that open the home screen or a
 * market details page from any Context. The single shared instance is created lazily by
 * getController. Both public callIntent overloads funnel into one private method, which builds the
 * intent, attaches extras and starts it.
 */
package peltaren.android.gallerylocklite.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import peltaren.android.gallerylocklite.AppConstants;

public class ActivityController extends peltaren.android.common.app.ActivityController {
	/**
	 * Lazily created singleton instance; the private constructor forces all callers through
	 * getController.
	 */
	private static ActivityController controller;

	private ActivityController() {
	}

	public static ActivityController getController() {
		if (controller == null) {
			controller = new ActivityController();
		}
		return controller;
	}

	public void callIntent(AppConstants.ACTIVITY_INTENT_TYPE type, Activity activity, Bundle bundle) {
		// A plain start; the -1 request code is never used because startForResult is false.
		callIntent(type, activity, bundle, false, -1);
	}

	public void callIntent(AppConstants.ACTIVITY_INTENT_TYPE type, Activity activity, Bundle bundle, int requestCode) {
		callIntent(type, activity, bundle, true, requestCode);
	}

	/**
	 * A type with no case below leaves intent null, so nothing is started for it.
	 */
	private void callIntent(AppConstants.ACTIVITY_INTENT_TYPE type, Activity activity, Bundle bundle, boolean startForResult, int requestCode) {
		Intent intent = null;
		switch (type) {
		case HOME:
			// ACTION_MAIN with CATEGORY_HOME resolves to the device launcher; NEW_TASK lets it
			// open outside this app's task.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case AUTH:
			intent = new Intent(activity, AuthAct.class);
			// NO_HISTORY keeps the auth screen out of the back stack once the user leaves it, and
			// CLEAR_TOP removes activities above an existing instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case MAIN_AUTH:
			intent = new Intent(activity, AuthMainAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case MAIN:
			intent = new Intent(activity, MainAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case PREFREENCE:
			intent = new Intent(activity, PreferenceAct.class);
			break;
		case SETTINGS:
			intent = new Intent(activity, SettingsAct.class);
			break;
		case AUTH_VIEW_EDIT:
			intent = new Intent(activity, AuthViewEditAct.class);
			break;
		case WEB_IMAGE_LOCK:
			intent = new Intent(activity, WebImageLockActivity.class);
			break;
		case INTENT_EXTERNAL_GALLERY:
			intent = new Intent(Intent.ACTION_PICK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setData(Uri.parse("URI:content://media/external/images"));
			intent.setType("image/*");
			break;
		}

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		if (intent != null) {
			try {
				// Any exception from starting, such as no activity matching the intent, is caught
				// and ignored, so the caller carries on.
				if (startForResult)
					activity.startActivityForResult(intent, requestCode);
				else
					activity.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	public void callLanuncher(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK is required because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void callIntentMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}
}
