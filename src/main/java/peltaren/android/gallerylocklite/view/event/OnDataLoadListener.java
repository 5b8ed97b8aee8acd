/*
 * Callback for when a data load finishes; AudioFragment scrolls to top.
 */
package peltaren.android.gallerylocklite.view.event;

public interface OnDataLoadListener {
  void onLoadCompleted();
}
