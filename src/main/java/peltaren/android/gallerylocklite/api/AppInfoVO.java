package peltaren.android.gallerylocklite.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 으로부터 가져온 어플리케이션 관련 세팅 값 정보 
 *
 */
public class AppInfoVO {

	/** JSON Key Names */
	protected final String JSON_KEY_NAME_APP_VERSION = "appVersion";
	/**
	 * Key names must match the received JSON exactly, including case.
	 */
	protected final String JSON_KEY_NAME_APP_TYPE = "appType";
	protected final String JSON_KEY_NAME_VERSION_CODE = "versionCode";
	protected final String JSON_KEY_NAME_ADS_RANDOM_TYPE = "adsRandomType";
	protected final String JSON_KEY_NAME_ADMOB_INTERSTITIAL_VALUE = "admobInterstitialValue";
	protected final String JSON_KEY_NAME_ADMOB_BANNER_AD_IDS = "admobBannerAdIds";
	protected final String JSON_KEY_NAME_ADMOB_INTERSTITIAL_AD_IDS = "admobInterstitialAdIds";
	protected final String JSON_KEY_NAME_ADMOB_BANNER_300x250_AD_IDS = "admobBanner300x250AdIds";

	/** App Type */
	private int appType = 0;
	
	/** Version code */
	private int versionCode = 4000;
	
	/** 광고 노출 Type */
	private int adsRandomType = 1;
	
	/** AdMob Interstitial - 노출 빈도 */
	private int admobInterstitialValue = 20; // Default - 20
	
	/** AdMob Banner - AD Unit ID */
	private String[] admobBannerAdIds;

	/** AdMob Interstitial - AD Unit ID */
	private String[] admobInterstitialAdIds;

	/** AdMob Banner ( 300 x 250 ) - AD Unit ID */
	private String[] admobBanner300x250AdIds;

	/**
	 * AppInfoVO 생성자 메소드
	 */
	public AppInfoVO() {
		super();
	}
	
	/**
	 * JSON 을 파싱하여 VO 에 세팅
	 * @param json
	 * @throws JSONException
	 */
	public void parseJSON(JSONObject json) throws JSONException {
		
		// App Version 정보
		if (json.has(this.JSON_KEY_NAME_APP_VERSION)) {
			// Every key is optional. A missing key leaves the current value unchanged (defaults:
			// appType 0, versionCode 4000, adsRandomType 1, interstitial value 20). getJSONObject
			// throws JSONException when the value is not an object.
			JSONObject appVersionJsonObj = json.getJSONObject(this.JSON_KEY_NAME_APP_VERSION);
			if (appVersionJsonObj != null) {
				
				if (appVersionJsonObj.has(this.JSON_KEY_NAME_APP_TYPE)) {
					// getInt also accepts numeric strings, so "5" becomes 5. A non-numeric value
					// throws JSONException, and any fields assigned before it keep their new
					// values.
					this.appType = appVersionJsonObj.getInt(this.JSON_KEY_NAME_APP_TYPE);
				}
				
				if (appVersionJsonObj.has(this.JSON_KEY_NAME_VERSION_CODE)) {
					this.versionCode = appVersionJsonObj.getInt(this.JSON_KEY_NAME_VERSION_CODE);
				}
			}
		}
		
		// 총 광고 노출 방법 지정
		if(json.has(this.JSON_KEY_NAME_ADS_RANDOM_TYPE)) {
			this.adsRandomType = json.getInt(this.JSON_KEY_NAME_ADS_RANDOM_TYPE);
		}
		
		// AdMob Interstitial - 노출 빈도 값
		if(json.has(this.JSON_KEY_NAME_ADMOB_INTERSTITIAL_VALUE)) {
			this.admobInterstitialValue = json.getInt(this.JSON_KEY_NAME_ADMOB_INTERSTITIAL_VALUE);
		}

		// AdMob Banner - AD Unit ID 배열
		if (json.has(this.JSON_KEY_NAME_ADMOB_BANNER_AD_IDS)) {
			JSONArray jsonArray = json.getJSONArray(this.JSON_KEY_NAME_ADMOB_BANNER_AD_IDS);
			if (jsonArray != null) {
				// A new array sized to the JSON array replaces the old one. An empty JSON array
				// gives a zero-length array, not null.
				admobBannerAdIds = new String[jsonArray.length()];
				for (int i = 0; i < admobBannerAdIds.length; i++) {
					// getString converts non-string elements, so 123 becomes "123".
					admobBannerAdIds[i] = jsonArray.getString(i);
				}
			}
		}

		// AdMob Interstitial - AD Unit ID 배열
		if (json.has(this.JSON_KEY_NAME_ADMOB_INTERSTITIAL_AD_IDS)) {
			JSONArray jsonArray = json.getJSONArray(this.JSON_KEY_NAME_ADMOB_INTERSTITIAL_AD_IDS);
			if (jsonArray != null) {
				admobInterstitialAdIds = new String[jsonArray.length()];
				for (int i = 0; i < admobInterstitialAdIds.length; i++) {
					admobInterstitialAdIds[i] = jsonArray.getString(i);
				}
			}
		}

		// AdMob Banner ( 300 x 250 ) - AD Unit ID 배열
		if (json.has(this.JSON_KEY_NAME_ADMOB_BANNER_300x250_AD_IDS)) {
			JSONArray jsonArray = json.getJSONArray(this.JSON_KEY_NAME_ADMOB_BANNER_300x250_AD_IDS);
			if (jsonArray != null) {
				this.admobBanner300x250AdIds = new String[jsonArray.length()];
				for (int i = 0; i < admobBanner300x250AdIds.length; i++) {
					admobBanner300x250AdIds[i] = jsonArray.getString(i);
				}
			}
		}
	}

