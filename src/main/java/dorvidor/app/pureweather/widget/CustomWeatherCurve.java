/*
 * Plots up to six days' highs and lows as two series on one shared vertical scale. Each point is
 * centred in its column and drawn with a dot and its value. onDraw parses the strings, finds the
 * common minimum and maximum, and draws each series through drawSeries, which joins the points
 * with addSegment. Callers set the list and then call drawChart to redraw.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import dorvidor.app.pureweather.entity.DailyForecast;

/**
 * The days' high and low temperatures as two smooth curves. Subclasses change how two points are
 * joined (addSegment).
 */
public class CustomWeatherCurve extends View {
    protected final float dp;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<DailyForecast> forecasts;

    public CustomWeatherCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * dp);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setForecastDataList(List<DailyForecast> list) {
        forecasts = list;
    }

    public void drawChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (forecasts == null || forecasts.isEmpty()) {
            return;
        }
        // one point per forecast column below the chart (the page shows six)
        int n = Math.min(forecasts.size(), 6);
        int[] high = new int[n], low = new int[n];
        for (int i = 0; i < n; i++) {
            high[i] = toInt(forecasts.get(i).getHighTemp());
            low[i] = toInt(forecasts.get(i).getLowTemp());
        }
        // One minimum and maximum taken over both series puts them on the same scale, so highs and
        // lows compare by height.
        int[] bounds = bounds(high, low);
        drawSeries(canvas, high, bounds, true);
        drawSeries(canvas, low, bounds, false);
    }

    /** Draws the values as a path across the width, with a dot and the value at each point. */
    protected void drawSeries(Canvas canvas, int[] values, int[] bounds, boolean textAbove) {
        float pad = 24 * dp, step = getWidth() / (float) values.length;
        // Pixels per degree over the height minus the top and bottom padding; max(1, ...) avoids
        // dividing by zero when all values are equal, which leaves them on the bottom line. For
        // example, with height 248, pad 24 and range 20..30 the scale is 20, so 25 sits at y = 248
        // - 24 - 5 × 20 = 124.
        float scale = (getHeight() - 2 * pad) / Math.max(1, bounds[1] - bounds[0]);
        float px = 0, py = 0;
        path.reset();
        for (int i = 0; i < values.length; i++) {
            float x = step * (i + 0.5f), y = getHeight() - pad - (values[i] - bounds[0]) * scale;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                addSegment(path, px, py, x, y);
            }
            canvas.drawCircle(x, y, 3 * dp, textPaint);
            // Highs are labelled above their point and lows below, keeping each label on the outer
            // side of its series.
            canvas.drawText(values[i] + "°", x, textAbove ? y - 8 * dp : y + 18 * dp, textPaint);
            px = x;
            py = y;
        }
        linePaint.setColor(textAbove ? Color.WHITE : 0x99FFFFFF);
        canvas.drawPath(path, linePaint);
    }

    protected void addSegment(Path path, float x0, float y0, float x1, float y1) {
        float mx = (x0 + x1) / 2;
        // The control points at the horizontal midpoint hold y0 and then y1, so the curve leaves
        // and enters each point level.
        path.cubicTo(mx, y0, mx, y1, x1, y1);
    }

    /** {min, max} over all series. */
    protected static int[] bounds(int[]... series) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int[] values : series) {
            for (int v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        return new int[]{min, max};
    }

    protected static int toInt(String s) {
        try {
            // Keeps only digits and minus signs, so "25°C" gives 25 and "-3°" gives -3; empty
            // text, null, or a minus inside the number as in "1-2" fails and gives 0.
            return Integer.parseInt(s.replaceAll("[^-0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
