/*
 * Builds and launches Android intents for sharing by MMS, email or Twitter, placing a phone call,
 * or picking an image. callIntent picks a private builder by enum value. The builder reads string
 * entries from the caller's Bundle into intent extras, data or MIME type. The caller activity then
 * starts the intent, using startActivityForResult for the image pick so the answer returns under
 * requestCode. A single instance is created lazily by getInstance.
 */
package peltaren.android.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import peltaren.android.common.os.BundleConstants;

public class CommonIntentCaller implements BundleConstants {

	private static CommonIntentCaller intentCaller = null;

	private final Uri IMAGE_CONTENT_URI = Uri
			.parse("uri:content://media/internal/images");
	private final String IMAGE_TYPE = "image/*";

	public enum INTENT_TYPE {
		INTENT_MMS_SEND, INTENT_EMAIL_SEND, INTENT_TWITTER_WRITE, INTENT_CALL
	}

	public enum INTENT_FOR_RESULT_TYPE {
		INTENT_IMAGE_PICK
	}

	private CommonIntentCaller() {
		// singleton constructor
	}

	public static CommonIntentCaller getInstance() {
		if (intentCaller == null) {
			intentCaller = new CommonIntentCaller();
		}
		return intentCaller;
	}

	/**
	 * Every builder here returns a non-null intent, so the activity is always started, and data
	 * must be non-null because each builder reads it. startActivity throws
	 * ActivityNotFoundException when no app handles the intent.
	 */
	public void callIntent(INTENT_TYPE intentType, Activity callerActivity,
			Bundle data) {

		Intent intent = null;

		switch (intentType) {
		case INTENT_MMS_SEND:
			intent = sendMMS(callerActivity, data);
			break;
		case INTENT_EMAIL_SEND:
			intent = sendEmail(callerActivity, data);
			break;
		case INTENT_TWITTER_WRITE:
			intent = writeTwitter(callerActivity, data);
			break;
		case INTENT_CALL:
			intent = calling(callerActivity, data);
			break;
		}

		if (intent != null) {
			callerActivity.startActivity(intent);
		}
	}

	/**
	 * The requestCode is passed unchanged to startActivityForResult, so the chosen image comes
	 * back in the caller's onActivityResult under that code; the image pick builder does not read
	 * data.
	 */
	public void callIntent(INTENT_FOR_RESULT_TYPE intentType, Activity callerActivity,
			Bundle data, int requestCode) {
		
		Intent intent = null;
		
		switch (intentType) {
		case INTENT_IMAGE_PICK:
			intent = imagePick(callerActivity, data);
			break;
		}
		
		if (intent != null) {
			callerActivity.startActivityForResult(intent, requestCode);
		}
	}

	/*
	 * MMS 보내기 with attach file
	 */
	private Intent sendMMS(Context packageContext, Bundle data) {

		// data setting.
		String msgBody = data
				.getString("bundle.message.body");
		String attachUriStr = data.getString("bundle.attach.uri");
		String attachMime = data.getString("bundle.attach.mime");

		// send sms intent exe.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// Plain text is the default type; it is replaced below only when an attachment URI is
		// given.
		sendIntent.setType("text/plain");
		// if done send msg activity is finished.
		sendIntent.putExtra("exit_on_sent", true);

		// add message body of send msg.
		if (msgBody != null && !"".equals(msgBody)) {
			// An empty body is skipped, so the extra is absent rather than blank.
			sendIntent.putExtra("sms_body", msgBody);
		}

		// add attach file uri.
		if (attachUriStr != null) {
			Uri attachUri = Uri.parse(attachUriStr);

			sendIntent.putExtra(Intent.EXTRA_STREAM, attachUri);
			// The type comes from the attachment MIME entry; if that entry is missing the type
			// becomes null.
			sendIntent.setType(attachMime);
		}

		return sendIntent;
	}

	/*
	 * Email 보내기 with attach file
	 */
	private Intent sendEmail(Context packageContext, Bundle data) {

		// data setting.
		String subject = data.getString(Intent.EXTRA_SUBJECT);
		// Subject and text are read under the intent's own key names, so callers fill the bundle
		// using Intent.EXTRA_SUBJECT and Intent.EXTRA_TEXT.
		String text = data.getString(Intent.EXTRA_TEXT);
		String attachUriStr = data
				.getString("bundle.attach.uri");
		String attachMime = data
				.getString("bundle.attach.mime");

		// create email intent object.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra("exit_on_sent", true);

		// add subject
		if (subject != null && !"".equals(subject)) {
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		// add sending text.
		if (text != null && !"".equals(text)) {
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// add attach file uri.
		if (attachUriStr != null) {
			Uri attachUri = Uri.parse(attachUriStr);

			sendIntent.putExtra(Intent.EXTRA_STREAM, attachUri);
			sendIntent.setType(attachMime);
		}

		return sendIntent;
	}

	/*
	 * Twitter 보내기 with attach file
	 */
	private Intent writeTwitter(Context packageContext, Bundle data) {

		// data setting.
		String attachUriStr = data
				.getString("bundle.attach.uri");
		// Only the attachment is taken from the bundle; no text is added to this intent.
		String attachMime = data
				.getString("bundle.attach.mime");

		// create send intent object.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra("exit_on_sent", true);

		// add attach file uri.
		if (attachUriStr != null) {
			Uri attachUri = Uri.parse(attachUriStr);

			sendIntent.putExtra(Intent.EXTRA_STREAM, attachUri);
			sendIntent.setType(attachMime);
		}

		return sendIntent;
	}

	/**
	 * ACTION_CALL dials at once and needs the CALL_PHONE permission; the bundle entry must already
	 * be a full tel: URI string, and without it the intent carries no number.
	 */
	private Intent calling(Context packageContext, Bundle data) {

		// data setting.
		String telNumberUriStr = data.getString("bundle.tel.uri");

		// create call intent object.
		Intent sendIntent = new Intent(Intent.ACTION_CALL);

		// add call uri
		if (telNumberUriStr != null) {
			Uri telNumberUri = Uri.parse(telNumberUriStr);
			
			sendIntent.setData(telNumberUri);
		}

		return sendIntent;
	}

	/*
	 * Create the image pick intent.
	 */
	private Intent imagePick(Context packageContext, Bundle data) {

		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setData(IMAGE_CONTENT_URI);
		pickIntent.setType(IMAGE_TYPE);
		
		return pickIntent;
	}
}
