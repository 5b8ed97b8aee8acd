/*
 * Callbacks reporting, per id, that a bitmap load started, completed with a bitmap, or failed.
 */
package peltaren.android.gallerylocklite.image.cache;

import android.graphics.Bitmap;

public interface OnLoadCameraRollBitmapListener {

	void onLoadStart(long id);
	
	void onLoadComplete(long id, Bitmap bitmap, boolean succeedingToResize, int type);
	
	void onLoadFail(long id, final String failMessage, int type);
}
