/*
 * Connects WeatherDetailsFragment's view fields and handlers to the views of its inflated layout,
 * and later breaks those links again. bind hands all the work to the nested unbinder. Its
 * constructor looks up each view by resource id in source and writes it into the fragment's
 * package-private field. It also attaches debounced click listeners to the alarm text and the
 * forecast area, and a long-click listener to the data-source text. The unbinder keeps those three
 * views so that unbind can remove their listeners after it has nulled every view field on the
 * fragment.
 */
package dorvidor.app.pureweather.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.widget.CustomSunView;
import dorvidor.app.pureweather.widget.CustomWeatherCurve;
import dorvidor.app.pureweather.widget.CustomWeatherLine;
import dorvidor.app.pureweather.widget.HalfCircleProgressView;
import dorvidor.app.pureweather.widget.HourWeatherLine;
import dorvidor.app.pureweather.widget.RefreshableView;
import dorvidor.app.pureweather.widget.SwitchSlideScrollView;
import dorvidor.app.pureweather.widget.WindSpeedView;

/**
 * The type parameter lets one binder serve WeatherDetailsFragment or any subclass, since every
 * access goes through fields and methods declared on WeatherDetailsFragment.
 */
public class WeatherDetailsFragment$$ViewBinder<T extends WeatherDetailsFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder viewFinder, T target, Object source) {
        // All lookups and listener wiring happen inside the unbinder's constructor. By the time
        // this returns, every bound field on target holds a view. The returned Unbinder is the
        // only handle that can undo the binding.
        return new WeatherDetailsUnbinder<>(target, viewFinder, source);
    }

    /**
     * Holds the fragment and the three views that received listeners. Once the constructor
     * finishes, those views have no other record here, and unbind needs them to clear the
     * listeners.
     */
    protected static class WeatherDetailsUnbinder<T extends WeatherDetailsFragment> implements Unbinder {
        /**
         * Long-click target of the data-source text, kept only so unbind can remove its listener.
         */
        private View viewDataSource;
        /**
         * Click target of the forecast area. The fragment has no field for this view, so this is
         * the only reference to it.
         */
        private View viewForecast;
        /**
         * The same View instance that is stored in target.mAlarmTextView. It is held separately
         * because unbind nulls the fragment field before it clears the listener.
         */
        private View viewAlarm;
        /**
         * Set to null at the end of unbind. Because unbind nulls viewAlarm, viewForecast and
         * viewDataSource and then dereferences them, it must be called only once per binding.
         */
        protected T target;

        /**
         * Each findRequiredViewAsType call looks up the id in source, and under the ButterKnife
         * contract it throws when the view is absent or of the wrong type. The quoted description
         * goes into that error message, so a layout missing any of these ids fails here instead of
         * later with a null field. The anonymous listeners capture the final target parameter
         * rather than this.target, so they keep calling into the fragment until unbind detaches
         * them.
         */
        protected WeatherDetailsUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Reused for the three views that need listeners. Each lookup overwrites the previous
            // reference only after it has been saved into its own field.
            View view;
            // Bound first in the list. initRefreshableView uses it directly after ButterKnife.bind
            // returns in onCreateView.
            target.mRefreshableView = finder.findRequiredViewAsType(source, R.id.swipe_home, "field 'mRefreshableView'", RefreshableView.class);
            target.mRealTypeTextView = finder.findRequiredViewAsType(source, R.id.tv_real_type, "field 'mRealTypeTextView'", TextView.class);
            target.mDegreeTextView = finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'mDegreeTextView'", TextView.class);
            target.mUpdateTimeTextView = finder.findRequiredViewAsType(source, R.id.tv_updateTime, "field 'mUpdateTimeTextView'", TextView.class);
            target.mRTTempTextView = finder.findRequiredViewAsType(source, R.id.tv_RTTemp, "field 'mRTTempTextView'", TextView.class);
            target.mRealFeelTextView = finder.findRequiredViewAsType(source, R.id.tv_realFeel, "field 'mRealFeelTextView'", TextView.class);
            target.mHomeSlideView = finder.findRequiredViewAsType(source, R.id.sv_homeSlideArea, "field 'mHomeSlideView'", SwitchSlideScrollView.class);
            target.mAQITextView = finder.findRequiredViewAsType(source, R.id.tv_aqi, "field 'mAQITextView'", TextView.class);
            // The alarm text needs both a field and a click handler, so it is found once as a
            // plain View and then cast. The field and the listener share that one lookup, and the
            // description names both uses for the error message.
            view = finder.findRequiredView(source, R.id.tv_alarm, "field 'mAlarmTextView' and method 'onAlarmTextViewClick'");
            target.mAlarmTextView = finder.castView(view, R.id.tv_alarm, "field 'mAlarmTextView'");
            viewAlarm = view;
            // DebouncingOnClickListener ignores further clicks until the main thread has handled
            // the first, so a quick double tap calls onAlarmTextViewClick only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onAlarmTextViewClick();
                }
            });
            // From here on the lookups do not depend on one another. Their order matters only in
            // that the first missing id stops binding.
            target.mWeatherCurveLine = finder.findRequiredViewAsType(source, R.id.weather_curve_line, "field 'mWeatherCurveLine'", CustomWeatherCurve.class);
            target.mWeatherBrokenLine = finder.findRequiredViewAsType(source, R.id.weather_broken_line, "field 'mWeatherBrokenLine'", CustomWeatherLine.class);
            target.mHourWeatherBrokenLine = finder.findRequiredViewAsType(source, R.id.hour_weather_broken_line, "field 'mHourWeatherBrokenLine'", HourWeatherLine.class);
            // mFirstView and mHomeSlideView are read together by adjustFirstViewHeight, which
            // sizes the first page to the slide view's height.
            target.mFirstView = finder.findRequiredViewAsType(source, R.id.rl_first, "field 'mFirstView'", RelativeLayout.class);
            target.mWeek1TextView = finder.findRequiredViewAsType(source, R.id.tv_week1, "field 'mWeek1TextView'", TextView.class);
            target.mWeek2TextView = finder.findRequiredViewAsType(source, R.id.tv_week2, "field 'mWeek2TextView'", TextView.class);
            target.mWeek3TextView = finder.findRequiredViewAsType(source, R.id.tv_week3, "field 'mWeek3TextView'", TextView.class);
            target.mWeek4TextView = finder.findRequiredViewAsType(source, R.id.tv_week4, "field 'mWeek4TextView'", TextView.class);
            target.mWeek5TextView = finder.findRequiredViewAsType(source, R.id.tv_week5, "field 'mWeek5TextView'", TextView.class);
            target.mWeek6TextView = finder.findRequiredViewAsType(source, R.id.tv_week6, "field 'mWeek6TextView'", TextView.class);
            target.mDate1TextView = finder.findRequiredViewAsType(source, R.id.tv_date1, "field 'mDate1TextView'", TextView.class);
            target.mDate2TextView = finder.findRequiredViewAsType(source, R.id.tv_date2, "field 'mDate2TextView'", TextView.class);
            target.mDate3TextView = finder.findRequiredViewAsType(source, R.id.tv_date3, "field 'mDate3TextView'", TextView.class);
            target.mDate4TextView = finder.findRequiredViewAsType(source, R.id.tv_date4, "field 'mDate4TextView'", TextView.class);
            target.mDate5TextView = finder.findRequiredViewAsType(source, R.id.tv_date5, "field 'mDate5TextView'", TextView.class);
            target.mDate6TextView = finder.findRequiredViewAsType(source, R.id.tv_date6, "field 'mDate6TextView'", TextView.class);
            target.mWeekArea = finder.findRequiredViewAsType(source, R.id.ll_week, "field 'mWeekArea'", LinearLayout.class);
            target.mDateArea = finder.findRequiredViewAsType(source, R.id.ll_date, "field 'mDateArea'", LinearLayout.class);
            target.mWeather1ImgView = finder.findRequiredViewAsType(source, R.id.iv_weather1, "field 'mWeather1ImgView'", ImageView.class);
            target.mWeather2ImgView = finder.findRequiredViewAsType(source, R.id.iv_weather2, "field 'mWeather2ImgView'", ImageView.class);
            target.mWeather3ImgView = finder.findRequiredViewAsType(source, R.id.iv_weather3, "field 'mWeather3ImgView'", ImageView.class);
            target.mWeather4ImgView = finder.findRequiredViewAsType(source, R.id.iv_weather4, "field 'mWeather4ImgView'", ImageView.class);
            target.mWeather5ImgView = finder.findRequiredViewAsType(source, R.id.iv_weather5, "field 'mWeather5ImgView'", ImageView.class);
            target.mWeather6ImgView = finder.findRequiredViewAsType(source, R.id.iv_weather6, "field 'mWeather6ImgView'", ImageView.class);
            target.mWeather1TextView = finder.findRequiredViewAsType(source, R.id.tv_weather1, "field 'mWeather1TextView'", TextView.class);
            target.mWeather2TextView = finder.findRequiredViewAsType(source, R.id.tv_weather2, "field 'mWeather2TextView'", TextView.class);
            target.mWeather3TextView = finder.findRequiredViewAsType(source, R.id.tv_weather3, "field 'mWeather3TextView'", TextView.class);
            target.mWeather4TextView = finder.findRequiredViewAsType(source, R.id.tv_weather4, "field 'mWeather4TextView'", TextView.class);
            target.mWeather5TextView = finder.findRequiredViewAsType(source, R.id.tv_weather5, "field 'mWeather5TextView'", TextView.class);
            target.mWeather6TextView = finder.findRequiredViewAsType(source, R.id.tv_weather6, "field 'mWeather6TextView'", TextView.class);
            target.mWindSpeed1TextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed1, "field 'mWindSpeed1TextView'", TextView.class);
            target.mWindSpeed2TextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed2, "field 'mWindSpeed2TextView'", TextView.class);
            target.mWindSpeed3TextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed3, "field 'mWindSpeed3TextView'", TextView.class);
            target.mWindSpeed4TextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed4, "field 'mWindSpeed4TextView'", TextView.class);
            target.mWindSpeed5TextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed5, "field 'mWindSpeed5TextView'", TextView.class);
            target.mWindSpeed6TextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed6, "field 'mWindSpeed6TextView'", TextView.class);
            target.mPrecipitationProbability1TextView = finder.findRequiredViewAsType(source, R.id.tv_precipitationProbability1, "field 'mPrecipitationProbability1TextView'", TextView.class);
            target.mPrecipitationProbability2TextView = finder.findRequiredViewAsType(source, R.id.tv_precipitationProbability2, "field 'mPrecipitationProbability2TextView'", TextView.class);
            target.mPrecipitationProbability3TextView = finder.findRequiredViewAsType(source, R.id.tv_precipitationProbability3, "field 'mPrecipitationProbability3TextView'", TextView.class);
            target.mPrecipitationProbability4TextView = finder.findRequiredViewAsType(source, R.id.tv_precipitationProbability4, "field 'mPrecipitationProbability4TextView'", TextView.class);
            target.mPrecipitationProbability5TextView = finder.findRequiredViewAsType(source, R.id.tv_precipitationProbability5, "field 'mPrecipitationProbability5TextView'", TextView.class);
            target.mPrecipitationProbability6TextView = finder.findRequiredViewAsType(source, R.id.tv_precipitationProbability6, "field 'mPrecipitationProbability6TextView'", TextView.class);
            // Both wind views later receive the same level from bindWindAndHumidity.
            target.mWindBigView = finder.findRequiredViewAsType(source, R.id.view_wind_big, "field 'mWindBigView'", WindSpeedView.class);
            target.mWindSmallView = finder.findRequiredViewAsType(source, R.id.view_wind_small, "field 'mWindSmallView'", WindSpeedView.class);
            target.mWindDireTextView = finder.findRequiredViewAsType(source, R.id.tv_windDire, "field 'mWindDireTextView'", TextView.class);
            target.mWindSpeedTextView = finder.findRequiredViewAsType(source, R.id.tv_windSpeed, "field 'mWindSpeedTextView'", TextView.class);
            target.mHumidityTextView = finder.findRequiredViewAsType(source, R.id.tv_humidity, "field 'mHumidityTextView'", TextView.class);
            target.mHumidityPB = finder.findRequiredViewAsType(source, R.id.pb_humidity, "field 'mHumidityPB'", ProgressBar.class);
            target.mAqiAreaView = finder.findRequiredViewAsType(source, R.id.ll_aqi, "field 'mAqiAreaView'", LinearLayout.class);
            target.mAqiProgressView = finder.findRequiredViewAsType(source, R.id.view_aqi, "field 'mAqiProgressView'", HalfCircleProgressView.class);
            target.mPM25TextView = finder.findRequiredViewAsType(source, R.id.tv_pm25, "field 'mPM25TextView'", TextView.class);
            target.mPM10TextView = finder.findRequiredViewAsType(source, R.id.tv_pm10, "field 'mPM10TextView'", TextView.class);
            target.mSO2TextView = finder.findRequiredViewAsType(source, R.id.tv_so2, "field 'mSO2TextView'", TextView.class);
            target.mNO2TextView = finder.findRequiredViewAsType(source, R.id.tv_no2, "field 'mNO2TextView'", TextView.class);
            target.mAqiQualityTextView = finder.findRequiredViewAsType(source, R.id.tv_aqiQuality, "field 'mAqiQualityTextView'", TextView.class);
            target.mYestodayTextView = finder.findRequiredViewAsType(source, R.id.tv_yestoday, "field 'mYestodayTextView'", TextView.class);
            target.mSunView = finder.findRequiredViewAsType(source, R.id.view_sun, "field 'mSunView'", CustomSunView.class);
            target.mDataView = finder.findRequiredViewAsType(source, R.id.ll_data, "field 'mDataView'", LinearLayout.class);
            target.mLivingIndexView = finder.findRequiredViewAsType(source, R.id.ll_livingIndex, "field 'mLivingIndexView'", LinearLayout.class);
            target.mHourForecastArea = finder.findRequiredViewAsType(source, R.id.ll_hour_forecast, "field 'mHourForecastArea'", LinearLayout.class);
            // The forecast area has a handler but no field on the fragment, so the lookup result
            // goes straight into viewForecast.
            view = finder.findRequiredView(source, R.id.ll_forecast, "method 'onForecastAreaClick'");
            viewForecast = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // onForecastAreaClick swaps which of the week-name row and the date row is
                    // visible.
                    target.onForecastAreaClick();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_data_source, "method 'onDataSourceTextViewClick'");
            viewDataSource = view;
            // Long clicks use the platform listener directly. The boolean returned by
            // onDataSourceTextViewClick decides whether the press is consumed, and that method
            // returns true, so no ordinary click follows the long press.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return target.onDataSourceTextViewClick();
                }
            });
        }

        /**
         * Nulls every view field so the fragment stops referencing views of a discarded layout,
         * then detaches the three listeners. Afterwards, any fragment method that touches these
         * fields hits a null reference until bind runs again.
         */
        @Override
        public void unbind() {
            // None of these assignments reads another field, so their order is free.
            target.mRefreshableView = null;
            target.mRealTypeTextView = null;
            target.mDegreeTextView = null;
            target.mUpdateTimeTextView = null;
            target.mRTTempTextView = null;
            target.mRealFeelTextView = null;
            target.mHomeSlideView = null;
            target.mAQITextView = null;
            target.mAlarmTextView = null;
            target.mWeatherCurveLine = null;
            target.mWeatherBrokenLine = null;
            target.mHourWeatherBrokenLine = null;
            target.mFirstView = null;
            target.mWeek1TextView = null;
            target.mWeek2TextView = null;
            target.mWeek3TextView = null;
            target.mWeek4TextView = null;
            target.mWeek5TextView = null;
            target.mWeek6TextView = null;
            target.mDate1TextView = null;
            target.mDate2TextView = null;
            target.mDate3TextView = null;
            target.mDate4TextView = null;
            target.mDate5TextView = null;
            target.mDate6TextView = null;
            target.mWeekArea = null;
            target.mDateArea = null;
            target.mWeather1ImgView = null;
            target.mWeather2ImgView = null;
            target.mWeather3ImgView = null;
            target.mWeather4ImgView = null;
            target.mWeather5ImgView = null;
            target.mWeather6ImgView = null;
            target.mWeather1TextView = null;
            target.mWeather2TextView = null;
            target.mWeather3TextView = null;
            target.mWeather4TextView = null;
            target.mWeather5TextView = null;
            target.mWeather6TextView = null;
            target.mWindSpeed1TextView = null;
            target.mWindSpeed2TextView = null;
            target.mWindSpeed3TextView = null;
            target.mWindSpeed4TextView = null;
            target.mWindSpeed5TextView = null;
            target.mWindSpeed6TextView = null;
            target.mPrecipitationProbability1TextView = null;
            target.mPrecipitationProbability2TextView = null;
            target.mPrecipitationProbability3TextView = null;
            target.mPrecipitationProbability4TextView = null;
            target.mPrecipitationProbability5TextView = null;
            target.mPrecipitationProbability6TextView = null;
            target.mWindBigView = null;
            target.mWindSmallView = null;
            target.mWindDireTextView = null;
            target.mWindSpeedTextView = null;
            target.mHumidityTextView = null;
            target.mHumidityPB = null;
            target.mAqiAreaView = null;
            target.mAqiProgressView = null;
            target.mPM25TextView = null;
            target.mPM10TextView = null;
            target.mSO2TextView = null;
            target.mNO2TextView = null;
            target.mAqiQualityTextView = null;
            target.mYestodayTextView = null;
            target.mSunView = null;
            target.mDataView = null;
            target.mLivingIndexView = null;
            target.mHourForecastArea = null;
            // Removing the listeners also drops the anonymous objects that captured target, so
            // these views no longer keep the fragment reachable.
            viewAlarm.setOnClickListener(null);
            viewAlarm = null;
            viewForecast.setOnClickListener(null);
            viewForecast = null;
            viewDataSource.setOnLongClickListener(null);
            viewDataSource = null;
            // Cleared last. The listeners that could still reach the fragment were already removed
            // above.
            target = null;
        }
    }
}
