/*
 * Contract for a touch gesture detector that takes motion events, reports scaling or dragging
 * state, and notifies a listener.
 */
package peltaren.android.common.widget.imageview.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
