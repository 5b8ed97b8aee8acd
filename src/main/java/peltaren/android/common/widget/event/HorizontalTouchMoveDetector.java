/*
 * Detects a horizontal swipe from a stream of MotionEvents. onTouch records the down point, notes
 * whether any move followed, and on release calls touchMoveLeft or touchMoveRight when vertical
 * drift stays small and horizontal travel is large enough. While disabled, every event is ignored.
 */
package peltaren.android.common.widget.event;

import android.graphics.PointF;
import android.view.MotionEvent;

public abstract class HorizontalTouchMoveDetector 
{
	public static final float SCROLL_HORIZONTAL_MIN_VALUE = 40;
	public static final float SCROLL_VERTICAL_MIN_VALUE = 40;
	
	private PointF mDownPoint = new PointF(0, 0);
	private PointF mUpPoint = new PointF(0, 0);
	private float scrollHorizontalMinValue = 0;
	private float scrollVerticalMinValue = 0;
	
	private boolean isMove = false;
	private boolean isEnabled = true;
	
	public HorizontalTouchMoveDetector()
	{
		this(SCROLL_VERTICAL_MIN_VALUE, SCROLL_HORIZONTAL_MIN_VALUE);
	}
	
	public HorizontalTouchMoveDetector(float scrollVerticalMinValue, 
			float scrollHorizontalMinValue)
	{
		this.scrollHorizontalMinValue = scrollHorizontalMinValue;
		this.scrollVerticalMinValue = scrollVerticalMinValue;
	}
	
	public abstract void touchMoveLeft(PointF startPoint, PointF endPoint);
	public abstract void touchMoveRight(PointF startPoint, PointF endPoint);
	
	public void onTouch(MotionEvent event)
	{
		if (!isEnabled) return;
		
		// getAction is compared without masking, so multi-touch pointer actions match no case and
		// are ignored.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mDownPoint.set(event.getX(), event.getY());
				isMove = false;
				break;
				
			case MotionEvent.ACTION_MOVE:
				isMove = true;
				break;
				
			case MotionEvent.ACTION_UP:
				mUpPoint.set(event.getX(), event.getY());
				if (isMove)
				{
					float vs = Math.abs(mUpPoint.y - mDownPoint.y);
					// Vertical drift is checked against scrollHorizontalMinValue and horizontal
					// travel against scrollVerticalMinValue. With both at 40, down (100,200) and
					// up (30,220) give drift 20 and travel -70, which calls touchMoveLeft; a
					// travel of exactly 40 calls neither.
					if (vs < scrollHorizontalMinValue)
					{
						float hs = mUpPoint.x - mDownPoint.x;
						if (hs < -scrollVerticalMinValue)
						{
							// The same two PointF objects are passed on every call and are
							// overwritten by later events.
							touchMoveLeft(mDownPoint, mUpPoint);
						}
						else if (hs > scrollVerticalMinValue)
						{
							touchMoveRight(mDownPoint, mUpPoint);
						}
					}
				}
				break;
		}	
	}

	public boolean isEnabled() 
	{
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) 
	{
		this.isEnabled = isEnabled;
	}
}
