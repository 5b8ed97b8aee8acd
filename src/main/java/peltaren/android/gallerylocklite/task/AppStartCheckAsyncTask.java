/*
 * Runs the start-up checks for an activity off the UI thread and turns each result into a message
 * for SelfHandler, which shows the matching dialog. doInBackground reads preferences, app
 * configuration and package info, posts zero or more message codes in a fixed order, and updates
 * preferences so some dialogs are not repeated. It also schedules a once-a-day alarm broadcast.
 * The handler keeps only a weak reference to the task and ignores messages once the task is gone,
 * and several messages can be posted on one start.
 */
package peltaren.android.gallerylocklite.task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.act.ActivityController;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.CheckPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.GuidePreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.AppInfoDialog;
import peltaren.android.gallerylocklite.view.dialog.PasswordQNADialog;
import peltaren.android.gallerylocklite.view.dialog.UseGuideDialog;

public class AppStartCheckAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> {
	/**
	 * Message codes sent from doInBackground to SelfHandler; each value selects one case in
	 * handleMessage.
	 */
	protected static final int HANDLE_MSG_SHOW_DIALOG_MARKET_COMMENT_REGISTER = 1;
	protected static final int HANDLE_MSG_SHOW_DIALOG_UPDATE_ENTRY = 2;
	protected static final int HANDLE_MSG_SHOW_DIALOG_USER_GUIDE = 3;
	protected static final int HANDLE_MSG_SHOW_DIALOG_PASSWORD_QNA = 4;
	protected static final int HANDLE_MSG_SHOW_DIALOG_APP_UPDATE = 5;
	protected static final int HANDLE_MSG_SHOW_DIALOG_HIDE_APP_NOTICE = 6;
	protected static final int HANDLE_MSG_SHOW_DIALOG_APP_NOTICE = 7;
	protected static final int HANDLE_MSG_SHOW_DIALOG_INVALID_VERSION = 8;
	private Activity ownerActivity = null;
	/**
	 * Created with the no-argument Handler constructor when the task is built, so it uses the
	 * constructing thread's Looper; build the task on the UI thread so the dialogs are shown
	 * there.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	private PreferencesManager prefMgr = null;
	private CheckPreferencesManager checkPrefMgr = null;
	/**
	 * Stays -1 until doInBackground reads it, which happens before checkMarketCommentRegister and
	 * the app-notice test use it.
	 */
	private long installTime = -1;

	public AppStartCheckAsyncTask(Activity ownerActivity) {
		super();
		this.ownerActivity = ownerActivity;
		prefMgr = PreferencesManager.getManager(ownerActivity);
		checkPrefMgr = CheckPreferencesManager.getManager(ownerActivity);
	}

	@Override
	protected Void doInBackground(Void[]... params) {
		// One timestamp taken at the start is used for the app-notice and alarm tests and is
		// stored as the new scan date.
		long currentTime = System.currentTimeMillis();
		installTime = ((SafeGalleryApplication)ownerActivity.getApplicationContext()).getInstalledTime();

		// check market rate dialog
		if(!prefMgr.isShowingMarketRateDialog()) 
			checkMarketCommentRegister();
		
		// show update entry dialog
		showUpdateEntryDialog();
		
		// show user guide
		if(!prefMgr.isFirstExecute()) {
			// Set before posting, so the guide is posted only on the run where the flag was still
			// false.
			prefMgr.setFirstExecute(true);
			selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_USER_GUIDE);
		}
		
