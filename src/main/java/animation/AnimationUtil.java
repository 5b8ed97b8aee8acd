/*
 * Builds fade (alpha) animations with set timing; the short overload passes fixed defaults to the
 * full one.
 */
package animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

    public static Animation createAlphaAnimation(float startAlpha, float endAlpha, int duration) {
        // Defaults are no start offset, a repeat count of 0 so the animation plays once, RESTART
        // mode (which has no effect without repeats) and no listener.
        return createAlphaAnimation(startAlpha, endAlpha, duration, 0, 0, Animation.RESTART, null);
    }

    public static Animation createAlphaAnimation(float startAlpha, float endAlpha, int duration,
                                                 long startOffset, int repeatCount,
                                                 int repeatMode, Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(repeatMode);
        // A null listener is skipped rather than set.
        if (listener != null) {
            animation.setAnimationListener(listener);
        }

        return animation;
    }
}
