/*
 * Shows a plan-choice popup with trial, week and month rows. The chosen row index lives in
 * selectedOption, and updateCheckmarks mirrors it onto the three check icons. Picking week or
 * month first requires the device clock to be set automatically; otherwise checkDateTime offers
 * the system date settings instead. A rewarded ad starts loading as soon as the dialog is built.
 * Pressing the ad button dismisses the popup and, for week or month, asks for confirmation before
 * showing that ad, whose reward extends use time while a display failure becomes a toast through
 * MessageHandler.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.lock.AdsPreferences;
import app.res.ResourceUtil;
import analyticsevent.AnalyticsHelper;
import app.time.DateTimeChecker;
import app.reward.RewardHelper;
import app.ui.DialogUtils;
import peltaren.android.gallerylocklite.R;

/**
 * 요금제 선택 팝업
 *
 */

public class InfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Index of the chosen row: 0 trial, 1 week, 2 month; -1 only until initView picks 0 or 2.
     */
    private int selectedOption = -1;
    /** Activity */
    private Activity activity = null;
    /** MessageHandler */
    private MessageHandler handler = new MessageHandler(this);
    /**
     * The week row is set gone in initView, so only trial and month can be tapped on screen.
     */
    private RelativeLayout trialLayout, weekLayout, monthLayout;
    private ImageView trialCheck, weekCheck, monthCheck;
    private Button adButton;
    private Button closeButton;
    /**
     * Created and first loaded in loadRewardedAd; its listener reloads it after each hide, load
     * failure or display failure, so a later show can find a ready ad.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Consecutive load failures; reset to zero on a successful load and used to compute the retry
     * delay.
     */
    private int retryCount;

    /**
     * Marks exactly one row active for 0, 1 or 2; any other value leaves the icons as they are.
     */
    private void updateCheckmarks() {
        switch (selectedOption) {
            case 0:
                trialCheck.setImageResource(R.drawable.ic_check_active);
                weekCheck.setImageResource(R.drawable.ic_check_inactive);
                monthCheck.setImageResource(R.drawable.ic_check_inactive);
                break;
            case 1:
                trialCheck.setImageResource(R.drawable.ic_check_inactive);
                weekCheck.setImageResource(R.drawable.ic_check_active);
                monthCheck.setImageResource(R.drawable.ic_check_inactive);
                break;
            case 2:
                trialCheck.setImageResource(R.drawable.ic_check_inactive);
                weekCheck.setImageResource(R.drawable.ic_check_inactive);
                monthCheck.setImageResource(R.drawable.ic_check_active);
                break;
        }
    }

    /**
     * Returns whether the device uses automatic date and time. When it does not, also shows an
     * alert whose settings button opens the system date settings, and callers then keep or fall
     * back to the trial option.
     */
    private boolean checkDateTime() {
        boolean result = DateTimeChecker.isAutomatic(this.activity);
        if (!result) {
            ActionDialog alertDialog = new ActionDialog(this.activity);
            alertDialog.setMessageRes(R.string.ad_time_dialog);
            alertDialog.setButton3Res(R.string.settings, new ActionDialog.OnActionListener() {
                @Override
                public void onAction() {
                    activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }
            });
            alertDialog.setButton1Res(R.string.cancel, null);
            alertDialog.show();
        }
        return result;
    }

    /**
     * Field initializers, including handler, run before this body, so they are set when initView
     * runs; building the dialog already starts the ad load.
     */
    public InfoDialog(Activity activity) {
        super(activity);

        this.activity = activity;

        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_pricing);
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DialogUtils.setLayout(this, width, height);

        trialLayout = findViewById(R.id.trialLayout);
        trialLayout.setOnClickListener(this);
        weekLayout = findViewById(R.id.weekLayout);
        weekLayout.setOnClickListener(this);
        weekLayout.setVisibility(View.GONE);
        monthLayout = findViewById(R.id.monthLayout);
        monthLayout.setOnClickListener(this);

        trialCheck = findViewById(R.id.trialCheck);
        weekCheck = findViewById(R.id.weekCheck);
        monthCheck = findViewById(R.id.monthCheck);

        adButton = findViewById(R.id.adButton);
        adButton.setOnClickListener(this);
        closeButton =  findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        TextView title = findViewById(R.id.textAdTitle);
        // Fills the title's format placeholder with the ads-free day count from the ad config.
        title.setText(String.format(ResourceUtil.getString(activity, R.string.ad_dialog_title), AdManager.getInstance().getConfig().getReward_ads_free_days()));
        // Without reward ads the month row is hidden and trial is forced. Otherwise month is
        // preselected only when checkDateTime passes, and a failing check shows its alert while
        // the dialog is still being built.
        if (!(AdManager.getInstance().isRewardAdsEnabled())) {
            selectedOption = 0;
            monthLayout.setVisibility(View.GONE);
        } else {
            if (checkDateTime())
                selectedOption = 2;
            else
                selectedOption = 0;
            monthLayout.setVisibility(View.VISIBLE);
        }
        updateCheckmarks();
        loadRewardedAd();
    }

    /**
     * Obtains the rewarded ad for the mediation key from resources, attaches the listener and
     * starts the first load.
     */
    private void loadRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance(getContext().getString(R.string.AD_MEDIATION_REWARD_KEY), activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                retryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reloads right after the ad closes so a later watch does not have to wait for a
                // fresh load.
                rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                retryCount++;
                // exponential backoff, capped at 64 seconds
                long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                // Worked delays: failure 1 waits 2 s (2000 ms), failure 3 waits 8 s, failure 6 and
                // every later one waits 64 s. The retry is posted on the Looper of the thread
                // running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, retryDelay);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Starts a reload before reporting, then posts message 3 so the toast is shown
                // through MessageHandler.
                rewardedAd.loadAd();
                notifyAdFailed();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(final MaxAd ad, MaxReward reward) {
                // Extends use time by 86400000 ms (24 × 60 × 60 × 1000, one day) counted from now,
                // then grants the reward and logs the country.
                AdsPreferences.getInstance(activity).extendUseTime(86400000L, System.currentTimeMillis());
                RewardHelper.grantReward(activity);
                AnalyticsHelper.logCountry(activity);
            }
        });
        rewardedAd.loadAd();
    }

    /**
     * Matches the click-callback shape DialogHelper expects, so it can be passed as a method
     * reference in confirmWatch.
     */
    private void onWatchConfirmed(View view) {
        showRewardedAd();
    }

    /**
     * Builds and shows in one call; show skips display for a null or finishing activity, so the
     * returned dialog may not be on screen.
     */
    public static InfoDialog show2(Activity activity) {
        InfoDialog d = new InfoDialog(activity);
        d.show();
        return d;
    }

    /**
     * Only the watch button leads on to showRewardedAd; cancel passes a null callback.
     */
    private void confirmWatch() {
        String message = ResourceUtil.getString(activity, R.string.watch_ad_confirm_message);
        String confirmText = ResourceUtil.getString(activity, R.string.watch);
        DialogHelper.showTwoButtons(activity, message, true, confirmText, this::onWatchConfirmed, ResourceUtil.getString(activity, R.string.cancel), null);
    }

    /**
     * Sends what 3 to MessageHandler, which shows the limit-over toast only if the activity is
     * still alive.
     */
    private void notifyAdFailed() {
        Message.obtain(handler, 3).sendToTarget();
    }

    /**
     * Skips everything while the activity is finishing. If the ad has not loaded yet, the user
     * gets a still-loading toast and must start again from the popup.
     */
    private void showRewardedAd() {
        if (activity.isFinishing()) {
            return;
        }
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            Toast.makeText(getContext(), R.string.ad_still_loading, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trialLayout:
                selectedOption = 0;
                updateCheckmarks();
                break;
            // Week and month rows switch only when the clock check passes; on failure the previous
            // choice and its checkmark stay and the alert appears.
            case R.id.weekLayout:
                if (checkDateTime()) {
                    selectedOption = 1;
                    updateCheckmarks();
                }
                break;
            case R.id.monthLayout:
                if (checkDateTime()) {
                    selectedOption = 2;
                    updateCheckmarks();
                }
                break;
            // Dismisses first so the follow-up confirmation or ad appears without the popup behind
            // it; option 0 goes to onAdDisabled, 1 and 2 to confirmWatch.
            case R.id.adButton:
                dismiss();
                switch (selectedOption) {
                    case 0:
                        onAdDisabled();
                        break;
                    case 1:
                    case 2:
                        confirmWatch();
                        break;
                }
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    /**
     * Refuses to show when the activity is null or already finishing.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    private void onAdDisabled() {
    }

    /**
     * Handler
     *
     */

    static class MessageHandler extends Handler {

        /**
         * Weak reference so queued messages do not keep the dialog reachable; handleMessage drops
         * messages once the dialog has been collected.
         */
        WeakReference<InfoDialog> ref;

        MessageHandler(InfoDialog dlg) {
            ref = new WeakReference<>(dlg);
        }

        public void handleMessage(Message msg) {
            InfoDialog dlg = ref.get();
            if (dlg == null)
                return;

            // What 3 shows the limit-over toast and what 4 an advice toast, each only after
            // checking the activity is present and not finishing.
            switch (msg.what) {
                case 3:
                    if (dlg.activity != null && (!dlg.activity.isFinishing())) {
                        Toast.makeText(dlg.activity, dlg.activity.getString(R.string.ad_change_limit_over), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (dlg.activity != null && (!dlg.activity.isFinishing())) {
                        Toast.makeText(dlg.activity, dlg.activity.getString(R.string.ad_change_advice), Toast.LENGTH_SHORT).show();
                    }
                default:
            }
        }
    }
}
