package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;

/**
 * 환경설정 정보를 다루기 위한 관리 클래스
 * 
 */
public class PreferencesManager
{
	/**
	 * One instance per process, shared by every caller through createManager and getManager.
	 */
	private static PreferencesManager manager = null;
	/**
	 * This is the context from the first createManager call. It is held for the life of the
	 * process and is used to resolve string defaults.
	 */
	private Context context = null;
	private SharedPreferences pref = null;

	//--------------------------------------------------------------
	// Preferences key name
	//--------------------------------------------------------------
	public final static String PREF_PASSWD = "preferences.gallerylock.passwd";
	public final static String PREF_PASSWD_HINT = "preferences.gallerylock.passwd.hint";
	public final static String PREF_APP_VERSION = "preferences.app.version";
	public final static String PREF_HIDE_LOCK_FOLDER_THUMBNAIL = "preferences.hide.lock.folder.thumbnail";
	public final static String PREF_IS_LANGUAGE_KO = "preferences.is.language.ko";
	public final static String PREF_FIRST_EXECUTE = "preferences.first.execute";
	public final static String PREF_IMAGE_VIEWER_MAX_ZOOM = "preferences.imageviewer.max.zoom";
	public final static String PREF_ISFIT_SMALL_IMAGE = "preferences.isfit.small.image";
	public final static String PREF_SLIDE_SHOW_DELAY = "preferences.slide.delay";
	public final static String PREF_PASSWD_QNA = "preferences.gallerylock.passwd.qa";
	public final static String PREF_AUTH_VIBRATE = "preferences.auth.vibrate";
	public final static String PREF_LOCK_TYPE = "preferences.lock.type";
	public final static String PREF_APP_UPDATE_NOTICE_IGNORE = "preferences.app.update.notice.ignore";
	public final static String PREF_ISSHOWING_MARKET_RATE_DIALOG = "preferences.isshowing.market.rate.dialog";
	public final static String PREF_ISHIDE_LOCKED_MEDIA_GUIDE = "preferences.lock.media.guide.hide";
	public final static String PREF_QUICK_LAUNCH_NUMBER = "preferences.quick.lanunch.number";
	public final static String PREF_MEDIA_LOCK_TYPE = "preferences.media.lock.type";
	public final static String PREF_NOT_SHOW_HIDE_APP_NOTICE = "preferences.not.show.hide.app.notice";
	public final static String PREF_APP_ICON_HIDE = "preferences.app.icon.hide";
	public final static String PREF_ENABLE_DEVICE_ADMIN = "preferences.enable.device.admin";
	public final static String PREF_ENABLE_DEVICE_ADMIN_DIALOG_NOT_SHOW = "preferences.enable.device.admin.dialog.not.show";
	public final static String PREF_AUTH_TYPE = "preferences.auth.type";
	public final static String PREF_APP_INFO_UPDATE_DATE = "preferences.app.info.update.date";
	public final static String PREF_ADS_RANDOM_TYPE = "preferences.ads.random.type";
	public final static String PREF_ADMOB_INTERSTITIAL_VALUE = "preferences.admob.interstitial_value";
	public final static String PREF_LATEST_APP_VERSION_CODE = "preferences.latest.app.version.code";

	public final static String PREF_PASSWD_USE_PATTERN = "preferences.passwd.use.pattern";
	public final static String PREF_PATTERN_PASSWD = "preferences.gallerylock.pattern.passwd";
	
	public final static String PREF_INSTALL_TIME = "preferences.install.time";
	
	public final static String PREF_SORT_TYPE_LOCK_MEDIA = "preferences.sort.type.app.media";
	public final static String PREF_SORT_TYPE_LOCK_FOLDER = "preferences.sort.type.app.folder";
	public final static String PREF_SORT_TYPE_CAMERA_ROLL = "preferences.sort.type.camera.roll";
	
	
	public final static String PREF_CATEGORY_LOCK = "preferences.category.lock";
	public final static String PREF_LOCK_VIEW_EDIT = "preferences.lock.view.edit";
	public final static String PREF_CHANGE_PASSWD = "preferences.change.passwd";
	public final static String PREF_AUTH_VIEW_BG = "preferences.auth.view.bg";
	
