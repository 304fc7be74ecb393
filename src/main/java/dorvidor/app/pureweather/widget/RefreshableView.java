/*
 * A pull-to-refresh container: a downward drag at the content's top becomes header height, and the
 * state moves through normal, pulling, arrived and refreshing. The helper supplies the header view
 * and hears each state change. Releasing once arrived leaves the header at the refreshing height
 * in STATE_REFRESHING, and new drags are refused until the owner calls finishRefresh. Call
 * setRefreshableHelper before the other setters that touch the header.
 */
package dorvidor.app.pureweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical container: child 0 is the helper's header (hidden at normal height 0), child 1 the
 * scrollable content. Pulling the content down at its top reveals the header.
 */
public class RefreshableView extends LinearLayout {
    private static final int STATE_NORMAL = 0, STATE_PULLING = 1, STATE_ARRIVED = 2;
    public static final int STATE_REFRESHING = 36;

    private final int touchSlop;
    private RefreshableHelper helper;
    private View header;
    /**
     * Heights in pixels: originHeight is the header's natural height, normalHeight the resting
     * height (0 unless set), and arrivedHeight the pull needed to release into refreshing.
     */
    private int state, originHeight, normalHeight, refreshingHeight, arrivedHeight;
    private float startY;
    private boolean dragging;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshableHelper(RefreshableHelper helper) {
        this.helper = helper;
        header = helper.onInitRefreshHeaderView();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(unspecified, unspecified);
        originHeight = header.getMeasuredHeight();
        // A header with no measured height falls back to 48dp, so a pull can still reach the
        // arrived height.
        if (originHeight == 0) {
            originHeight = (int) (48 * getResources().getDisplayMetrics().density);
        }
        refreshingHeight = arrivedHeight = originHeight;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, normalHeight));
        helper.onInitRefreshHeight(originHeight);
    }

    public void setRefreshState(int state) {
        this.state = state;
        if (helper != null) {
            helper.onRefreshStateChanged(header, state);
        }
    }

    public void prepareRefresh() {
        // Only the height changes here; callers set STATE_REFRESHING themselves, which also blocks
        // drags.
        setHeaderHeight(refreshingHeight);
    }

    public void finishRefresh() {
        setHeaderHeight(normalHeight);
        setRefreshState(STATE_NORMAL);
    }

    public void setRefreshNormalHeight(int height) {
        normalHeight = height;
        // While pulling or refreshing, the new resting height waits until finishRefresh applies
        // it.
        if (state == STATE_NORMAL) {
            setHeaderHeight(height);
        }
    }

    public void setRefreshingHeight(int height) {
        refreshingHeight = height;
    }

    public void setRefreshArrivedStateHeight(int height) {
        arrivedHeight = height;
    }

    public int getOriginRefreshHeight() {
        return originHeight;
    }

    private void setHeaderHeight(int height) {
        if (header != null) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            params.height = height;
            header.setLayoutParams(params);
        }
    }

    private void tryStartDrag(float y) {
        View content = getChildAt(1);
        // A drag starts only when the finger has moved down more than the touch slop, no refresh
        // is running and the content cannot scroll further up. startY then moves to this point, so
        // the header grows from where the drag began, not from the touch-down.
        if (!dragging && header != null && state != STATE_REFRESHING && y - startY > touchSlop
                && (content == null || !content.canScrollVertically(-1))) {
            dragging = true;
            startY = y;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            tryStartDrag(ev.getY());
        }
        // Returning true takes the rest of the gesture away from the child content.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                // Claiming the down event keeps the following moves coming here when no child
                // takes them.
                return true;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                if (dragging) {
                    // half the finger distance, as resistance
                    int height = normalHeight + (int) Math.max(0, (ev.getY() - startY) / 2);
                    setHeaderHeight(height);
                    // For example, with normal 0 and arrived 144 px, a 300 px drag gives 150,
                    // which is ARRIVED; moving back to 200 px gives 100, which is PULLING again.
                    int newState = height >= arrivedHeight ? STATE_ARRIVED : STATE_PULLING;
                    if (newState != state) {
                        setRefreshState(newState);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Released past the arrived height, the header stays open at the refreshing
                    // height until finishRefresh; released short of it, the header collapses at
                    // once.
                    if (state == STATE_ARRIVED) {
                        setHeaderHeight(refreshingHeight);
                        setRefreshState(STATE_REFRESHING);
                    } else {
                        finishRefresh();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
