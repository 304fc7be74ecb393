/*
 * Connects SettingsActivity to its layout. bind returns a ViewUnbinder whose constructor finds
 * five views in the source by resource id, stores three of them in the activity's fields, and
 * gives each of the five a click listener that calls the matching activity method. The unbinder
 * keeps its own reference to every view so that unbind can later detach the listeners and clear
 * the activity fields; it is meant to run once per binding.
 */
package dorvidor.app.pureweather.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import dorvidor.app.pureweather.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the unbinder's constructor, so a missing view fails at bind time
    // rather than at the first click.
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends SettingsActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach this view's listener.
     */
    private View nightRefreshModeView;

    private View statusBarDisplayView;

    private View notificationStyleView;

    /**
     * These two views have no field in the activity, so these references are unbind's only handle
     * on their listeners.
     */
    private View liveWallpaperView;

    private View widgetClickEventView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent under source, and the description names the
      // field and method that needed the view.
      view = finder.findRequiredView(source, R.id.item_night_refresh_mode, "field 'mNightRefreshModeItem' and method 'onNightRefreshModeItemClick'");
      // castView converts the found view to the field's declared type and reports the field name
      // if the cast fails.
      target.mNightRefreshModeItem = finder.castView(view, R.id.item_night_refresh_mode, "field 'mNightRefreshModeItem'");
      nightRefreshModeView = view;
      // Clicks arriving before the previous click's re-enable step has run on the main thread are
      // ignored, so a fast double tap reaches the activity once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onNightRefreshModeItemClick();
        }
      });
      view = finder.findRequiredView(source, R.id.item_statusBarDisplay, "field 'mStatusBarDisplayStyleItem' and method 'onStatusBarDisplayStyleItemClick'");
      target.mStatusBarDisplayStyleItem = finder.castView(view, R.id.item_statusBarDisplay, "field 'mStatusBarDisplayStyleItem'");
      statusBarDisplayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onStatusBarDisplayStyleItemClick();
        }
      });
      view = finder.findRequiredView(source, R.id.item_notification_style, "field 'mNotificationStyleItem' and method 'onNotificationStyleItemClick'");
      target.mNotificationStyleItem = finder.castView(view, R.id.item_notification_style, "field 'mNotificationStyleItem'");
      notificationStyleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onNotificationStyleItemClick();
        }
      });
      // Only a listener is needed here, so the view is neither cast nor stored in the activity.
      liveWallpaperView = finder.findRequiredView(source, R.id.item_liveWallpaper, "method 'onLiveWallpaperItemClick'");
      liveWallpaperView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onLiveWallpaperItemClick();
        }
      });
      widgetClickEventView = finder.findRequiredView(source, R.id.item_widgetClickEvent, "method 'onWidgetClickEventItemClick'");
      widgetClickEventView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onWidgetClickEventItemClick();
        }
      });
    }

    @Override
    public void unbind() {
      target.mNightRefreshModeItem = null;
      target.mStatusBarDisplayStyleItem = null;
      target.mNotificationStyleItem = null;
      nightRefreshModeView.setOnClickListener(null);
      nightRefreshModeView = null;
      statusBarDisplayView.setOnClickListener(null);
      statusBarDisplayView = null;
      notificationStyleView.setOnClickListener(null);
      notificationStyleView = null;
      liveWallpaperView.setOnClickListener(null);
      liveWallpaperView = null;
      widgetClickEventView.setOnClickListener(null);
      widgetClickEventView = null;
      // After this the unbinder no longer reaches the activity, and a second call would find its
      // fields already null.
      target = null;
    }
  }
}
