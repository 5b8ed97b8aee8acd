/*
 * Slides the layout's content sideways by a fixed step with a Scroller animation, moving back and
 * forth between the start offset and one step away. Callers set scrollSize, direction and duration
 * and then call scroll(). startScrolling picks the offset and requests a redraw. The framework's
 * computeScroll callback then copies each Scroller position into scrollTo until the animation
 * ends.
 */
package peltaren.android.common.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Horizontal(가로) Scroller LinearLayout
 */
public class HorzScrollerLinearLayout extends LinearLayout 
{
	public enum ScrollType
	{
		LEFT,
		RIGHT
	}
	
	// ====================================================================
	// member variables
	// ====================================================================
	private Scroller scroll;
	
	// 방향설정
	private ScrollType scrollType = ScrollType.LEFT;
	
	// 스크롤폭
	private int scrollSize = 0;

	// 스크롤 지속시간
	private int animationDuration = 500;

	// ====================================================================
	// constructors
	// ====================================================================
	public HorzScrollerLinearLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		initScroller();
	}

	// ====================================================================
	// override methods
	// ====================================================================
	@Override
	public void computeScroll() 
	{
		// This returns true while the animation is still running. postInvalidate asks for another
		// frame so computeScroll keeps being called, and the loop stops once the Scroller reports
		// it has finished.
		if (scroll.computeScrollOffset()) 
		{
			scrollTo(scroll.getCurrX(), scroll.getCurrY());
			postInvalidate();
		}
	}

	// ====================================================================
	// public methods
	// ====================================================================
	public int getAnimationDuration() 
	{
		return animationDuration;
	}

	public ScrollType getScrollType() 
	{
		return scrollType;
	}

	public void setAnimationDuration(int animationDuration) 
	{
		this.animationDuration = animationDuration;
	}

	public void setScrollSize(int scrollSize) 
	{
		this.scrollSize = scrollSize;
	}

	public void setScrollType(ScrollType scrollType) 
	{
		this.scrollType = scrollType;
	}
	
	public void scroll()
	{
		startScrolling();
	}
	
	// ====================================================================
	// private methods
	// ====================================================================
	private void initScroller()
	{
		scroll = new Scroller(getContext());
	}
	
	private void startScrolling()
	{
		switch(scrollType)
		{
		case LEFT:
			{
				// 스크롤 변경위치에 도달했을때는 다시 처음으로 넘김 
				if(scroll.getCurrX() < 0)
				{
					// The offset is already left of 0, so the layout scrolls back by the negated
					// offset: from -100 the delta is 100, which ends at 0. With scrollSize 100,
					// successive calls give 0, -100, 0, -100.
					scroll.startScroll(scroll.getCurrX(), scroll.getCurrY(), scroll.getCurrX() * -1, 0, animationDuration);
				}
				// 하나씩 넘김 
				else
				{
					scroll.startScroll(scroll.getCurrX(), scroll.getCurrY(), -scrollSize, 0, animationDuration);
				}
			}
			break;
			
		case RIGHT:
			{
				// 스크롤 변경위치에 도달했을때는 다시 처음으로 넘김 
				if(scroll.getCurrX() > 0)
				{
					// The layout scrolls back by scrollSize, which lands on 0 only when the
					// current offset equals scrollSize. With scrollSize 100, calls give 0, 100, 0.
					scroll.startScroll(scroll.getCurrX(), scroll.getCurrY(), -scrollSize, 0, animationDuration);
				}
				// 하나씩 넘김 
				else
				{
					scroll.startScroll(scroll.getCurrX(), scroll.getCurrY(), scrollSize, 0, animationDuration);
				}
			}
			break;
		}
		// This redraw lets computeScroll start reading positions from the Scroller that was just
		// started.
		invalidate();
	}
}
