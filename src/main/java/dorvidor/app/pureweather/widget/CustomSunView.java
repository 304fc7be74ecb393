/*
 * Draws the day's sun path as the upper half of an ellipse resting on a base line, with the
 * sunrise and sunset times under its two ends. startSunAnimation turns the clock into the fraction
 * of daylight that has passed, then animates the sun from the left end up to that point, and
 * onDraw reads the fraction. Set the times before starting the animation.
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

import java.util.Calendar;

/** The day as a half-ellipse from sunrise to sunset, with the sun where the clock puts it. */
public class CustomSunView extends View {
    private final float dp;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String sunrise = "", sunset = "";
    private float fraction;

    public CustomSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        arcPaint.setColor(0x80FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSunriseSunset(String sunrise, String sunset) {
        this.sunrise = sunrise == null ? "" : sunrise;
        this.sunset = sunset == null ? "" : sunset;
    }

    public void startSunAnimation() {
        Calendar now = Calendar.getInstance();
        int rise = minutes(sunrise), set = minutes(sunset);
        // Fraction of daylight passed: for example, sunrise 06:00, sunset 18:00 and clock 12:00
        // give (720 - 360) / 720 = 0.5, the top of the arc. When sunset is not after sunrise, as
        // when both fail to parse, the fraction is 0.
        float target = set > rise
                ? (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - rise) / (float) (set - rise) : 0;
        // Clamped to 0..1, so the sun waits at the left end before sunrise and at the right end
        // after sunset.
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(1, target)));
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private static int minutes(String time) {
        try {
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            // Empty or malformed text, such as "6" or "xx:yy", counts as 0, which is midnight.
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 24 * dp, base = getHeight() - 24 * dp;
        float cx = getWidth() / 2f, rx = cx - pad, ry = base - pad;
        oval.set(cx - rx, base - ry, cx + rx, base + ry);
        // Start 180 with sweep 180 runs clockwise through 270, the top, so only the upper half
        // above the base line is drawn.
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        canvas.drawLine(0, base, getWidth(), base, arcPaint);
        canvas.drawText(sunrise, cx - rx, base + 18 * dp, paint);
        canvas.drawText(sunset, cx + rx, base + 18 * dp, paint);
        double a = Math.PI * fraction;
        // The angle PI × fraction puts fraction 0 at the left end (cx - rx, base), 0.5 at the top
        // (cx, base - ry) and 1 at the right end.
        canvas.drawCircle(cx - rx * (float) Math.cos(a), base - ry * (float) Math.sin(a), 8 * dp, paint);
    }
}
