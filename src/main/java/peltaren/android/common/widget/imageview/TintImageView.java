package peltaren.android.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import peltaren.android.common.R;

/**
 * tint color 를 동적으로 지정/변환 가능한 imageview
 */
public class TintImageView extends AppCompatImageView {
    /**
     * Tint color
     */
    private int tintColor;

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 means no tint. Because -1 is opaque white as an ARGB int, a white tint is treated as
        // none.
        this.tintColor = -1;

        // Runs after super, so getDrawable can return a drawable already loaded from XML.
        readAttributes(context, attrs);
        init();
    }

    /**
     * 이미지에 tint 적용한다.
     */
    private void applyTint() {
        Drawable drawable;

        if ((drawable = getDrawable()) != null) {
            // SRC_IN keeps the drawable's alpha and replaces its colors, so the shape takes the
            // tint color.
            drawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Attribute 로 부터 tint color 를 읽는다.
     *
     * @param context Application context
     * @param attrs attributes
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintImageView);
        try {
            // The -1 default keeps no tint when the attribute is absent.
            this.tintColor = a.getColor(R.styleable.TintImageView_ttiv_tint_color, -1);
        } finally {
            a.recycle();
        }

        if (this.tintColor != -1) {
            applyTint();
        } else if (getDrawable() != null) {
            // Drop any filter applied while the parent constructor ran before tintColor was set.
            getDrawable().clearColorFilter();
        }
    }

    /**
     * Returns tint-color
     *
     * @return tint-color
     */
    public int getTintColor() {
        return tintColor;
    }

    /**
     * 이미지 지정
     *
     * @param drawable Drawable
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Tint 가 지정된 경우 Tint 를 적용한다.
        if (this.tintColor != -1 && drawable != null) {
            // Color filter
            drawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);
        }

        super.setImageDrawable(drawable);
    }

    /**
     * 이미지 Tint 지정한다.
     * @param tintColor tint color
     */
    public void setTintColor(int tintColor) {
        // Only stores the color; the current drawable keeps its filter until setImageDrawable is
        // called again.
        this.tintColor = tintColor;
    }

    /**
     * 초기화
     */
    private void init() {
    }
}
