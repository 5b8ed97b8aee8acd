/*
 * Empty interface declaring no methods or constants.
 */
package peltaren.android.common.widget.imageview.photoview;

public interface PhotoViewMarker {
}
