/*
 * Fetches remote app settings and stores them locally on a background thread. It reads the
 * endpoint URL from resources and issues a GET request. It parses the JSON body into AppInfoVO,
 * then copies the ad unit ids into both the in-memory AppDataManager and the persisted ad
 * preferences. It also records the latest version code, the ad randomisation type and the
 * interstitial value. Finally it stores the next refresh time as now plus one day, 1000 * 60 * 60
 * * 24 = 86,400,000 ms.
 */
package peltaren.android.gallerylocklite.task;

import android.content.Context;

import org.json.JSONObject;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.util.web.HttpClient;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.api.AppInfoVO;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.AdPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

/**
 * <pre>
 * 앱 부가기능 정보 확인
 * </pre>
 * 
 */
public class AppInfoCheckAsyncTask extends
		ParallelAsyncTask<Void[], Integer, Void> {
	/** 컨텍스트 */
	private Context context = null;

	/**
	 * <pre>
	 * 생성자
	 * </pre>
	 * 
	 * @param context
	 */
	public AppInfoCheckAsyncTask(Context context) {
		// The context is used later off the main thread, both to resolve the URL string and to
		// obtain the preference managers.
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void[]... params) {
		String apiUrl = context.getString(R.string.app_info_interface_url);
		String responseStr;
		try {
			HttpClient httpClient = new HttpClient(10000, 60000);
			responseStr = httpClient.requestGetAsString(apiUrl);

			// A null or empty body skips every update, so the previously stored ids, version and
			// refresh time all stay as they were.
			if (StringUtil.isNotEmpty(responseStr)) {
				JSONObject json = new JSONObject(responseStr);
				AppInfoVO appInfo = new AppInfoVO();
				appInfo.parseJSON(json);

				// The ad ids are written twice: to the in-memory manager for the current process
				// and to preferences so they survive a restart.
				AppDataManager appMrg = AppDataManager.getManager();
				appMrg.setAdmobBannerAdIds(appInfo.getAdmobBannerAdIds());
				appMrg.setAdmobInterstitialAdIds(appInfo
						.getAdmobInterstitialAdIds());
				appMrg.setAdmobBanner300x250AdIds(appInfo
						.getAdmobBanner300x250AdIds());

				AdPreferencesManager adPrefMgr = AdPreferencesManager
						.getManager(context);
				adPrefMgr.setAdmobBannerAdIds(appInfo.getAdmobBannerAdIds());
				adPrefMgr.setAdmobInterstitialAdIds(appInfo
						.getAdmobInterstitialAdIds());
				adPrefMgr.setAdmobBanner300x250AdIds(appInfo
						.getAdmobBanner300x250AdIds());

				PreferencesManager prefMgr = PreferencesManager
						.getManager(context);
				// The ignore-update flag is reset only when the server reports a different version
				// code, so a user who chose to ignore version N keeps that choice until N changes.
				if (prefMgr.getLatestAppVersionCode() != appInfo
						.getVersionCode()) {
					prefMgr.setIgnoreAppUpdate(false);
					prefMgr.setLatestAppVersionCode(appInfo.getVersionCode());
				}
				prefMgr.setAdsRandomType(appInfo.getAdsRandomType());
				prefMgr.setAdmobInterstitialValue(appInfo
						.getAdmobInterstitialValue());

				// 갱신 시각 세팅
				PreferencesManager.getManager(context).setAppInfoUpdateDate(
						System.currentTimeMillis() + (1000 * 60 * 60 * 24));
			}
		} catch (Exception e) {

		}

		// A network, parse or storage exception is swallowed before the refresh time is written,
		// so a failed check leaves the old refresh time in place.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Void result) {

	}

}
