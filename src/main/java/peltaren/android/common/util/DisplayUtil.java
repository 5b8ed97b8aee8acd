package peltaren.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import peltaren.android.common.graphics.Dimension;

/**
 * 화면 관련 Util
 */
public class DisplayUtil {

	public static int convertDipToPixel(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * @return the display size in pixels
	 */
	public static Dimension getDisplaySize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Dimension(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * @return Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2)
	 */
	public static int getDisplayOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}
}
