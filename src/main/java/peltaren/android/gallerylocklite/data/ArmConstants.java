package peltaren.android.gallerylocklite.data;

/**
 * ARM 상수 정보 인터페이스
 */
public interface ArmConstants
{
	/** DRM(LVL) Public 키 */
	public static final String DRM_LVL_PUBLIC_KEY = "YOUR_LVL_PUBLIC_KEY";

	/** OZSTORE AID */
	public static final String DRM_OZSTORE_AID = "YOUR_OZSTORE_AID";
	/** T-STORE AID */
	public static final String DRM_TSTORE_AID = "YOUR_TSTORE_AID";
}