		// show password q&a dialog
		if(prefMgr.getPasswordQuestion() < 0) 
			selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_PASSWORD_QNA);
		
		// show hidden app icon notice dialog
		if(prefMgr.isAppIconHide() && !prefMgr.isNotShowHideAppNotice() ) 
			selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_HIDE_APP_NOTICE);
		
		// get version code
		int versionCode = 0;
		// versionCode stays 0 when the package lookup throws or returns null, and 0 skips both
		// version checks below.
		try {
			PackageInfo pInfo = ownerActivity.getPackageManager().getPackageInfo(ownerActivity.getPackageName(), 0);
			if(pInfo != null)
				versionCode = pInfo.versionCode;
		} catch (Exception e) {
		}
		
		// check invalid app version
		if(versionCode != 0) {
			// A listed version code ends the run here, so the update, app-notice and alarm steps
			// are skipped.
			List<Integer> invalidVersionCodes = AppDataManager.getManager().getAppConfig().getInvalid_version_codes();
			if(invalidVersionCodes != null && !invalidVersionCodes.isEmpty() && invalidVersionCodes.contains(versionCode)) {
				selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_INVALID_VERSION);
				return null;
			}
			
			// check app info
			AppInfoPreferencesManager appInfoPrefMgr = AppInfoPreferencesManager.getManager(ownerActivity);
			int appInfoLatestVersionCode = appInfoPrefMgr.getAppInfoLatestVersionCode();
			// Example: installed version 30, stored latest 31 and the ignore flag off posts the
			// update dialog; that dialog's Don't show button sets the flag.
			if(!appInfoPrefMgr.isIgnoreAppInfoUpdateNotice() && versionCode < appInfoLatestVersionCode) {
				selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_APP_UPDATE);
			}
		}
		
		// check app notice (one minute after install)
		if(GuidePreferencesManager.getManager(ownerActivity).isShowAppNotice() && currentTime > (installTime + DateUtil.MILLIS_PER_MINUTE)) {
			// show app notice dialog
			selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_APP_NOTICE);
		}

		// reset not registered lock media file search alarm (once a day, fires five minutes later)
		long notRegisterLockMediaScanDate = checkPrefMgr.getNotRegisterLockMediaScanDate();

		// The alarm fires 300,000 ms (five minutes) later, and the saved date keeps this to once a
		// day.
		if(currentTime > (notRegisterLockMediaScanDate + DateUtil.MILLIS_PER_DAY)) {
			// Example: last scan at time S; a start at S plus 20 hours does nothing, while a start
			// at S plus 25 hours schedules the alarm and stores the new time.
			AlarmManager mgr = (AlarmManager)ownerActivity.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("gallery_lock.action.scan.not.register.lock.media");
			// to this app's own receiver: the system no longer hands implicit broadcasts to manifest receivers
			intent.setPackage(ownerActivity.getPackageName());
			// The same request code and intent yield the same PendingIntent, so a later set()
			// replaces any alarm still pending instead of adding a second one.
			mgr.set(AlarmManager.RTC_WAKEUP, currentTime + 300000L, PendingIntent.getBroadcast(ownerActivity, 4369, intent, 0));
			// Stored when the alarm is scheduled, not when the scan itself runs.
			checkPrefMgr.setNotRegisterLockMediaScanDate(currentTime);
		}
		
		
		return null;
	}

	// check & show market comment register dialog
	private void checkMarketCommentRegister() {
		// check install after 24 hours
		if((System.currentTimeMillis() - installTime) > AppConstants.COMMENT_REGISTER_TIME) {
			// The flag is set right after posting, and doInBackground skips this check while it is
			// set, so the rating prompt is queued at most once.
			selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_MARKET_COMMENT_REGISTER);
			prefMgr.setShowingMarketRateDialog(true);
		}
	}

	/**
	 * show update entry dialog
	 */
	protected void showUpdateEntryDialog() {
		// Any difference from the stored version string stores the new one and posts the
		// update-entry dialog, so it appears once per changed version.
		String curAppVer = ResourceGetter.getString(ownerActivity, R.string.app_version);
		String versionName = prefMgr.getAppVersion();
		if(!curAppVer.equals(versionName)) {
			prefMgr.setAppVersion(curAppVer);
			selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_DIALOG_UPDATE_ENTRY);
		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the task reachable;
	 * a message handled after the task is collected shows nothing.
	 */
	static class SelfHandler extends Handler{
		WeakReference<AppStartCheckAsyncTask> refer = null;

		SelfHandler(AppStartCheckAsyncTask task){
			refer = new WeakReference<>(task);
		}

		@Override
		public void handleMessage(Message msg) {
			final AppStartCheckAsyncTask owner = refer.get();
			
			if(owner != null) {
				switch (msg.what) {
				// Yes opens the market page for this app's own package; No has no listener.
				case HANDLE_MSG_SHOW_DIALOG_MARKET_COMMENT_REGISTER : {
					AlertCommonDialog
							.showDialogWithTitle(owner.ownerActivity, R.drawable.ic_rate, ResourceGetter.getString(owner.ownerActivity, R.string.str_dlg_register_market_comment_title),
									ResourceGetter.getString(owner.ownerActivity, R.string.str_dlg_register_market_comment_message),
									true,
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_yes),
									new AlertCommonDialog.OnClickListener() {
										@Override
										public void onClick(View view) {
											// execute market
											ActivityController.getController().callIntentMarket(owner.ownerActivity,
													owner.ownerActivity.getPackageName());
										}
									},
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_no), null);
						}
						break;
					case HANDLE_MSG_SHOW_DIALOG_UPDATE_ENTRY : {
						AppInfoDialog dlg = new AppInfoDialog(owner.ownerActivity);
						dlg.show();
					}
						break;
					case HANDLE_MSG_SHOW_DIALOG_USER_GUIDE : {
						UseGuideDialog dlg = new UseGuideDialog(owner.ownerActivity);
						dlg.show();
					}
						break;
					case HANDLE_MSG_SHOW_DIALOG_PASSWORD_QNA : {
						PasswordQNADialog.showDialog(owner.ownerActivity, PasswordQNADialog.PasswordQaDialogType.REGISTER);
					}
						break;
					// Update opens the market for the package named by str_free_version_package,
					// and Don't show sets the ignore flag that doInBackground tests before posting
					// this message.
					case HANDLE_MSG_SHOW_DIALOG_APP_UPDATE :
						AlertCommonDialog
							.showDialogWithTitle(owner.ownerActivity, R.drawable.ic_info, "Updated App",
									ResourceGetter.getString(owner.ownerActivity, R.string.str_dlg_app_update_message),
									true,
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_update),
									new AlertCommonDialog.OnClickListener() {
										@Override
										public void onClick(View view) {
											// execute market
											ActivityController.getController().callIntentMarket(owner.ownerActivity,
													owner.ownerActivity.getResources().getString(R.string.str_free_version_package));
										}
									},
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_no), null,
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_dont_show), 
									new AlertCommonDialog.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											AppInfoPreferencesManager.getManager(owner.ownerActivity).setIgnoreAppInfoUpdateNotice(true);
										}
									});
						break;
						// The message text is formatted with the stored quick-launch number; Don't
						// show sets the flag that stops doInBackground from posting this again.
						case HANDLE_MSG_SHOW_DIALOG_HIDE_APP_NOTICE: {
							AlertCommonDialog
									.showDialogWithTitle(owner.ownerActivity, R.drawable.ic_info, ResourceGetter.getString(owner.ownerActivity,
											R.string.str_dlg_notice),
											String.format(ResourceGetter.getString(owner.ownerActivity,
													R.string.str_dlg_app_hide_notice_main), PreferencesManager.getManager(owner.ownerActivity)
													.getQuickLanunchNumber()),
											true,
											ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_dont_show),
											new AlertCommonDialog.OnClickListener() {

												@Override
												public void onClick(View view) {
													PreferencesManager.getManager(owner.ownerActivity).setNotShowHideAppNotice(true);
												}
											},
											ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_confirm), null);

						}
						break;
						// Don't show clears the guide flag so later starts skip this notice; the
						// message font is set to 14 sp.
						case HANDLE_MSG_SHOW_DIALOG_APP_NOTICE : {
							AlertCommonDialog.showDialogWithTitle(owner.ownerActivity, R.drawable.ic_info, "Notice",
									ResourceGetter.getString(owner.ownerActivity, R.string.str_dlg_app_notice_msg), true, 
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_dont_show),
									new AlertCommonDialog.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											GuidePreferencesManager.getManager(owner.ownerActivity).setShowAppNotice(false);
										}
									},
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_confirm), null)
									.setMessageFontSize(TypedValue.COMPLEX_UNIT_SP, 14);
							}
							break;
						// Update opens the market as in the app-update case; No finishes the owner
						// activity.
						case HANDLE_MSG_SHOW_DIALOG_INVALID_VERSION : {
							AlertCommonDialog.showDialog(owner.ownerActivity, 
									ResourceGetter.getString(owner.ownerActivity, R.string.str_dlg_invalid_version_message), 
									false,
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_update),
									new AlertCommonDialog.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											// execute market
											ActivityController.getController().callIntentMarket(owner.ownerActivity,
													owner.ownerActivity.getResources().getString(R.string.str_free_version_package));												
										}
									},
									ResourceGetter.getString(owner.ownerActivity, R.string.str_btn_no),
									new AlertCommonDialog.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											owner.ownerActivity.finish();
										}
									});
						}
						break;
				}
			}
		}
	}
}
