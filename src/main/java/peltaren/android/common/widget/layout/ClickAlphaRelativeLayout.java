/*
 * Dims the layout with an alpha animation on each click and passes the click on to the caller's
 * listener. setOnClickListener keeps the caller's listener and registers the layout itself with
 * the framework, so clicks arrive in onClick, which plays the animation built once in the
 * constructor. The caller's listener then runs either right away, when clickWithAction is set, or
 * from onAnimationEnd once the fade has finished.
 */
package peltaren.android.common.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import peltaren.android.common.util.android.AnimationUtil;

import peltaren.android.common.R;

/**
 * 클릭이벤트 발생시 Alpha 애니메이션이 동작하는 RelativeLayout
 * 애니메이션 완료후 OnClick() 이벤트가 발생한다.
 * (clickWithAction 이 설정된 경우 애니메이션 시작과 함께 발생한다.)
 */
public class ClickAlphaRelativeLayout extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener
{
	// ====================================================================
	// member variables
	// ====================================================================
	private final float alphaFrom;
	private final float alphaTo;
	private final int alphaDuration;
	
	// 사용자 지정 클릭 리스너
	private OnClickListener clickListener;
	
	// 애니메이션
	private Animation alphaAnimation;
	
	/**
	 * When true the listener fires as the animation starts; when false it fires from
	 * onAnimationEnd. This is the only setting that can change after construction, because the
	 * alpha values and duration are final and built into alphaAnimation.
	 */
	private boolean clickWithAction;

	// ====================================================================
	// constructors
	// ====================================================================
	public ClickAlphaRelativeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public ClickAlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickAlphaView);
		
		// If the XML leaves the ClickAlphaView attributes out, the layout fades from 1.0 to 0.5
		// over 100 ms.
		alphaFrom = a.getFloat(R.styleable.ClickAlphaView_click_alpha_from, 1.0f);
		alphaTo = a.getFloat(R.styleable.ClickAlphaView_click_alpha_to, 0.5f);
		alphaDuration = a.getInt(R.styleable.ClickAlphaView_click_alpha_duration, 100);
		clickWithAction = a.getBoolean(R.styleable.ClickAlphaView_click_with_action, false);
		
		a.recycle();
		
		// This must run after the fields above are assigned, because the animation is built from
		// their values.
		createAnimation();
	}

	// ====================================================================
	// implement/override methods
	// ====================================================================
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		try
		{
			// In clickWithAction mode onClick has already called the listener, so it is skipped
			// here and each click is delivered only once.
			if(!clickWithAction)
			{
				clickListener.onClick(this);
			}
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onClick(View v)
	{
		// With no listener set, nothing happens and no animation plays.
		if(v == this && clickListener != null)
		{
			startAnimation(alphaAnimation);
			
			try
			{
				if(clickWithAction)
				{
					clickListener.onClick(this);
				}
			}
			catch (Exception e) 
			{
			}
		}
	}

	// ====================================================================
	// public methods
	// ====================================================================
	public int getAlphaDuration()
	{
		return alphaDuration;
	}

	public float getAlphaFrom()
	{
		return alphaFrom;
	}

	public float getAlphaTo()
	{
		return alphaTo;
	}

	public OnClickListener getOnClickListener()
	{
		return clickListener;
	}

	public void setClickWithAction(boolean clickWithAction)
	{
		this.clickWithAction = clickWithAction;
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		clickListener = l;
		
		if(l == null)
		{
			super.setOnClickListener(null);
		}
		else
		{
			// The framework's click handler is always this layout, so onClick can start the
			// animation around the caller's listener. Passing null to super removes click handling
			// entirely.
			super.setOnClickListener(this);
		}
	}

	// ====================================================================
	// private methods
	// ====================================================================
	private void createAnimation()
	{
		alphaAnimation = AnimationUtil.createAlphaAnimation(alphaFrom, alphaTo, alphaDuration);
		alphaAnimation.setAnimationListener(this);
	}
}
