/*
 * Callback the scale image views invoke after handling each matching load-complete result.
 */
package peltaren.android.gallerylocklite.image;

public interface OnLoadCompleteListener {
	public void onloadComplete();
}