	/**
	 * VO 정보 문자열 리턴
	 */
	@Override
	public String toString() {
		// Prints the length of each id array, or "null" for an array that has not been set.
		StringBuffer trace = new StringBuffer();
		trace.append("AppInfoVO Info :: ");
		trace.append("APP_TYPE [").append(this.appType).append("], ");
		trace.append("VERSION_CODE [").append(this.versionCode).append("], ");
		trace.append("ADS_RANDOM_TYPE [").append(this.adsRandomType).append("], ");
		trace.append("ADMOB_INTERSTITIAL_VALUE [").append(this.admobInterstitialValue).append("], ");
		trace.append("admobBannerAdIds [").append(this.admobBannerAdIds == null ? "null" : String.valueOf(this.admobBannerAdIds.length)).append("], ");
		trace.append("admobBanner300x250AdIds [").append(this.admobBanner300x250AdIds == null ? "null" : String.valueOf(this.admobBanner300x250AdIds.length)).append("], ");
		trace.append("admobInterstitialAdIds [").append(this.admobInterstitialAdIds == null ? "null" : String.valueOf(this.admobInterstitialAdIds.length)).append("]");
		return trace.toString();
	}
	
	/**
	 * @return the appType
	 */
	public int getAppType() {
		return appType;
	}

	/**
	 * @param appType
	 *            the appType to set
	 */
	public void setAppType(int appType) {
		this.appType = appType;
	}

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * @return the adsRandomType
	 */
	public int getAdsRandomType() {
		return adsRandomType;
	}

	/**
	 * @param adsRandomType the adsRandomType to set
	 */
	public void setAdsRandomType(int adsRandomType) {
		this.adsRandomType = adsRandomType;
	}
	
	/**
	 * @return the admobInterstitialValue
	 */
	public int getAdmobInterstitialValue() {
		return admobInterstitialValue;
	}

	/**
	 * @param admobInterstitialValue the admobInterstitialValue to set
	 */
	public void setAdmobInterstitialValue(int admobInterstitialValue) {
		this.admobInterstitialValue = admobInterstitialValue;
	}
	
	/**
	 * @return the admobBannerAdIds
	 */
	public String[] getAdmobBannerAdIds() {
		// Returns the internal array itself, and the setters store the caller's array, so later
		// changes on either side are shared.
		return admobBannerAdIds;
	}

	/**
	 * @param admobBannerAdIds the admobBannerAdIds to set
	 */
	public void setAdmobBannerAdIds(String[] admobBannerAdIds) {
		this.admobBannerAdIds = admobBannerAdIds;
	}

	/**
	 * @return the admobInterstitialAdIds
	 */
	public String[] getAdmobInterstitialAdIds() {
		return admobInterstitialAdIds;
	}

	/**
	 * @param admobInterstitialAdIds
	 *            the admobInterstitialAdIds to set
	 */
	public void setAdmobInterstitialAdIds(String[] admobInterstitialAdIds) {
		this.admobInterstitialAdIds = admobInterstitialAdIds;
	}
	
	/**
	 * @return the admobBanner300x250AdIds
	 */
	public String[] getAdmobBanner300x250AdIds() {
		return admobBanner300x250AdIds;
	}

	/**
	 * @param admobBanner300x250AdIds the admobBanner300x250AdIds to set
	 */
	public void setAdmobBanner300x250AdIds(String[] admobBanner300x250AdIds) {
		this.admobBanner300x250AdIds = admobBanner300x250AdIds;
	}
}
