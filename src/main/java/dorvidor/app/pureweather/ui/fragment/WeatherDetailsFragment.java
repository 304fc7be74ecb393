/*
 * Shows one area's weather on a scrolling page: current conditions, an alarm or AQI badge, six-day
 * and hourly forecasts, yesterday's summary, wind, humidity, air quality and sunrise/sunset. The
 * area travels in the fragment arguments. onCreateView binds the views and installs the
 * pull-to-refresh helper and the scroll listener. onResume either shows cached data or, for the
 * area AreaStore marks as current, starts a refresh. A refresh runs WeatherUpdater and, on
 * success, reloads the page 500 ms later through showData, which first copies repository data into
 * the public fields that every bind method and shareWeather read.
 */
package dorvidor.app.pureweather.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.service.WeatherUpdater;
import dorvidor.app.pureweather.util.AreaStore;
import dorvidor.app.pureweather.util.CacheManager;
import dorvidor.app.pureweather.util.DateUtils;
import dorvidor.app.pureweather.util.LogUtils;
import dorvidor.app.pureweather.util.PrefUtils;
import dorvidor.app.pureweather.util.WeatherIconResolver;
import dorvidor.app.pureweather.entity.AirQuality;
import dorvidor.app.pureweather.entity.Area;
import dorvidor.app.pureweather.entity.CurrentCity;
import dorvidor.app.pureweather.entity.CurrentWeather;
import dorvidor.app.pureweather.entity.DailyForecast;
import dorvidor.app.pureweather.entity.YesterdayWeather;
import dorvidor.app.pureweather.ui.AlarmInfoActivity;
import dorvidor.app.pureweather.ui.HomeActivity;
import dorvidor.app.pureweather.widget.CustomSunView;
import dorvidor.app.pureweather.widget.CustomWeatherCurve;
import dorvidor.app.pureweather.widget.CustomWeatherLine;
import dorvidor.app.pureweather.widget.HalfCircleProgressView;
import dorvidor.app.pureweather.widget.HourWeatherLine;
import dorvidor.app.pureweather.widget.ObservableScrollView;
import dorvidor.app.pureweather.widget.RefreshLoadingView;
import dorvidor.app.pureweather.widget.RefreshableHelper;
import dorvidor.app.pureweather.widget.RefreshableView;
import dorvidor.app.pureweather.widget.SwitchSlideScrollView;
import dorvidor.app.pureweather.widget.WindSpeedView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * mContext and weatherRepository are used throughout but not declared here, so they come from the
 * superclass chain.
 */
public class WeatherDetailsFragment extends BaseFragment {

    /**
     * Assigned directly in newInstance and read again from the arguments in onCreateView.
     * onResume does nothing while it is null, and most other methods call area.getCode() without a
     * null check.
     */
    public Area area;

    /**
     * Filled by loadWeatherData. It stays null until showData has run at least once.
     */
    public ArrayList<CurrentCity> hourForecasts;
    /**
     * Home页(首页)的刷新控件
     */
    @BindView(R.id.swipe_home)
    RefreshableView mRefreshableView;

    /**
     * showData makes this container visible and hideData makes it invisible, so it is the switch
     * between the data page and an empty page.
     */
    @BindView(R.id.ll_data)
    LinearLayout mDataView;
    @BindView(R.id.tv_real_type)
    TextView mRealTypeTextView;
    @BindView(R.id.tv_degree)
    TextView mDegreeTextView;
    @BindView(R.id.tv_updateTime)
    TextView mUpdateTimeTextView;
    /**
     * Its bottom edge is the scroll threshold at which HomeActivity's title temperature and
     * weather views appear or disappear.
     */
    @BindView(R.id.tv_RTTemp)
    TextView mRTTempTextView;
    @BindView(R.id.tv_realFeel)
    TextView mRealFeelTextView;
    /**
     * Its height serves as the viewport height in the scroll thresholds, and it is also the target
     * height for mFirstView.
     */
    @BindView(R.id.sv_homeSlideArea)
    SwitchSlideScrollView mHomeSlideView;
    /**
     * adjustFirstViewHeight resizes this to the slide view's height, so the first page fills the
     * visible area.
     */
    @BindView(R.id.rl_first)
    RelativeLayout mFirstView;

    /**
     * AQI
     */
    @BindView(R.id.tv_aqi)
    TextView mAQITextView;

    /**
     * 预警信息
     */
    @BindView(R.id.tv_alarm)
    TextView mAlarmTextView;

    /**
     * Only one of the two daily charts is visible at a time. bindDailyForecast picks it from the
     * line_type preference.
     */
    @BindView(R.id.weather_curve_line)
    CustomWeatherCurve mWeatherCurveLine;
    @BindView(R.id.weather_broken_line)
    CustomWeatherLine mWeatherBrokenLine;

