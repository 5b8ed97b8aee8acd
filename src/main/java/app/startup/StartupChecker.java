/*
 * Runs a series of startup checks in the background and queues dialogs for the activity to show.
 * doInBackground reads preferences, the installed version code and remote config, and sends an
 * integer code to DialogHandler for each dialog that applies. The handler turns each code into a
 * dialog on its own thread and drops it when the activity is gone or finishing. Some dialog
 * buttons write preferences that switch off the check that raised them on later runs. The check
 * also schedules an alarm broadcast for a once-a-day scan of unregistered lock media.
 */
package app.startup;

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

import app.ads.LockDataManager;
import app.dialogs.DialogHelper;
import app.dialogs.LicenseDialog;
import app.dialogs.PasswordDialog;
import app.dialogs.TextLinkDialog;
import app.lock.AppInfoPreferences;
import app.lock.CheckPreferences;
import app.lock.GuidePreferences;
import app.lock.LockPreferences;
import app.res.ResourceUtil;
import app.settings.ActionRouter;
import app.task.BackgroundTask;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;

/**
 * Codes sent to the handler are 2 version-change text, 3 license, 4 password registration, 5
 * update notice, 6 hidden-icon notice, 7 new-app notice and 8 unsupported version.
 */
public class StartupChecker extends BackgroundTask<Void[], Integer, Void> {
    /**
     * Kept as a strong reference and read from the handler when each dialog is built.
     */
    private Activity activity;
    private LockPreferences settings;
    private CheckPreferences preferences;
    /**
     * Starts at -1 and is overwritten with the application's first install time at the start of
     * each background run.
     */
    private long lastRunTime = -1;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it binds to
     * the looper of the thread that constructs StartupChecker. Messages sent from doInBackground
     * are handled on that thread.
     */
    private DialogHandler handler = new DialogHandler(this);

    /**
     * @param activity {@link Activity}
     */
    public StartupChecker(Activity activity) {
        super();

        this.activity = activity;
        // Uses the existing LockPreferences instance; the constructor itself does not create it.
        this.settings = LockPreferences.getExistingInstance(activity);
        this.preferences = CheckPreferences.getInstance(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void[]... params) {
        long currentTime = System.currentTimeMillis();
        // The cast requires the activity's application context to be SafeGalleryApplication.
        SafeGalleryApplication application = (SafeGalleryApplication) activity.getApplicationContext();
        // Read here, not in the constructor, so the value comes from the background run; the
        // one-minute check below uses it.
        lastRunTime = application.getFirstInstallTime();

        settings.onAppStart();

        // 버전 문자열 변경 확인
        checkStoredName();

        // 최초 실행 확인
        if (settings.isFirstExecute() == false) {
            // The flag is set before the dialog is queued, so the license dialog appears only the
            // first time, even if it is never dismissed.
            settings.setFirstExecute(true);
            handler.sendEmptyMessage(3);
        }

        // 비밀번호 질문 설정 확인
        if (settings.getPasswdQuestion() < 0) {
            // A negative stored question counts as not set up, and this check runs on every start
            // until a question is stored.
            handler.sendEmptyMessage(4);
        }

        // 숨김 안내 표시를 본 경우 중복 표시 하지 않음
        if (settings.isAppIconHidden() && settings.isHideAppNoticeSkipped() == false) {
            // Both conditions are needed: the icon is hidden and the notice has not been skipped.
            // The skip button in case 6 stores a related preference.
            handler.sendEmptyMessage(6);
        }

        // 업데이트 정보 로컬 저장되어 있고 신버전인 경우 안내 다이얼로그 표시
        int currentVersionCode = 0;
        // Any failure leaves the version code at 0, which skips both the unsupported-version and
        // the update checks.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (packageInfo != null) {
                currentVersionCode = packageInfo.versionCode;
            }
        }
        catch (Exception ignored) {
        }

