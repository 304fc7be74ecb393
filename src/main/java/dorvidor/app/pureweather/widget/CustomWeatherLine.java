/*
 * Draws the same chart as CustomWeatherCurve, with the points joined by straight lines.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/** CustomWeatherCurve with straight segments: a broken line. */
public class CustomWeatherLine extends CustomWeatherCurve {

    public CustomWeatherLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addSegment(Path path, float x0, float y0, float x1, float y1) {
        // A straight segment is enough because the start point is already the path's current
        // point.
        path.lineTo(x1, y1);
    }
}
