/*
 * LinearLayout whose height is derived from its width. The ratio_height attribute is read once at
 * construction, and each measure pass builds exact width and height specs from it before
 * LinearLayout measures its children.
 */
package peltaren.android.common.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import peltaren.android.common.R;

public class RectangleLinearLayout extends LinearLayout {
    private float ratioHeight = 1;

    public RectangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getXMLAttribute(context, attrs);
    }

    public RectangleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getXMLAttribute(context, attrs);
    }

    /**
     * 커스텀 뷰 설정값 가져오기
     */
    private void getXMLAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectangleView);

        // Defaults to 1 when the attribute is absent, which gives a square.
        ratioHeight = ta.getFloat(R.styleable.RectangleView_ratio_height, 1f);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the width times the ratio, truncated by the int cast, so 301 px at 0.5
        // gives 150, not 151. The incoming height spec is ignored.
        int heightSize = (int) (widthSize * getRatioHeight());

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        // The computed sizes are also written into the current layout params, overwriting any
        // width or height given there.
        getLayoutParams().width = widthSize;
        getLayoutParams().height = heightSize;

        // Both specs are EXACTLY, so the children are measured inside exactly this box.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ Getter / Setter

    public float getRatioHeight() {
        return ratioHeight;
    }
}
