package peltaren.android.gallerylocklite.view.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import peltaren.android.common.ads.AdsCommonConstants;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;

/**
 * 광고 배너 View
 */
public class AdsMediumBannerView extends RelativeLayout implements AdsCommonConstants {
    
    /** ad network type */
    private int adNetworkType;
    /** ad unit id */
    private String adUnitId;
    /** ad kind */
    private int adKind;
    /** ad type */
    private int adType;
    
    /** is in Lock-Media view */
    private boolean inLockMediaView = false;

    /** adview */
    private AdView adViewAdmob;

    /**
     * 생성자
     * 
     * @param context
     */
    public AdsMediumBannerView(Context context) {
        super(context);
        initialize();
    }

    /**
     * 생성자
     * 
     * @param context
     * @param attrs
     */
    public AdsMediumBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initialize() so that inLockMediaView already decides the ad
        // type; the one-argument constructor skips this and always gets the normal banner type.
        applyAttribute(context, attrs);
        initialize();
    }

    /**
     * 생성자
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AdsMediumBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttribute(context, attrs);
        initialize();
    }
    
    /**
     * attribute 적용
     * 
     * @param context
     * @param attrs
     */
    private void applyAttribute(Context context, AttributeSet attrs) {
    	final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsMediumBanner);
    	// Index 0 is the first attribute declared in the AdsMediumBanner styleable, so reordering
    	// that declaration changes which attribute is read here.
    	inLockMediaView = a.getBoolean(0, false);
        a.recycle();
    }
        
    /**
     * 해제
     */
    public void destroy() {
        // Child views are removed before the AdView is destroyed, so after this call a later
        // request rebuilds the banner from scratch.
        this.removeAllViews();
        /** admob ad view */
        if (adViewAdmob != null) {
        	// The listener is cleared first so that no callback can reach adViewAdmob while it is
        	// being torn down.
        	adViewAdmob.setAdListener(null);
        	adViewAdmob.destroy();
        	adViewAdmob = null;
        }
    }
    
    /**
     * initialize
     */
    private void initialize() {
        adNetworkType = AdsManager.getManager().getAdNetworkBanner();
        adKind = AdsManager.getManager().getAdKindMediumBanner();
        // ad type: locked media medium banner or normal medium banner
        if (inLockMediaView) {
        	adType = AD_TYPE_300_250_SECOND;
        } else {
        	adType = AD_TYPE_300_250;
        }
        // With an empty unit id no AdView is created here, and requestMediumBannerAd() also does
        // nothing.
        adUnitId = AdsManager.getManager().getAdId(adNetworkType ,adType);
        if (StringUtil.isNotEmpty(adUnitId)) {
        	initializeAdView();
        }
    }
    
	/**
     * init ad view
     */
    private void initializeAdView() {
    	// only admob
    	createAdmobBanner();
    	
    }
    
    /** ad listener */
    protected AdListener adListenerAdmobBanner = new AdListener() {
        // After the user leaves the app through an ad, a fresh ad is loaded so the banner does not
        // keep showing the clicked one.
        @Override
        public void onAdLeftApplication() {
            if (adViewAdmob != null) {
                adViewAdmob.loadAd(new AdRequest.Builder().build());
            }
        }
        
        @Override
        public void onAdFailedToLoad(int errorCode) {
        	
        }
        
		@Override
		public void onAdLoaded() {
			
		}
    };
    
    /**
     * create admob banner
     */
    private void createAdmobBanner() {
    	// MobileAds is initialized each time a banner is built, including rebuilds after
    	// destroy().
    	MobileAds.initialize(getContext());
		adViewAdmob = new AdView(getContext());
		adViewAdmob.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adViewAdmob.setAdListener(adListenerAdmobBanner);
        addView(adViewAdmob);
    }
    
    /**
     * request ad
     */
    public void requestMediumBannerAd() {
        if (StringUtil.isNotEmpty(adUnitId)) {
        	requestAdmobBanner();
        }
    }
    
    /**
     * request ad
     */
    protected void requestAdmobBanner() {
    	// After destroy() the field is null, so the view is cleared and the banner rebuilt before
    	// any load is attempted.
    	if (adViewAdmob == null) {
    		this.removeAllViews();
    		createAdmobBanner();
    	}
    	// The unit id is set once, just before the first load, which is the only place it is ever
    	// assigned to the AdView.
    	if (!StringUtil.isNotEmpty(adViewAdmob.getAdUnitId())) {
    		adViewAdmob.setAdUnitId(adUnitId);
    	}
    	adViewAdmob.loadAd(new AdRequest.Builder().build());
    	adViewAdmob.setEnabled(true);
    }
    
}