        // 현재 버전이 정상 동작하지 않는 버전인 경우 쳬크
        if (currentVersionCode != 0) {
            List<Integer> invalidVersionCodes = LockDataManager.getInstance().getConfig().getInvalid_version_codes();
            // The null and empty guards let the check pass quietly when the remote config has no
            // list.
            if (invalidVersionCodes != null && invalidVersionCodes.isEmpty() == false && invalidVersionCodes.contains(currentVersionCode)) {
                handler.sendEmptyMessage(8);
                // Returning early skips the update notice, the new-app notice and the daily scan
                // alarm. Messages already queued above still show alongside the
                // unsupported-version dialog.
                return null;
            }

            AppInfoPreferences info = AppInfoPreferences.getInstance(activity);
            int latestVersionCode = info.getLatestVersionCode();

            // Example: installed 40 against a stored latest of 42 shows the notice unless the user
            // pressed skip in case 5. Equal or newer codes show nothing.
            if (info.isUpdateNoticeIgnored() == false && currentVersionCode < latestVersionCode) {
                handler.sendEmptyMessage(5);
            }
        }

        // 신규앱 안내 설정 및 설치된지 1분 이상 된 경우
        GuidePreferences guidePreferences = GuidePreferences.getInstance(activity);
        // With install time T, a run at T+30,000 ms shows nothing, and a run at T+90,000 ms shows
        // the notice while it stays enabled.
        if (guidePreferences.isAppNoticeEnabled() && currentTime > lastRunTime + 60000L) {
            handler.sendEmptyMessage(7);
        }

        // 하루에 한번씩 미등록 잠금 파일 검색
        if (currentTime > preferences.getNotRegisterScanDate() + 86400000L) {
            // Runs when more than 86,400,000 ms have passed since the stored scan date; a scan
            // date of 0 means the first run always schedules.
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            Intent scanLockIntent = new Intent("gallery_lock.action.scan.not.register.lock.media");
            // FLAG_IMMUTABLE is needed because newer Android versions reject PendingIntents that
            // set neither mutability flag. A repeat call with the same action and request code
            // matches the same PendingIntent, so setting it again replaces the earlier alarm.
            PendingIntent scanLockPendingIntent = PendingIntent.getBroadcast(activity, 4369, scanLockIntent, PendingIntent.FLAG_IMMUTABLE);

            // 알람 등록
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentTime + 5L * 60L * 1000L, scanLockPendingIntent);

            // 스캔 완료시간 저장
            preferences.setNotRegisterScanDate(currentTime);
        }

        // The stored scan date is the time the alarm was scheduled, five minutes before the
        // broadcast fires.
        return null;
    }

    /**
     * 저장된 버전 문자열과 현재 버전 문자열 비교
     */
    protected void checkStoredName() {
        // A null stored version counts as changed because String.equals(null) is false, so a fresh
        // install also gets code 2.
        String currentVersion = ResourceUtil.getString2(activity, R.string.admin_version);
        if (!currentVersion.equals(settings.getAppVersion())) {
            // The new version is stored before the dialog is queued, so the change text appears
            // once per version string.
            settings.setAppVersion(currentVersion);

            // Dialog로 변경 정보 보여줌
            handler.sendEmptyMessage(2);
        }
    }

