package peltaren.android.common.ads;

/**
 * <pre>
 * 광고 관련 상수 및 광고 유형(enum) 정의
 * </pre>
 * 
 */
public interface AdsConstants {
	/**
	 * 광고 요청 간격 값 (20초)
	 */
	public static final int AD_REQUEST_INTERVAL = 20;

	/**
	 * <pre>
	 * 광고 유형 정의 값
	 * ADMOB_AD_TYPE: Google AdMob 광고
	 * CAULY_AD_TYPE: Cauly 광고
	 * ADAM_AD_TYPE: Daum AdAm 광고
	 * RANDOM_AD_TYPE: 광고 Random 선택 함
	 * </pre>
	 */
	public static enum AD_TYPE {
		/**
		 * requestAD handles the first three directly. RANDOM_AD_TYPE must be resolved by
		 * setRandomAdType(), or requestAD treats it as AdMob.
		 */
		ADMOB_AD_TYPE, CAULY_AD_TYPE, ADAM_AD_TYPE, RANDOM_AD_TYPE
	}

	/**
	 * GoogleAdMob Interstitial 광고 출력 확률 기본값 (15%)
	 */
	public static final int DEFAULT_ADMOB_INTERSTITIAL_APP_LOCK_AD_TYPE_VALUE = 15;

	/**
	 * 광고 선택 시 GoogleAdMob 에서 Interstitial 광고 출력하기 위한 기본.값<br>
	 * (별도의 값을 지정하지 않으면 아래 기본 값으로 설정됨)
	 */
	public static final int DEFAULT_ADMOB_INTERSTITIAL_AD_TYPE_VALUE = 20;

	/**
	 * 광고 선택 시 GoogleAdMob 에서 Interstitial 광고 수신 후 설정값 확률 만큼 출력하기 위한 기본.값
	 */
	public static final int DEFAULT_ADMOB_INTERSTITIAL_MAIN_AD_TYPE_VALUE = 15;

	/**
	 * 광고 선택 시 GoogleAdMob 에서 Interstitial 광고 수신 후 설정값 만큼 출력하기 위한 상수값
	 */
	public static final int DEFAULT_ADMOB_INTERSTITIAL_MEDIA_LOCK_AD_TYPE_VALUE = 20;

	/**
	 * Interstitial 광고 수신만 요청할 때 사용하는 확률 값
	 */
	public static final int INTERSTITIAL_AD_REQUEST_ONLY_VALUE = 100;

	/**
	 * <pre>
	 * 광고 Random 선택 확률 조합 값
	 * setRandomAdType() 에서 카울리, 다음Adam, 구글AdMob 광고 확률 조합을 선택함
	 * </pre>
	 */
	public static final int RANDOM_AD_TYPE_1 = 1;
	/**
	 * The values skip 10, 20, 30 and 40. In setRandomAdType the block a value falls in (<=10,
	 * <=20, <=30, <=40, <=50) chooses the switch, and an unlisted value in a block falls back to
	 * Cauly.
	 */
	public static final int RANDOM_AD_TYPE_2 = 2;
	public static final int RANDOM_AD_TYPE_3 = 3;
	public static final int RANDOM_AD_TYPE_4 = 4;
	public static final int RANDOM_AD_TYPE_5 = 5;
	public static final int RANDOM_AD_TYPE_6 = 6;
	public static final int RANDOM_AD_TYPE_7 = 7;
	public static final int RANDOM_AD_TYPE_8 = 8;
	public static final int RANDOM_AD_TYPE_9 = 9;
	/**
	 * Codes 11..16 use their own Cauly/Adam bounds, and what is left of 100 goes to AdMob. For
	 * example, 14 gives 50 Cauly, 40 Adam and 10 AdMob.
	 */
	public static final int RANDOM_AD_TYPE_11 = 11;
	public static final int RANDOM_AD_TYPE_12 = 12;
	public static final int RANDOM_AD_TYPE_13 = 13;
	public static final int RANDOM_AD_TYPE_14 = 14;
	public static final int RANDOM_AD_TYPE_15 = 15;
	public static final int RANDOM_AD_TYPE_16 = 16;
	public static final int RANDOM_AD_TYPE_21 = 21;
	public static final int RANDOM_AD_TYPE_22 = 22;
	public static final int RANDOM_AD_TYPE_23 = 23;
	public static final int RANDOM_AD_TYPE_24 = 24;
	public static final int RANDOM_AD_TYPE_25 = 25;
	public static final int RANDOM_AD_TYPE_26 = 26;
	public static final int RANDOM_AD_TYPE_27 = 27;
	public static final int RANDOM_AD_TYPE_28 = 28;
	public static final int RANDOM_AD_TYPE_29 = 29;
	/**
	 * Codes 31..39 give Adam at least 50 of 100. For example, 38 gives 20 Cauly, 70 Adam and 10
	 * AdMob.
	 */
	public static final int RANDOM_AD_TYPE_31 = 31;
	public static final int RANDOM_AD_TYPE_32 = 32;
	public static final int RANDOM_AD_TYPE_33 = 33;
	public static final int RANDOM_AD_TYPE_34 = 34;
	public static final int RANDOM_AD_TYPE_35 = 35;
	public static final int RANDOM_AD_TYPE_36 = 36;
	public static final int RANDOM_AD_TYPE_37 = 37;
	public static final int RANDOM_AD_TYPE_38 = 38;
	public static final int RANDOM_AD_TYPE_39 = 39;
	/**
	 * Codes 41..49 leave AdMob at least 50 of 100. For example, 49 gives 10 Cauly, 20 Adam and 70
	 * AdMob.
	 */
	public static final int RANDOM_AD_TYPE_41 = 41;
	public static final int RANDOM_AD_TYPE_42 = 42;
	public static final int RANDOM_AD_TYPE_43 = 43;
	public static final int RANDOM_AD_TYPE_44 = 44;
	public static final int RANDOM_AD_TYPE_45 = 45;
	public static final int RANDOM_AD_TYPE_46 = 46;
	public static final int RANDOM_AD_TYPE_47 = 47;
	public static final int RANDOM_AD_TYPE_48 = 48;
	public static final int RANDOM_AD_TYPE_49 = 49;

	/**
	 * 광고 Random 선택 ADMOB 광고만 출력
	 */
	public static final int RANDOM_AD_TYPE_ONLY_ADMOB = 97;
	/**
	 * 광고 Random 선택 카울리 광고만 출력
	 */
	public static final int RANDOM_AD_TYPE_ONLY_CAULY = 98;
	/**
	 * 광고 Random 선택 다음Adam 광고만 출력
	 */
	public static final int RANDOM_AD_TYPE_ONLY_ADAM = 99;
}