    @BindView(R.id.hour_weather_broken_line)
    HourWeatherLine mHourWeatherBrokenLine;

    /**
     * 未来六天信息
     * 显示：天气描述、日期、图标
     */
    @BindView(R.id.tv_week1)
    TextView mWeek1TextView;
    @BindView(R.id.tv_week2)
    TextView mWeek2TextView;
    @BindView(R.id.tv_week3)
    TextView mWeek3TextView;
    @BindView(R.id.tv_week4)
    TextView mWeek4TextView;
    @BindView(R.id.tv_week5)
    TextView mWeek5TextView;
    @BindView(R.id.tv_week6)
    TextView mWeek6TextView;
    @BindView(R.id.tv_date1)
    TextView mDate1TextView;
    @BindView(R.id.tv_date2)
    TextView mDate2TextView;
    @BindView(R.id.tv_date3)
    TextView mDate3TextView;
    @BindView(R.id.tv_date4)
    TextView mDate4TextView;
    @BindView(R.id.tv_date5)
    TextView mDate5TextView;
    @BindView(R.id.tv_date6)
    TextView mDate6TextView;
    /**
     * mWeekArea and mDateArea share one row, and onForecastAreaClick shows exactly one of them at
     * a time.
     */
    @BindView(R.id.ll_week)
    LinearLayout mWeekArea;
    @BindView(R.id.ll_date)
    LinearLayout mDateArea;

    @BindView(R.id.iv_weather1)
    ImageView mWeather1ImgView;
    @BindView(R.id.iv_weather2)
    ImageView mWeather2ImgView;
    @BindView(R.id.iv_weather3)
    ImageView mWeather3ImgView;
    @BindView(R.id.iv_weather4)
    ImageView mWeather4ImgView;
    @BindView(R.id.iv_weather5)
    ImageView mWeather5ImgView;
    @BindView(R.id.iv_weather6)
    ImageView mWeather6ImgView;

    @BindView(R.id.tv_weather1)
    TextView mWeather1TextView;
    @BindView(R.id.tv_weather2)
    TextView mWeather2TextView;
    @BindView(R.id.tv_weather3)
    TextView mWeather3TextView;
    @BindView(R.id.tv_weather4)
    TextView mWeather4TextView;
    @BindView(R.id.tv_weather5)
    TextView mWeather5TextView;
    @BindView(R.id.tv_weather6)
    TextView mWeather6TextView;

    /**
     * 未来六天：风速、降水概率
     */
    @BindView(R.id.tv_windSpeed1)
    TextView mWindSpeed1TextView;
    @BindView(R.id.tv_windSpeed2)
    TextView mWindSpeed2TextView;
    @BindView(R.id.tv_windSpeed3)
    TextView mWindSpeed3TextView;
    @BindView(R.id.tv_windSpeed4)
    TextView mWindSpeed4TextView;
    @BindView(R.id.tv_windSpeed5)
    TextView mWindSpeed5TextView;
    @BindView(R.id.tv_windSpeed6)
    TextView mWindSpeed6TextView;

    @BindView(R.id.tv_precipitationProbability1)
    TextView mPrecipitationProbability1TextView;
    @BindView(R.id.tv_precipitationProbability2)
    TextView mPrecipitationProbability2TextView;
    @BindView(R.id.tv_precipitationProbability3)
    TextView mPrecipitationProbability3TextView;
    @BindView(R.id.tv_precipitationProbability4)
    TextView mPrecipitationProbability4TextView;
    @BindView(R.id.tv_precipitationProbability5)
    TextView mPrecipitationProbability5TextView;
    @BindView(R.id.tv_precipitationProbability6)
    TextView mPrecipitationProbability6TextView;


    /**
     * 风力
     */
    @BindView(R.id.view_wind_big)
    WindSpeedView mWindBigView;
    @BindView(R.id.view_wind_small)
    WindSpeedView mWindSmallView;
    @BindView(R.id.tv_windDire)
    TextView mWindDireTextView;
    @BindView(R.id.tv_windSpeed)
    TextView mWindSpeedTextView;

    /**
     * 湿度
     */
    @BindView(R.id.tv_humidity)
    TextView mHumidityTextView;
    @BindView(R.id.pb_humidity)
    ProgressBar mHumidityPB;

    /**
     * 空气质量 PM2.5
     */
    @BindView(R.id.ll_aqi)
    LinearLayout mAqiAreaView;
    /**
     * bindAirQuality gives it a scale of 0 to 500.
     */
    @BindView(R.id.view_aqi)
    HalfCircleProgressView mAqiProgressView;
    @BindView(R.id.tv_pm25)
    TextView mPM25TextView;
    @BindView(R.id.tv_pm10)
    TextView mPM10TextView;
    @BindView(R.id.tv_so2)
    TextView mSO2TextView;
    @BindView(R.id.tv_no2)
    TextView mNO2TextView;
    @BindView(R.id.tv_aqiQuality)
    TextView mAqiQualityTextView;
    @BindView(R.id.tv_yestoday)
    TextView mYestodayTextView;

