/*
 * Shows the app's settings screen from an XML preference resource and sends each tap on a known
 * entry to a dialog, another activity, or a share or mail intent. onCreate loads the resource and
 * caches the preference references once. Each onResume then re-reads the stored lock type,
 * refreshes the summaries, hides the ad-free and fingerprint entries when they do not apply, and
 * registers a screen on/off receiver that onPause unregisters. The authType field is the shared
 * state: showLockTypePreferences renders it, and the password-change callback saves it before
 * rendering again. A purchase result handled in onActivityResult marks ads as removed and hides
 * the ad-free entry.
 */
package peltaren.android.gallerylocklite.act;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import peltaren.android.common.android.FingerprintAuthenticateException;
import peltaren.android.common.android.FingerprintAuthenticator;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.google.billing.InAppBillingService;
import peltaren.android.common.google.billing.InAppBillingService.OnInAppBillingServiceListener;
import peltaren.android.common.google.billing.InAppBillingServiceException;
import peltaren.android.common.google.billing.InAppBillingUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinner.OnItemSelectedListener;
import peltaren.android.gallerylocklite.AppConstants.ACTIVITY_INTENT_TYPE;
import peltaren.android.gallerylocklite.AppConstants.AUTH_TYPE;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.google.billing.InAppPurchaseUtil;
import peltaren.android.gallerylocklite.receiver.ScreenReceiver;
import peltaren.android.gallerylocklite.receiver.local.LocalBroadcastSender;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.AppInfoDialog;
import peltaren.android.gallerylocklite.view.dialog.ChangePasswordDialog;
import peltaren.android.gallerylocklite.view.dialog.PasswordQNADialog;
import peltaren.android.gallerylocklite.view.dialog.PatternChangeDialog;
import peltaren.android.gallerylocklite.view.dialog.ScanNotRegisterLockMediaDialog;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.TranslateJoinDialog;
import peltaren.android.gallerylocklite.view.dialog.UseGuideDialog;

