/*
 * Adds snapping to the scroll view. After the normal touch handling, a release or cancel that
 * leaves the scroll position partway into the first section animates it to whichever edge of that
 * section is nearer.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Child 0 is a container whose child 0 is the first section (one screen tall). A release inside
 * that section settles at the top or at the second section, whichever is nearer.
 */
public class SwitchSlideScrollView extends ObservableScrollView {

    public SwitchSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            View content = getChildAt(0);
            // The first section's height is the snap distance. If there is no container child
            // holding at least one view, the view's own height is used instead.
            int first = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                    ? ((ViewGroup) content).getChildAt(0).getHeight() : getHeight();
            int y = getScrollY();
            if (y > 0 && y < first) {
                // With first = 1200, a release at 500 goes to 0, while a release at 600 or 700
                // goes to 1200, since only values below 600 count as nearer the top. A position of
                // 0, or of 1200 and beyond, is left alone.
                smoothScrollTo(0, y < first / 2 ? 0 : first);
            }
        }
        return handled;
    }
}