	public final static String PREF_CATEGORY_APP_LOCK = "preferences.category.app.lock";
	
	public final static String PREF_AUTH_VIEW_PATTERN = "preferences.auth.view.pattern";
	
	public final static String PREF_CATEGORY_ETC = "preferences.category.etc";
	public final static String PREF_ETC_RECOMMEND_FRIEND = "preferences.etc.recommend.friend";
	public final static String PREF_ETC_FEEDBACK = "preferences.etc.feedback";
	public final static String PREF_ETC_OTHER_APPS = "preferences.etc.other.apps";
	public final static String PREF_ETC_USAGE = "preferences.etc.usage";
	public final static String PREF_ETC_APP_INFO = "preferences.etc.app.info";
	public final static String PREF_ETC_PAID_VERION = "preferences.etc.paidversion";
	
	//--------------------------------------------------------------
	// 레퍼런스 preferences key name
	//--------------------------------------------------------------
	public final static String PREF_PASSWD_QUESTION = "preferences.passwd.question";
	public final static String PREF_PASSWD_ANSWER = "preferences.passwd.answer";
	public final static String PREF_LOCK_MEDIA_SCAN = "preferences.lock.media.scan";
	public final static String PREF_HIDE_PATTERN_PATH = "preferences.hide.pattern.path";
	public final static String PREF_AUTH_PASSWD_DIGIT = "preferences.auth.passwd.digit";
	public final static String PREF_PASSWD_RANDOM_PLACEMENT = "preferences.auth.passwd.random.placement";
	public final static String PREF_PASSWD_BUTTON_SCALE = "preferences.auth.passwd.button.scale";
	public final static String PREF_PASSWD_INPUT_NUMBER_VIEW_SCALE = "preferences.auth.passwd.input.view.scale";
	
	// 퀵 런치 기본 번호
	private final static String QUICK_LAUNCH_DEFAULT_NUMBER = "789";
	
	
	
	/** Preferences Manager 생성하고 얻기 위해 필요 */
	private PreferencesManager(Context context) {
		this.context = context;
		// All keys live in the app's default preferences file, the same one preference screens
		// built from R.xml.preference read and write.
		pref = PreferenceManager.getDefaultSharedPreferences(this.context);
		// With readAgain false, the XML defaults are written only on the first run. After that,
		// the values declared in the XML are already stored, so for those keys the fallback
		// defaults passed to the getters below are not used.
		PreferenceManager.setDefaultValues(this.context, R.xml.preference, false);		
	}
			
	/** Preferences Manager 객체를 생성한다. */
	public static PreferencesManager createManager(Context context) {
		// Lazy singleton: only the first call creates the instance and keeps its context. Later
		// calls return the same object and ignore their argument.
		if (manager == null) {
			manager = new PreferencesManager(context);
		}
		return manager;
	}
	
	/** Preferences Manager 객체를 얻는다. */
	public static PreferencesManager getManager(Context context) {
		// createManager must run before this is called. The context argument is not used, and if
		// no instance exists yet a NullPointerException is thrown.
		if (manager == null) {
			throw new NullPointerException("not created preferences manager.");
		}
		return manager;
	}
	
		
	/**
	 * 비밀번호를 얻는다.
	 * @return 비밀번호
	 */
	public String getPasswd() {
		// When no password is stored, this returns the string resource value and not an empty
		// string.
		return pref.getString(
				PreferencesManager.PREF_PASSWD, 
				context.getString(R.string.preferences_passwd_defaultValue));
	}
	