    /**
     * 日落日出
     */
    @BindView(R.id.view_sun)
    CustomSunView mSunView;

    @BindView(R.id.ll_livingIndex)
    LinearLayout mLivingIndexView;

    /**
     * 24小时预报
     */
    @BindView(R.id.ll_hour_forecast)
    LinearLayout mHourForecastArea;

    /**
     * 刷新动画View
     */
    RefreshLoadingView refreshLoadingView;


    /**
     * Set in onAttach by casting the context, so the host must be a HomeActivity. onCreateView,
     * showData, the scroll listener and the refresh callbacks all call into it.
     */
    private HomeActivity homeActivity;

    /**
     * These data fields are replaced on every showData call. shareWeather and the
     * scroll-triggered binders read them, so they assume showData has already loaded them.
     */
    public CurrentWeather currentWeather;
    /**
     * showData, bindAirQuality and shareWeather read this only after hasAirQuality confirms that
     * data exists for the area.
     */
    public AirQuality airQuality;

    /**
     * bindYesterdayWeather dereferences this without a null check.
     */
    public YesterdayWeather yesterdayWeather;

    /**
     * bindDailyForecast reads indices 0 to 5, so the list must hold at least six days whenever
     * showData runs.
     */
    public ArrayList<DailyForecast> dailyForecasts;


