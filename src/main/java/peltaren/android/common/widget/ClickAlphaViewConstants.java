/*
 * Shared values for a click fade: alpha runs from 1 to 0.5 over a duration of 100, with a boolean
 * flag set to false.
 */
package peltaren.android.common.widget;

public interface ClickAlphaViewConstants
{    	
	/**
	 * Click시 alpha 애니메이션 
	 */
	public static final float CLICK_ALPHA_VIEW_CLICK_ALPHA_FROM = 1;
	public static final float CLICK_ALPHA_VIEW_CLICK_ALPHA_TO = 0.5f;
	public static final int CLICK_ALPHA_VIEW_CLICK_ANIMATION_DURATION = 100;
	public static final boolean CLICK_ALPHA_VIEW_CLICK_WITH_ACTION = false;
}