	/**
	 * 비밀번호를 설정한다.
	 * @param passwd 설정할 비밀번호.
	 */
	public void setPasswd(String passwd) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_PASSWD, passwd);
		// commit writes to storage synchronously before returning, and its boolean result is not
		// used. Every setter below follows the same pattern.
		editor.commit();
	}
	
	
	/**
	 * 패턴 비밀번호를 얻는다.
	 * @return 패턴 비밀번호
	 */
	public String getPatternPasswd() {
		// An empty string means no pattern has been stored.
		return pref.getString(PreferencesManager.PREF_PATTERN_PASSWD, "");
	}
	
	/**
	 * 패턴 비밀번호를 설정한다.
	 * @param pattern_passwd 설정할 패턴 비밀번호.
	 */
	public void setPatternPasswd(String pattern_passwd) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_PATTERN_PASSWD, pattern_passwd);
		editor.commit();
	}
	
	
	/**
	 * 자릿수 비밀번호 자릿수를 얻는다.
	 * @return 자릿수 비밀번호 자릿수
	 */
	public int getAuthPasswdDigit() {
		// The digit count is kept as a String, so it must be read with getString:
		// SharedPreferences throws ClassCastException when a key is read as a different type than
		// it was stored. If no value is stored, "4" parses to 4. A non-numeric string makes
		// parseInt throw NumberFormatException.
		String value = pref.getString(PreferencesManager.PREF_AUTH_PASSWD_DIGIT, String.valueOf(4));
		return Integer.parseInt(value);
	}
	
	/**
	 * 자릿수 비밀번호 자릿수를 설정한다.
	 * @param digit 설정할 자릿수 비밀번호 자릿수.
	 */
	public void setAuthPasswdDigit(int digit) {
		SharedPreferences.Editor editor = pref.edit();
		// The count is written as a String so that getAuthPasswdDigit, which parses a String, can
		// read it back.
		editor.putString(PreferencesManager.PREF_AUTH_PASSWD_DIGIT, String.valueOf(digit));
		editor.commit();
	}
	
	
	/**
	 * 인증 뷰의 배경으로 설졍된 이미지 경로를 얻는다.
	 * @return 이미지 경로
	 */
	public String getAuthViewBackgroundImage() {
		// An empty string means no background image path is set.
		return pref.getString(PreferencesManager.PREF_AUTH_VIEW_BG, "");
	}
	
	/**
	 * 인증 뷰의 배경으로 설졍된 이미지 경로를 설정한다.
	 * @param imagePath 이미지 경로
	 */
	public void setAuthViewBackgroundImage(String imagePath) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_AUTH_VIEW_BG, imagePath);
		editor.commit();
	}
	
	
	/**
	 * 패턴 비밀전호 선택 여부를 설정한다.
	 * @param isValue
	 */
	public void setIsUsePatternPassword(boolean isValue) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_PASSWD_USE_PATTERN, isValue);
		editor.commit();
	}
	
	/**
	 * 인증 후 진동 여부를 얻는다.
	 * @return true - 진동, false - 진동 없음.
	 */
	public boolean isAuthVibrateFeedback() {
		return pref.getBoolean(PreferencesManager.PREF_AUTH_VIBRATE, false);
	}
	
	
	/**
	 * 등록된 앱의 버전을 얻는다.
	 * @return 등록된 앱의 버전
	 */
	public String getAppVersion() {
		return pref.getString(PreferencesManager.PREF_APP_VERSION, "");
	}
	
	/**
	 * 앱의 버전 정보를 설정한다.
	 * @param version 앱 버전 정보
	 */
	public void setAppVersion(String version) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_APP_VERSION, version);
		editor.commit();
	}
	
	
	
	/**
	 * 패턴 경로 보이기 여부를 알려준다.
	 * @return true - 보이지 않도록 함., false - 보이도록 설정함.
	 */
	public boolean isHidePatternPath() {
		return pref.getBoolean(PreferencesManager.PREF_HIDE_PATTERN_PATH, false);
	}
	
	/**
	 * 패턴 경로 보이기 여부를 설정한다.
	 * @param isValue true - 보이지 않도록 함., false - 보이도록 설정함.
	 */
	public void setHidePatternPath(boolean isValue) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_HIDE_PATTERN_PATH, isValue);
		editor.commit();
	}
	
		
	/**
	 * 인증 시 패턴 키 배경 그려주는 라인 수를 얻는다.
	 * @return 패턴 키 배경 그려주는 라인 수. 기본 값 : 4 라인
	 */
	public int getAuthViewPatternType() {
		// Defaults to 4 lines when nothing is stored.
		return pref.getInt(PreferencesManager.PREF_AUTH_VIEW_PATTERN, 4);
	}
	
	/**
	 * 인증 시 패턴 키 배경 그려주는 라인 수를 설정한다.
	 * @param patternType 패턴 키 배경 그려줄 라인 수
	 */
	public void setAuthViewPatternType(int patternType) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_AUTH_VIEW_PATTERN, patternType);
		editor.commit();
	}
		
	
	/**
	 * 비밀번호 힌트를 얻는다.
	 * @return 비밀번호 힌트
	 */
	public String getPasswdHint() {
		// When no hint is stored, this falls back to the string resource value.
		return pref.getString(
				PreferencesManager.PREF_PASSWD_HINT, 
				context.getString(R.string.preferences_passwd_hint_defaultValue));
	}
	
	/**
	 * 비밀번호 힌트를 설정한다.
	 * @param hint 설정할 비밀번호 힌트.
	 */
	public void setPasswdHint(String hint) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_PASSWD_HINT, hint);
		editor.commit();
	}
		
	
	/**
	 * 비밀번호 찾기 질문 인덱스를 얻는다.
	 * @return 비밀번호 찾기 질문 인덱스, -1 : 설정 안함.
	 */
	public int getPasswordQuestion() {		
		// -1 is the "no question chosen" value and is returned until setPasswordQuestion is
		// called.
		return pref.getInt(PreferencesManager.PREF_PASSWD_QUESTION, -1);
	}
	
	/**
	 * 비밀번호 찾기 질문을 설정한다.
	 * @param questionIndex 설정할 질문 인덱스
	 */
	public void setPasswordQuestion(int questionIndex) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_PASSWD_QUESTION, questionIndex);
		editor.commit();
	}
	
	
	/**
	 * 비밀번호 찾기 답변을 얻는다.
	 * @return 비밀번호 찾기 답변
	 */
	public String getPasswordAnswer() {
		return pref.getString(PreferencesManager.PREF_PASSWD_ANSWER, "");
	}
	
	/**
	 * 비밀번호 찾기 답변을 설정한다.
	 * @param answer 설정할 비밀번호 찾기 답변.
	 */
	public void setPasswordAnswer(String answer) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_PASSWD_ANSWER, answer);
		editor.commit();
	}
		

	/**
	 * 언어가 한국어인지 여부를 얻는다.
	 * @return true - 한국어, false - 영어
	 */
	public boolean isLanguageKo() {
		// Defaults to true, meaning Korean, until a value is stored.
		return pref.getBoolean(PreferencesManager.PREF_IS_LANGUAGE_KO, true);
	}
	
	/**
	 * 언어 설정 값을 설정한다.
	 * @param value Language value.
	 */
	public void setIsLanguageKo(boolean value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_IS_LANGUAGE_KO, value);
		editor.commit();		
	}
	
	
	/**
	 * 앱이 처음 실행인지 여부를 얻는다.
	 * @return true : 첫 실행, false : 첫 실행 아님.
	 */
	public boolean isFirstExecute() {
		// Defaults to false, so this reports a first run only after something has stored true.
		return pref.getBoolean(PreferencesManager.PREF_FIRST_EXECUTE, false);
	}
	
	/**
	 * 첫 실행 값을 설정한다.
	 * @param value true - 첫 실행, false - 첫 실행 아님.
	 */
	public void setFirstExecute(boolean value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_FIRST_EXECUTE, value);
		editor.commit();
	}
	
	
	/**
	 * 앱 아이콘 숨기기 여부를 설정한다.
	 * @param value
	 */
	public void setAppIconHide(boolean value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_APP_ICON_HIDE, value);
		editor.commit();
	}
	
	/**
	 * 앱 아이콘 숨김 여부를 알려준다.
	 * @return true - isHideAppIcon, false - not hide.
	 */
	public boolean isAppIconHide() {
		return pref.getBoolean(PreferencesManager.PREF_APP_ICON_HIDE, false);
	}
	
	
	
	/**
	 * 이미지 자동재생 시간을 얻는다.
	 * @return 이미지 자동재생 시간, 초 단위
	 */
	public int getSlideShowDelay() {
		// The default "3" gives a three-second delay, seconds being the unit stated above. A
		// non-numeric stored value makes parseInt throw.
		String value = pref.getString(PreferencesManager.PREF_SLIDE_SHOW_DELAY, "3");
		return Integer.parseInt(value);
	}
	
	
	/**
	 * 퀵런치 실행 번호
	 * @return 퀵런치 실행 번호
	 */
	public String getQuickLanunchNumber() {
		// The number is kept as a String, so leading zeros survive; for example "0789" stays four
		// characters and is not read back as 789. The fallback is "789".
		return pref.getString(PreferencesManager.PREF_QUICK_LAUNCH_NUMBER, QUICK_LAUNCH_DEFAULT_NUMBER);
	}
		
	/**
	 * 퀵런치 실행 번호 설정
	 * @param value 퀵런치 번호
	 */
	public void setQuickLanunchNumber(String value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PreferencesManager.PREF_QUICK_LAUNCH_NUMBER, value);
		editor.commit();
	}
	
		
	/**
	 * 갤러리락 설치 시간을 얻는다.
	 * @return 설치시간
	 */
	public long getInstallTime() {
		// -1L means no install time has been stored yet, and callers can test for it.
		return pref.getLong(PreferencesManager.PREF_INSTALL_TIME, -1L);		
	}
	
	/**
	 * 갤러리락 설치 시간 값을 설정한다.
	 * @param installTime 설치시간
	 */
	public void setInstallTime(long installTime) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(PreferencesManager.PREF_INSTALL_TIME, installTime);
		editor.commit();
	}
	
	
	/**
	 * 잠금 미디어 정렬 타입을 반환한다.
	 * @return 정렬 타입
	 */
	public int getSortTypeLockMedia() {
		// The default sort type for locked media is 5. The folder and camera-roll sort types below
		// default to 3.
		return pref.getInt(PreferencesManager.PREF_SORT_TYPE_LOCK_MEDIA, 5);
	}
	
	/**
	 * 잠금 미디어 정렬 타입 값을 설정한다.
	 * @param sortType 정렬 타입
	 */
	public void setSortTypeLockMedia(int sortType) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_SORT_TYPE_LOCK_MEDIA, sortType);
		editor.commit();
	}

	
	
	/**
	 * 잠금 폴더 정렬 타입을 반환한다.
	 * @return 정렬 타입
	 */
	public int getSortTypeLockMediaFolder() {
		return pref.getInt(PreferencesManager.PREF_SORT_TYPE_LOCK_FOLDER, 3);
	}
	
	/**
	 * 잠금 폴더 정렬 타입 값을 설정한다.
	 * @param sortType 정렬 타입
	 */
	public void setSortTypeLockMediaFolder(int sortType) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_SORT_TYPE_LOCK_FOLDER, sortType);
		editor.commit();
	}
	
	
	/**
	 * 카메라 폴더 정렬 타입을 반환한다.
	 * @return 정렬 타입
	 */
	public int getSortTypeCameraRoll() {
		return pref.getInt(PreferencesManager.PREF_SORT_TYPE_CAMERA_ROLL, 3);
	}
	
	/**
	 * 정렬 타입 값을 설정한다.
	 * @param sortType 정렬 타입
	 */
	public void setSortTypeCameraRoll(int sortType) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_SORT_TYPE_CAMERA_ROLL, sortType);
		editor.commit();
	}
	
	
	
	/**
	 * 패스워드 숫자 키패드 랜덤 배치 여부를 알려준다.
	 * @return true - 랜덤 배치 사용함, false - 랜덤 배치 사용하지 않음.
	 */
	public boolean isPasswordRandomPlacement() {
		return pref.getBoolean(PreferencesManager.PREF_PASSWD_RANDOM_PLACEMENT, false);
	}
	
	/**
	 * 패스워드 숫자 키패드 랜덤 배치 여부를 설정한다.
	 * @param value true - 랜덤 배치 사용함, false - 랜덤 배치 사용하지 않음.
	 */
	public void setPasswordRandomPlacement(boolean value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_PASSWD_RANDOM_PLACEMENT, value);
		editor.commit();
	} 
	
	
	/**
	 * 비밀번호 버튼 크기를 얻는다.
	 * @return 버튼 크기, 기본 값 : -2
	 */
	public int getPasswordButtonScale() {
		// -2 is returned until a scale has been stored.
		return pref.getInt(
				PreferencesManager.PREF_PASSWD_BUTTON_SCALE,
				-2);
	}
	
	/**
	 * 비밀번호 버튼 크기를 설정한다.
	 * @param scale 버튼 크기
	 */
	public void setPasswordButtonScale(int scale) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_PASSWD_BUTTON_SCALE, scale);
		editor.commit();
	} 
	
	
	/**
	 * 비밀번호 숫자 표시 뷰 크기를 얻는다.
	 * @return 뷰 크기, 기본 값 : -2
	 */
	public int getPasswordInputViewScale() {
		// -2 is returned until a scale has been stored, the same as for the button scale.
		return pref.getInt(
				PreferencesManager.PREF_PASSWD_INPUT_NUMBER_VIEW_SCALE,
				-2);
	}
	
	/**
	 * 비밀번호 숫자 표시 뷰 크기를 설정한다.
	 * @param scale 뷰 크기
	 */
	public void setPasswordInputViewScale(int scale) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_PASSWD_INPUT_NUMBER_VIEW_SCALE, scale);
		editor.commit();
	} 
	
		
	/**
	 * 광고 표시 타입을 설정한다.
	 * @param value 표시 타입
	 */
	public void setAdsRandomType(int value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_ADS_RANDOM_TYPE, value);
		editor.commit();
	}
	
	
	/**
	 * 광고 표시 타입을 얻는다.
	 * @return 표시 타입
	 */
	public int getAdsRandomType() {
		// The ad type defaults to 1.
		return pref.getInt(PreferencesManager.PREF_ADS_RANDOM_TYPE, 1);
	}
	
	
	/**
	 * 앱 정보 업데이트 정보
	 * @param value 앱 정보 업데이트 날짜
	 */
	public void setAppInfoUpdateDate(long value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(PreferencesManager.PREF_APP_INFO_UPDATE_DATE, value);
		editor.commit();
	}
	
	
	/**
	 * 앱 업데이트 날짜를 얻는다.
	 * @return 업데이트 날짜
	 */
	public long getAppInfoUpdateDate() {
		// Returns 0 until a date has been stored.
		return pref.getLong(PreferencesManager.PREF_APP_INFO_UPDATE_DATE, 0);
	}
	
	
	/**
	 * 인증 타입을 얻는다.
	 * @return 인증 타입
	 */
	public AppConstants.AUTH_TYPE getAuthType() {
		
		AppConstants.AUTH_TYPE auth_type;
		// The older boolean pattern flag is checked first and overrides PREF_AUTH_TYPE, so while
		// it is true this always returns PATTERN, whatever setAuthType stored.
		if (pref.getBoolean(PreferencesManager.PREF_PASSWD_USE_PATTERN, false)) {
			auth_type = AppConstants.AUTH_TYPE.PATTERN;
		}
		else {		
			// A stored code of 10 means pattern, 1 means numeric password and 2 means text
			// password; any other code falls back to the numeric password, and 1 is also the
			// result when the key has never been written.
			int authType = pref.getInt(PreferencesManager.PREF_AUTH_TYPE, 1);
			switch (authType) {
				case 10:
					auth_type = AppConstants.AUTH_TYPE.PATTERN;
					break;
					
				case 1:
					auth_type = AppConstants.AUTH_TYPE.PASSWORD;
					break;
					
				case 2:
					auth_type = AppConstants.AUTH_TYPE.TEXT_PASSWORD;
					break;
					
				default:
					auth_type = AppConstants.AUTH_TYPE.PASSWORD;
					break;
			}
		}
		
		return auth_type;
	}
	
	/**
	 * 인증 유형 설정하기
	 * 
	 * @param auth_type
	 */
	public void setAuthType(AppConstants.AUTH_TYPE auth_type) {
		int auth_type_value;
		
		// These codes must stay in step with the switch in getAuthType. This does not touch
		// PREF_PASSWD_USE_PATTERN, so choosing PASSWORD here still reads back as PATTERN while
		// that flag is true.
		switch (auth_type) {
		case PATTERN:
			auth_type_value = 10;
			break;

		case PASSWORD:
			auth_type_value = 1;
			break;

		case TEXT_PASSWORD:
			auth_type_value = 2;
			break;

		default:
			auth_type_value = 1;
			break;
		}
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_AUTH_TYPE, auth_type_value);
		editor.commit();
	}
	
	
	
	/**
	 * 잠금 폴더 대표 이미지 숨김 여부를 얻는다.
	 * @return true - 숨김
	 */
	public boolean isHideLockFolderThumbnail() {
		// Defaults to true, so thumbnails of locked folders are hidden unless false has been
		// stored.
		return pref.getBoolean(PreferencesManager.PREF_HIDE_LOCK_FOLDER_THUMBNAIL, true);
	}
		
	/**
	 * 미디어 잠금 방법 취득
	 * @return 미디어 잠금 방법
	 */
	public int getMediaLockType() {
		// The lock type is stored as a String, like the other parsed values here, and "1" is the
		// fallback. A non-numeric value makes parseInt throw NumberFormatException.
		String value = pref.getString(PreferencesManager.PREF_MEDIA_LOCK_TYPE, "1");
		return Integer.parseInt(value);
	}
	
	/**
	 * 이미지뷰어의 최대 줌 배율을 얻는다.
	 * @return 최대 줌 배율
	 */
	public int getMaxZoomImageViewer() {
		// The maximum zoom is stored as a String and parsed, with a fallback of 3. A non-numeric
		// value throws.
		String value = pref.getString(PreferencesManager.PREF_IMAGE_VIEWER_MAX_ZOOM, "3");
		return Integer.parseInt(value);
	}
	
	/**
	 * 이미지 사이즈 가 화면보다 작은 경우 크기가 맞춰지는지 여부
	 * @return true : 자동 조정, false : 비율적용
	 */
	public boolean isFitSmallImageViewer() {
		return pref.getBoolean(PreferencesManager.PREF_ISFIT_SMALL_IMAGE, false);
	}
	
	
	/**
	 * 앱 숨기기 설정 시 안내 창을 표시하지 않음 여부
	 * @return true - hide
	 */
	public boolean isNotShowHideAppNotice() {
		return pref.getBoolean(PreferencesManager.PREF_NOT_SHOW_HIDE_APP_NOTICE, false);
	}
	
	/**
	 * 앱 숨기기 설정 시 안내 창을 표시하지 않음 값을 설정한다.
	 * @param flag
	 */
	public void setNotShowHideAppNotice(boolean flag) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_NOT_SHOW_HIDE_APP_NOTICE, flag);
		editor.commit();
	}
	
	
	/**
	 * 미디어 잠금 시 안내 문구 표시하지 않음 여부
	 * @return true - 표시하지 않음
	 */
	public boolean isHideLockedMediaGuide() {
		return pref.getBoolean(PreferencesManager.PREF_ISHIDE_LOCKED_MEDIA_GUIDE, false);
	}
	
	
	/**
	 * 마켓 App Rating 오픈 값을 설정한다.
	 * @param flag
	 */
	public void setShowingMarketRateDialog(boolean flag) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_ISSHOWING_MARKET_RATE_DIALOG, flag);
		editor.commit();
	}
	
	/**
	 * 마켓 App Rating 오픈 값을 얻는다.
	 * @return 오픈 값
	 */
	public boolean isShowingMarketRateDialog() {
		return pref.getBoolean(PreferencesManager.PREF_ISSHOWING_MARKET_RATE_DIALOG, false);
	}
	
	/**
	 * 디바이스 관리자 권한설정 요구 창을 표시하지 않음 여부
	 * @return true - 표시하지 않음
	 */
	public boolean isNotShowDeviceAdminDialog() {
		return pref.getBoolean(PreferencesManager.PREF_ENABLE_DEVICE_ADMIN_DIALOG_NOT_SHOW, false);
	}

	/**
	 * 디바이스 관리자 권한설정 요구 창을 표시하지 않음 값을 설정한다.
	 * @param flag
	 */
	public void setNotShowDeviceAdminDialog(boolean flag) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_ENABLE_DEVICE_ADMIN_DIALOG_NOT_SHOW, flag);
		editor.commit();
	}
	
	
	/**
	 * Admob 광고 Interstitial ad 표시될수 있는 값을 설정한다.
	 * @param value
	 */
	public void setAdmobInterstitialValue(int value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_ADMOB_INTERSTITIAL_VALUE, value);
		editor.commit();
	}
	
	
	/**
	 * Admob 광고 Interstitial ad 표시될수 있는 값을 얻는다.
	 * @return Interstitial ad 표시될수 있는 값
	 */
	public int getAdmobInterstitialValue() {
		// The default value is 15.
		return pref.getInt(PreferencesManager.PREF_ADMOB_INTERSTITIAL_VALUE, 15);
	}
	
	
	/**
	 * 최근 버전코드 설정
	 * @param value
	 */
	public void setLatestAppVersionCode(int value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PreferencesManager.PREF_LATEST_APP_VERSION_CODE, value);
		editor.commit();
	}
	
	
	/**
	 * 최근 버전코드 얻기
	 * @return VersionCode, 기본 값 : 0
	 */
	public int getLatestAppVersionCode() {
		// Returns 0 until a version code has been stored.
		return pref.getInt(PreferencesManager.PREF_LATEST_APP_VERSION_CODE, 0);
	}
	
	
	/**
	 * 앱 업데이트 무시 정보 설정
	 * @param flag
	 */
	public void setIgnoreAppUpdate(boolean flag) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PreferencesManager.PREF_APP_UPDATE_NOTICE_IGNORE, flag);
		editor.commit();
	}
	
	/**
	 * 앱 업데이트 무시 정보 얻기
	 * @return true - ignore app update
	 */
	public boolean isIgnoreAppUpdate() {
		return pref.getBoolean(PreferencesManager.PREF_APP_UPDATE_NOTICE_IGNORE, false);
	}
	
	
	/**
	 * Context 를 얻는다.
	 * @return Context
	 */
	public Context getContext() {
		return context;
	}
}
