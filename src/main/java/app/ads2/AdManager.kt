/*
 * Loads, shows and reloads AppLovin MAX interstitials, and shows banner views only once they have
 * loaded. loadInterstitial builds the interstitial, stores it and a weak reference to the
 * activity, and starts loading. showInterstitial shows a ready ad, then reloads and starts the
 * saved pendingIntent once it is hidden or fails to display. A caller that passes null to
 * showInterstitial relies on loadInterstitial having run first.
 */
package app.ads2

import a6.d_2
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import app.config.AdsConfig
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.pow

object AdManager {

    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Counts consecutive load failures, is reset to zero on a successful load, and feeds the retry
     * delay.
     */
    private var retryCount = 0
    /**
     * Intent to start after the current interstitial closes; it is set to null once launched, so
     * it starts at most once.
     */
    private var pendingIntent: Intent? = null
    /**
     * Held weakly so the activity is not kept alive; launchPending does nothing when the activity
     * has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Clears pendingIntent even when the activity is gone, so a lost intent is dropped rather than
     * launched later.
     */
    private fun launchPending() {
        pendingIntent?.let {
            activityRef?.get()?.startActivity(it)
            pendingIntent = null
        }
    }

    interface InterstitialListener {
        fun onAdLoaded()
        fun onAdClosed()
        fun onAdLoadFailed()
    }

    interface DisplayListener {
        fun onAdClosed()
        fun onAdDisplayFailed()
    }

    @JvmStatic
    fun loadInterstitial(
        activity: Activity,
        listener: InterstitialListener?,
        onAdLoadedSuccess: (MaxInterstitialAd?) -> Unit
    ) {
        // The ad unit id is read from string resources through the given activity.
        val interstitial = MaxInterstitialAd(activity.getString(R.string.max_interstitial_id), activity)
        activityRef = WeakReference(activity)
        interstitial.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                retryCount = 0
                listener?.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            // Starts loading the next ad first, so one may be ready by the next show.
            override fun onAdHidden(ad: MaxAd) {
                interstitial.loadAd()
                listener?.onAdClosed()
                pendingIntent?.let {
                    activity.startActivity(it)
                    pendingIntent = null
                }
            }

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                retryCount++
                // Retry with an exponentially growing delay, capped by the helper
                val delay = TimeUnit.SECONDS.toMillis(2.0.pow(d_2.d(6, retryCount)).toLong())
                // The delay is 2 raised to the helper's result, in seconds, as milliseconds; a
                // result of 3 gives 8000 ms before the retry runs on the main thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    interstitial.loadAd()
                }, delay)
                listener?.onAdLoadFailed()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                interstitial.loadAd()
            }
        })
        interstitial.loadAd()
        // The callback gets the interstitial as soon as loading starts, before any load result.
        onAdLoadedSuccess(interstitial)
        this.interstitialAd = interstitial
    }

    @JvmStatic
    fun showInterstitial(
        intent: Intent?,
        interstitialAd: MaxInterstitialAd?,
        listener: DisplayListener?
    ): Boolean {
        // The intent is saved before either check, so it stays pending even when false is
        // returned.
        pendingIntent = intent
        if (AdsConfig.getInstance().shouldHideAds()) return false
        // An ad passed by the caller takes precedence over the one stored by loadInterstitial.
        val ad = interstitialAd ?: this.interstitialAd
        if (ad?.isReady == true) {
            val shown: MaxInterstitialAd = ad
            // Replacing the listener means the retry and InterstitialListener callbacks from
            // loadInterstitial no longer fire for this ad.
            ad.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd?) {}
                override fun onAdDisplayed(ad: MaxAd?) {}
                override fun onAdLoadFailed(s: String?, e: MaxError?) {}
                override fun onAdClicked(ad: MaxAd?) {}
                override fun onAdHidden(ad: MaxAd?) {
                    shown.loadAd()
                    listener?.onAdClosed()
                    launchPending()
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    shown.loadAd()
                    listener?.onAdDisplayFailed()
                    launchPending()
                }
            })
            ad.showAd()
            // True only means showAd was called; closing is reported later through the
            // DisplayListener.
            return true
        }
        return false
    }

    @JvmStatic
    fun hideAndLoadBanner(maxAdView: MaxAdView) {
        maxAdView.visibility = View.GONE
        maxAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
            override fun onAdLoaded(ad: MaxAd) {
                maxAdView.visibility = View.VISIBLE
            }

            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                maxAdView.visibility = View.GONE
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })
        maxAdView.loadAd()
    }

    @JvmStatic
    fun hideAndLoadBannerView(maxAdView: MaxAdView) {
        maxAdView.visibility = View.GONE
        maxAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
            override fun onAdLoaded(ad: MaxAd) {
                maxAdView.visibility = View.VISIBLE
            }

            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                maxAdView.visibility = View.GONE
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })
        maxAdView.loadAd()
    }
}