public class PreferenceAct extends PreferenceActivity implements
		OnPreferenceChangeListener, OnInAppBillingServiceListener {
	// data
	protected ScreenReceiver screenReceiver = new ScreenReceiver();
	/**
	 * Current lock type. It is read from PreferencesManager on every resume and changed here only
	 * by setAuthType or a successful password change. It decides both the change entry's title and
	 * which change dialog opens.
	 */
	private AUTH_TYPE authType = AUTH_TYPE.PASSWORD;
	private String quickLanunchNumber = null;
	/**
	 * Spinner position in the lock-type dialog, where 0 is number password, 1 is text password and
	 * 2 is pattern. It is -1 until that dialog is first opened.
	 */
	private int selectItemIndex = -1;
	// Device Policy
	private ComponentName deviceAdminCompName;
	private boolean isShowDeviceAdminDialog = false;
	// widget
	// category
	private PreferenceCategory prefCategoryLock;
	private PreferenceCategory prefCategoryEtc;
	private Preference prefChangePasswd;
	private Preference prefLockViewEdit;
	// lock
	private Preference lockTypePreference;
	private Preference passwdQNAPreference;
	private CheckBoxPreference enableFingerprintPreference;
	private Preference scanLockMediaPreference;
	// etc
	private Preference recommendFriendPreference;
	private Preference usagePreference;
	private Preference feedbackPreference;
	private Preference maxZoomImageViewerPreference;
	private Preference removeAdsPreference;
	private Preference appInfoPreference;
	private Preference translatePreference;
	private Preference otherAppsPreference;

	private InAppBillingService inappService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		addPreferencesFromResource(R.xml.preference);

		// Must run after addPreferencesFromResource, because findPreference can only locate
		// entries once the hierarchy has been inflated.
		findPreferences();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on creation, so the summaries and visible entries follow
		// the stored state each time the screen comes back to the front.
		initialize();

		// Paired with the unregister in onPause. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so the two calls must
		// stay in matching lifecycle methods.
		registerScreenOffReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterScreenOffReceiver();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 광고 제거 결재 응답
			if (requestCode == 4610) {
				if (resultCode == Activity.RESULT_OK) {
					if (InAppPurchaseUtil.isAdsFreePurchase(this,
							InAppBillingUtil.getBuyPurchase(data.getExtras())
									.getInappPurchaseData())) {
						// 광고제거 설정
						AppInfoPreferencesManager pref = AppInfoPreferencesManager
								.getManager(this);

						// Both the stored flag and AdsManager's in-memory flag are set.
						// initialize() checks the AdsManager flag on later resumes and removes the
						// entry again.
						pref.setAdsFreeByInApp(true);
						AdsManager.getManager().setAdsFreeByInApp(true);

						// local broadcast send
						LocalBroadcastSender.sendChangeStatusAdsFree(this);

						// button status change
						prefCategoryEtc.removePreference(removeAdsPreference);
					}
				}
			}
		} catch (InAppBillingServiceException e) {
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Taps are matched by reference against the fields cached in findPreferences. Unmatched
		// preferences go to the superclass, and only handled taps return true.
		if (preference == lockTypePreference) {
			showChangeDialogForLockType();
		} else if (preference == prefChangePasswd) {
			// Opens the change dialog for the current lock type, so this entry changes the secret
			// but keeps the same type.
			switch (authType) {
			case PASSWORD:
				showChangeDialogForPassword(AUTH_TYPE.PASSWORD);
				break;

			case TEXT_PASSWORD:
				showChangeDialogForPassword(AUTH_TYPE.TEXT_PASSWORD);
				break;

			case PATTERN:
				showChangeDialogForPattern();
				break;

			default:
				break;
			}
		} else if (preference == prefLockViewEdit) {
			ActivityController.getController().callIntent(
					ACTIVITY_INTENT_TYPE.AUTH_VIEW_EDIT, this, null);
		} else if (preference == passwdQNAPreference) {
			PasswordQNADialog.showDialog(this,
					PasswordQNADialog.PasswordQaDialogType.REGISTER);
		} else if (preference == scanLockMediaPreference) {
			// Scanning is refused with a confirm-only alert while AppDataManager reports that a
			// recovery is running.
			if (AppDataManager.getManager().isRecovering()) {
				AlertCommonDialog.showDialog(
						this,
						ResourceGetter.getString(this,
								R.string.str_dlg_message_recovery_service_running),
						true,
						ResourceGetter.getString(this,
								R.string.str_btn_confirm), null);
			} else {
				new ScanNotRegisterLockMediaDialog(this).show();
			}
		} else if (preference == recommendFriendPreference) {
			recommendFriend();
		} else if (preference == usagePreference) {
			new UseGuideDialog(this).show();
		} else if (preference == feedbackPreference) {
			sendFeedbackMail();
		} else if (preference == removeAdsPreference) {
			new SelectAdFreeDialog(this).show();
		} else if (preference == otherAppsPreference) {
			showRecommandApps();
		} else if (preference == appInfoPreference) {
			new AppInfoDialog(this).show();
		} else if (preference == translatePreference) {
			new TranslateJoinDialog(this).show();
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the max-zoom entry updates app state here. Its value arrives as a String: "4" is
		// parsed to 4, stored in AppDataManager, and shown as "x4". Returning true lets every
		// preference, including the fingerprint checkbox, save its new value.
		if (preference == maxZoomImageViewerPreference) {
			int max = Integer.parseInt((String) newValue);

			AppDataManager.getManager().setMaxZoomImageViewer(max);

			maxZoomImageViewerPreference
					.setSummary(String
							.format(getString(R.string.preferences_image_viewer_max_zoom_summary),
									"x" + max));
		}

		return true;
	}

	private void recommendFriend() {
		// The store link is built from the package name, so the shared text names whichever
		// package is running. ACTION_SEND with type text/plain lets the user pick any app that
		// accepts plain text.
		String message = String.format(
				getString(R.string.str_recommend_app_message),
				getString(R.string.app_name),
				"http://market.android.com/details?id=" + getPackageName());
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		sendIntent.putExtra("exit_on_sent", true);
		startActivity(sendIntent);
	}

	// --------------------------- find preference
	private void findPreferences() {
		// category
		prefCategoryLock = (PreferenceCategory) findPreference("preferences.category.lock");
		prefCategoryEtc = (PreferenceCategory) findPreference("preferences.category.etc");

		prefChangePasswd = findPreference("preferences.change.passwd");
		prefLockViewEdit = findPreference("preferences.lock.view.edit");

		// lock
		lockTypePreference = findPreference("preferences.lock.type");
		passwdQNAPreference = findPreference("preferences.gallerylock.passwd.qa");
		scanLockMediaPreference = findPreference("preferences.lock.media.scan");

		// image viewer
		maxZoomImageViewerPreference = findPreference("preferences.imageviewer.max.zoom");
		// The change listener is set here only for the zoom and fingerprint entries, so
		// onPreferenceChange sees only those two.
		maxZoomImageViewerPreference.setOnPreferenceChangeListener(this);

		enableFingerprintPreference = (CheckBoxPreference) findPreference("preferences.auth.fingerprint");
		enableFingerprintPreference.setOnPreferenceChangeListener(this);

		// etc
		recommendFriendPreference = findPreference("preferences.etc.recommend.friend");
		usagePreference = findPreference("preferences.etc.usage");
		feedbackPreference = findPreference("preferences.etc.feedback");
		removeAdsPreference = findPreference("preferences.etc.ads.free");
		otherAppsPreference = findPreference("preferences.etc.other.apps");
		translatePreference = findPreference("preferences.etc.translate");
		appInfoPreference = findPreference("preferences.etc.app.info");
	}

	// --------------------------- init
	private void initialize() {
		// preferences init
		authType = PreferencesManager.getManager(this).getAuthType();

		showLockTypePreferences();

		// etc
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			tm.getPhoneType();
		} catch (Exception e) {
		}

		// etc : max zoom image viewer
		int zoom = PreferencesManager.getManager(this).getMaxZoomImageViewer();

		// Uses the same "x" plus number format as onPreferenceChange, so the summary looks the
		// same after a restart as after a change.
		maxZoomImageViewerPreference.setSummary(String.format(
				getString(R.string.preferences_image_viewer_max_zoom_summary),
				"x" + zoom));

		// remove ads display
		if (AdsManager.getManager().isAdsFreeByInApp()) {
			prefCategoryEtc.removePreference(removeAdsPreference);
		} else {
			displayAdFreeRemainTime();
		}

		// fingerprint
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FingerprintAuthenticator fa = new FingerprintAuthenticator(this);

			try {
				fa.startAuth(null);
				fa.stopAuth();
			} catch (FingerprintAuthenticateException e) {
				prefCategoryLock
						.removePreference(enableFingerprintPreference);
			}
		} else {
			prefCategoryLock.removePreference(enableFingerprintPreference);
		}
	}

	private void displayAdFreeRemainTime() {
		// Chooses one of three summaries: the disabled text when reward ads are off in the app
		// config, "None" when no time remains, and otherwise days and hours.
		if (AppDataManager.getManager().getAppConfig().isReward_ads_enabled()) {
			final AdsManager adsManager = AdsManager.getManager();
			long millis = adsManager.getAdFreeRemainTime();
			String remainTimeStr;

			if (millis > 0) {
				// milliseconds per day / per hour
				int remainDay = (int) (millis / 86400000L);
				int remainHour = (int) ((millis % 86400000L) / 3600000L);

				remainTimeStr = String.format("%d Day(s)  %d Hour(s)",
						remainDay, remainHour);

				remainTimeStr = String
						.format(getString(R.string.preferences_etc_ads_free_summary),
								remainTimeStr);
				removeAdsPreference.setSummary(remainTimeStr);
			} else {
				remainTimeStr = String.format(
						getString(R.string.preferences_etc_ads_free_summary),
						"None");

				removeAdsPreference.setSummary(remainTimeStr);
			}
		} else {
			String remainTimeStr = getString(R.string.preferences_etc_ads_free_summary_disabled);

			removeAdsPreference.setSummary(remainTimeStr);
		}
	}

	// --------------------------- auth type
	public void showLockTypePreferences() {
		String summary = null;

		// TEXT_PASSWORD reuses the number-password title and summary strings; only the type label
		// shown in the lock-type summary differs.
		switch (authType) {
		case PASSWORD:
			prefChangePasswd
					.setTitle(R.string.preferences_change_passwd_number_title);
			prefChangePasswd
					.setSummary(R.string.preferences_change_passwd_number_summary);

			summary = "Number-Password";
			break;

		case TEXT_PASSWORD:
			prefChangePasswd
					.setTitle(R.string.preferences_change_passwd_number_title);
			prefChangePasswd
					.setSummary(R.string.preferences_change_passwd_number_summary);

			summary = "Text-Password";
			break;

		case PATTERN:
			prefChangePasswd
					.setTitle(R.string.preferences_change_passwd_pattern_title);
			prefChangePasswd
					.setSummary(R.string.preferences_change_passwd_pattern_summary);

			summary = "Pattern";
			break;
		}

		String authTypeStr = String.format(
				getString(R.string.preferences_auth_type_summary), summary);

		lockTypePreference.setSummary(authTypeStr);
	}

	// --------------------------- change auth type
	private void showChangeDialogForLockType() {
		// The order of these labels must match the index mapping in the switch below and in
		// onClick.
		String[] items = { "Number Password", "Text Password", "Pattern" };

		switch (authType) {
		case PASSWORD: // number password
			selectItemIndex = 0;
			break;

		case TEXT_PASSWORD: // text password
			selectItemIndex = 1;
			break;

		case PATTERN: // pattern
			selectItemIndex = 2;
			break;
		}

		// The index at opening is captured so that confirming the type already in use does
		// nothing.
		final int initialIndex = selectItemIndex;

		SingleSelectItemCommonDialog dialog = SingleSelectItemCommonDialog
				.showDialogWithTitle(
						this,
						-1,
						ResourceGetter.getString(this,
								R.string.str_option_menu_change_auth_type),
						null,
						true,
						ResourceGetter.getString(this, R.string.str_btn_select),
						new SingleSelectItemCommonDialog.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Does nothing when no item is selected or the choice is
								// unchanged. A new choice opens the matching change dialog, and
								// the type is saved only when that dialog reports success.
								if (selectItemIndex < 0
										|| initialIndex == selectItemIndex) {
									return;
								}

								if (selectItemIndex == 0) {
									showChangeDialogForPassword(AUTH_TYPE.PASSWORD);
								} else if (selectItemIndex == 1) {
									showChangeDialogForPassword(AUTH_TYPE.TEXT_PASSWORD);
								} else if (selectItemIndex == 2) {
									showChangeDialogForPattern();
								}
							}
						},
						ResourceGetter.getString(this, R.string.str_btn_cancel),
						null);

		// Items, the selected index and the listener are set on the dialog returned by
		// showDialogWithTitle. The listener keeps selectItemIndex in step with the spinner for
		// onClick to read.
		dialog.setSpinnerItems(items);
		dialog.setSelectedItemIndex(selectItemIndex);
		dialog.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(MaterialSpinner parent, int position,
					long id, Object item) {
				selectItemIndex = position;
			}
		});
	}

	private void showChangeDialogForPassword(AUTH_TYPE changeAuthType) {
		// The requested type is captured so the callback saves that type rather than its own
		// argument.
		final AUTH_TYPE changeAuthTypeCopy = changeAuthType;

		ChangePasswordDialog.showDialog(this, changeAuthType,
				new ChangePasswordDialog.OnChangedPasswordListener() {

					@Override
					public void onChangedPassword(AUTH_TYPE authType) {
						// Order matters: set the field, persist it, then call
						// showLockTypePreferences, which reads the field.
						PreferenceAct.this.authType = changeAuthTypeCopy;

						PreferencesManager.getManager(PreferenceAct.this)
								.setAuthType(PreferenceAct.this.authType);

						PreferenceAct.this.showLockTypePreferences();
					}
				});
	}

	//// etc
	public void showRecommandApps() {
		ActivityController.getController().callIntentMarketDeveloper(this,
				"SampleDeveloper");
	}

	private void sendFeedbackMail() {
		try {
			// Package info supplies the label, versionName and versionCode; for example, label App
			// with 1.2 and 12 gives "App (1.2 / 12)" in the mail body.
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			String curVersion = String
					.format("%s (%s / %d)",
							pi.applicationInfo.loadLabel(getPackageManager())
									.toString(), pi.versionName,
							pi.versionCode);

			// ACTION_SENDTO with a mailto URI is offered only to apps that handle mail links.
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("mailto:feedback@mail.example"));
			mailIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					String.format("[%s (%s)] Feedback",
							getString(R.string.app_name), pi.versionName));
			mailIntent.putExtra(
					Intent.EXTRA_TEXT,
					String.format(getString(R.string.str_help_mail_text),
							curVersion, "Android " + Build.VERSION.RELEASE,
							android.os.Build.MODEL));
			mailIntent.putExtra("exit_on_sent", true);

			startActivity(mailIntent);
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {

		} catch (ActivityNotFoundException e) {
			// No app can handle mail links, so the tap does nothing.
		}
	}

	// --------------------------- pattern
	private void showChangeDialogForPattern() {
		new PatternChangeDialog(this, null).show();
	}

	// --------------------------- getter / setter
	public void setAuthType(AUTH_TYPE authType) {
		// Changes only the in-memory field. It neither persists the type nor refreshes the
		// summaries, which the password-change callback does.
		this.authType = authType;
	}

	// --------------------------- register / unregister screen off receiver
	protected void registerScreenOffReceiver() {
		// One receiver gets both screen-on and screen-off broadcasts while the screen is in the
		// foreground.
		IntentFilter receiveFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		receiveFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, receiveFilter);
	}

	protected void unregisterScreenOffReceiver() {
		unregisterReceiver(screenReceiver);
	}

	@Override
	public void onConnectedService() {
		// After the billing service connects, a purchase of the ad-free product id is started with
		// this activity; any exception from it is swallowed.
		if (inappService.isConnected()) {
			try {
				inappService.buy(this,
						getString(R.string.inapp_product_id_ad_free));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDisconnectedService() {
	}
}
