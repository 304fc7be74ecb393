/*
 * Supplies RefreshableView's header, and receives its state changes and the header's measured
 * height.
 */
package dorvidor.app.pureweather.widget;

import android.view.View;

public interface RefreshableHelper {
    View onInitRefreshHeaderView();

    void onRefreshStateChanged(View header, int state);

    boolean onInitRefreshHeight(int height);
}
