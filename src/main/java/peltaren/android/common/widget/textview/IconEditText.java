/*
 * Wraps an EditText with an optional leading icon, a delete button and a warning line, all
 * inflated from one layout and styled once from the IconEditText attributes. Padding on the text
 * reserves room for the icons. Text changes reach onTextChanged, which toggles the delete button.
 * Once validate has reached the verifiers, onTextChanged also re-runs the EditVerifier list on
 * each change. validate and setVerifyFailed share the valid flag, the warning text and the two
 * background resources.
 */
package peltaren.android.common.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.util.StringUtil;

import peltaren.android.common.widget.textview.verify.EditVerifier;

import peltaren.android.common.R;
import peltaren.android.common.widget.imageview.TintImageView;

public class IconEditText extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText editText;

    private TintImageView icon;

    private TintImageView deleteIcon;

    private TextView warnText;

    /**
     * True when a delete icon source was given or setVisibilityDeleteIcon made it visible; only
     * then do text changes and setEnabled change the delete button's visibility.
     */
    private boolean deleteIconEnabled = false;

    /**
     * A value of 0 means no resource, and the matching background setter then leaves the current
     * background unchanged.
     */
    private int normalBackgroundRes;

    private int verifyFailedBackgroundRes;

    /**
     * Result of the last validation, or false after setVerifyFailed.
     */
    private boolean valid = true;

    /**
     * Set by the first validate call that reaches the verifiers; from then on every text change
     * re-validates, and this class never clears it.
     */
    private boolean verifyStarted = false;

    /**
     * When true, validate runs the verifiers even for empty text.
     */
    private boolean ignoreValidation = false;

    /**
     * Checked in list order; the first one that fails supplies the warning message.
     */
    private List<EditVerifier> validators = new ArrayList<>();

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated children to this layout, so the findViewById calls below resolve
        // inside it.
        inflater.inflate(R.layout.wdg_icon_edittext, this, true);

        editText = findViewById(R.id.editText);
        // Registered before the attributes are applied, so the setText further down already passes
        // through onTextChanged.
        editText.addTextChangedListener(this);

        icon = findViewById(R.id.icon);
        icon.setVisibility(View.GONE);

        deleteIcon = findViewById(R.id.delete);
        deleteIcon.setOnClickListener(this);
        deleteIcon.setVisibility(View.GONE);

        warnText = findViewById(R.id.tvWarn);

        TypedArray typedArray = null;


        // Icon sizes and margins live outside the attribute block because the text padding below
        // adds them in; a missing icon contributes 0.
        int iconWidth = 0;

        int iconHeight = 0;

        int iconStartMargin = 0;

        int deleteIconWidth = 0;

        int deleteIconHeight = 0;

        int deleteIconEndMargin = 0;


        int warnVisibility = View.VISIBLE;

        int warnTextSize = 0;

        // Integer.MAX_VALUE marks a color that was not set, so the view keeps its own color; the
        // text and hint colors use the same sentinel.
        int warnTextColor = Integer.MAX_VALUE;


        int editTextPaddingTop = 0;

        int editTextPaddingBottom = 0;

        int editTextPaddingStart = 0;

        int editTextPaddingEnd = 0;

        boolean singleLine = false;

        int editTextSize = 0;

        int editTextColor = Integer.MAX_VALUE;

        int editTextHintColor = Integer.MAX_VALUE;

        int editTextCursorDrawableRes = 0;

        CharSequence editTextHint = null;

        CharSequence editTextText = null;

        int editTextImeOptions = 0;

        int editTextInputType = 0;

        boolean includeFontPadding = false;

        int editTextGravity = 0;

        {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconEditText);
            {
                {
                    int iconSrcRes = typedArray.getResourceId(R.styleable.IconEditText_iet_ic_src, 0);

                    if (iconSrcRes != 0) {
                        int iconSrcColorTint = typedArray
                                .getColor(R.styleable.IconEditText_iet_ic_src_tint_color, -1);

                        // A tint read as -1 is treated as unset, and the icon keeps its untinted
                        // image.
                        if (iconSrcColorTint != -1) {
                            icon.setTintColor(iconSrcColorTint);
                        }

                        icon.setImageResource(iconSrcRes);

                        iconWidth = typedArray.getDimensionPixelSize(R.styleable.IconEditText_iet_ic_width, 0);

                        iconHeight = typedArray.getDimensionPixelSize(R.styleable.IconEditText_iet_ic_height, 0);

                        iconStartMargin = typedArray
                                .getDimensionPixelSize(R.styleable.IconEditText_iet_ic_margin_start, 0);

                        // The existing layout params are changed in place; missing width or height
                        // attributes give a 0 by 0 icon.
                        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                        iconLayoutParams.width = iconWidth;
                        iconLayoutParams.height = iconHeight;
                        iconLayoutParams.leftMargin = iconStartMargin;

                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                }
                {
                    int deleteIconSrcRes = typedArray
                            .getResourceId(R.styleable.IconEditText_iet_ic_delete_src, 0);

                    if (deleteIconSrcRes != 0) {
                        int iconSrcColorTint = typedArray
                                .getColor(R.styleable.IconEditText_iet_ic_delete_tint_color, -1);

                        if (iconSrcColorTint != -1) {
                            deleteIcon.setTintColor(iconSrcColorTint);
                        }

                        // Turns on the automatic showing and hiding of the delete button in
                        // onTextChanged and setEnabled.
                        this.deleteIconEnabled = true;

                        deleteIcon.setImageResource(deleteIconSrcRes);

                        deleteIconWidth = typedArray
                                .getDimensionPixelSize(R.styleable.IconEditText_iet_ic_delete_width, 0);

                        deleteIconHeight = typedArray
                                .getDimensionPixelSize(R.styleable.IconEditText_iet_ic_delete_height, 0);

                        deleteIconEndMargin = typedArray
                                .getDimensionPixelSize(R.styleable.IconEditText_iet_ic_delete_margin_end, 0);

                        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
                        iconLayoutParams.width = deleteIconWidth;
                        iconLayoutParams.height = deleteIconHeight;
                        // The end-margin attribute is applied as the right margin.
                        iconLayoutParams.rightMargin = deleteIconEndMargin;

                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteIcon.setVisibility(View.GONE);
                    }
                }

                {
                    this.normalBackgroundRes = typedArray
                            .getResourceId(R.styleable.IconEditText_iet_et_background, 0);

                    this.verifyFailedBackgroundRes = typedArray
                            .getResourceId(R.styleable.IconEditText_iet_et_background_verify_failed, 0);

                    editTextPaddingTop = typedArray
                            .getDimensionPixelSize(R.styleable.IconEditText_iet_et_padding_top, 0);

                    editTextPaddingBottom = typedArray
                            .getDimensionPixelSize(R.styleable.IconEditText_iet_et_padding_bottom, 0);

                    editTextPaddingStart = typedArray
                            .getDimensionPixelSize(R.styleable.IconEditText_iet_et_padding_start, 0);

                    editTextPaddingEnd = typedArray
                            .getDimensionPixelSize(R.styleable.IconEditText_iet_et_padding_end, 0);

                    singleLine = typedArray
                            .getBoolean(R.styleable.IconEditText_android_singleLine, false);

                    editTextSize = typedArray
                            .getDimensionPixelSize(R.styleable.IconEditText_android_textSize, 0);

                    editTextColor = typedArray
                            .getColor(R.styleable.IconEditText_android_textColor, Integer.MAX_VALUE);

                    editTextHintColor = typedArray
                            .getColor(R.styleable.IconEditText_android_textColorHint, Integer.MAX_VALUE);

                    editTextCursorDrawableRes = typedArray
                            .getResourceId(R.styleable.IconEditText_android_textCursorDrawable, 0);

                    editTextHint = typedArray
                            .getText(R.styleable.IconEditText_android_hint);

                    editTextText = typedArray
                            .getText(R.styleable.IconEditText_android_text);

                    editTextImeOptions = typedArray
                            .getInt(R.styleable.IconEditText_android_imeOptions, EditorInfo.IME_ACTION_NONE);

                    editTextInputType = typedArray
                            .getInt(R.styleable.IconEditText_android_inputType, EditorInfo.TYPE_NULL);

                    includeFontPadding = typedArray
                            .getBoolean(R.styleable.IconEditText_android_includeFontPadding, false);

                    editTextGravity = typedArray
                            .getInt(R.styleable.IconEditText_android_gravity, Gravity.START | Gravity.TOP);

                    if (normalBackgroundRes != 0) {
                        editText.setBackgroundResource(normalBackgroundRes);
                    }

                    // Each side adds icon width plus margin to the configured padding so typed
                    // text does not run under the icons. For example, start padding 8, icon width
                    // 24 and start margin 12 give a left padding of 44 pixels.
                    editText.setPadding(
                            editTextPaddingStart + iconWidth + iconStartMargin,
                            editTextPaddingTop,
                            editTextPaddingEnd + deleteIconWidth + deleteIconEndMargin,
                            editTextPaddingBottom
                    );

                    // Text size is read in pixels, so it is applied in pixels; a missing size
                    // keeps the view's own size.
                    if (editTextSize > 0) {
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                    }

                    editText.setSingleLine(singleLine);

                    if (editTextColor != Integer.MAX_VALUE) {
                        editText.setTextColor(editTextColor);
                    }

                    if (editTextHintColor != Integer.MAX_VALUE) {
                        editText.setHintTextColor(editTextHintColor);
                    }

                    // If the reflective lookup or write fails, the exception is ignored and the
                    // default cursor stays.
                    if (editTextCursorDrawableRes != 0) {
                        // The cursor drawable has no public setter here, so it is set by reflection.
                        try {
                            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                            field.setAccessible(true);
                            field.set(editText, editTextCursorDrawableRes);
                        } catch (Exception e) {
                        }
                    }

                    // A missing hint or text attribute yields null, which leaves the field empty.
                    editText.setHint(editTextHint);

                    // Because the text watcher is attached, this runs onTextChanged, which shows
                    // the delete button only if the initial text is non-empty.
                    editText.setText(editTextText);

                    editText.setImeOptions(editTextImeOptions);

                    // Input type is applied only when the attribute is present, so a field without
                    // it keeps the inflated layout's type instead of TYPE_NULL.
                    if (typedArray.hasValue(R.styleable.IconEditText_android_inputType)) {
                        editText.setInputType(editTextInputType);
                    }

                    editText.setIncludeFontPadding(includeFontPadding);

                    // Defaults to START | TOP when unset.
                    editText.setGravity(editTextGravity);
                }

                {
                    warnVisibility = typedArray
                            .getInt(R.styleable.IconEditText_iet_tv_warn_visibility, View.VISIBLE);

                    warnTextSize = typedArray
                            .getDimensionPixelSize(R.styleable.IconEditText_iet_tv_warn_text_size, 0);

                    warnTextColor = typedArray
                            .getColor(R.styleable.IconEditText_iet_tv_warn_text_color, Integer.MAX_VALUE);

                    // The raw int is passed to setVisibility; it defaults to VISIBLE.
                    warnText.setVisibility(warnVisibility);

                    // A size of 0 or less keeps the warning view's own size, and the size is
                    // applied in pixels as read.
                    if (warnTextSize > 0) {
                        warnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, warnTextSize);
                    }

                    if (warnTextColor != Integer.MAX_VALUE) {
                        warnText.setTextColor(warnTextColor);
                    }
                }
            }

            typedArray.recycle();
        }

        // Only multi-line fields get this touch handler; single-line ones keep the default touch
        // handling.
        if (!singleLine) {
            // While a multi-line field has focus, keep the parent from intercepting its touch scrolling.
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (editText.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        // A generic scroll event hands interception back to the parent and is
                        // consumed. Other actions return false so the EditText still handles them.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_SCROLL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                    }

                    return false;
                }
            });
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void setNormalBackground() {
        if (normalBackgroundRes != 0) {
            editText.setBackgroundResource(normalBackgroundRes);
        }
    }

    private void setVerifyFailedBackground() {
        if (verifyFailedBackgroundRes != 0) {
            editText.setBackgroundResource(verifyFailedBackgroundRes);
        }
    }

    /**
     * When StringUtil.isEmpty accepts the text and ignoreValidation is off, returns true without
     * starting validation, so clearing a field removes its warning. Otherwise it marks validation
     * started and runs each verifier on the current text. The first failure shows the failed
     * background and its warning and returns false, and later verifiers do not run. Example:
     * verifiers A (passes) then B (fails) shows B's message and returns false. With no verifiers,
     * or all passing, the warning is cleared and the normal background is restored.
     */
    public boolean validate() {
        if (!ignoreValidation &&
                StringUtil.isEmpty(editText.getText().toString())) {
            valid = true;

            warnText.setText(null);

            setNormalBackground();

            return true;
        }

        verifyStarted = true;

        for (EditVerifier validator : validators) {
            // The assignment inside the condition stores each verifier's result in valid, so valid
            // is false after a failure.
            if (valid = validator.verify(editText.getText().toString())) {
                continue;
            }

            setVerifyFailedBackground();

            String message = validator.getWarningMessage();
            warnText.setText(message);

            return valid;
        }

        valid = true;

        warnText.setText(null);

        setNormalBackground();

        return valid;
    }

    public ImageView getDeleteIcon() {
        return deleteIcon;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getIcon() {
        return icon;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Only the delete button is registered with this listener. Clearing the text triggers
     * onTextChanged, which hides the button and re-validates if validation has started.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete) {
            editText.setText(null);
        }
    }

    /**
     * Runs on every edit, including programmatic setText calls.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (verifyStarted) {
            validate();
        }

        // While the widget is disabled, the delete button keeps whatever visibility setEnabled
        // gave it.
        if (deleteIconEnabled && isEnabled()) {
            if (StringUtil.isNotEmpty(editText.getText().toString())) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enabling shows the delete button whatever the text is; the next text change sets its
     * visibility from the content.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        editText.setEnabled(enabled);

        if (deleteIconEnabled) {
            if (!enabled) {
                deleteIcon.setVisibility(View.GONE);
            } else {
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    public void setTypeface(@Nullable Typeface tf) {
        editText.setTypeface(tf);
    }

    /**
     * Shows an outside failure without running the verifiers or starting validation. Any later
     * validate run replaces this message, including one triggered by a text change after
     * validation has started.
     */
    public void setVerifyFailed(String message) {
        valid = false;

        setVerifyFailedBackground();

        warnText.setText(message);
    }

    /**
     * GONE or INVISIBLE also stop text changes from showing the button again; any other value
     * turns the automatic toggling back on.
     */
    public void setVisibilityDeleteIcon(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            deleteIconEnabled = false;
        } else {
            deleteIconEnabled = true;
        }

        deleteIcon.setVisibility(visibility);
    }

}
