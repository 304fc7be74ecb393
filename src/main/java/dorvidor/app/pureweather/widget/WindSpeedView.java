/*
 * Draws a pole and a three-blade fan and animates the fan by redrawing itself. Each onDraw with a
 * positive level advances the angle and schedules the next frame 16 ms later. After
 * setWindLevel(0), the next draw schedules nothing and the fan stops.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A 3-blade fan on a pole, turning faster with the wind level; still at level 0. */
public class WindSpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF blade = new RectF();
    private int level;
    private float angle;

    public WindSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setWindLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side and the hub sits at (cx, r). The blades fill the top
        // square and the pole runs from the hub to the bottom edge.
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f;
        canvas.drawLine(cx, r, cx, getHeight(), paint);
        blade.set(cx - r * 0.12f, 0, cx + r * 0.12f, r);
        canvas.save();
        canvas.rotate(angle, cx, r);
        for (int i = 0; i < 3; i++) {
            canvas.drawOval(blade, paint);
            canvas.rotate(120, cx, r);
        }
        canvas.restore();
        if (level > 0) {
            // Level 3 adds 6 degrees per frame, so one turn takes 60 frames. The modulo keeps
            // angle below 360.
            angle = (angle + level * 2) % 360;
            postInvalidateDelayed(16);
        }
    }
}
