/*
 * Builds AlphaAnimation objects that fade a view between two alpha levels. The short overload
 * delegates to the full one with no start offset, no repeats, restart mode and no listener.
 */
package peltaren.android.common.util.android;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil
{
	public static Animation createAlphaAnimation(
			float fromAlpha, float toAlpha, int duration)
	{	
		return createAlphaAnimation(
				fromAlpha, toAlpha, duration, 0, 0, Animation.RESTART, null);
	}
	
	public static Animation createAlphaAnimation(
			float fromAlpha, float toAlpha, int duration, long startOffset, 
			int repeatCount, int repeatMode, Animation.AnimationListener listener)
	{
		Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		anim.setRepeatCount(repeatCount);
		anim.setRepeatMode(repeatMode);
		// A listener is attached only when one is given, so passing null leaves the animation
		// without one.
		if (listener != null)	anim.setAnimationListener(listener);
								
		return anim;
	}
}
