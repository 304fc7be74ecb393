/*
 * Draws every hourly temperature in the list as one broken line, asks for 48dp of width per hour,
 * and labels each column with its hour along the bottom.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;

import dorvidor.app.pureweather.entity.CurrentCity;

/** Hourly temperatures as a broken line, temperature above and hour below each point. */
public class HourWeatherLine extends CustomWeatherLine {
    private List<CurrentCity> hours;

    public HourWeatherLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHourForecastDataList(List<CurrentCity> list) {
        hours = list;
    }

    @Override
    public void drawChart() {
        // The measured width depends on the number of hours, so a new list needs a layout pass as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp per hour when the width is free (e.g. inside a HorizontalScrollView)
        int n = hours == null ? 0 : hours.size();
        // An exact width from the parent wins and an at-most width caps the wanted one; the height
        // is whatever the parent offers.
        setMeasuredDimension(resolveSize((int) (n * 48 * dp), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hours == null || hours.isEmpty()) {
            return;
        }
        int n = hours.size();
        int[] temps = new int[n];
        for (int i = 0; i < n; i++) {
            temps[i] = toInt(hours.get(i).getTemperature());
        }
        // The bounds come from the temperatures alone, since there is only one series.
        drawSeries(canvas, temps, bounds(temps), true);
        float step = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            canvas.drawText(String.valueOf(hours.get(i).getHour()), step * (i + 0.5f), getHeight() - 6 * dp, textPaint);
        }
    }
}