    /**
     * 湿度进度条颜色渲染
     */
    private void tintHumidityBar() {
        // SRC_IN keeps the shape and alpha of the progress drawable but paints its pixels white.
        // The filter is set once in onCreateView and stays on the drawable.
        mHumidityPB.getProgressDrawable().setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * 调整第一个页面高度，与父容器保持一致高度
     */
    private void adjustFirstViewHeight() {
        // Posting defers the resize until after the first layout pass. Called straight from
        // onCreateView, getHeight on the slide view would still return 0.
        mFirstView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mFirstView.getLayoutParams();
                // For example, a slide view 1600 px tall gives a first page 1600 px tall, so the
                // later sections start just below the visible area.
                params.height = mHomeSlideView.getHeight();
                mFirstView.setLayoutParams(params);
            }
        });
    }

    private void initRefreshableView() {
        // The helper supplies the header view and reacts to state changes. It must be installed
        // before any refresh, because both the pull gesture and triggerRefresh rely on the header
        // it creates.
        mRefreshableView.setRefreshableHelper(new RefreshableHelper() {
            @Override
            public View onInitRefreshHeaderView() {
                View view = LayoutInflater.from(mContext).inflate(R.layout.refresh_header, null);
                // This is the only place refreshLoadingView is assigned, so every later
                // setRefreshing call depends on this header having been inflated first.
                refreshLoadingView = view.findViewById(R.id.refresh_loading_view);
                return view;
            }

            @Override
            public void onRefreshStateChanged(View view, int refreshState) {
                // STATE_REFRESHING is the only state this listener reacts to. triggerRefresh sets
                // it to start a refresh from code. All other states are ignored.
                switch (refreshState) {
                    // 正在刷新
                    case RefreshableView.STATE_REFRESHING:
                        LogUtils.info("正在刷新");
                        refreshLoadingView.setRefreshing(true);
                        refreshLoadingView.invalidate();
                        // An area with an empty code cannot be fetched, so the refresh is ended at
                        // once and the user sees a tip instead.
                        if (TextUtils.isEmpty(area.getCode())) {
                            mRefreshableView.finishRefresh();
                            refreshLoadingView.setRefreshing(false);
                            homeActivity.showTip(getString(R.string.activity_home_tip_no_city));
                        } else {
                            fetchWeather();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onInitRefreshHeight(int refreshHeight) {
                mRefreshableView.setRefreshNormalHeight(0);
                mRefreshableView.setRefreshingHeight(mRefreshableView.getOriginRefreshHeight());
                mRefreshableView.setRefreshArrivedStateHeight(mRefreshableView.getOriginRefreshHeight());
                return false;
            }
        });
    }

    private void initScrollListener() {
        mHomeSlideView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            // Per-listener flags that stop each animation restarting on every scroll event. Each
            // flag resets only when its section is again entirely below the visible area, so
            // scrolling back down to it replays the animation.
            private boolean sunShown = false;
            private boolean aqiLoaded = false;
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // The direction decides which check runs: moving up can only show the title views,
                // and moving down can only hide them.
                if (y - oldy > 0) {//手指上滑
                    if (y > mRTTempTextView.getBottom()) {
                        // The visibility change is queued on the view's thread to run after the
                        // current scroll callback returns.
                        mRTTempTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                homeActivity.getTitleTempView().setVisibility(View.VISIBLE);
                                homeActivity.getTitleWeatherView().setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {//手指下滑
                    if (y <= mRTTempTextView.getBottom()) {
                        mRTTempTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                homeActivity.getTitleTempView().setVisibility(View.GONE);
                                homeActivity.getTitleWeatherView().setVisibility(View.GONE);
                            }
                        });
                    }
                }
                // height + y is the scroll offset of the viewport's bottom edge. Example: with a
                // 1000 px slide view and an AQI area at y 1800 that is 400 px tall, it binds once
                // y reaches 1800 + 300 - 1000 = 1100. The flag resets only when y drops below 800.
                // The 3/4 product uses integer division before it is compared with the float from
                // getY.
                if (mHomeSlideView.getHeight() + y >= mAqiAreaView.getY() + mAqiAreaView.getHeight() * 3 / 4 && !aqiLoaded) {
                    bindAirQuality();
                    aqiLoaded = true;
                } else if (mHomeSlideView.getHeight() + y < mAqiAreaView.getY()) {
                    aqiLoaded = false;
                }
                // Same rule, using half the height. A sun view at y 2600 and 300 px tall, with a
                // 1000 px slide view, shows and animates from y 1750 (2600 + 150 - 1000) and turns
                // invisible again below y 1600. INVISIBLE keeps its layout space, so getY stays
                // the same.
                if (mHomeSlideView.getHeight() + y >= mSunView.getY() + mSunView.getHeight() / 2 && !sunShown) {
                    mSunView.setVisibility(View.VISIBLE);
                    bindSunView();
                    sunShown = true;
                } else if (mHomeSlideView.getHeight() + y < mSunView.getY()) {
                    mSunView.setVisibility(View.INVISIBLE);
                    sunShown = false;
                }


            }
        });
    }

    /**
     * 获取最新天气
     */

    private void fetchWeather() {
        // The area code is read when the request starts. Both outcomes go through methods that
        // stop the refresh animation.
        WeatherUpdater.updateWeather(mContext, area.getCode(), new WeatherUpdater.UpdateListener() {
            @Override
            public void onSuccess() {
                onUpdateSuccess();
            }

            @Override
            public void onFailed(String errorMessage) {
                onUpdateFailed(errorMessage);
            }
        });
    }

    private void onUpdateSuccess() {

        // The header closes before the 500 ms delay, so the old data stays on screen until
        // reloadViews runs.
        mRefreshableView.finishRefresh();
        refreshLoadingView.setRefreshing(false);
        // A Handler created with no arguments posts to the Looper of the thread that runs this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadViews();
            }
        }, 500);
    }

    private void reloadViews() {
        // The fragment can be detached during the delay. Without this check, the context-based
        // calls and view updates below would run for a fragment that is no longer shown.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The notification, widgets and cache are refreshed first, and then this page chooses
        // between the data view and the empty state.
        CacheManager.refreshNotification(mContext);
        CacheManager.refreshWidgets(mContext);
        CacheManager.refreshCache(mContext);

        if (hasData()) {
            showData(true);
        } else {
            hideData();
        }
    }

    /**
     * 加载天气数据
     */
    private void loadWeatherData() {
        // All five values come from the same area code. showData uses currentWeather and
        // dailyForecasts without null checks.
        String areaCode = area.getCode();
        currentWeather = weatherRepository.getCurrentWeather(areaCode);
        airQuality = weatherRepository.getAirQuality(areaCode);
        dailyForecasts = weatherRepository.getDailyForecasts(areaCode);
        hourForecasts = weatherRepository.getHourForecasts(areaCode);
        yesterdayWeather = weatherRepository.getYesterdayWeather(areaCode);
    }

    private void bindDailyForecast() {
        // A value of 0 picks the curve chart and 1 picks the broken-line chart. Any other value
        // leaves both charts as they were and updates only the text rows below.
        int lineType = PrefUtils.getInt(mContext, "line_type", 0);
        if (lineType == 0) {
            mWeatherCurveLine.setForecastDataList(dailyForecasts);
            mWeatherCurveLine.drawChart();
            mWeatherCurveLine.setVisibility(View.VISIBLE);
            mWeatherBrokenLine.setVisibility(View.INVISIBLE);
        } else if (lineType == 1) {
            mWeatherBrokenLine.setForecastDataList(dailyForecasts);
            mWeatherBrokenLine.drawChart();
            mWeatherBrokenLine.setVisibility(View.VISIBLE);
            mWeatherCurveLine.setVisibility(View.INVISIBLE);
        }

        // Fixed indices 0 to 5 fill the six columns. A list shorter than six throws
        // IndexOutOfBoundsException here.
        mWeek1TextView.setText(dailyForecasts.get(0).getWeek());
        mWeek2TextView.setText(dailyForecasts.get(1).getWeek());
        mWeek3TextView.setText(dailyForecasts.get(2).getWeek());
        mWeek4TextView.setText(dailyForecasts.get(3).getWeek());
        mWeek5TextView.setText(dailyForecasts.get(4).getWeek());
        mWeek6TextView.setText(dailyForecasts.get(5).getWeek());

        mDate1TextView.setText(dailyForecasts.get(0).getDate());
        mDate2TextView.setText(dailyForecasts.get(1).getDate());
        mDate3TextView.setText(dailyForecasts.get(2).getDate());
        mDate4TextView.setText(dailyForecasts.get(3).getDate());
        mDate5TextView.setText(dailyForecasts.get(4).getDate());
        mDate6TextView.setText(dailyForecasts.get(5).getDate());


        // Finds the forecast whose week name matches today's. The loop keeps the last match, and
        // with no match week stays 0, so the first column gets the label. For example, a match
        // only at index 2 relabels the third column.
        int week = 0;
        String weekFlag = DateUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < dailyForecasts.size(); i++) {
            if (weekFlag.equals(dailyForecasts.get(i).getWeek())) {
                week = i;
            }
        }
        // Replaces the week name set above for that one column with a fixed label. Indices 6 and
        // above fall to default and change nothing.
        switch (week) {
            case 0:
                mWeek1TextView.setText("今天");
                break;
            case 1:
                mWeek2TextView.setText("今天");
                break;
            case 2:
                mWeek3TextView.setText("今天");
                break;
            case 3:
                mWeek4TextView.setText("今天");
                break;
            case 4:
                mWeek5TextView.setText("今天");
                break;
            case 5:
                mWeek6TextView.setText("今天");
                break;
            default:
                break;
        }

        // Only the first day passes true as the third argument to getIconResId; the other five
        // pass false.
        mWeather1ImgView.setImageResource(WeatherIconResolver.getIconResId(mContext, dailyForecasts.get(0).getWeather(), true, false));
        mWeather2ImgView.setImageResource(WeatherIconResolver.getIconResId(mContext, dailyForecasts.get(1).getWeather(), false, false));
        mWeather3ImgView.setImageResource(WeatherIconResolver.getIconResId(mContext, dailyForecasts.get(2).getWeather(), false, false));
        mWeather4ImgView.setImageResource(WeatherIconResolver.getIconResId(mContext, dailyForecasts.get(3).getWeather(), false, false));
        mWeather5ImgView.setImageResource(WeatherIconResolver.getIconResId(mContext, dailyForecasts.get(4).getWeather(), false, false));
        mWeather6ImgView.setImageResource(WeatherIconResolver.getIconResId(mContext, dailyForecasts.get(5).getWeather(), false, false));

        mWeather1TextView.setText(dailyForecasts.get(0).getWeather());
        mWeather2TextView.setText(dailyForecasts.get(1).getWeather());
        mWeather3TextView.setText(dailyForecasts.get(2).getWeather());
        mWeather4TextView.setText(dailyForecasts.get(3).getWeather());
        mWeather5TextView.setText(dailyForecasts.get(4).getWeather());
        mWeather6TextView.setText(dailyForecasts.get(5).getWeather());

        mWindSpeed1TextView.setText(dailyForecasts.get(0).getWindSpeed());
        mWindSpeed2TextView.setText(dailyForecasts.get(1).getWindSpeed());
        mWindSpeed3TextView.setText(dailyForecasts.get(2).getWindSpeed());
        mWindSpeed4TextView.setText(dailyForecasts.get(3).getWindSpeed());
        mWindSpeed5TextView.setText(dailyForecasts.get(4).getWindSpeed());
        mWindSpeed6TextView.setText(dailyForecasts.get(5).getWindSpeed());

        mPrecipitationProbability1TextView.setText(dailyForecasts.get(0).getPrecipitationProbability());
        mPrecipitationProbability2TextView.setText(dailyForecasts.get(1).getPrecipitationProbability());
        mPrecipitationProbability3TextView.setText(dailyForecasts.get(2).getPrecipitationProbability());
        mPrecipitationProbability4TextView.setText(dailyForecasts.get(3).getPrecipitationProbability());
        mPrecipitationProbability5TextView.setText(dailyForecasts.get(4).getPrecipitationProbability());
        mPrecipitationProbability6TextView.setText(dailyForecasts.get(5).getPrecipitationProbability());
    }

    private void bindYesterdayWeather() {

        // The format string receives three arguments in this order: weather text, high
        // temperature, low temperature.
        mYestodayTextView.setText(String.format(getString(R.string.activity_home_yesterday_weather), yesterdayWeather.getWeather(), yesterdayWeather.getHighTemp(), yesterdayWeather.getLowTemp()));
    }


    /**
     * The area goes into the field for immediate use and into the arguments Bundle, which the
     * framework keeps when it recreates the fragment. onCreateView reads it back from the Bundle,
     * and getName below requires a non-null area.
     */
    public static WeatherDetailsFragment newInstance(Area area) {
        Bundle args = new Bundle();
        args.putParcelable("area", area);
        WeatherDetailsFragment fragment = new WeatherDetailsFragment();
        fragment.area = area;
        fragment.setArguments(args);
        LogUtils.debug("newInstance(): " + area.getName() + " " + fragment);
        return fragment;
    }

    private void onViewInflated(View view) {
    }

    private void bindHourForecast() {
        // The list is set before drawChart, so the chart draws from the newly loaded hours.
        mHourWeatherBrokenLine.setHourForecastDataList(hourForecasts);
        mHourWeatherBrokenLine.drawChart();
    }

    private void bindWindAndHumidity() {
        String windSpeed = currentWeather.getWindSpeed();
        mWindDireTextView.setText(currentWeather.getWindDirection());
        mWindSpeedTextView.setText(windSpeed);
        mHumidityTextView.setText(currentWeather.getHumidity() + "%");
        // Humidity must be a plain integer string, or parseInt throws NumberFormatException. The
        // text view shows the same value with a percent sign.
        mHumidityPB.setProgress(Integer.parseInt(currentWeather.getHumidity()));
        // Only a two-character wind value is parsed, and everything but its last character is
        // taken. One digit followed by a one-character unit gives that digit as the level. Any
        // other length sets level 0 on both views.
        if (windSpeed.length() == 2) {
            mWindSmallView.setWindLevel(Integer.parseInt(windSpeed.substring(0, windSpeed.length() - 1)));
            mWindBigView.setWindLevel(Integer.parseInt(windSpeed.substring(0, windSpeed.length() - 1)));
        } else {
            mWindSmallView.setWindLevel(0);
            mWindBigView.setWindLevel(0);
        }
    }

    private void bindAirQuality() {
        if (weatherRepository.hasAirQuality(area.getCode())) {
            mAqiAreaView.setVisibility(View.VISIBLE);
            mAqiProgressView.setMaxValue(500.0F);
            // The AQI must parse as an integer. It is scaled against the maximum of 500 set just
            // before.
            mAqiProgressView.setValue(Integer.parseInt(airQuality.getAqi()));

            mAqiProgressView.startProgressAnimation();

            mPM25TextView.setText(airQuality.getPm25() + " μg/m\u00B3");
            mPM10TextView.setText(airQuality.getPm10() + " μg/m\u00B3");
            mSO2TextView.setText(airQuality.getSo2() + " μg/m\u00B3");
            mNO2TextView.setText(airQuality.getNo2() + " μg/m\u00B3");

            mAqiQualityTextView.setText(airQuality.getQuality());
        } else {
            // GONE rather than INVISIBLE, so the section takes no layout space when the area has
            // no air quality.
            mAqiAreaView.setVisibility(View.GONE);
        }
    }

    private void hideLivingIndex() {
        mLivingIndexView.setVisibility(View.GONE);
    }

    private void bindSunView() {
        // The scroll listener can call this before showData has loaded anything, which is why
        // currentWeather is checked. The animation restarts on every call.
        if (currentWeather != null) {
            mSunView.setSunriseSunset(currentWeather.getSunriseTime(), currentWeather.getSunsetTime());
            mSunView.startSunAnimation();
        }

    }


    /**
     * Writes nothing into outState. The area is restored from the arguments instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again from the arguments because after recreation this is a new instance, and the
        // field that newInstance set belonged to the old one.
        area = getArguments().getParcelable("area");

        // A non-null bundle means the framework recreated the fragment, so the activity is told
        // about this instance. homeActivity is already set because onAttach runs before
        // onCreateView.
        if (savedInstanceState != null) {
            homeActivity.onFragmentRestored(this);
        }
        if (area != null)
            LogUtils.debug("onCreateView: "+area.getName()+"  "+this);
        else
            LogUtils.debug("onCreateView: null  "+this);

        //读取控件资源为view
        View view = inflater.inflate(R.layout.fragment_weather_details, container, false);
        // Must come before the init calls below, which all use fields that this bind fills.
        ButterKnife.bind(this, view);
        onViewInflated(view);

        initRefreshableView();
        initScrollListener();
        tintHumidityBar();//设置湿度进度条样式
        // The init calls follow the bind. This resize is only posted here and runs after layout.
        adjustFirstViewHeight();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host is not a HomeActivity.
        homeActivity = (HomeActivity) context;
    }

    /**
     * 显示数据
     */
    public void showData(boolean animation) {
        // Must run first, because every binder below reads the fields that loadWeatherData fills.
        loadWeatherData();
        homeActivity.onDataShown(this);
        LogUtils.info("showData()" + area.getName() + " " + this);

        mDataView.setVisibility(View.VISIBLE);

        mRealTypeTextView.setText(currentWeather.getWeatherType());
        mDegreeTextView.setText("°");
        String updateTime = currentWeather.getUpdateTime();
        String weatherTemp = currentWeather.getTemperature();//当前温度不带℃符号
        mRTTempTextView.setText(weatherTemp);
        mUpdateTimeTextView.setText(String.format(getString(R.string.activity_home_refresh_time), updateTime));
        String weatherType = currentWeather.getWeatherType();
        String realFeelTemp = currentWeather.getRealFeelTemp();
        mRealFeelTextView.setText(String.format(getString(R.string.activity_home_type_and_real_feel_temp), realFeelTemp));

        // 预警是否存在
        if (weatherRepository.hasAlarm(area.getCode())) {
            mAQITextView.setVisibility(View.INVISIBLE);
            mAlarmTextView.setVisibility(View.VISIBLE);
            mAlarmTextView.setText(weatherRepository.getAlarmTitle(area.getCode()));
        } else {
            mAlarmTextView.setVisibility(View.INVISIBLE);
            // AQI 是否存在
            if (weatherRepository.hasAirQuality(area.getCode())) {
                mAQITextView.setVisibility(View.VISIBLE);
                mAQITextView.setText(airQuality.getQuality() + " " + airQuality.getAqi());
            } else {
                mAQITextView.setVisibility(View.INVISIBLE);
            }
        }


        // Each binder reads the loaded fields. bindAirQuality here also starts the AQI animation,
        // which the scroll listener would otherwise start later.
        bindDailyForecast();
        bindYesterdayWeather();
        bindHourForecast();
        bindWindAndHumidity();
        bindAirQuality();
        hideLivingIndex();
        // animation is false from onResume and true after a refresh. So only a refresh of the area
        // currently selected in AreaStore changes the activity's background and title.
        if (animation && area.equals(AreaStore.getInstance(mContext).getCurrentArea())) {
            homeActivity.updateBackground(weatherType);
            homeActivity.updateTitleWeather(weatherType);
        }
    }

    /**
     * 隐藏天气数据
     */
    public void hideData() {
        // Only the container is hidden; the data fields keep their last values.
        mDataView.setVisibility(View.INVISIBLE);
    }


    /**
     * 指定fragment的指定城市是否有天气数据
     *
     * @return true:有数据，false：没数据
     */
    public boolean hasData() {
        // Asks the repository rather than the loaded fields, so it can return true before showData
        // has ever run.
        return weatherRepository.hasWeatherData(area.getCode());
    }

    @OnClick(R.id.tv_alarm)
    void onAlarmTextViewClick() {
        // Opens the alarm screen for this fragment's area code.
        AlarmInfoActivity.start(getActivity(), area.getCode());
    }

    @OnLongClick(R.id.tv_data_source)
    boolean onDataSourceTextViewClick() {
        AppSettings settings = AppSettings.getInstance(mContext);
        // Reads the current flag, stores its negation, then shows a toast for the new state. For
        // example, false before the long press means debug mode is now on.
        boolean valueOfDevModeSetting = settings.getBoolean("dev_mode");
        settings.putBoolean("dev_mode", !valueOfDevModeSetting);
        if (valueOfDevModeSetting) {
            Toast.makeText(mContext, "调试模式已关闭", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "调试模式已开启", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the long press.
        return true;
    }//天气数据源

    @OnClick(R.id.ll_forecast)
    void onForecastAreaClick() {
        // isShown also returns false when an ancestor is hidden. In that case the week row is made
        // visible.
        if (mWeekArea.isShown()) {
            mWeekArea.setVisibility(View.GONE);
            mDateArea.setVisibility(View.VISIBLE);
        } else {
            mDateArea.setVisibility(View.GONE);
            mWeekArea.setVisibility(View.VISIBLE);
        }
    }


    public void shareWeather() {
        // The check asks the repository, but the text built below reads the fields that showData
        // loaded.
        if (!hasData()) {
            homeActivity.showTip(getString(R.string.activity_home_tip_share_weather_fail));
            return;
        }

        // Same matching as in bindDailyForecast: the last matching index wins, and it stays 0 when
        // nothing matches.
        int todayIndex = 0;
        String weekFlag = DateUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < dailyForecasts.size(); i++) {
            if (weekFlag.equals(dailyForecasts.get(i).getWeek())) {
                todayIndex = i;
            }
        }
        // Today and the next two days must all exist. Example: six forecasts with today at index 3
        // pass (3 + 2 = 5 < 6), while today at index 4 gives 6 and the share is refused with the
        // stale-data tip.
        if (todayIndex + 2 >= dailyForecasts.size()) {

            homeActivity.showTip(getString(R.string.activity_home_tip_old_weather_data));
            return;
        }

        StringBuilder shareContent = new StringBuilder();
        shareContent.append(area.getName()).append("天气：").append("\n\n");
        shareContent.append(currentWeather.getWeatherType()).append("   ");
        shareContent.append(currentWeather.getTemperature()).append("°C").append("   ");

        // The quality word is appended only when the repository reports air quality for this area.
        if (weatherRepository.hasAirQuality(area.getCode())) {
            shareContent.append(airQuality.getQuality());
        }
        shareContent.append("\n");
        shareContent.append("今天").append("   ");
        shareContent.append(dailyForecasts.get(todayIndex).getWeek()).append("   ");
        shareContent.append(dailyForecasts.get(todayIndex).getWeather()).append("   ");
        shareContent.append(dailyForecasts.get(todayIndex).getHighTemp()).append("° ~ ");
        shareContent.append(dailyForecasts.get(todayIndex).getLowTemp()).append("°C").append("\n");
        shareContent.append("明天").append("   ");
        shareContent.append(dailyForecasts.get(todayIndex + 1).getWeek()).append("   ");
        shareContent.append(dailyForecasts.get(todayIndex + 1).getWeather()).append("   ");
        shareContent.append(dailyForecasts.get(todayIndex + 1).getHighTemp()).append("° ~ ");
        shareContent.append(dailyForecasts.get(todayIndex + 1).getLowTemp()).append("°C").append("\n");

        shareContent.append("后天").append("   ");
        shareContent.append(dailyForecasts.get(todayIndex + 2).getWeek()).append("   ");
        shareContent.append(dailyForecasts.get(todayIndex + 2).getWeather()).append("   ");
        shareContent.append(dailyForecasts.get(todayIndex + 2).getHighTemp()).append("° ~ ");
        shareContent.append(dailyForecasts.get(todayIndex + 2).getLowTemp()).append("°C").append("\n");

        shareContent.append("\n（").append(DateUtils.getCurrentDateTime()).append("   分享来自「Pure天气」：http://download.example/weather）");

        // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app each
        // time.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent.toString());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.dialog_title_share_weather)));
    }



    /**
     * After 500 ms, opens the header, sets STATE_REFRESHING (the state onRefreshStateChanged
     * handles by fetching) and shows the loading animation. refreshLoadingView must already exist,
     * so the refresh header must have been initialised.
     */
    public void triggerRefresh() {
        //触发界面的刷新动作

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshableView.prepareRefresh();//完成刷新头显示准备
                mRefreshableView.setRefreshState(RefreshableView.STATE_REFRESHING);
                refreshLoadingView.setRefreshing(true);
                refreshLoadingView.invalidate();
            }
        }, 500);
    }


    private void onUpdateFailed(String errorMessage) {
        // Same detach check as reloadViews, since the update result can arrive after the fragment
        // has left its activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        mRefreshableView.finishRefresh();
        refreshLoadingView.setRefreshing(false);
        homeActivity.showTip(errorMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an area there is nothing to show, so no animation plays.
        if (area == null)
            return;
        if (area != null)
            LogUtils.debug("onResume: "+area.getName()+"  "+this);
        else
            LogUtils.debug("onResume: null  "+this);

        // The entry animation plays on every resume, before the code decides whether data or an
        // empty page is shown.
        playEntryAnimation();
        AreaStore store = AreaStore.getInstance(mContext);
        // An empty code ends here and leaves the page as it was.
        if (TextUtils.isEmpty(area.getCode()))
            return;
        // Four outcomes. Cached fresh data is shown. Cached outdated data is shown and refreshed
        // only for the current area. Without data the page is hidden and refreshed only for the
        // current area, so pages of other areas do not start updates.
        if (hasData()) {
            showData(false);
            if (weatherRepository.isWeatherOutdated(area.getCode()) && area.equals(store.getCurrentArea())) {
                triggerRefresh();
            }
        } else {
            hideData();
            if (area.equals(store.getCurrentArea())) {
                triggerRefresh();
            }
        }

    }

    /**
     * 显示时播放的动画：淡入，同时自下（0.2倍自身高度）向上移动
     */

    private void playEntryAnimation() {

        //Alpha动画
        AlphaAnimation alpha = new AlphaAnimation(0, 1f);
        // The fade runs 1500 ms while the slide ends at 500 ms, so the content is in place well
        // before it is fully opaque.
        alpha.setDuration(1500);

        //Translate动画
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0);
        // The slide starts 0.2 of the view's own height below its resting place and ends there.
        // For example, a 1000 px tall view starts 200 px down.
        translate.setDuration(500);


        // Passing false lets each animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(translate);

        // Runs on mRefreshableView, so everything inside it fades and slides together.
        mRefreshableView.startAnimation(set);
    }

}