// Dialogs

    /**
     * 핸들러 클래스, DialogHandler 생성자파라미터로 StartupChecker 클래스에 대한 WeakReference 설정
     */
    static class DialogHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the task; if it has been collected,
         * the message is dropped.
         */
        WeakReference<StartupChecker> taskRef;

        DialogHandler(StartupChecker startupChecker) {
            taskRef = new WeakReference<>(startupChecker);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case returns early when the activity is null or finishing, because a dialog
            // cannot be attached to a window that is going away.
            StartupChecker task = taskRef.get();
            if (task != null) {
                switch (msg.what) {
                    case 1:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Yes opens the app's own package through ActionRouter, and Later has no
                        // listener so it only closes the dialog.
                        DialogHelper.showWithIconAndSecond(
                                task.activity,
                                R.drawable.ic_launcher,
                                ResourceUtil.getString2(task.activity, R.string.app_name),
                                ResourceUtil.getString2(task.activity, R.string.question_request_market_rate),
                                true,
                                ResourceUtil.getString2(task.activity, R.string.btn_yes),
                                new DialogHelper.DialogClickListener() {
                                    /**
                                     * {@inheritDoc}
                                     */
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.getInstance().open(task.activity, task.activity.getPackageName());
                                    }
                                },
                                ResourceUtil.getString2(task.activity, R.string.btn_later),
                                null);
                        break;

                    case 2:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Reached from checkStoredName when the stored version string differs from
                        // the current one.
                        new TextLinkDialog(task.activity).show();
                        break;

                    case 3:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Reached once, on the run that first sets the first-execute flag.
                        new LicenseDialog(task.activity).show();
                        break;

                    case 4:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Opens password registration while the stored password question is still
                        // negative.
                        PasswordDialog.show(task.activity, PasswordDialog.Mode.REGISTER);
                        break;

                    case 5:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Three buttons: update opens the configured home site, later just closes,
                        // and skip sets the ignore flag so the update check at 411 stops firing.
                        DialogHelper.showWithIconAndThird(
                                task.activity,
                                R.drawable.ic_launcher_gg,
                                "Updated App",
                                ResourceUtil.getString2(task.activity, R.string.message_new_update_notice),
                                true,
                                ResourceUtil.getString2(task.activity, R.string.anchor_update),
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.getInstance().open(task.activity, task.activity.getResources().getString(R.string.admin_site_lock_home));
                                    }
                                },
                                ResourceUtil.getString2(task.activity, R.string.btn_later),
                                null,
                                ResourceUtil.getString2(task.activity, R.string.btn_skip),
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppInfoPreferences.getInstance(task.activity).setUpdateNoticeIgnored(true);
                                    }
                                });
                        break;

                    case 6:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // The quick-launch number is formatted into the message, so the string
                        // resource must hold a matching format specifier.
                        DialogHelper.showWithIconAndSecond(
                                task.activity,
                                R.drawable.ic_launcher_gg,
                                ResourceUtil.getString2(task.activity, R.string.dialog_title_hidden_app_notice),
                                String.format(ResourceUtil.getString2(task.activity, R.string.message_hiden_app_notice), LockPreferences.getExistingInstance(task.activity).getQuickLaunchNumber())
                                , true,
                                ResourceUtil.getString2(task.activity, R.string.btn_skip),
                                new DialogHelper.DialogClickListener() {
                                    /**
                                     * {@inheritDoc}
                                     */
                                    @Override
                                    public void onClick(View v) {
                                        // Only the skip button writes a preference; confirm closes
                                        // the dialog, so the notice returns on the next start.
                                        LockPreferences.getExistingInstance(task.activity).setHideAppNotice(true);
                                    }
                                },
                                ResourceUtil.getString2(task.activity, R.string.btn_confirm),
                                null);
                        break;

                    case 7:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Skip turns off the guide notice, which makes the condition at 418 false
                        // on later runs. The message text is set to 14 sp.
                        DialogHelper.showWithIconAndSecond(
                                task.activity,
                                R.drawable.ic_launcher_gg,
                                "Notice",
                                ResourceUtil.getString2(task.activity, R.string.message_hidden_new_app_notice),
                                true,
                                ResourceUtil.getString2(task.activity, R.string.btn_skip),
                                new DialogHelper.DialogClickListener() {
                                    /**
                                     * {@inheritDoc}
                                     */
                                    @Override
                                    public void onClick(View v) {
                                        // 안내표시 비활성화
                                        GuidePreferences.getInstance(task.activity).setAppNoticeEnabled(false);
                                    }
                                },
                                ResourceUtil.getString2(task.activity, R.string.btn_confirm),
                                null)
                                .setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        break;

                    case 8:
                        if (task.activity == null || task.activity.isFinishing()) {
                            return;
                        }

                        // Both buttons act: update opens the home site, and later finishes the
                        // activity, so the app cannot be used past this dialog.
                        DialogHelper.showTwoButtons(
                                task.activity,
                                ResourceUtil.getString2(task.activity, R.string.message_currently_not_working_notice),
                                false,
                                ResourceUtil.getString2(task.activity, R.string.anchor_update)
                                , new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.getInstance().open(task.activity, task.activity.getResources().getString(R.string.admin_site_lock_home));
                                    }
                                },
                                ResourceUtil.getString2(task.activity, R.string.btn_later),
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        task.activity.finish();
                                    }
                                });
                        break;
                }
            }
        }
    }
}
