/*
 * Draws a 270-degree ring arc that spins while refreshing: each onDraw advances the start angle
 * and schedules the next redraw.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RefreshLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean refreshing;
    private float angle;

    public RefreshLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = paint.getStrokeWidth();
        // The oval is inset by the stroke width so the ring stays inside the view.
        oval.set(s, s, getWidth() - s, getHeight() - s);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (refreshing) {
            // At 8 degrees every 16 ms the arc turns once in 45 frames, about 0.72 s; once
            // refreshing turns off no redraw is scheduled and the arc stops at its last angle.
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16); // minSdk 15: no postInvalidateOnAnimation
        }
    }
}
