/*
 * Keeps app-info values in a private preferences file behind one shared instance: a fetched config
 * JSON with its fetch time, the latest version code, a promotion number, and flags for ads-free
 * use, the ads-free dialog and the update notice. getConfig turns the stored JSON into an
 * AppConfig through JsonParser. If the JSON is missing or fails to parse, it returns a freshly
 * built AppConfig instead. Every setter commits synchronously.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StringUtil;

import json.JsonParser;

import peltaren.android.gallerylocklite.config.AppConfig;

public class AppInfoPreferences {
    
    private static AppInfoPreferences instance;
    
    private SharedPreferences prefs = null;
    
    private AppInfoPreferences(Context context) {
        prefs = context.getSharedPreferences("smart_lock_app_info", Context.MODE_PRIVATE);
        
        // The stored app info JSON is reset every time this manager is created
        SharedPreferences.Editor editor = prefs.edit();
        // Writing null removes the key. Only preferences.app_info.json is removed here; the config
        // JSON under preferences.app_info.config.json keeps its stored value. Because the instance
        // is cached, this runs only when the singleton is first built.
        editor.putString("preferences.app_info.json", null);
        editor.commit();
    }
    
    public static AppInfoPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoPreferences(context);
        }
        
        return instance;
    }

    public AppConfig getConfig() {
        // The config JSON is read fresh and parsed again on every call; no parsed AppConfig is
        // cached.
        String json = getConfigJson();
        try {
            // An empty or null string skips parsing. Any exception thrown while parsing is
            // swallowed, and both cases fall through to the default AppConfig.
            if (StringUtil.isNotEmpty(json)) {
                JsonParser parser = new JsonParser();
                return parser.fromJson(json, AppConfig.class);
            }
        } catch (Exception e) {
            // nothing
        }

        return new AppConfig();
    }

    public long getFetchDate() {
        // The value stays 0 until setFetchDate is first called.
        return prefs.getLong("preferences.app_info.config.fetch.date", 0);
    }

    public String getConfigJson() {
        return prefs.getString("preferences.app_info.config.json", null);
    }
    
    public int getLatestVersionCode() {
        return prefs.getInt("preferences.app_info.latest.version.code", 0);
    }
    
    public int getPromotionNo() {
        // Returns -1 when no promotion number has been stored yet.
        return prefs.getInt("preferences.app_info.promotion.no", -1);
    }
    
    public boolean isAdsFree() {
        return prefs.getBoolean("preferences.app_info.ads.free", false);
    }
    
    public boolean isAdsFreeSelectDialogShown() {
        return prefs.getBoolean("preferences.app_info.ads.free.select.dialog.already.show", false);
    }

    public boolean isUpdateNoticeIgnored() {
        return prefs.getBoolean("preferences.app_info.update.notice.ignore", false);
    }
    
    public void setAdsFreeSelectDialogShown(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.app_info.ads.free.select.dialog.already.show", value);
        editor.commit();
    }
    
    public void setFetchDate(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("preferences.app_info.config.fetch.date", value);
        editor.commit();
    }
    
    public void setConfigJson(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.app_info.config.json", value);
        editor.commit();
    }
    
    public void setLatestVersionCode(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.app_info.latest.version.code", value);
        editor.commit();
    }

    public void setPromotionNo(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.app_info.promotion.no", value);
        editor.commit();
    }

    public void setUpdateNoticeIgnored(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.app_info.update.notice.ignore", value);
        editor.commit();
    }
    
}
