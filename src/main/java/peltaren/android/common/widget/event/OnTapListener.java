/*
 * Callback with one method that receives a view and a MotionEvent.
 */
package peltaren.android.common.widget.event;

import android.view.MotionEvent;
import android.view.View;

public interface OnTapListener 
{
	public void onTap(View view, MotionEvent event);
}
