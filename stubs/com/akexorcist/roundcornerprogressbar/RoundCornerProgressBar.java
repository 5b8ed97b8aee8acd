/* Stand-in for the RoundCornerProgressBar library (not served): a bar with round corners that draws its progress. */
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100;
    private float progress = 0;

    /**
     * Colors are fixed here and attrs only reach View, unlike the library, which reads its own XML
     * attributes such as progress and background colors and radius.
     */
    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#D0D0D0"));
        progressPaint.setColor(Color.parseColor("#3F7FBF"));
    }

    public void setMax(float max) {
        this.max = max > 0 ? max : 0;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (max > 0 && progress > 0) {
            rect.right = getWidth() * progress / max;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
