/*
 * RelativeLayout that derives one side from the other. A ratio_height above 0 makes the height a
 * multiple of the width; otherwise a ratio_width above 0 makes the width a multiple of the height.
 * Both ratios are read once at construction. onMeasure rewrites the specs and the layout params,
 * then lets RelativeLayout measure normally.
 */
package peltaren.android.common.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import peltaren.android.common.R;

/**
 * 너비기준으로 px x ratio_height 만큼의 높이를 갖는 RelativeLayout
 */
public class RectangleRelativeLayout extends RelativeLayout {
    private float ratioHeight;
    private float ratioWidth;

    public RectangleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getXMLAttribute(context, attrs);
    }

    public RectangleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getXMLAttribute(context, attrs);
    }

    /**
     * 커스텀 뷰 설정값 가져오기
     */
    private void getXMLAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectangleView);

        // Both ratios default to 0, meaning unset. With neither above 0, the layout measures like
        // a plain RelativeLayout.
        ratioHeight = ta.getFloat(R.styleable.RectangleView_ratio_height, 0f);
        ratioWidth = ta.getFloat(R.styleable.RectangleView_ratio_width, 0f);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ratio_height takes precedence when both attributes are set. For example, a width of 400
        // px with a ratio of 0.75 gives a height of 300.
        if (ratioHeight > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = (int) (widthSize * getRatioHeight());

            // AT_MOST caps the size at the computed values instead of forcing them, unlike the
            // EXACTLY specs in RectangleLinearLayout.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

            getLayoutParams().width = widthSize;
            getLayoutParams().height = heightSize;

        } else if (ratioWidth > 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // A height of 200 px with ratio_width 2 gives a width of 400. The int cast drops any
            // fraction.
            int widthSize = (int) (heightSize * getRatioWidth());

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

            getLayoutParams().width = widthSize;
            getLayoutParams().height = heightSize;
        }

        // Reached in every branch. When no ratio applies, it receives the original specs
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ Getter / Setter

    public float getRatioHeight() {
        return ratioHeight;
    }

    public float getRatioWidth() {
        return ratioWidth;
    }
}
