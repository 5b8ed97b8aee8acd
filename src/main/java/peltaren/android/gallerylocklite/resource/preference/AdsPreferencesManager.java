package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 광고 관련 프리퍼런스 처리 엔진
 * 
 */
public class AdsPreferencesManager implements AdsPreferencesConstants {
	/**
	 * Lazily created singleton without synchronization; only the first call's Context is used, so
	 * pass an application context.
	 */
	private static AdsPreferencesManager manager;

	private SharedPreferences pref = null;

	private AdsPreferencesManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	public static AdsPreferencesManager getManager(Context context) {
		if (manager == null) {
			manager = new AdsPreferencesManager(context);
		}
		
		return manager;
	}
	
	/**
	 * 배너광고 standard 타입 순번 가져옴
	 * @return
	 */
	public int getSeqBannerView() {
		return pref.getInt(PREF_APP_INFO_SEQ_BANNER_VIEW, 0);
	}
	
	/**
	 * 배너광고 standard 타입 순번 설정
	 * @param seq
	 */
	public void setSeqBannerView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_BANNER_VIEW, seq);
		editor.commit();
	}

	/**
	 * 배너광고 medium 타입 순번 가져옴
	 * @return
	 */
	public int getSeqBannerMediumView() {
		return pref.getInt(PREF_APP_INFO_SEQ_BANNER_MEDIUM_VIEW, 0);
	}
	
	/**
	 * 배너광고 medium 타입 순번 설정
	 * @param seq
	 */
	public void setSeqBannerMediumView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_BANNER_MEDIUM_VIEW, seq);
		editor.commit();
	}
	
	/**
	 * 전면광고 순번 가져옴
	 * @return
	 */
	public int getSeqInterstitialView() {
		return pref.getInt(PREF_APP_INFO_SEQ_INTERSTITIAL_VIEW, 0);
	}
	
	/**
	 * 전면광고 순번 설정
	 * @param seq
	 */
	public void setSeqInterstitialView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_INTERSTITIAL_VIEW, seq);
		editor.commit();
	}
	
	/**
	 * 전면광고 메인화면 순번 가져옴
	 * @return
	 */
	public int getSeqInterstitialMainView() {
		return pref.getInt(PREF_APP_INFO_SEQ_INTERSTITIAL_MAIN_VIEW, 0);
	}
	
	/**
	 * 전면광고 메인화면 순번 설정
	 * @param seq
	 */
	public void setSeqInterstitialMainView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_INTERSTITIAL_MAIN_VIEW, seq);
		editor.commit();
	}
	
	/**
	 * 종류별 배너광고 standard 타입 순번 가져옴
	 * @return
	 */
	public int getSeqKindBannerView() {
		return pref.getInt(PREF_APP_INFO_SEQ_KIND_BANNER_VIEW, 0);
	}
	
	/**
	 * 종류별 배너광고 standard 타입 순번 설정
	 * @param seq
	 */
	public void setSeqKindBannerView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_KIND_BANNER_VIEW, seq);
		editor.commit();
	}
	
	/**
	 * 종류별 배너광고 medium 타입 순번 가져옴
	 * @return
	 */
	public int getSeqKindBannerMediumView() {
		return pref.getInt(PREF_APP_INFO_SEQ_KIND_BANNER_MEDIUM_VIEW, 0);
	}
	
	/**
	 * 종류별 배너광고 medium 타입 순번 설정
	 * @param seq
	 */
	public void setSeqKindBannerMediumView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_KIND_BANNER_MEDIUM_VIEW, seq);
		editor.commit();
	}
	
	/**
	 * 종류별 두번째 배너광고 medium 타입 순번 가져옴
	 * @return
	 */
	public int getSeqKindBannerMediumSecondView() {
		return pref.getInt(PREF_APP_INFO_SEQ_KIND_BANNER_MEDIUM_SECOND_VIEW, 0);
	}
	
	/**
	 * 종류별 두번째 배너광고 medium 타입 순번 설정
	 * @param seq
	 */
	public void setSeqKindBannerMediumSecondView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_SEQ_KIND_BANNER_MEDIUM_SECOND_VIEW, seq);
		editor.commit();
	}

	/**
	 * 전면광고 뷰어 노출 횟수 가져옴
	 * @return
	 */
	public int getFreqInterstitialViewer() {
		// Defaults to 1 rather than 0 when never set.
		return pref.getInt(PREF_APP_INFO_FREQ_INTERSTITIAL_VIEWER, 1);
	}
	
	/**
	 * 전면광고 뷰어 노출 횟수 설정
	 * @param seq
	 */
	public void setFreqInterstitialViewer(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_FREQ_INTERSTITIAL_VIEWER, seq);
		editor.commit();
	}
	
	/**
	 * 전면광고 메인화면 노출 횟수 가져옴
	 * @return
	 */
	public int getFreqInterstitialMainView() {
		return pref.getInt(PREF_APP_INFO_FREQ_INTERSTITIAL_MAIN_VIEW, 1);
	}
	
	/**
	 * 전면광고 메인화면 노출 횟수 설정
	 * @param seq
	 */
	public void setFreqInterstitialMainView(int seq) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(PREF_APP_INFO_FREQ_INTERSTITIAL_MAIN_VIEW, seq);
		editor.commit();
	}
	
	
	/**
	 * 광고제거기능 사용제한 시간
	 * @return
	 */
	public long getAdsFreeUseLimitTime() {
		// 0 when never set, which reads as already expired.
		return pref.getLong(PREF_ADS_FREE_USE_LIMIT_TIME, 0);
	}
	
	/**
	 * 광고제거기능 사용제한 시간 설정
	 * @param timeInMillis
	 */
	public void setAdsFreeUseLimitTime(long timeInMillis) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putLong(PREF_ADS_FREE_USE_LIMIT_TIME, timeInMillis);
		editor.commit();
	}
	
	/**
	 * 광고제거기능 사용제한 시간 추가
	 * @param timeInMillis
	 * @param currentTimeInMillis
	 */
	public void addAdsFreeUseLimitTime(long timeInMillis, long currentTimeInMillis) {
		if((getAdsFreeUseLimitTime() - currentTimeInMillis) > 0) {
			long sumTimeInMillis = getAdsFreeUseLimitTime() + timeInMillis;
			setAdsFreeUseLimitTime(sumTimeInMillis);
		} else {
			long sumTimeInMillis = currentTimeInMillis + timeInMillis;
			setAdsFreeUseLimitTime(sumTimeInMillis);
		}
		
		setShowAdFreeUseRemainDialog(true);
	}
	
	/**
	 * 광고제거기능 사용시간 잔여시간 반환
	 * @return
	 */
	public long getAdFreeUseRemainTime() {
		// Negative once the limit has passed, and large and negative when it was never set.
		return getAdsFreeUseLimitTime() - System.currentTimeMillis();
	}
	
	/**
	 * 보상형 광고 호출시 confirm 메시지 표시여부
	 * @return
	 */
	public boolean isShowRewardAdsConfirmMsg() {
		return pref.getBoolean(PREF_ADS_SHOW_REWARD_ADS_CONFIRM_MSG, false);
	}
	
	/**
	 * Each setter commits synchronously, blocking the calling thread until the write finishes.
	 */
	public void setShowRewardAdsConfirmMsg(boolean isShow) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(PREF_ADS_SHOW_REWARD_ADS_CONFIRM_MSG, isShow);
		editor.commit();
	}
	
	/**
	 * 보상형 광고호출시 필수 안내 메시지 표시여부
	 * @return
	 */
	public boolean isShowRewardAdsPolicyMsg() {
		return pref.getBoolean(PREF_ADS_SHOW_REWARD_ADS_POLICY_MSG, false);
	}
	
	public void setShowRewardAdsPolicyMsg(boolean isShow) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(PREF_ADS_SHOW_REWARD_ADS_POLICY_MSG, isShow);
		editor.commit();
	}
	
	/**
	 * 보상형 광고호출시 광고제거기능 사용시간을 안내하는 메시지 표시여부
	 * (광고제거기능 사용시간 증가 한 후 설정변수가 true로 설정됨)
	 * @return
	 */
	public boolean isShowAdFreeUseRemainDialog() {
		return pref.getBoolean(PREF_ADS_SHOW_AD_FREE_USE_REMAIN_DIALOG, false);
	}
	
	public void setShowAdFreeUseRemainDialog(boolean isShow) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(PREF_ADS_SHOW_AD_FREE_USE_REMAIN_DIALOG, isShow);
		editor.commit();
	}
	
	/**
	 * 광고제거기능 사용시간 잔여를 안내하는 alert dialog 보지 않음
	 * @return
	 */
	public boolean isDontShowAdFreeUseRemainDialog() {
		return pref.getBoolean(PREF_ADS_DONT_SHOW_AD_FREE_USE_REMAIN_DIALOG, false);
	}
	
	public void setDontShowAdFreeUseRemainDialog(boolean isShow) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(PREF_ADS_DONT_SHOW_AD_FREE_USE_REMAIN_DIALOG, isShow);
		editor.commit();
	}
}
