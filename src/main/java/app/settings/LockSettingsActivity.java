/*
 * Shows the lock settings screen and turns each preference into an action. onCreate inflates the
 * preferences from XML and looks them up by key; onResume refreshes summaries from
 * LockPreferences, AdManager and a fingerprint probe, then registers a screen on/off receiver that
 * onPause unregisters. Clicks go through onPreferenceTreeClick to dialogs, share and email
 * intents, while zoom changes arrive in onPreferenceChange. The cached lockType mirrors the stored
 * auth type and drives the lock type summary, the change-password action and the lock type
 * chooser.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.inmobi.ads.R;

import app.lock.LockPreferences;

import app.ads.AdManager;
import app.ads.LockDataManager;

import app.dialogs.AboutDialog;
import app.dialogs.ChoiceDialog;
import app.dialogs.DialogHelper;
import app.dialogs.InfoDialog;
import app.dialogs.LicenseDialog;
import app.dialogs.MediaRecoveryDialog;
import app.dialogs.PasswordDialog;
import app.dialogs.PasswordSetupDialog;
import app.dialogs.PatternSetupDialog;
import app.dialogs.TextLinkDialog;

import app.model.AuthMethod;
import app.model.ScreenType;

import app.res.ResourceUtil;

import util.FingerprintAuthenticator;

import app.receiver.ScreenReceiver;

import peltaren.android.common.android.FingerprintAuthenticateException;
import peltaren.android.common.widget.spinner.MaterialSpinner;

public class LockSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * One instance registered in each onResume and unregistered in each onPause.
     */
    protected ScreenReceiver screenReceiver = new ScreenReceiver();

    /**
     * Reloaded from preferences on every resume and set again after a new password is saved.
     */
    private AuthMethod lockType = AuthMethod.PASSWORD;
    private String pendingValue = null;
    /**
     * 0 means number password, 1 text password, 2 pattern; the spinner writes it and the confirm
     * click reads it.
     */
    private int selectedLockTypeIndex = -1;

    private boolean dirty = false;

    private PreferenceCategory lockCategory;
    private PreferenceCategory etcCategory;
    private Preference changePasswordPref;
    private Preference viewEditPref;
    private Preference lockTypePref;
    private Preference recoveryPref;
    private CheckBoxPreference fingerprintPref;
    private Preference recommendFriendPref;
    private Preference usagePref;
    private Preference feedbackPref;
    private Preference adsFreePref;
    private Preference otherAppsPref;
    private Preference appInfoPref;
    private Preference mediaScanPref;
    private Preference maxZoomPref;
    private Preference translatePref;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Load the preferences from an XML resource
        addPreferencesFromResource(2132082689);

        // Must follow addPreferencesFromResource, because findPreference searches only the
        // hierarchy already inflated; a missing key gives null, and the listener calls in
        // bindPreferences would then throw.
        bindPreferences();
    }

    /**
     * With reward ads on, the remaining cooldown in milliseconds is split into whole days and
     * hours; with it off, a fixed summary is shown.
     */
    private void updateAdsFreeSummary() {
        if(LockDataManager.getInstance().getConfig().isReward_ads_enabled()) {
            long cooldown = AdManager.getInstance().getAdCooldown();
            if(cooldown > 0) {
                // Example: a cooldown of 90,000,000 ms gives 1 day (86,400,000) and 3,600,000 ms
                // left, which is 1 hour; minutes are dropped.
                int days = (int)(cooldown / (24 * 3600 * 1000));
                int hours = (int)((cooldown % (24 * 3600 * 1000)) / (3600 * 1000));
                adsFreePref.setSummary(String.format(getString(2131886320), String.format("%d Day(s)  %d Hour(s)", days, hours)));
            }
            else
                adsFreePref.setSummary(String.format(getString(2131886320), "None"));
        }
        else
            adsFreePref.setSummary(getString(2131886321));
    }

    private void bindPreferences() {
        lockCategory = (PreferenceCategory) findPreference("preferences.category.lock");
        etcCategory = (PreferenceCategory) findPreference("preferences.category.etc");

        changePasswordPref = findPreference("preferences.change.passwd");
        viewEditPref = findPreference("preferences.lock.view.edit");
        lockTypePref = (Preference) findPreference("preferences.lock.type");
        recoveryPref = (Preference) findPreference("preferences.gallerylock.passwd.qa");
        mediaScanPref = (Preference) findPreference("preferences.lock.media.scan");
        maxZoomPref = (Preference) findPreference("preferences.imageviewer.max.zoom");maxZoomPref.setOnPreferenceChangeListener(this);
        fingerprintPref = (CheckBoxPreference) findPreference("preferences.auth.fingerprint");fingerprintPref.setOnPreferenceChangeListener(this);
        recommendFriendPref = (Preference) findPreference("preferences.etc.recommend.friend");
        usagePref = (Preference) findPreference("preferences.etc.usage");
        feedbackPref = (Preference) findPreference("preferences.etc.feedback");
        adsFreePref = (Preference) findPreference("preferences.etc.ads.free");
        otherAppsPref = (Preference) findPreference("preferences.etc.other.apps");
        translatePref = (Preference) findPreference("preferences.etc.translate");
        appInfoPref = (Preference) findPreference("preferences.etc.app.info");
    }

    private void refreshSummaries() {
        // Read first because updateLockTypeSummary formats from lockType.
        lockType = LockPreferences.getExistingInstance(this).getAuthType();

        updateLockTypeSummary();

        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tm.getPhoneType();
        } catch (Exception e) {
        }

        int zoom = LockPreferences.getExistingInstance(this).getMaxZoom();
        // A stored zoom of 3 shows as "x3" in the summary.
        maxZoomPref.setSummary(String.format(getString(2131886339), "x"+zoom));

        // Ad-free users lose the ads preference from the screen; others get the cooldown summary.
        if(AdManager.getInstance().isAdFree())
            etcCategory.removePreference(adsFreePref);
        else
            updateAdsFreeSummary();

        // Starting and cancelling an authentication probes for fingerprint support; a
        // FingerprintAuthenticateException removes the checkbox, and other exception types are not
        // caught here.
        FingerprintAuthenticator fa = new FingerprintAuthenticator(this);
        try {
            fa.authenticate(null);
            fa.cancel();
        }
        catch (FingerprintAuthenticateException e) {
            lockCategory.removePreference(fingerprintPref);
        }
    }

    private void shareApp() {
        // Share text combines the app name with a store link built from this package name.
        String title = String.format(getString(2131886537), getString(R.string.app_name), "http://market.android.com/details?id=" + getPackageName());

        Intent sendIntent = new Intent(Intent.ACTION_SEND); // 기본 Intent객체 생성

        sendIntent.setType("text/plain"); // 문자메시지 공유하기
        sendIntent.putExtra(Intent.EXTRA_TEXT, title); // EXTRA_TEXT속성 내에 넣기
        sendIntent.putExtra("exit_on_sent", true);

        startActivity(sendIntent);
    }

    private void sendFeedback() {
        try {
            // App label, versionName and versionCode form a line such as "Name (1.2 / 12)" in the
            // mail body, beside the Android release and device model.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appName = pi.applicationInfo.loadLabel(getPackageManager()).toString();
            String appVer = pi.versionName;
            String build = String.format("%s (%s / %d)", appName, appVer, pi.versionCode);

            final Intent emailIntent = new Intent(
                    android.content.Intent.ACTION_SENDTO, Uri
                    .parse("mailto:feedback@mail.example"));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format("[%s (%s)] Feedback", getString(R.string.app_name), pi.versionName));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(2131886494), build, "Android " + Build.VERSION.RELEASE, Build.MODEL));
            emailIntent.putExtra("exit_on_sent", true);
            // With no app to handle the mailto intent, the ActivityNotFoundException is swallowed
            // and nothing opens.
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {}
        } catch (PackageManager.NameNotFoundException ignored) {}

    }

    private void showLockTypeDialog() {
        // Maps the cached lock type to its list position; any other type leaves the index as it
        // was.
        switch (lockType) {
            case PASSWORD:
                selectedLockTypeIndex = 0;
                break;
            case TEXT_PASSWORD:
                selectedLockTypeIndex = 1;
                break;
            case PATTERN:
                selectedLockTypeIndex = 2;
                break;
        }

        // Captured so the click listener can ignore a confirm that keeps the current choice.
        final int previousIndex = selectedLockTypeIndex;

        ChoiceDialog dialog = ChoiceDialog.create(this,
            -1,
            ResourceUtil.getString2(this, 2131886529),
            null,
            true, ResourceUtil.getString2(this, 2131886403),
            new ChoiceDialog.ChoiceClickListener() {
                @Override
                public void onClick(View view) {
                        // Number and text choices go through changeLockType, which stores the new
                        // type only after setup succeeds; the pattern choice opens pattern setup
                        // without changing lockType here.
                        if (selectedLockTypeIndex >= 0 && previousIndex != selectedLockTypeIndex) {
                            if (selectedLockTypeIndex == 0) {
                                changeLockType(AuthMethod.PASSWORD);
                            }
                            else if (selectedLockTypeIndex == 1) {
                                changeLockType(AuthMethod.TEXT_PASSWORD);
                            }
                            else if (selectedLockTypeIndex == 2) {
                                showSecurityDialog();
                            }
                        }
                }
            },
            ResourceUtil.getString2(this, 2131886383),
            null);

        dialog.setItems("Number Password", "Text Password", "Pattern");
        dialog.setSelectedIndex(selectedLockTypeIndex);
        // Spinner moves update only the index; nothing is applied until the confirm click.
        dialog.setItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                selectedLockTypeIndex = position;
            }
        });
    }

    private void changeLockType(final AuthMethod method) {
        // The stored type and summary change only inside the success callback, using the method
        // this was called with, so backing out of setup keeps the old lock.
        PasswordSetupDialog.display(this, method, new PasswordSetupDialog.OnPasswordSetListener() {
            @Override
            public void onPasswordSet(AuthMethod authMethod) {
                lockType = method;
                LockPreferences.getExistingInstance(LockSettingsActivity.this).setAuthType(lockType);
                LockSettingsActivity.this.updateLockTypeSummary();  // 잠금형식 변경을 곧바로 표시해준다
            }
        });
    }

    private void showSecurityDialog() {
        PatternSetupDialog dialog = new PatternSetupDialog(this, null);
        dialog.show();
    }

    //***************************************************
    // region Screen
    //***************************************************
    protected void registerScreenReceiver() {

        // One receiver gets both screen-on and screen-off broadcasts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    protected void unregisterScreenReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so this must pair with the
        // registration made in onResume.
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterScreenReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Summaries are rebuilt on every resume so changes made in dialogs or other screens appear
        // on return.
        refreshSummaries();
        registerScreenReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // endregion

    public void updateLockTypeSummary() {
        // Pattern locks get their own title and summary on the change-password item; both password
        // types share one pair. A type outside the three cases leaves value null, which the format
        // prints as "null".
        String value = null;
        switch (lockType) {
            case PASSWORD:
                changePasswordPref.setTitle(2131886317);
                changePasswordPref.setSummary(2131886316);
                value = "Number-Password";
                break;
            case TEXT_PASSWORD:
                changePasswordPref.setTitle(2131886317);
                changePasswordPref.setSummary(2131886316);
                value = "Text-Password";
                break;
            case PATTERN:
                changePasswordPref.setTitle(2131886319);
                changePasswordPref.setSummary(2131886318);
                value = "Pattern";
                break;
        }

        lockTypePref.setSummary(String.format(getString(2131886310), value));
    }

    public void showOtherApps() {
        ActionRouter.getInstance().showDeveloperApps(this, "exampledev");
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == maxZoomPref) {
            // The new value must arrive as a decimal string, or parseInt throws. Returning true
            // for every preference, the fingerprint checkbox included, lets the framework save
            // each new value.
            int zoom = Integer.parseInt((String) newValue);
            LockDataManager.getInstance().setSortType(zoom);
            maxZoomPref.setSummary(String.format(getString(2131886339), "x"+zoom));
        }

        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Each recognised preference is handled here and the click consumed by returning true; any
        // other goes to the default handling.
        if (preference == lockTypePref) {
            showLockTypeDialog();
        }
        else if (preference == changePasswordPref) {
            // Changing the password reruns setup for the lock type already in use.
            switch (lockType) {
                case PASSWORD:
                    changeLockType(AuthMethod.PASSWORD);
                    break;
                case TEXT_PASSWORD:
                    changeLockType(AuthMethod.TEXT_PASSWORD);
                    break;
                case PATTERN:
                    showSecurityDialog();
                    break;
            }
        }
        else if (preference == viewEditPref) {
            ActionRouter.getInstance().startScreen(ScreenType.AUTH_VIEW_EDIT, this, null);
        }
        else if (preference == recoveryPref) {
            PasswordDialog.display(this, PasswordDialog.Mode.REGISTER);
        }
        else if (preference == mediaScanPref) {
            // When isAllSelected is true, a simple message dialog is shown instead of the media
            // recovery dialog.
            if(LockDataManager.getInstance().isAllSelected())
                DialogHelper.showSimple(this, ResourceUtil.getString2(this, 2131886457), true, ResourceUtil.getString2(this, 2131886386), null);
            else {
                MediaRecoveryDialog dialog = new MediaRecoveryDialog(this);
                dialog.show();
            }
        }
        else if (preference == recommendFriendPref) {
            shareApp();
        }
        else if (preference == usagePref) {
            LicenseDialog dialog = new LicenseDialog(this);
            dialog.show();
        }
        else if (preference == feedbackPref) {
            sendFeedback();
        }
        else if (preference == adsFreePref) {
            InfoDialog dialog2 = new InfoDialog(this);
            dialog2.show();
        }
        else if (preference == otherAppsPref) {
            showOtherApps();
        }
        else if (preference == appInfoPref) {
            TextLinkDialog dialog3 = new TextLinkDialog(this);
            dialog3.show();
        }
        else if (preference == translatePref) {
            AboutDialog dialog4 = new AboutDialog(this);
            dialog4.show();
        }
        else
            return super.onPreferenceTreeClick(preferenceScreen, preference);

        return true;
    }
}
