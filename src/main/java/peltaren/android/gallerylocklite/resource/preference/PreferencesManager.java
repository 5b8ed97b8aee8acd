/*
 * Central access to user settings in the app's default shared preferences: authentication
 * (password, pattern, digit count, auth type, keypad scale, fingerprint), viewer and slideshow
 * options, sort orders and notice flags. createManager must run once before getManager, which
 * otherwise throws NullPointerException; both return the same process-wide instance. On creation
 * the defaults from R.xml.preference are applied, and each getter also supplies its own fallback
 * for keys still missing. Setters use apply, so a write is visible in memory at once and reaches
 * disk in the background.
 */
package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.sort.Sorter;

public class PreferencesManager implements PreferencesConstants {

	private static PreferencesManager manager 			= null;
	/**
	 * Context from the first createManager call, used to load string-resource defaults and
	 * returned by getContext.
	 */
	private Context 			context 		= null;
	private SharedPreferences 	pref 			= null;
	
	/**
	 * Builds the instance on the first call; later calls return it unchanged and ignore their
	 * Context.
	 */
	public static PreferencesManager createManager(Context context) {
		if (manager == null) manager = new PreferencesManager(context);
		return manager;
	}
	
	/**
	 * Creates nothing: before createManager has run, requireNonNull throws NullPointerException
	 * with this message. The Context argument is not used.
	 */
	public static PreferencesManager getManager(Context context) {
		Objects.requireNonNull(manager, "not created preferences manager.");
		return manager;
	}
	
	private PreferencesManager(Context context) {
		this.context = context;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// With readAgain false, the XML defaults are applied only the first time and never replace
		// values already stored, so user changes survive later launches. The getter fallbacks
		// below matter only for keys still absent after this.
		PreferenceManager.setDefaultValues(context, R.xml.preference, false);
	}
	
	public String getPasswd() {
		// When no password is stored, the default comes from a string resource rather than a
		// literal.
		return pref.getString(PREF_PASSWD, context.getString(R.string.preferences_passwd_defaultValue));
	}

