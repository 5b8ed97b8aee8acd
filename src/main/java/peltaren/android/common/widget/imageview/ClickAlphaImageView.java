package peltaren.android.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import peltaren.android.common.util.android.AnimationUtil;

import peltaren.android.common.R;

/**
 * 클릭시 투명도를 변경하는 ImageView
 */
public class ClickAlphaImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener {

    /**
     * 클릭시 alpha 값 변경 animation
     */
    private Animation animation;
    /**
     * 원래 click listener
     */
    private OnClickListener clickListener;
    /**
     * alpha-animation 시작 alpha 값
     */
    private final float alphaFrom;
    /**
     * alpha-animation 종료 alpha 값
     */
    private final float alphaTo;
    /**
     * alpha-animation duration(ms)
     */
    private final int alphaDuration;
    /**
     * onClick-Listener 를 animation 시작과 함께 즉시 호출할 것인지 여부.
     * - false 로 지정시(default) onAnimationEnd 시점에 onClick 호출
     * - true 로 지정시 animation 종료와 관계 없이 onClick-Listener 즉시 호출
     */
    private boolean clickWithAction;

    public ClickAlphaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickAlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // When attributes are absent, alpha goes from 1.0 to 0.5 over 100 ms, and the listener
        // runs after the animation.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickAlphaView);
        alphaFrom = a.getFloat(R.styleable.ClickAlphaView_click_alpha_from, 1.0f);
        alphaTo = a.getFloat(R.styleable.ClickAlphaView_click_alpha_to, 0.5f);
        alphaDuration = a.getInt(R.styleable.ClickAlphaView_click_alpha_duration, 100);
        clickWithAction = a.getBoolean(R.styleable.ClickAlphaView_click_with_action, false);
        a.recycle();

        // The animation is built once from the final fields, so alpha and duration cannot change
        // later; only clickWithAction can.
        initAnimation();
    }
    /**
     * animation init
     */
    private void initAnimation() {
        // animation 생성
        animation = AnimationUtil.createAlphaAnimation(alphaFrom, alphaTo, alphaDuration);
        // This view receives the end callback, which is where a delayed click is delivered.
        animation.setAnimationListener(this);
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

    /**
     * Returns the caller's listener, not this view, which is what super actually holds.
     */
    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Exceptions from the listener are swallowed, including a null listener cleared while the
        // animation ran.
        try {
            // clickWithAction 이 false 인 경우 animation 종료 후 onClick-listener 호출.
            if (!clickWithAction) {
                clickListener.onClick(this);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onClick(View v) {
        // Only clicks routed through super's listener on this view are handled.
        if (v != this) {
            return;
        }
        if (clickListener == null) {
            return;
        }

        // Animation 시작
        startAnimation(animation);

        try {
            // clickWithAction 이 true 이면 animation 과 관계 없이 즉시 listener-action 수행
            if (clickWithAction) {
                clickListener.onClick(this);
            }
        } catch (Exception ignored) {}
    }

    /**
     * onClick-Listener 를 animation 시작과 함께 즉시 호출할 것인지 여부를 지정한다.
     * - false 로 지정시 onAnimationEnd 시점에 onClick 호출
     * - true 로 지정시 animation 종료와 관계 없이 onClick-Listener 즉시 호출
     * @param clickWithAction onClick-Listener 를 즉시 호출할 것인지 여부
     */
    public void setClickWithAction(boolean clickWithAction) {
        // Switching to true while an animation runs means the end callback skips that pending
        // click, so it is never delivered.
        this.clickWithAction = clickWithAction;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Super always holds this view as its listener, so every click passes through the
        // animation first. Passing null removes that wrapper as well.
        this.clickListener = l;

        if (l == null) {
            super.setOnClickListener(null);
        } else {
            // listener 등록시 자신의 onClick 이 실행되도록 설정
            super.setOnClickListener(this);
        }
    }
}
