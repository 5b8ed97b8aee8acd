/*
 * Shows a main text and an optional sub text with up to two optional icons, inflated from one
 * layout and configured from the IconTextView attributes in applyAttributes. An icon is shown only
 * when a drawable is supplied. Tinting works on a mutated copy of the drawable, so other drawables
 * loaded from the same resource keep their look. Main-text styling is applied only when the text
 * attribute is non-empty, and the sub text is hidden when its text is empty. After construction,
 * the setters change icons, tints and texts; the drawable setters hide an icon when given null.
 */
package peltaren.android.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import peltaren.android.common.util.StringUtil;

import peltaren.android.common.R;

public class IconTextView extends RelativeLayout {

    /**
     * Receives the padding attributes in place of the text views themselves.
     */
    private ConstraintLayout textContainer;

    private ImageView icon;

    private ImageView iconSecondary;

    private TextView textView;

    private TextView subTextView;

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.wdg_icon_textview, this, true);

        textContainer = findViewById(R.id.lyText);
        textView = findViewById(R.id.textviewMain);
        subTextView = findViewById(R.id.textviewSub);

        icon = findViewById(R.id.icon);
        // Both icons start hidden and stay hidden when no attributes are supplied.
        icon.setVisibility(GONE);

        iconSecondary = findViewById(R.id.iconSecondary);
        iconSecondary.setVisibility(GONE);

        // Attributes are read only when attrs is present; otherwise the inflated layout's defaults
        // stand.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);

            {
                Drawable iconImageDrawable = ta.getDrawable(R.styleable.IconTextView_itv_icon_src);

                if (iconImageDrawable != null) {
                    int iconSrcColorTint = ta
                            .getColor(R.styleable.IconTextView_itv_icon_tint_color, -1);

                    // The tint is applied whenever the attribute exists, checked with hasValue
                    // rather than against a sentinel, so any color including -1 works;
                    // newDrawable().mutate() gives a private copy before the SRC_IN filter is set.
                    if (ta.hasValue(R.styleable.IconTextView_itv_icon_tint_color)) {
                        iconImageDrawable = iconImageDrawable.getConstantState().newDrawable().mutate();
                        iconImageDrawable.setColorFilter(iconSrcColorTint, PorterDuff.Mode.SRC_IN);
                    }

                    icon.setImageDrawable(iconImageDrawable);

                    int iconWidth = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_icon_width, 0);

                    int iconHeight = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_icon_height, 0);

                    int iconStartMargin = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_icon_margin_start, 0);

                    // Missing width or height attributes give a 0 by 0 icon.
                    LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) icon
                            .getLayoutParams();
                    iconLayoutParams.width = iconWidth;
                    iconLayoutParams.height = iconHeight;
                    iconLayoutParams.leftMargin = iconStartMargin;

                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            {
                Drawable secondaryIconImageDrawable = ta.getDrawable(R.styleable.IconTextView_itv_icon_secondary_src);

                if (secondaryIconImageDrawable != null) {
                    int iconSrcColorTint = ta
                            .getColor(R.styleable.IconTextView_itv_icon_secondary_tint_color, -1);

                    if (ta.hasValue(R.styleable.IconTextView_itv_icon_secondary_tint_color)) {
                        secondaryIconImageDrawable = secondaryIconImageDrawable.getConstantState()
                                .newDrawable().mutate();
                        secondaryIconImageDrawable.setColorFilter(iconSrcColorTint, PorterDuff.Mode.SRC_IN);
                    }

                    iconSecondary.setImageDrawable(secondaryIconImageDrawable);

                    int iconWidth = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_icon_secondary_width, 0);

                    int iconHeight = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_icon_secondary_height, 0);

                    int iconStartMargin = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_icon_secondary_margin_end, 0);

                    LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iconSecondary
                            .getLayoutParams();
                    iconLayoutParams.width = iconWidth;
                    iconLayoutParams.height = iconHeight;
                    iconLayoutParams.rightMargin = iconStartMargin;

                    iconSecondary.setVisibility(View.VISIBLE);
                } else {
                    iconSecondary.setVisibility(View.GONE);
                }
            }

            {
                Drawable backgroundDrawable = ta
                        .getDrawable(R.styleable.IconTextView_itv_background);

                // Without a background attribute, the view keeps any background it already has.
                if (backgroundDrawable != null) {
                    setBackground(backgroundDrawable);
                }
            }

            {
                int textViewPaddingTop = ta
                        .getDimensionPixelSize(R.styleable.IconTextView_itv_textview_padding_top, 0);

                int textViewPaddingBottom = ta
                        .getDimensionPixelSize(R.styleable.IconTextView_itv_textview_padding_bottom, 0);

                int textViewPaddingStart = ta
                        .getDimensionPixelSize(R.styleable.IconTextView_itv_textview_padding_start, 0);

                int textViewPaddingEnd = ta
                        .getDimensionPixelSize(R.styleable.IconTextView_itv_textview_padding_end, 0);

                // Unset sides default to 0, so this always replaces the container's padding.
                textContainer.setPadding(
                        textViewPaddingStart,
                        textViewPaddingTop,
                        textViewPaddingEnd,
                        textViewPaddingBottom
                );
            }

            // Read once here because both text blocks below use them.
            boolean rmcTextViewIncludeFontPadding = ta
                    .getBoolean(R.styleable.IconTextView_android_includeFontPadding, false);

            int rmcTextViewGravity = ta
                    .getInt(R.styleable.IconTextView_android_gravity, Gravity.START | Gravity.TOP);

            {
                CharSequence rmcTextViewText = ta.getText(R.styleable.IconTextView_android_text);

                // Size, color, style, single-line and gravity are applied only when the text
                // attribute is non-empty; otherwise the main TextView keeps its layout styling.
                if (rmcTextViewText != null && StringUtil.isNotEmpty(rmcTextViewText.toString())) {
                    boolean rmcTextViewSingleLine = ta
                            .getBoolean(R.styleable.IconTextView_android_singleLine, false);

                    // Defaulting to the current size, cut down to whole pixels, leaves the size
                    // unchanged when the attribute is missing; a 42.0px view stays at 42px.
                    int rmcTextViewTextSize = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_android_textSize,
                                    (int) textView.getTextSize());

                    int rmcTextViewTextColor = ta
                            .getColor(R.styleable.IconTextView_android_textColor, Integer.MAX_VALUE);

                    int rmcTextViewTypefaceStyle = ta
                            .getInt(R.styleable.IconTextView_android_textStyle, Typeface.NORMAL);

                    textView.setText(rmcTextViewText);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rmcTextViewTextSize);
                    textView.setSingleLine(rmcTextViewSingleLine);

                    // Single-line text is cut off with an ellipsis at the end.
                    if (rmcTextViewSingleLine) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    if (rmcTextViewTextColor != Integer.MAX_VALUE) {
                        textView.setTextColor(rmcTextViewTextColor);
                    }

                    // Passing the current typeface keeps its family and changes only the style,
                    // which is NORMAL when unset.
                    textView.setTypeface(textView.getTypeface(), rmcTextViewTypefaceStyle);
                    textView.setIncludeFontPadding(rmcTextViewIncludeFontPadding);
                    textView.setGravity(rmcTextViewGravity);
                }
            }

            {
                CharSequence rmcTextViewSubText = ta
                        .getText(R.styleable.IconTextView_itv_text_sub);

                // The negated isNotEmpty hides the sub text when there is no value or StringUtil
                // considers it empty.
                if (rmcTextViewSubText == null
                        || !StringUtil.isNotEmpty(rmcTextViewSubText.toString())) {
                    subTextView.setVisibility(View.GONE);
                } else {
                    int textViewSubTopMargin = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_text_sub_margin_top, 0);

                    // As with the main text, the default is the sub view's current size, so a
                    // missing attribute leaves it unchanged.
                    int textViewSubTextSize = ta
                            .getDimensionPixelSize(R.styleable.IconTextView_itv_text_sub_size,
                                    (int) subTextView.getTextSize());

                    int textViewSubTextColor = ta
                            .getColor(R.styleable.IconTextView_itv_text_sub_color, Integer.MAX_VALUE);

                    int rmcTextViewSubTypefaceStyle = ta
                            .getInt(R.styleable.IconTextView_itv_text_sub_style, Typeface.NORMAL);

                    ((ConstraintLayout.LayoutParams) subTextView.getLayoutParams()).
                            topMargin = textViewSubTopMargin;

                    subTextView.setText(rmcTextViewSubText);
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewSubTextSize);

                    if (textViewSubTextColor != Integer.MAX_VALUE) {
                        subTextView.setTextColor(textViewSubTextColor);
                    }

                    subTextView.setTypeface(subTextView.getTypeface(), rmcTextViewSubTypefaceStyle);
                    textView.setIncludeFontPadding(rmcTextViewIncludeFontPadding);
                    textView.setGravity(rmcTextViewGravity);

                    subTextView.setVisibility(View.VISIBLE);
                }
            }

            // Recycled only after the last attribute read above.
            ta.recycle();
        }
    }

    public ImageView getIcon() {
        return icon;
    }

    public Drawable getIconImageDrawable() {
        return icon.getDrawable();
    }

    public ImageView getIconSecondary() {
        return iconSecondary;
    }

    public Drawable getSecondaryIconImageDrawable() {
        return iconSecondary.getDrawable();
    }

    public String getSubText() {
        return subTextView.getText().toString();
    }

    public TextView getSubTextView() {
        return subTextView;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Passes the state to the main text and both icons; subTextView is not included.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        textView.setEnabled(enabled);
        icon.setEnabled(enabled);
        iconSecondary.setEnabled(enabled);
    }

    /**
     * Null hides the icon without clearing it, so getIconImageDrawable still returns the previous
     * drawable.
     */
    public void setIconImageDrawable(Drawable drawable) {
        if (drawable != null) {
            icon.setImageDrawable(drawable);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Always shows the icon, whatever the resource id.
     */
    public void setIconImageResource(@DrawableRes int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the secondary icon has no drawable. Otherwise it tints a mutated copy with
     * SRC_IN and installs it through setSecondaryIconImageDrawable, which also makes the icon
     * visible.
     */
    public void setIconSecondaryTintColor(int color) {
        Drawable secondaryDrawable = iconSecondary.getDrawable();

        if (secondaryDrawable != null) {
            secondaryDrawable = secondaryDrawable.getConstantState().newDrawable().mutate();
            secondaryDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            setSecondaryIconImageDrawable(secondaryDrawable);
        }
    }

    /**
     * Same as the secondary variant for the primary icon: no drawable means no change, and the
     * tinted copy is installed through setIconImageDrawable.
     */
    public void setIconTintColor(int color) {
        Drawable primaryDrawable = icon.getDrawable();

        if (primaryDrawable != null) {
            primaryDrawable = primaryDrawable.getConstantState().newDrawable().mutate();
            primaryDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            setIconImageDrawable(primaryDrawable);
        }
    }

    public void setSecondaryIconImageDrawable(Drawable drawable) {
        if (drawable != null) {
            iconSecondary.setImageDrawable(drawable);
            iconSecondary.setVisibility(View.VISIBLE);
        } else {
            iconSecondary.setVisibility(View.GONE);
        }
    }

    public void setSecondaryIconImageResource(@DrawableRes int resId) {
        iconSecondary.setImageResource(resId);
        iconSecondary.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility follows the string: the sub text is hidden whenever StringUtil.isNotEmpty rejects
     * it.
     */
    public void setSubText(String subText) {
        subTextView.setText(subText);
        subTextView.setVisibility(StringUtil.isNotEmpty(subText) ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the text; styling from the attributes and visibility are left as they are.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The resource variant always shows the sub text without checking whether the resolved string
     * is empty.
     */
    public void setSubText(@StringRes int resId) {
        subTextView.setText(resId);
        subTextView.setVisibility(View.VISIBLE);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

}
