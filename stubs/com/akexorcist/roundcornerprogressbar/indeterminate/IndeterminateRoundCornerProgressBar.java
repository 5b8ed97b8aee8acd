/* Stand-in for the RoundCornerProgressBar library (not served): a round-cornered bar with a segment that keeps moving. */
package com.akexorcist.roundcornerprogressbar.indeterminate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class IndeterminateRoundCornerProgressBar extends View {
    private static final long CYCLE_MS = 1500;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The colors are fixed and attrs go only to View, unlike the library, which styles the bar
     * from its own XML attributes.
     */
    public IndeterminateRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#D0D0D0"));
        progressPaint.setColor(Color.parseColor("#3F7FBF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        float phase = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        float segment = getWidth() / 3f;
        rect.left = (getWidth() + segment) * phase - segment;
        rect.right = rect.left + segment;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
