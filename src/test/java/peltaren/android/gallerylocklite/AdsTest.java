/*
 * Runs the whole app under Robolectric to check where ads appear, how the ad-free state is gained
 * by purchase or reward, when reward time expires or is ignored, and how a stored config JSON
 * changes ad behaviour. Before each test, AsyncTask work is made to run inline and the app is
 * started fresh over the test's stored preferences; afterwards the app's singletons are dropped.
 * Activities are built through their full lifecycle, and the main looper is idled so that posted
 * work finishes before the assertions run. Helpers seed a folder with two locked images for the
 * viewer, build a purchase result, and build a reward item.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.act.PreferenceAct;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.view.dialog.ScanNotRegisterLockMediaDialog;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import testsupport.FreshApp;
import testsupport.Unlock;

/** Ads, removing ads (purchase and rewarded video), the stored app config, and the ad-free gates. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The number of milliseconds in one day, used for install times and ad-free periods.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheProgramAfresh() throws Exception {
        // AsyncTasks run synchronously on the calling thread, so work started during activity
        // setup is done before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        restart();
    }

    @After
    public void dropTheProgramsSingletons() throws Exception {
        Unlock.drop();
    }

    /** A new process: the application starts again over this test's stored preferences. */
    private void restart() throws Exception {
        FreshApp.start();
    }

    @Test
    public void adsShowWhereTheCodePlacesThemAndEveryLoadFails() throws Exception {
        // The install time is set to half a day ago, and the app is restarted so that it reads
        // this value at launch. Against AppConfig's default delay of one day, the main
        // interstitial frequency stays at 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - DAY / 2;
        restart();
        MainAct main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vwAdsBanner).getVisibility());
        // The banner container holds an AdView as its first child while ads are on.
        assertTrue(((ViewGroup) main.findViewById(R.id.vwAdsBanner)).getChildAt(0) instanceof AdView);
        assertEquals("no interstitial within the first day", 1, AdsManager.getManager().getFreqInterstitialMainView());
        main.onButtonClick(R.id.btn_first);
        // The extraItem view is visible after the btn_first click; the purchase test checks that
        // the same view goes GONE once ads are off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.extraItem).getVisibility());

        new ScanNotRegisterLockMediaDialog(main).show();
        // The scan dialog carries its own medium banner, which also holds an AdView.
        ViewGroup medium = ShadowDialog.getLatestDialog().findViewById(R.id.vwAdsMediumBanner);
        assertEquals(View.VISIBLE, medium.getVisibility());
        assertTrue(medium.getChildAt(0) instanceof AdView);

        // The install time moves to two days ago. After a restart, the main interstitial is
        // requested, and the frequency counter reaches 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * DAY;
        restart();
        main = startMain();
        assertEquals("the main interstitial is asked for at every start", 2, AdsManager.getManager().getFreqInterstitialMainView());
        main.onRealBackPressed();
        assertTrue("no ad was served, so back leaves at once", main.isFinishing());

        LockImageViewerAct viewer = startViewerOfTwoLockedImages();
        // With two images the viewer has three pages, and the assertion below shows that the ad
        // page sits at index 1, between them.
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(viewer.getLockMediaIndexUtil().isAdView(1));
        assertEquals(2, AdsManager.getManager().getFreqInterstitialViewer());
    }

    @Test
    public void purchaseIsRefusedByTheStoreAndAHandedInPurchaseTurnsAdsOffEverywhere() throws Exception {
        MainAct main = startMain();
        PreferenceAct prefs = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        List<String> asked = new ArrayList<String>();
        // The store's billing bind intent is routed to a service whose getBuyIntent records each
        // requested SKU and returns whatever its base class returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"),
                new IInAppBillingService.StandIn() {
                    @Override
                    public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
                        asked.add(sku);
                        return super.getBuyIntent(version, pkg, sku, type, payload);
                    }
                });
        Preference removeAds = prefs.findPreference("preferences.etc.ads.free");
        // Clicking the remove-ads preference opens the select dialog. Choosing the in-app option
        // and confirming then asks the store for "ad_free".
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), removeAds);
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.lySelectInapp).performClick();
        select.findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ad_free"), asked);
        // No purchase screen is started for a result, and ads stay on.
        assertNull(shadowOf(prefs).getNextStartedActivityForResult());
        assertFalse(AdsManager.getManager().isAdsFree());

        // The purchase result is delivered directly, as a purchased "ad_free" item for this
        // package. 4610 is the request code whose result the activities act on, as the assertions
        // show.
        shadowOf(prefs).callOnActivityResult(4610, Activity.RESULT_OK, purchase("ad_free", app.getPackageName(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsManager.getManager().isAdsFree());
        // Once ads are off, the remove-ads preference leaves the screen, and the open main screen
        // hides its banner and its extra item.
        assertNull(prefs.findPreference("preferences.etc.ads.free"));
        assertEquals(View.GONE, main.findViewById(R.id.vwAdsBanner).getVisibility());
        main.onButtonClick(R.id.btn_first);
        assertEquals(View.GONE, main.findViewById(R.id.extraItem).getVisibility());

        // After a restart the purchase is still honoured, and the viewer shows just the two
        // images, with no ad page.
        restart();
        assertTrue("the purchase is kept", AdsManager.getManager().isAdsFree());
        assertEquals(2, ((ViewPager) startViewerOfTwoLockedImages().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aRewardedVideoThatATestCompletesAddsTheConfigDays() throws Exception {
        // AUTO_TIME is set to 1 because reward time counts only on an automatic clock, as the next
        // test shows.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        MainAct main = startMain();
        main.findViewById(R.id.btnRemoveAds).performClick();
        // The main looper clock moves ahead one second before the select dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SelectAdFreeDialog select = (SelectAdFreeDialog) ShadowDialog.getLatestDialog();
        select.findViewById(R.id.btnSelect).performClick();
        // This confirms the follow-up dialog; the video cannot be shown, which the toast reports.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.str_toast_not_show_reward_ads), ShadowToast.getTextOfLatestToast());
        assertFalse("the stand-in rewards nothing", AdsManager.getManager().isAdsFree());

        // The test calls the dialog's reward callbacks itself, in the order an ad SDK gives them
        // after a finished video.
        select.onRewarded(reward());
        select.onRewardedVideoAdLeftApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsManager.getManager().isAdsFree());
        assertEquals(View.GONE, main.findViewById(R.id.vwAdsBanner).getVisibility());
        PreferenceAct prefs = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        // One default reward day, less the time elapsed since it was granted, is shown as 0 days
        // and 23 hours.
        assertEquals(String.format(app.getString(R.string.preferences_etc_ads_free_summary), "0 Day(s)  23 Hour(s)"),
                prefs.findPreference("preferences.etc.ads.free").getSummary());
    }

    @Test
    public void adFreeTimeCountsOnlyUnexpiredAndOnAnAutomaticClockWhileAPurchaseAlwaysCounts() throws Exception {
        AdsPreferencesManager ads = AdsPreferencesManager.getManager(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        // A reward while the time is unexpired adds to what is left, so two one-day rewards leave
        // more than a day and a half.
        ads.addAdsFreeUseLimitTime(DAY, System.currentTimeMillis());
        assertTrue("unexpired", AdsManager.getManager().isAdsFree());
        ads.addAdsFreeUseLimitTime(DAY, System.currentTimeMillis());
        assertTrue("a second reward adds to the time left", AdsManager.getManager().getAdFreeRemainTime() > DAY * 3 / 2);

        // With the automatic clock off, the stored reward time does not count at all.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 0);
        assertFalse("manual clock", AdsManager.getManager().isAdsFree());

        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        // A limit one second in the past has expired, so the next reward counts from now and
        // leaves at most one day.
        ads.setAdsFreeUseLimitTime(System.currentTimeMillis() - 1000);
        assertFalse("expired", AdsManager.getManager().isAdsFree());
        ads.addAdsFreeUseLimitTime(DAY, System.currentTimeMillis());
        assertTrue("after expiry a reward counts from now", AdsManager.getManager().getAdFreeRemainTime() <= DAY);

        // The reward time is reset to 0, so from here only a purchase can make ads free.
        ads.setAdsFreeUseLimitTime(0);
        MainAct main = startMain();
        // None of these three results may count: purchase state 2, a different package, or a
        // different product id.
        shadowOf(main).callOnActivityResult(4610, Activity.RESULT_OK, purchase("ad_free", app.getPackageName(), 2));
        shadowOf(main).callOnActivityResult(4610, Activity.RESULT_OK, purchase("ad_free", "other.app", 0));
        shadowOf(main).callOnActivityResult(4610, Activity.RESULT_OK, purchase("other_item", app.getPackageName(), 0));
        assertFalse("refunded, another app's, another item", AdsManager.getManager().isAdsFree());
        // A valid purchase is then delivered; after this the clock setting no longer matters.
        shadowOf(main).callOnActivityResult(4610, Activity.RESULT_OK, purchase("ad_free", app.getPackageName(), 0));
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 0);
        assertTrue("bought, whatever the clock", AdsManager.getManager().isAdsFree());
    }

    @Test
    public void aStoredConfigDrivesTheNetworksFrequenciesAndRewardDays() throws Exception {
        // The config JSON is stored before the restart so the app reads it at launch. It sets the
        // banner and main interstitial network fields to 101 with their InMobi id lists, a main
        // interstitial every second start, and three reward days.
        AppInfoPreferencesManager.getManager(app).setAppConfigJson("{\"ad_network_banner\":101,\"inmobi_banner_ad_ids\":[\"1001\"],"
                + "\"ad_network_interstitial_main\":101,\"inmobi_interstitial_ad_ids\":[\"1002\"],\"interstitial_main_show_frequency\":2,"
                + "\"reward_ads_free_days\":3}");
        restart();
        startMain();
        // After the first start, the main interstitial sequence is 0. The next start moves it to
        // 1, and a restart keeps that value.
        assertEquals("every second start asks for the main interstitial", 0, AdsManager.getManager().getSeqInterstitialMainView());

        ViewGroup banner = startMain().findViewById(R.id.vwAdsBanner);
        // The banner sequence reads 2 after two starts, yet the view holds an AdView, because the
        // other network served nothing.
        assertEquals("AdMob, then InMobi", 2, AdsManager.getManager().getSeqBannerView());
        assertTrue("InMobi served nothing, so AdMob took its place", banner.getChildAt(0) instanceof AdView);
        assertEquals(1, AdsManager.getManager().getSeqInterstitialMainView());
        restart();
        assertEquals("the network rotation carries over a restart", 1, AdsManager.getManager().getSeqInterstitialMainView());

        SelectAdFreeDialog select = SelectAdFreeDialog.showDialog(startMain());
        // The video option's text shows the configured 3 days instead of the default.
        assertEquals(String.format(app.getString(R.string.str_dlg_select_ad_free_item_video), 3),
                ((TextView) select.findViewById(R.id.tvSelectVideos)).getText().toString());
        select.onRewarded(reward());
        select.onRewardedVideoAdLeftApplication();
        // With three reward days configured, a single reward leaves more than two days.
        assertTrue(AdsManager.getManager().getAdFreeRemainTime() > 2 * DAY);
    }

    private MainAct startMain() {
        // setup drives the activity through create, start and resume, and idling the looper then
        // runs whatever start-up work was posted.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private LockImageViewerAct startViewerOfTwoLockedImages() throws Exception {
        DBAdapter dbAdapter = new DBAdapter(app);
        // Opened with true; the folder and file rows are written straight to the database,
        // bypassing the locking flow.
        SQLiteDatabase db = dbAdapter.open(true);
        LockFolderVO folder = new LockFolderVO();
        folder.setType(1);
        folder.setFoldName("Trip");
        folder.setOriFoldName("/sdcard/DCIM/Trip");
        new LockFolderDAO(db).insertMediaFold(folder);
        // The folder is read back by type and name to learn the number it was given.
        int folderNo = new LockFolderDAO(db).selectMediaFoldByName(1, "Trip").getNo();
        for (int i = 0; i < 2; i++) {
            LockFileVO file = new LockFileVO();
            file.setFoldNo(folderNo);
            file.setType(1);
            file.setDisplayName("beach" + i);
            file.setPath("/sdcard/.SafeGallery/media/" + i + ".slm");
            file.setOriPath("/sdcard/DCIM/Trip/beach" + i + ".jpg");
            file.setThumPath("/sdcard/.SafeGallery/media/" + i + ".slt");
            new LockFileDAO(db).insertMediaFile(file);
        }
        dbAdapter.close();
        // The cached folder list is refreshed so that the viewer, which is opened by folder
        // number, sees the new rows.
        AppDataManager.getManager().refreshLockImageFolderList();
        LockImageViewerAct viewer = Robolectric.buildActivity(LockImageViewerAct.class,
                new Intent().putExtra("gallery_lock.lock.image.folder.no", folderNo)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /** The result the store's purchase screen hands back (INAPP_PURCHASE_DATA). */
    private static Intent purchase(String productId, String packageName, int state) {
        // The result carries RESPONSE_CODE 0 and a purchase JSON with only productId, packageName
        // and purchaseState, which are the fields these tests vary.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId
                + "\",\"packageName\":\"" + packageName + "\",\"purchaseState\":" + state + "}");
    }

    private static RewardItem reward() {
        return new RewardItem() {
            @Override
            public String getType() {
                // This reward type is what the select dialog receives from the test's reward
                // callbacks.
                return "video_ads_free";
            }
        };
    }
}
