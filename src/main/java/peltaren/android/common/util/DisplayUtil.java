package peltaren.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import peltaren.android.common.graphics.Dimension;

/**
 * 화면 관련 Util
 */
public class DisplayUtil {

	public static int convertDipToPixel(Context context, int dip) {
		// The cast truncates. At density 1.5, 3 dip gives 4.5 and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * @return the display size in pixels
	 */
	public static Dimension getDisplaySize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Follows the current configuration, so width and height swap when the device rotates.
		return new Dimension(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * @return the display's rotation: Surface.ROTATION_0 (0) in its natural orientation, ROTATION_90 (1),
	 *         ROTATION_180 (2) or ROTATION_270 (3)
	 */
	public static int getDisplayOrientation(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}
}
