/*
 * Indeterminate circular progress bar. The constructor reads the styled attributes (one color or a
 * color array, stroke width, sweep and rotation speeds, minimum and maximum sweep angle) into
 * fields once, then hands them to a CircularSmoothProgressDrawable builder whose result becomes
 * the indeterminate drawable. The setters only change the fields, so createIndeterminateDrawable
 * must be called afterwards to rebuild the drawable with the new values. progressiveStop delegates
 * to that drawable and requires it to still be installed.
 */
package peltaren.android.common.widget.progress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import peltaren.android.common.R;

/**
 * 커스텀 CircularSmoothProgressBar
 */
public class CircularSmoothProgressBar extends ProgressBar {

    /**
     * Resource id of an int array of colors, 0 when the attribute is absent.
     */
    private int colorsId;
    private int color_2;
    /**
     * Multi-color palette. When it is non-empty, it is used instead of the single color in
     * color_2.
     */
    private int[] colors;

    private float strokeWidth;

    private float sweepSpeed;

    private float rotationSpeed;

    private int minSweepAngle;
    private int maxSweepAngle;

    public CircularSmoothProgressBar(Context context) {
        this(context, null);
    }

    public CircularSmoothProgressBar(Context context, AttributeSet attrs) {
        // Falls back to the cspbStyle theme attribute for the default styling.
        this(context, attrs, R.attr.cspbStyle);
    }

    public CircularSmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the drawable is built from builder defaults, and the constructor
        // returns before reading attributes, so the fields keep their zero or null values.
        if (isInEditMode()) {
            setIndeterminateDrawable(new CircularSmoothProgressDrawable.Builder(context).build());
            return;
        }

        Resources res = context.getResources();

        //read style parameters
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSmoothProgressBar, defStyle, 0);

        color_2 = a.getColor(R.styleable.CircularSmoothProgressBar_cspb_color, ContextCompat.getColor(getContext(), R.color.cspb_default_color));
        strokeWidth = a.getDimension(R.styleable.CircularSmoothProgressBar_cspb_stroke_width, res.getDimension(R.dimen.cspb_default_stroke_width));
        // The default speeds come from string resources parsed as floats, so a non-numeric string
        // would throw NumberFormatException here.
        sweepSpeed = a.getFloat(R.styleable.CircularSmoothProgressBar_cspb_sweep_speed, Float.parseFloat(res.getString(R.string.cspb_default_sweep_speed)));
        rotationSpeed = a.getFloat(R.styleable.CircularSmoothProgressBar_cspb_rotation_speed, Float.parseFloat(res.getString(R.string.cspb_default_rotation_speed)));
        colorsId = a.getResourceId(R.styleable.CircularSmoothProgressBar_cspb_colors, 0);
        minSweepAngle = a.getInteger(R.styleable.CircularSmoothProgressBar_cspb_min_sweep_angle, res.getInteger(R.integer.cspb_default_min_sweep_angle));
        maxSweepAngle = a.getInteger(R.styleable.CircularSmoothProgressBar_cspb_max_sweep_angle, res.getInteger(R.integer.cspb_default_max_sweep_angle));

        a.recycle();

        // colors is filled only when a palette id was given. Otherwise it stays null and the
        // single color is used.
        if (colorsId != 0) {
            colors = res.getIntArray(colorsId);
        }

        createIndeterminateDrawable();
    }

    /**
     * 자주 변경하는 데이터의 변경후 Drawable 다시 생성하기위한 메소드
     */
    public void createIndeterminateDrawable() {
        // Picks the palette builder when colors holds at least one entry; a null or empty array
        // falls back to color_2.
        if (colors != null && colors.length > 0) {
            createIndeterminateDrawableColors();
        } else {
            createIndeterminateDrawableColor();
        }
    }

    private void createIndeterminateDrawableColor() {
        CircularSmoothProgressDrawable.Builder builder = new CircularSmoothProgressDrawable.Builder(getContext())
                .sweepSpeed(sweepSpeed)
                .rotationSpeed(rotationSpeed)
                .strokeWidth(strokeWidth)
                .minSweepAngle(minSweepAngle)
                .maxSweepAngle(maxSweepAngle);
        // This is the only setting that differs from createIndeterminateDrawableColors; every
        // other builder setting is the same.
        builder.color(color_2);
        setIndeterminateDrawable(builder.build());
    }

    private void createIndeterminateDrawableColors() {
        CircularSmoothProgressDrawable.Builder builder = new CircularSmoothProgressDrawable.Builder(getContext())
                .sweepSpeed(sweepSpeed)
                .rotationSpeed(rotationSpeed)
                .strokeWidth(strokeWidth)
                .minSweepAngle(minSweepAngle)
                .maxSweepAngle(maxSweepAngle);
        builder.colors(colors);
        setIndeterminateDrawable(builder.build());
    }

    private CircularSmoothProgressDrawable checkIndeterminateDrawable() {
        Drawable ret = getIndeterminateDrawable();
        // Throws when no drawable is present or another kind was set through
        // setIndeterminateDrawable, so a progressive stop works only while this class's drawable
        // is installed.
        if (ret == null || !(ret instanceof CircularSmoothProgressDrawable)) {
            throw new RuntimeException("The drawable is not a CircularProgressDrawable");
        }
        return (CircularSmoothProgressDrawable) ret;
    }

    /**
     * Progressively stops the progress spinner, displays a nice stop animation
     */
    public void progressiveStop() {
        checkIndeterminateDrawable().progressiveStop();
    }

    /**
     * Progressively stops the progress spinner, displays a nice stop animation
     */
    public void progressiveStop(CircularSmoothProgressDrawable.OnEndListener listener) {
        checkIndeterminateDrawable().progressiveStop(listener);
    }


    // ++++++++++++++++++++++++++++++++++++++++++++++++++ GetSet

    public int getColor() {
        return color_2;
    }

    public void setColor(int color) {
        this.color_2 = color;
    }

    public int getColorsId() {
        return colorsId;
    }

    /**
     * Stores the id only. The colors array is not loaded from it here, and
     * createIndeterminateDrawable reads colors, not this id.
     */
    public void setColorsId(int colorsId) {
        this.colorsId = colorsId;
    }

    public int getMinSweepAngle() {
        return minSweepAngle;
    }

    public void setMinSweepAngle(int min_sweep_angle) {
        this.minSweepAngle = min_sweep_angle;
    }

    public int getMaxSweepAngle() {
        return maxSweepAngle;
    }

    public void setMaxSweepAngle(int max_sweep_angle) {
        this.maxSweepAngle = max_sweep_angle;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getSweepSpeed() {
        return sweepSpeed;
    }

    public void setSweepSpeed(float sweepSpeed) {
        this.sweepSpeed = sweepSpeed;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * A null or empty array makes createIndeterminateDrawable use the single color instead.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
