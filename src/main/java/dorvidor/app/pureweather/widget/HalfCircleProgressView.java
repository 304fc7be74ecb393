/*
 * Draws a gauge as an upper half ring: a faint track with a white arc over it, plus the value as
 * text. Set the maximum and the value, then startProgressAnimation fills the arc from empty to
 * value/max over one second.
 */
package dorvidor.app.pureweather.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A half-circle gauge filling to value/max, with the value in the middle. */
public class HalfCircleProgressView extends View {
    private final float dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxValue = 100, progress;
    private int value;

    public HalfCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * dp);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24 * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void startProgressAnimation() {
        // The ratio is clamped to 0..1, and it is 0 when max is not positive; for example, value
        // 75 of max 500 gives 0.15.
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = paint.getStrokeWidth(), cx = getWidth() / 2f;
        // The radius fits half the width and the full height, less one stroke width, so the thick
        // ring stays inside the view.
        float r = Math.min(cx, getHeight()) - s;
        oval.set(cx - r, s, cx + r, s + 2 * r);
        paint.setColor(0x40FFFFFF);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.WHITE);
        // The sweep is 180 × progress degrees, clockwise from the left end, so 0.15 fills 27
        // degrees.
        canvas.drawArc(oval, 180, 180 * progress, false, paint);
        // The text shows the final value at once while the arc animates; its baseline sits on the
        // ring's diameter.
        canvas.drawText(String.valueOf(value), cx, s + r, textPaint);
    }
}
