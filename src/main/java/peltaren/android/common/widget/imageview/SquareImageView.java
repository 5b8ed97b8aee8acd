/*
 * Image view that forces a square measured size. After the normal ImageView measurement, it copies
 * either the measured width or the measured height onto both sides, chosen by the type field,
 * which defaults to width.
 */
package peltaren.android.common.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public enum Type {WIDTH_SQUARE, HEIGHT_SQUARE}

    private Type type = Type.WIDTH_SQUARE;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measurement runs first so that getMeasuredWidth and getMeasuredHeight hold
        // the ImageView's own result. For example, 200x120 with WIDTH_SQUARE becomes 200x200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        switch (type) {
            case WIDTH_SQUARE:
                setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
                break;
            case HEIGHT_SQUARE:
                setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
                break;
            default:
                break;
        }
    }


    // +++++++++++++++++++++++++++++++++++++++++++++++ SetGet

    public Type getType() {
        return type;
    }

    /**
     * The new type is used at the next measure pass, and this method triggers no layout itself.
     */
    public void setType(Type type) {
        this.type = type;
    }

}
