/*
 * Adds fade feedback to a TextView when it is clicked. setOnClickListener keeps the caller's
 * listener in clickListener and registers the view itself with the superclass, so clicks arrive at
 * onClick, which starts the alpha animation. The stored listener then runs at once when
 * clickWithAction is set, or from onAnimationEnd after the fade finishes otherwise. The fade
 * values come from the ClickAlphaView style attributes and are fixed at construction.
 */
package peltaren.android.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import peltaren.android.common.util.android.AnimationUtil;

import peltaren.android.common.R;

public class ClickAlphaTextView extends TextView implements View.OnClickListener, Animation.AnimationListener {

    private final int alphaDuration;

    private final float alphaFrom;

    private final float alphaTo;

    private Animation alphaAnimation;

    private View.OnClickListener clickListener;

    /**
     * When true, the listener runs on the click itself; when false, it runs only after the fade
     * ends. The flag is read both in onClick and in onAnimationEnd, so switching it mid-fade can
     * skip the call or make it twice.
     */
    private boolean clickWithAction;

    public ClickAlphaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickAlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Unset attributes fall back to a fade from 1 to 0.5 with a duration of 100, and the
        // action is deferred.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickAlphaView);
        {
            alphaFrom = a.getFloat(R.styleable.ClickAlphaView_click_alpha_from, 1f);
            alphaTo = a.getFloat(R.styleable.ClickAlphaView_click_alpha_to, 0.5f);
            alphaDuration = a.getInt(R.styleable.ClickAlphaView_click_alpha_duration, 100);
            clickWithAction = a.getBoolean(R.styleable.ClickAlphaView_click_with_action, false);
        }
        a.recycle();

        initAlphaAnimation();
    }

    private void initAlphaAnimation() {
        alphaAnimation = AnimationUtil.createAlphaAnimation(alphaFrom, alphaTo, alphaDuration);
        alphaAnimation.setAnimationListener(this);
    }

    public int getAlphaDuration() {
        return alphaDuration;
    }

    public float getAlphaFrom() {
        return alphaFrom;
    }

    public float getAlphaTo() {
        return alphaTo;
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    /**
     * This is the deferred path. Exceptions from the listener are swallowed, so a failing handler
     * does not escape the animation callback.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (!clickWithAction) {
                clickListener.onClick(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View v) {
        if (v == this && clickListener != null) {
            startAnimation(alphaAnimation);

            try {
                if (clickWithAction) {
                    clickListener.onClick(this);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setClickWithAction(boolean clickWithAction) {
        this.clickWithAction = clickWithAction;
    }

    /**
     * Passing null also unregisters the view from the superclass, so later clicks no longer
     * animate.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;

        if (l == null) {
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(this);
        }
    }

}