	public void setPasswd(String passwd) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_PASSWD, passwd);
		edit.apply();
	}

	public String getPatternPasswd() {
		// An empty string means no pattern has been stored.
		return pref.getString(PREF_PATTERN_PASSWD, "");
	}

	public void setPatternPasswd(String patternPasswd) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_PATTERN_PASSWD, patternPasswd);
		edit.apply();
	}


	/**
	 * 암호 생성시 만들어야할 자리 수를 가져온다 
	 */
	public int getAuthPasswdDigit() {
		// The count is kept as text: an absent key gives "4", parsed to 4; a stored non-numeric
		// string throws NumberFormatException.
		return Integer.parseInt(pref.getString(PREF_AUTH_PASSWD_DIGIT, String.valueOf(4)));
	}

	/**
	 * 암호 생성시 만들어야할 자리 수 설정
	 */
	public void setAuthPasswdDigit(int digit) {
		SharedPreferences.Editor edit = pref.edit();
		// Written as a String to match getAuthPasswdDigit; putInt here would make that getter
		// throw ClassCastException.
		edit.putString(PREF_AUTH_PASSWD_DIGIT, String.valueOf(digit));
		edit.apply();
	}
	
	public String getAuthViewBackgroundImage() {
		return pref.getString(PREF_AUTH_VIEW_BG, "");
	}

	public void setAuthViewBackgroundImage(String image) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_AUTH_VIEW_BG, image);
		edit.apply();
	}

	/**
	 * No getter here returns this flag directly; getAuthType checks it first, so true makes the
	 * auth type PATTERN.
	 */
	public void setIsUsePatternPassword(boolean use) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_PASSWD_USE_PATTERN, use);
		edit.apply();
	}

	/**
	 * 암호 입력시 진동 여부 
	 */
	public boolean isAuthVibrateFeedback() {
		return pref.getBoolean(PREF_AUTH_VIBRATE, false);
	}

	public void setAuthVibrateFeedback(boolean vibrate) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_AUTH_VIBRATE, vibrate);
		edit.apply();
	}
	
	public String getAppVersion() {
		return pref.getString(PREF_APP_VERSION, "");
	}

	public void setAppVersion(String version) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_APP_VERSION, version);
		edit.apply();
	}
	
	public boolean isHidePatternPath() {
		return pref.getBoolean(PREF_HIDE_PATTERN_PATH, false);
	}

	public void setHidePatternPath(boolean hide) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_HIDE_PATTERN_PATH, hide);
		edit.apply();
	}
	
	public int getAuthViewPatternType() {
		// Returns 4 when nothing is stored.
		return pref.getInt(PREF_AUTH_VIEW_PATTERN, 4);
	}

	public void setAuthViewPatternType(int type) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_AUTH_VIEW_PATTERN, type);
		edit.apply();
	}
	
	public String getPasswdHint() {
		return pref.getString(PREF_PASSWD_HINT, context.getString(R.string.preferences_passwd_hint_defaultValue));
	}

	public void setPasswdHint(String hint) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_PASSWD_HINT, hint);
		edit.apply();
	}
	
	public int getPasswordQuestion() {
		// Returns -1 when no question has been saved.
		return pref.getInt(PREF_PASSWD_QUESTION, -1);
	}

	public void setPasswordQuestion(int question) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_PASSWD_QUESTION, question);
		edit.apply();
	}
	
	public String getPasswordAnswer() {
		return pref.getString(PREF_PASSWD_ANSWER, "");
	}

	public void setPasswordAnswer(String answer) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_PASSWD_ANSWER, answer);
		edit.apply();
	}
	
	public boolean isLanguageKo() {
		// Defaults to true when the key is absent.
		return pref.getBoolean(PREF_IS_LANGUAGE_KO, true);
	}

	public void setIsLanguageKo(boolean isLanguageKo) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_IS_LANGUAGE_KO, isLanguageKo);
		edit.apply();
	}
	
	public boolean isFirstExecute() {
		return pref.getBoolean(PREF_FIRST_EXECUTE, false);
	}

	public void setFirstExecute(boolean firstExecute) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_FIRST_EXECUTE, firstExecute);
		edit.apply();
	}

	public boolean isAppIconHide() {
		return pref.getBoolean(PREF_APP_ICON_HIDE, false);
	}

	public void setAppIconHide(boolean isHide) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_APP_ICON_HIDE, isHide);
		edit.apply();
	}

	public int getSlideShowDelay() {
		// Stored as text; an absent key gives "3", parsed to 3.
		return Integer.parseInt(pref.getString(PREF_SLIDE_SHOW_DELAY, "3"));
	}
	
	public void setSlideShowDelay(int delay) {
		// Converted to decimal text, e.g. 5 becomes "5", to match the parse in getSlideShowDelay.
		String value = Integer.toString(delay);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_SLIDE_SHOW_DELAY, value);
		edit.apply();
	}
	
	public String getQuickLanunchNumber() {
		// Kept as a String, so a number with leading zeros such as "007" comes back exactly; "789"
		// when absent.
		return pref.getString(PREF_QUICK_LAUNCH_NUMBER, "789");
	}
	
	public void setQuickLanunchNumber(String number) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_QUICK_LAUNCH_NUMBER, number);
		edit.apply();
	}
	
	public int getSortTypeLockMediaFolder() {
		// Each sort getter falls back to Sorter.SORT_REG_DESC when no order is stored.
		return pref.getInt(PREF_SORT_TYPE_LOCK_FOLDER, Sorter.SORT_REG_DESC);
	}
	
	public int getSortTypeLockMedia() {
		return pref.getInt(PREF_SORT_TYPE_LOCK_MEDIA, Sorter.SORT_REG_DESC);
	}
	
	public void setSortTypeLockMedia(int value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_SORT_TYPE_LOCK_MEDIA, value);
		edit.apply();
	}
	
	public void setSortTypeLockMediaFolder(int value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_SORT_TYPE_LOCK_FOLDER, value);
		edit.apply();
	}
	
	public int getSortTypeCameraRollFolder() {
		return pref.getInt(PREF_SORT_TYPE_CAMERA_ROLL_FOLDER, Sorter.SORT_REG_DESC);
	}

	public void setSortTypeCameraRollFolder(int value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_SORT_TYPE_CAMERA_ROLL_FOLDER, value);
		edit.apply();
	}
	
	public int getSortTypeAudioFolder() {
		return pref.getInt(PREF_SORT_TYPE_AUDIO_FOLDER, Sorter.SORT_REG_DESC);
	}

	public void setSortTypeAudioFolder(int value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_SORT_TYPE_AUDIO_FOLDER, value);
		edit.apply();
	}
	
	public boolean isPasswordRandomPlacement() {
		return pref.getBoolean(PREF_PASSWD_RANDOM_PLACEMENT, false);
	}

	public void setPasswordRandomPlacement(boolean isRandomPlacement) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_PASSWD_RANDOM_PLACEMENT, isRandomPlacement);
		edit.apply();
	}
	
	public int getPasswordButtonScale() {
		// Both scale getters return -2 when no scale is stored.
		return pref.getInt(PREF_PASSWD_BUTTON_SCALE, -2);
	}

	public void setPasswordButtonScale(int scale) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_PASSWD_BUTTON_SCALE, scale);
		edit.apply();
	}
	
	public int getPasswordInputViewScale() {
		return pref.getInt(PREF_PASSWD_INPUT_NUMBER_VIEW_SCALE, -2);
	}

	public void setPasswordInputViewScale(int scale) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_PASSWD_INPUT_NUMBER_VIEW_SCALE, scale);
		edit.apply();
	}
	
	public AppConstants.AUTH_TYPE getAuthType() {
		// The pattern flag wins over the stored type: with it true, PATTERN is returned even if
		// PREF_AUTH_TYPE holds the password code.
		if (pref.getBoolean(PREF_PASSWD_USE_PATTERN, false)) return AppConstants.AUTH_TYPE.PATTERN;
		
		int typeValue = pref.getInt(PREF_AUTH_TYPE, AppConstants.AUTH_TYPE_PASSWORD);
		AppConstants.AUTH_TYPE result;
		switch (typeValue) {
			case AppConstants.AUTH_TYPE_PASSWORD:
				result = AppConstants.AUTH_TYPE.PASSWORD;
				break;
			case AppConstants.AUTH_TYPE_TEXT_PASSWORD:
				result = AppConstants.AUTH_TYPE.TEXT_PASSWORD;
				break;
			case AppConstants.AUTH_TYPE_PATTERN:
				result = AppConstants.AUTH_TYPE.PATTERN;
				break;
			// An unknown stored code, or an absent key (which falls back to AUTH_TYPE_PASSWORD),
			// yields PASSWORD.
			default : 
				result = AppConstants.AUTH_TYPE.PASSWORD;
				break;
		}
		
		return result;
	}
	
	/**
	 * A null type throws NullPointerException at the switch. This writes only PREF_AUTH_TYPE and
	 * leaves PREF_PASSWD_USE_PATTERN as it is, so while that flag is true getAuthType still
	 * returns PATTERN after PASSWORD is stored here.
	 */
	public void setAuthType(AppConstants.AUTH_TYPE type) {
		int typeValue;
		switch (type) {
			case PASSWORD:
				typeValue = AppConstants.AUTH_TYPE_PASSWORD;
				break;
			case TEXT_PASSWORD:
				typeValue = AppConstants.AUTH_TYPE_TEXT_PASSWORD;
				break;
			case PATTERN:
				typeValue = AppConstants.AUTH_TYPE_PATTERN;
				break;
			default : 
				typeValue = AppConstants.AUTH_TYPE_PASSWORD;
				break;
		}
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_AUTH_TYPE, typeValue);
		edit.apply();
	}
	
	public boolean isHideLockFolderThumbnail() {
		// Returns true when the key is absent.
		return pref.getBoolean(PREF_HIDE_LOCK_FOLDER_THUMBNAIL, true);
	}

	public void setHideLockFolderThumbnail(boolean hide) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_HIDE_LOCK_FOLDER_THUMBNAIL, hide);
		edit.apply();
	}
	
	public int getMaxZoomImageViewer() {
		// Stored as text; an absent key gives "3", parsed to 3, and non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(pref.getString(PREF_IMAGE_VIEWER_MAX_ZOOM, "3"));
	}
	
	public void setMaxZoomImageViewer(int maxZoom) {
		String value = Integer.toString(maxZoom);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_IMAGE_VIEWER_MAX_ZOOM, value);
		edit.apply();
	}
	
	public boolean isFitSmallImageViewer() {
		return pref.getBoolean(PREF_ISFIT_SMALL_IMAGE, false);
	}

	public void setFitSmallImageViewer(boolean fit) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_ISFIT_SMALL_IMAGE, fit);
		edit.apply();
	}	
	
	/**
	 * Returns the Context given to createManager, kept for the life of the instance.
	 */
	public Context getContext() {
		return context;
	}
	
	public boolean isNotShowHideAppNotice() {
		return pref.getBoolean(PREF_NOT_SHOW_HIDE_APP_NOTICE, false);
	}

	public void setNotShowHideAppNotice(boolean notShow) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_NOT_SHOW_HIDE_APP_NOTICE, notShow);
		edit.apply();
	}
	
	public boolean isHideLockedMediaGuide() {
		return pref.getBoolean(PREF_ISHIDE_LOCKED_MEDIA_GUIDE, false);
	}

	public void setHideLockedMediaGuide(boolean hide) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_ISHIDE_LOCKED_MEDIA_GUIDE, hide);
		edit.apply();
	}

	public boolean isShowingMarketRateDialog() {
		return pref.getBoolean(PREF_ISSHOWING_MARKET_RATE_DIALOG, false);
	}

	public void setShowingMarketRateDialog(boolean showing) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_ISSHOWING_MARKET_RATE_DIALOG, showing);
		edit.apply();
	}
	
	public String getWebImageLockUrl() {
		// Returns null when no URL has been stored.
		return pref.getString(PREF_WEB_IMAGE_LOCK_URL, null);
	}

	public void setWebImageLockUrl(String url) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_WEB_IMAGE_LOCK_URL, url);
		edit.apply();
	}
	
	public boolean enableFingerprint() {
		// Returns true when the key is absent.
		return pref.getBoolean(PREF_AUTH_FINGERPRINT, true);
	}
	
	public void setEnableFingerprint(boolean enable) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_AUTH_FINGERPRINT, enable);
		edit.apply();
	}
	
}
