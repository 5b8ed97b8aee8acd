/*
 * Turns double taps and confirmed single taps into actions on a PhotoViewAttacher. A double tap
 * steps the zoom scale. A single tap reports where the photo or view was hit to the attacher's tap
 * listeners. The attacher can be replaced or set to null, and with null both handlers return false
 * and do nothing.
 */
package peltaren.android.common.widget.imageview.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Double-tap and single-tap handling for
 * {@link peltaren.android.common.widget.imageview.photoview.PhotoViewAttacher}
 */
public class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher attacher;

    public PhotoViewGestureListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (this.attacher == null) {
            return false;
        }

        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // cycle through medium, maximum and minimum scale
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.attacher == null) {
            return false;
        }
        
        ImageView imageView = this.attacher.getImageView();

        if (this.attacher.getOnPhotoTapListener() != null) {
            RectF displayRect = this.attacher.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // Normalizes the tap to the photo's bounds, so a tap at x 150 on a rect from
                    // 100 to 300 gives 0.25.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();

                    this.attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                } else {
                    // An outside-photo tap does not return here, so the view tap listener below is
                    // also called.
                    this.attacher.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }
        if (this.attacher.getOnViewTapListener() != null) {
            this.attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }

        return false;
    }

}
