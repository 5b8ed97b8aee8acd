package peltaren.android.common.market.drm.lvl;

/**
 *
 * 구글 마켓의 LVL 관련 상수
 *
 */

public interface LvlConstants {
    // ======================================================================== //
    //  For Lvl
    // ======================================================================== //

    // You should compute the SALT value from a random
    // set of bytes
    public static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

    // ======================================================================== //
    //  Lvl Message
    // ======================================================================== //

    // 라이센스 정보 확인이 없을때 결과 HEADER
    public final static String LVL_RESULT_TITLE = "Not licensed";

    // 라이센스 정보 확인이 없을때 결과 MESSAGE
    // String.format()을 이용하여 사용함.
    public final static String LVL_APP_ERROR_MESSAGE = "Application error : %1$s";
    /**
     * The three messages below are chosen by LvlLicenseCheckerCallback for specific error codes;
     * other codes use LVL_APP_ERROR_MESSAGE with the code filled into %1$s.
     */
    public final static String LVL_ERROR_INVALID_PACKAGE_NAME_MESSAGE =
            "the application requested a license check for a package that is not installed on the device.";
    public final static String LVL_ERROR_NON_MATCHING_UID_MESSAGE =
            "the application requested a license check for a package "
                    + "whose UID (package, user ID pair) does not match that of the requesting application.";
    public final static String LVL_ERROR_NOT_MARKET_MANAGED_MESSAGE =
            "the application (package name) was not recognized by Android Market.";
    /**
     * Shown by dontAllow after the auth state has been saved as not authorized.
     */
    public final static String LVL_UNLICENSED_MESSAGE =
            "This application is not licensed. Please purchase it from Android Market.";
}
