/*
 * Keeps app status values in the private "smart_lock_app_info" preferences file: config fetch
 * time, latest version code, update-notice and dialog flags, a cached config JSON, a promotion
 * number and an ad-free flag. One lazily built instance serves all callers, and every setter
 * commits synchronously, so a value is on disk when the call returns. getAppConfig turns the
 * cached JSON into an AppConfig with Gson and falls back to a freshly built AppConfig when that
 * fails.
 */
package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.config.AppConfig;

public class AppInfoPreferencesManager implements AppInfoPreferencesConstants {

	private static AppInfoPreferencesManager manager 			= null;
	private SharedPreferences 	pref 			= null;
	
	/**
	 * The first Context builds the instance; contexts passed on later calls are ignored.
	 */
	public static AppInfoPreferencesManager getManager(Context context) {
		if (manager == null) manager = new AppInfoPreferencesManager(context);
		return manager;
	}
	
	private AppInfoPreferencesManager(Context context) {
		pref = context.getSharedPreferences("smart_lock_app_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Storing null removes the "preferences.app_info.json" entry, so it is cleared each time
		// the instance is built; the config cache under "preferences.app_info.config.json" is a
		// different key and survives.
		edit.putString("preferences.app_info.json", null);
		edit.commit();
	}

	/**
	 * Returns 0 when no fetch time was ever saved.
	 */
	public long getAppConfigFetchDate() {
		return pref.getLong("preferences.app_info.config.fetch.date", 0);
	}

	public void setAppConfigFetchDate(long date) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("preferences.app_info.config.fetch.date", date);
		edit.commit();
	}
	
	public int getAppInfoLatestVersionCode() {
		return pref.getInt("preferences.app_info.latest.version.code", 0);
	}

	public void setAppInfoLatestVersionCode(int versionCode) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("preferences.app_info.latest.version.code", versionCode);
		edit.commit();
	}
	
	public boolean isIgnoreAppInfoUpdateNotice() {
		return pref.getBoolean("preferences.app_info.update.notice.ignore", false);
	}

	public void setIgnoreAppInfoUpdateNotice(boolean ignore) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("preferences.app_info.update.notice.ignore", ignore);
		edit.commit();
	}

	/**
	 * Returns null until setAppConfigJson has stored text.
	 */
	public String getAppConfigJson() {
		return pref.getString("preferences.app_info.config.json", null);
	}

	public void setAppConfigJson(String appConfigJson) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("preferences.app_info.config.json", appConfigJson);
		edit.commit();
	}
	
	/**
	 * When StringUtil.isNotEmpty rejects the cached text, or Gson throws while parsing it, a newly
	 * constructed AppConfig is returned, so a malformed cache never surfaces as an exception to
	 * callers.
	 */
	public AppConfig getAppConfig() {
		String json = getAppConfigJson();
		AppConfig config;
		
		try {
			if (StringUtil.isNotEmpty(json)) {
				Gson gson = new Gson();
				config = gson.fromJson(json, AppConfig.class);;
			}
			else {
				config = new AppConfig();
			}
		}
		catch (Exception e) {
			config = new AppConfig();
		}
		
		return config;
	}

	/**
	 * Returns -1 when no promotion number has been stored.
	 */
	public int getAppInfoPromotionNo() {
		return pref.getInt("preferences.app_info.promotion.no", -1);
	}

	public void setAppInfoPromotionNo(int no) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("preferences.app_info.promotion.no", no);
		edit.commit();
	}
	
	public boolean isAdsFreeByInApp() {
		return pref.getBoolean("preferences.app_info.ads.free", false);
	}

	public void setAdsFreeByInApp(boolean adsFree) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("preferences.app_info.ads.free", adsFree);
		edit.commit();
	}
	
	public boolean isAdsFreeSelectDialogAlreadyShow() {
		return pref.getBoolean("preferences.app_info.ads.free.select.dialog.already.show", false);
	}

	public void setAdsFreeSelectDialogAlreadyShow(boolean alreadyShow) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("preferences.app_info.ads.free.select.dialog.already.show", alreadyShow);
		edit.commit();
	}
	
	public boolean isMarketReviewRegisterDialogShown() {
		return pref.getBoolean("preferences.app_info.market.review.register.dialog.shown", false);
	}

	public void setMarketReviewRegisterDialogShown(boolean shown) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("preferences.app_info.market.review.register.dialog.shown", shown);
		edit.commit();
	}
	
}
