/*
 * Checks the pull-to-refresh container by sending synthetic touch drags to a RefreshableView that
 * wraps a tall ScrollView. A 100px header is supplied through RefreshableHelper, and the field
 * records each state callback. A drag ending at 300 must enter refreshing and show the full
 * header. After finishRefresh, a drag ending at 100 must end in state 0 with the header collapsed
 * to 0.
 */
package dorvidor.app.pureweather.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {
    /**
     * -1 means no state callback has arrived yet.
     */
    private int state = -1;

    @Test
    public void longPullRefreshesShortPullReturnsToNormal() {
        RefreshableView view = new RefreshableView(RuntimeEnvironment.getApplication(), null);
        ScrollView content = new ScrollView(view.getContext());
        content.addView(new View(view.getContext()), 480, 2000);
        view.addView(content, 480, 800);
        final View header = new View(view.getContext());
        header.setMinimumHeight(100);
        view.setRefreshableHelper(new RefreshableHelper() {
            public View onInitRefreshHeaderView() { return header; }
            public void onRefreshStateChanged(View h, int s) { state = s; }
            public boolean onInitRefreshHeight(int height) { return false; }
        });
        view.measure(480 | 1 << 30, 800 | 1 << 30); // EXACTLY
        view.layout(0, 0, 480, 800);

        drag(view, 300);
        assertEquals(RefreshableView.STATE_REFRESHING, state);
        assertEquals(100, header.getLayoutParams().height);
        view.finishRefresh();
        drag(view, 100);
        assertEquals(0, state);
        assertEquals(0, header.getLayoutParams().height);
    }

    /**
     * Sends down at y=50, moves to 80 and then to the target, and ends with up at the target. The
     * event time is the loop index and x stays at 100.
     */
    private static void drag(View view, float to) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {50, 80, to, to};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
        }
    }
}
