/*
 * Callback through which another component asks its listener to refresh.
 */
package peltaren.android.gallerylocklite.view.event;

public interface OnRefreshRequestListener {
  void requestRefresh();
}
