/*
 * Settings screen. On creation it loads option labels from string arrays, looks up each row, fills
 * every row's checked state or description from AppSettings or PrefUtils, registers click handling
 * and prepares the file the home background crop writes to. Clicks arrive either through the
 * annotated methods, attached by the view binder, or through onClick, which switches on the view
 * id. Switch rows read their state before the click, flip it and persist the inverse, and some
 * also start or stop a service and show or hide dependent rows. Choice rows open option, color or
 * time pickers whose callbacks store the value, update the row text and refresh notifications,
 * widgets or reminders.
 */
package dorvidor.app.pureweather.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.data.settings.AppSettings;
import dorvidor.app.pureweather.util.CacheManager;
import dorvidor.app.pureweather.util.ColorUtils;
import dorvidor.app.pureweather.util.MessageUtils;
import dorvidor.app.pureweather.util.PermissionUtils;
import dorvidor.app.pureweather.util.PrefUtils;
import dorvidor.app.pureweather.util.ScreenUtils;
import dorvidor.app.pureweather.util.StatusBarUtils;
import dorvidor.app.pureweather.service.AutoUpdateService;
import dorvidor.app.pureweather.service.NotificationService;
import dorvidor.app.pureweather.service.RemindService;
import dorvidor.app.pureweather.widget.HSVColorPickerDialog;
import dorvidor.app.pureweather.widget.HomeBgDialog;
import dorvidor.app.pureweather.widget.OptionPickerDialog;
import dorvidor.app.pureweather.widget.PermissionDialog;
import dorvidor.app.pureweather.widget.SimpleSelectItemView;
import dorvidor.app.pureweather.widget.SwitchableItemView;

import java.io.File;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These three are filled and given click listeners by the view binder, so setClickListeners
	 * leaves them out.
	 */
	@BindView(R.id.item_night_refresh_mode) SwitchableItemView mNightRefreshModeItem;
	@BindView(R.id.item_notification_style) SimpleSelectItemView mNotificationStyleItem;
	@BindView(R.id.item_statusBarDisplay) SimpleSelectItemView mStatusBarDisplayStyleItem;

	//settings
	private AppSettings settings;

	//Notification Settings
	private SwitchableItemView notificationItem;
	private SimpleSelectItemView notificationTextColorItem;
	private SimpleSelectItemView notificationBackgroundColorItem;

	//Update Settings
	private SwitchableItemView autoUpdateItem;
	private SimpleSelectItemView autoUpdateModeItem;
	private SimpleSelectItemView autoUpdateIntervalItem;
	private SwitchableItemView autoCheckUpdateItem;

	//Remind Settings
	private SwitchableItemView weatherRemindItem;
	private SwitchableItemView eveningRemindItem;
	private SwitchableItemView morningRemindItem;
	private SimpleSelectItemView morningRemindTimeItem;
	private SimpleSelectItemView eveningRemindTimeItem;

	//Desk Widget Settings
	private SimpleSelectItemView widgetTextColorItem;
	private SimpleSelectItemView widgetBgColorItem;
	private SimpleSelectItemView widgetClockFontStyleItem;

	//Other Settings
	private SimpleSelectItemView grantedPermissionItem;
	private SwitchableItemView alarmNotificationItem;
	private SimpleSelectItemView customHomeBgItem;
	private SimpleSelectItemView lineTypeItem;
	private SimpleSelectItemView realTimeWeatherSourceItem;
	private SwitchableItemView autoLocateItem;


	/**
	 * Option labels indexed by integers stored in settings; a stored value must be a valid index
	 * into its array, or the lookup in findViews or in a picker callback throws.
	 */
	private String[] autoRefreshModes;
	private String[] autoRefreshIntervals;
	private String[] forecastChartTypes;
	private String[] clockFontStyles;
	private String[] realTimeWeatherSources;

	private String[] statusBarDisplayStyles;
	private String[] notificationStyles;

	public static long[] updateIntervals = {1800000,3600000,7200000,18000000};

	/**
	 * Crop destination, set once by prepareCropOutput in onCreate and passed to the crop activity
	 * as EXTRA_OUTPUT.
	 */
	private Uri outputUri;

	public static void start(Activity activity){
		Intent intent = new Intent(activity,SettingsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	public int getMenuId() {
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: settings must be set and the arrays loaded before findViews reads and
		// indexes them, listeners are attached only after findViews has filled the fields, and
		// outputUri must exist before any crop can start.
		getActionBar().setTitle(getString(R.string.activity_title_settings));
		settings = AppSettings.getInstance(this);
		loadArrays();
		findViews();
		setClickListeners();
		prepareCropOutput();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// 27 is the request code of the image picker in showHomeBgDialog, and the picked
			// image's uri is handed on to the crop. The crop's own result, code 8, falls to
			// default and is not read here.
			case 27:
				// A cancelled pick can return null data, in which case no crop starts.
				if (data != null)
					startCrop(data.getData());
				break;
			default:break;
		}
	}

	private void startCrop(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//内置的裁剪器
		intent.putExtra("crop", "true");
		//获取屏幕的宽高，设置裁剪框的宽高比例，实际看到的是裁剪框宽高设置截取的图片效果。
		int[] screenSize = ScreenUtils.getScreenSize(this);
		int screenWidth = screenSize[0];
		int screenHeight = screenSize[1];
		// The crop frame keeps the screen's proportions: a 1080 by 1920 screen asks for a
		// 1080:1920 ratio, that is 9:16.
		intent.putExtra("aspectX", screenWidth);
		intent.putExtra("aspectY", screenHeight);
		//设置为不返回数据
		intent.putExtra("return-data",false);
		// The cropped PNG is written to outputUri, the same homebg.png that clearHomeBg deletes.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,outputUri);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, 8);
	}


	private void showMessage(String message){
		// All feedback on this screen goes through this method, anchored to rootView.
		MessageUtils.make(this,rootView,message).show();
	}

	/**
	 * Every color row shows this same fixed label; the color value passed in does not change the
	 * text.
	 */
	private static String getCustomLabel(int argb){
		return "自定义";
	}

	private void loadArrays(){
		Resources res = getResources();
		realTimeWeatherSources = res.getStringArray(R.array.array_real_time_weather_interface);
		clockFontStyles = res.getStringArray(R.array.array_widget_clock_font_style);
		autoRefreshModes = res.getStringArray(R.array.array_auto_refresh_weather_mode);
		autoRefreshIntervals = res.getStringArray(R.array.array_auto_refresh_weather_interval);
		forecastChartTypes = res.getStringArray(R.array.array_type_of_forecast_chart);
		statusBarDisplayStyles = res.getStringArray(R.array.array_status_bar_display_style);
		notificationStyles = res.getStringArray(R.array.array_notification_style);
	}

	private void findViews(){

		//Notification settings
		notificationItem = findViewById(R.id.item_notification);
		notificationTextColorItem = findViewById(R.id.item_notificationTextColor);
		notificationBackgroundColorItem = findViewById(R.id.item_notificationBackgroundColor);

		// With the notification service off, its four dependent rows start hidden, which is also
		// what the item_notification click does when it turns the service off.
		boolean isNotificationOn = settings.getBoolean("notification_service");
		notificationItem.setChecked(isNotificationOn);
		if (!isNotificationOn){
			notificationTextColorItem.setVisibility(View.GONE);
			notificationBackgroundColorItem.setVisibility(View.GONE);
			mStatusBarDisplayStyleItem.setVisibility(View.GONE);
			mNotificationStyleItem.setVisibility(View.GONE);
		}


		//Update settings
		autoUpdateItem = findViewById(R.id.item_autoUpdate);
		autoUpdateModeItem = findViewById(R.id.item_autoUpdateMode);
		autoUpdateIntervalItem = findViewById(R.id.item_autoUpdateInterval);
		autoCheckUpdateItem = findViewById(R.id.item_autoCheckUpdate);

		// The mode and interval rows stay hidden while auto update is off, and onClick shows them
		// again when it is turned on.
		boolean isAutoUpdateOn = settings.getBoolean("auto_update_weather");
		autoUpdateItem.setChecked(isAutoUpdateOn);
		if (!isAutoUpdateOn){
			autoUpdateModeItem.setVisibility(View.GONE);
			autoUpdateIntervalItem.setVisibility(View.GONE);
		}
		// auto_check_update is read through PrefUtils with a default of true, unlike the
		// AppSettings keys around it, and the click handler writes it back through PrefUtils under
		// the same key.
		autoCheckUpdateItem.setChecked(PrefUtils.getBoolean(this,"auto_check_update",true));

		// Stored ints are positions in the label arrays. A stored mode of 1 shows
		// autoRefreshModes[1], and a value past the array's end throws
		// ArrayIndexOutOfBoundsException here.
		int autoUpdateMode = settings.getInt("auto_update_weather_mode");
		autoUpdateModeItem.setDesc(autoRefreshModes[autoUpdateMode]);

		int autoUpdateInterval = settings.getInt("auto_update_weather_interval");
		autoUpdateIntervalItem.setDesc(autoRefreshIntervals[autoUpdateInterval]);

		//Remind Settings.
		weatherRemindItem = findViewById(R.id.item_weatherRemind);
		morningRemindItem = findViewById(R.id.item_morningRemind);
		eveningRemindItem = findViewById(R.id.item_eveningRemind);
		morningRemindTimeItem = findViewById(R.id.item_morningRemindTime);
		eveningRemindTimeItem = findViewById(R.id.item_eveningRemindTime);

		//Desk Widget Settings.
		widgetTextColorItem = findViewById(R.id.item_widgetTextColor);
		widgetBgColorItem = findViewById(R.id.item_widgetBGColor);
		widgetClockFontStyleItem = findViewById(R.id.item_widgetClockFontStyle);

		//Other Settings.
		grantedPermissionItem = findViewById(R.id.item_grantedPermission);
		alarmNotificationItem = findViewById(R.id.item_alarmNotification);
		customHomeBgItem = findViewById(R.id.item_customHomeBG);
		lineTypeItem = findViewById(R.id.item_lineType);
		realTimeWeatherSourceItem = findViewById(R.id.item_realTimeWeatherSource);
		autoLocateItem = findViewById(R.id.item_autoLocate);


		int notificationTextColor = settings.getInt("notification_text_color");
		notificationTextColorItem.setDesc(getCustomLabel(notificationTextColor));

		int notificationBackgroundColor = settings.getInt("notification_background_color");
		notificationBackgroundColorItem.setDesc(getCustomLabel(notificationBackgroundColor));

		int desktopWidgetTextColor = settings.getInt("desk_widget_text_color");
		widgetTextColorItem.setDesc(getCustomLabel(desktopWidgetTextColor));

		int widgetBgColor = settings.getInt("widget_bg_color");
		widgetBgColorItem.setDesc(getCustomLabel(widgetBgColor));

		boolean alarmNotification = settings.getBoolean("alarm_notification");
		alarmNotificationItem.setChecked(alarmNotification);

		boolean weatherRemind = settings.getBoolean("weather_remind");
		weatherRemindItem.setChecked(weatherRemind);
		// Reminder rows are hidden in two layers: all four go when weather_remind is off, and each
		// time row also goes when its own switch is off. For example, weather_remind on with
		// morning_remind off leaves the morning switch visible but hides the morning time row.
		if (!weatherRemind){
			morningRemindItem.setVisibility(View.GONE);
			eveningRemindItem.setVisibility(View.GONE);
			morningRemindTimeItem.setVisibility(View.GONE);
			eveningRemindTimeItem.setVisibility(View.GONE);
		}


		boolean morningRemind = settings.getBoolean("morning_remind");
		morningRemindItem.setChecked(morningRemind);
		if (!morningRemind){
			morningRemindTimeItem.setVisibility(View.GONE);
		}


		boolean eveningRemind = settings.getBoolean("evening_remind");
		eveningRemindItem.setChecked(eveningRemind);
		if (!eveningRemind){
			eveningRemindTimeItem.setVisibility(View.GONE);
		}

		// The stored time string, for example 07:30, is put into the row's format string;
		// showMorningRemindPicker later splits the same value on its colon.
		String morningRemindTime = settings.getString("morning_remind_time");
		morningRemindTimeItem.setDesc(String.format(getString(R.string.activity_settings_item_desc_morning_remind_time),morningRemindTime));
		String eveningRemindTime = settings.getString("evening_remind_time");
		eveningRemindTimeItem.setDesc(String.format(getString(R.string.activity_settings_item_desc_evening_remind_time),eveningRemindTime));

		// line_type falls back to 0, the first forecast chart type, when it has never been stored.
		int lineType = PrefUtils.getInt(this,"line_type",0);
		lineTypeItem.setDesc(forecastChartTypes[lineType]);

		int clockFontStyle = settings.getInt("widget_clock_font_style");
		widgetClockFontStyleItem.setDesc(clockFontStyles[clockFontStyle]);

		// The picker in onClick reads and writes this key with the same upper-case spelling.
		int realTimeWeatherSource = settings.getInt("REAL_TIME_WEATHER_SOURCE");
		realTimeWeatherSourceItem.setDesc(realTimeWeatherSources[realTimeWeatherSource]);

		PrefUtils.getBoolean(this,"show_living_index", true);

		autoLocateItem.setChecked(PrefUtils.getBoolean(this,"auto_locate", false));

		mNightRefreshModeItem.setChecked(settings.getBoolean("night_refresh_mode"));

		mStatusBarDisplayStyleItem.setDesc(statusBarDisplayStyles[settings.getInt("status_bar_display")]);

		mNotificationStyleItem.setDesc(notificationStyles[settings.getInt("notification_style")]);

	}

	/**
	 * Every row looked up in findViews is registered here with this activity as its listener, so
	 * onClick can dispatch on the view id.
	 */
	private void setClickListeners(){
		autoUpdateItem.setOnClickListener(this);
		notificationItem.setOnClickListener(this);
		autoUpdateModeItem.setOnClickListener(this);
		autoUpdateIntervalItem.setOnClickListener(this);
		notificationTextColorItem.setOnClickListener(this);
		widgetTextColorItem.setOnClickListener(this);
		autoCheckUpdateItem.setOnClickListener(this);
		alarmNotificationItem.setOnClickListener(this);
		customHomeBgItem.setOnClickListener(this);
		weatherRemindItem.setOnClickListener(this);
		morningRemindItem.setOnClickListener(this);
		eveningRemindItem.setOnClickListener(this);
		morningRemindTimeItem.setOnClickListener(this);
		eveningRemindTimeItem.setOnClickListener(this);
		lineTypeItem.setOnClickListener(this);
		widgetBgColorItem.setOnClickListener(this);
		grantedPermissionItem.setOnClickListener(this);
		widgetClockFontStyleItem.setOnClickListener(this);
		realTimeWeatherSourceItem.setOnClickListener(this);
		autoLocateItem.setOnClickListener(this);
		notificationBackgroundColorItem.setOnClickListener(this);
	}

	/**
	 * The dialog is shown before its texts are set, and each of its two actions dismisses it after
	 * acting.
	 */
	private void showHomeBgDialog(){
		final HomeBgDialog homeBgDialog = new HomeBgDialog(this);
		homeBgDialog.show();
		homeBgDialog.setTitleText(R.string.dialog_title_custom_homepage_background);
		homeBgDialog.setNegativeText(R.string.dialog_negative_btn_text_custom_homepage_background);
		homeBgDialog.setPositiveText(R.string.dialog_positive_btn_text_custom_homepage_background);
		homeBgDialog.setIconRes(R.drawable.ic_dialog_select_pic);
		homeBgDialog.setContentText(null);
		homeBgDialog.setOnActionListener(new HomeBgDialog.OnHomeBgActionListener() {
			@Override
			public void onSelectPicture() {
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				// The chosen image returns through onActivityResult under code 27, which then
				// starts the crop.
				startActivityForResult(pickIntent, 27);
				homeBgDialog.dismiss();
			}

			@Override
			public void onClear() {
				clearHomeBg();
				homeBgDialog.dismiss();
			}
		});
	}

	private void requestPermission(){
		// Below API 23 permissions are granted at install, so only an explanation dialog is shown;
		// from 23 on they are requested at runtime.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
//			SDK版本小于23的设备
			PermissionDialog dialog = new PermissionDialog(this,
					R.string.activity_settings_item_permission_description,
					R.string.dialog_content_permission_description);
			dialog.getBuilder().setPositiveButton(R.string.dialog_permission_description_action_btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.showDialog();
		} else {
//			SDK版本大于等于23的设备
			PermissionUtils.requestPermissions(this, new PermissionUtils.OnPermissionGrantedListener() {
				@Override
				public void onGranted() {
					showMessage(getString(R.string.activity_settings_tip_permissions_granted));
				}
			});
		}
	}

	@OnClick
	void onLiveWallpaperItemClick(){
		LiveWallpaperSettingsActivity.start(this);
	}

	@OnClick
	void onWidgetClickEventItemClick(){
		WidgetClickEventActivity.start(this);
	}

	@OnClick
	void onNightRefreshModeItemClick(){
		// Same toggle pattern as onClick: the state before the click is read, then its inverse is
		// shown and stored, so checked true becomes false in both the view and settings.
		boolean isChecked = mNightRefreshModeItem.isChecked();
		mNightRefreshModeItem.setChecked(!isChecked);
		settings.putBoolean("night_refresh_mode",!isChecked);
	}

	@OnClick
	void onNotificationStyleItemClick(){
		// The dialog opens on the stored position. Picking an option stores it, refreshes the
		// notification so the style applies at once and then updates the row text.
		OptionPickerDialog dialog = new OptionPickerDialog();
		dialog.setData(getString(R.string.activity_settings_item_notification_style),
				notificationStyles,
				settings.getInt("notification_style"));
		dialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
			@Override
			public void onOptionPicked(int position) {
				settings.putInt("notification_style",position);
				CacheManager.refreshNotification(SettingsActivity.this);
				mNotificationStyleItem.setDesc(notificationStyles[position]);
			}
		});
		dialog.show(getFragmentManager(),"D");
	}

	@OnClick
	void onStatusBarDisplayStyleItemClick(){
		OptionPickerDialog dialog = new OptionPickerDialog();
		dialog.setData(getString(R.string.activity_settings_item_status_bar_display),
				statusBarDisplayStyles,
				settings.getInt("status_bar_display"));
		dialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
			@Override
			public void onOptionPicked(int position) {
				settings.putInt("status_bar_display",position);
				// The refresh runs after the new value is stored, so it works from the chosen
				// style.
				StatusBarUtils.refresh(SettingsActivity.this);
				mStatusBarDisplayStyleItem.setDesc(statusBarDisplayStyles[position]);
			}
		});
		dialog.show(getFragmentManager(),"D");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.item_notification:
				// isChecked is the state before this click. If it was on, the service stops and
				// the four notification rows are hidden; otherwise the service starts and they are
				// shown. The switch and the stored value are flipped only afterwards.
				boolean isNotificationOn = notificationItem.isChecked();
				Intent notificationSrv = new Intent(this, NotificationService.class);
				if (isNotificationOn){
					stopService(notificationSrv);
					notificationTextColorItem.setVisibility(View.GONE);
					notificationBackgroundColorItem.setVisibility(View.GONE);
					mStatusBarDisplayStyleItem.setVisibility(View.GONE);
					mNotificationStyleItem.setVisibility(View.GONE);
				}else {
					startService(notificationSrv);
					notificationTextColorItem.setVisibility(View.VISIBLE);
					notificationBackgroundColorItem.setVisibility(View.VISIBLE);
					mStatusBarDisplayStyleItem.setVisibility(View.VISIBLE);
					mNotificationStyleItem.setVisibility(View.VISIBLE);
				}
				notificationItem.setChecked(!isNotificationOn);
				settings.putBoolean("notification_service",!isNotificationOn);
				break;
			case R.id.item_notificationTextColor:
				// Each color dialog gets the stored color and a second color. For the widget text
				// this is Color.WHITE, opaque white. For both backgrounds it is 0x00FFFFFF, white
				// with alpha 0, which is fully transparent.
				HSVColorPickerDialog notificationTextColorDialog = new HSVColorPickerDialog(this, settings.getInt("notification_text_color"), new ColorUtils(this).getDefaultColor(), new HSVColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(Integer argb) {
						// Each color callback stores the ARGB int and then refreshes what uses it:
						// notification keys call refreshNotification and widget keys call
						// refreshWidgets.
						settings.putInt("notification_text_color",argb);
						CacheManager.refreshNotification(SettingsActivity.this);
						notificationTextColorItem.setDesc(getCustomLabel(argb));
						showMessage(getString(R.string.activity_settings_tip_set_success));
					}
				});
				notificationTextColorDialog.show();
				break;
			case R.id.item_widgetTextColor:
				HSVColorPickerDialog widgetTextColorDialog = new HSVColorPickerDialog(this,
						settings.getInt("desk_widget_text_color"),
						Color.WHITE,
						new HSVColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(Integer argb) {
						settings.putInt("desk_widget_text_color",argb);
						CacheManager.refreshWidgets(SettingsActivity.this);
						widgetTextColorItem.setDesc(getCustomLabel(argb));
						showMessage(getString(R.string.activity_settings_tip_set_success));
					}
				});
				widgetTextColorDialog.show();
				break;
			case R.id.item_notificationBackgroundColor:
				HSVColorPickerDialog notificationBackgroundColorDialog = new HSVColorPickerDialog(this,
						settings.getInt("notification_background_color"),
						0x00FFFFFF,
						new HSVColorPickerDialog.OnColorSelectedListener() {
							@Override
							public void onColorSelected(Integer argb) {
								settings.putInt("notification_background_color",argb);
								CacheManager.refreshNotification(SettingsActivity.this);
								notificationBackgroundColorItem.setDesc(getCustomLabel(argb));
								showMessage(getString(R.string.activity_settings_tip_set_success));
							}
						});
				notificationBackgroundColorDialog.show();
				break;
			case R.id.item_widgetBGColor:
				HSVColorPickerDialog widgetBgColorDialog = new HSVColorPickerDialog(this,
						settings.getInt("widget_bg_color"),
						0x00FFFFFF,
						new HSVColorPickerDialog.OnColorSelectedListener() {
							@Override
							public void onColorSelected(Integer argb) {
								settings.putInt("widget_bg_color",argb);
								CacheManager.refreshWidgets(SettingsActivity.this);
								widgetBgColorItem.setDesc(getCustomLabel(argb));
								showMessage(getString(R.string.activity_settings_tip_set_success));
							}
						});
				widgetBgColorDialog.show();
				break;
			case R.id.item_widgetClockFontStyle:
				OptionPickerDialog clockFontStyleDialog = new OptionPickerDialog();
				clockFontStyleDialog.setData(getString(R.string.activity_settings_item_widget_clock_font_style),
						clockFontStyles,
						settings.getInt("widget_clock_font_style"));
				clockFontStyleDialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(int position) {
						settings.putInt("widget_clock_font_style",position);
						widgetClockFontStyleItem.setDesc(clockFontStyles[position]);
						// A clock font change refreshes only the clock widgets, and does so after
						// the row text is set.
						CacheManager.refreshClockWidgets(SettingsActivity.this);
					}
				});
				clockFontStyleDialog.show(getFragmentManager(),"D");
				break;
			case R.id.item_autoUpdate:
				boolean isAutoUpdateOn = autoUpdateItem.isChecked();
				Intent updateSrv = new Intent(this, AutoUpdateService.class);
				// Same pattern as the notification switch: the state before the click decides
				// whether the service stops or starts and whether the mode and interval rows are
				// hidden or shown.
				if (isAutoUpdateOn) {
					stopService(updateSrv);
					autoUpdateModeItem.setVisibility(View.GONE);
					autoUpdateIntervalItem.setVisibility(View.GONE);
				} else {
					startService(updateSrv);
					autoUpdateModeItem.setVisibility(View.VISIBLE);
					autoUpdateIntervalItem.setVisibility(View.VISIBLE);

				}
				autoUpdateItem.setChecked(!isAutoUpdateOn);
				settings.putBoolean("auto_update_weather", !isAutoUpdateOn);
				break;
			case R.id.item_autoUpdateMode:
				OptionPickerDialog autoUpdateModeDialog = new OptionPickerDialog();
				autoUpdateModeDialog.setData(getString(R.string.activity_settings_item_auto_refresh_mode),
						autoRefreshModes,
						settings.getInt("auto_update_weather_mode"));
				autoUpdateModeDialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(int position) {
						// A mode change is only stored; unlike an interval change, no broadcast is
						// sent.
						settings.putInt("auto_update_weather_mode", position);
						autoUpdateModeItem.setDesc(autoRefreshModes[position]);
					}
				});
				autoUpdateModeDialog.show(getFragmentManager(),"D");
				break;
			case R.id.item_autoUpdateInterval:
				OptionPickerDialog autoUpdateIntervalDialog = new OptionPickerDialog();
				autoUpdateIntervalDialog.setData(getString(R.string.activity_settings_item_auto_refresh_interval),
						autoRefreshIntervals,
						settings.getInt("auto_update_weather_interval"));
				autoUpdateIntervalDialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(int position) {
						settings.putInt("auto_update_weather_interval", position);
						autoUpdateIntervalItem.setDesc(autoRefreshIntervals[position]);
						//更新时间间隔改变
						Intent intervalChangedIntent = new Intent(AutoUpdateService.ACTION);
						intervalChangedIntent.putExtra(AutoUpdateService.EXTRA_INTERVAL_CHANGED,true);
						sendBroadcast(intervalChangedIntent);
					}
				});
				autoUpdateIntervalDialog.show(getFragmentManager(),"D");
				break;
			case R.id.item_customHomeBG:
				// The home background dialog opens only once permissions are granted, since the
				// picker, the crop output and clearHomeBg all work with external storage.
				PermissionUtils.requestPermissions(this, new PermissionUtils.OnPermissionGrantedListener() {
					@Override
					public void onGranted() {
						showHomeBgDialog();
					}
				});

				break;
			case R.id.item_lineType:
				OptionPickerDialog lineTypeDialog = new OptionPickerDialog();
				lineTypeDialog.setData(getString(R.string.activity_settings_item_type_of_forecast_chart),
						forecastChartTypes,
						PrefUtils.getInt(this,"line_type",0));
				lineTypeDialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(int position) {
						PrefUtils.putInt(SettingsActivity.this,"line_type",position);
						lineTypeItem.setDesc(forecastChartTypes[position]);
					}
				});
				lineTypeDialog.show(getFragmentManager(),"D");
				break;
			case R.id.item_autoLocate:
				// auto_locate is only stored; no service is started or stopped here.
				boolean isAutoLocateOn = autoLocateItem.isChecked();
				autoLocateItem.setChecked(!isAutoLocateOn);
				PrefUtils.putBoolean(this,"auto_locate", !isAutoLocateOn);
				break;
			case R.id.item_realTimeWeatherSource:
				OptionPickerDialog realTimeWeatherSourceDialog = new OptionPickerDialog();
				realTimeWeatherSourceDialog.setData(getString(R.string.activity_settings_item_real_time_weather_interface),
						realTimeWeatherSources,
						settings.getInt("REAL_TIME_WEATHER_SOURCE"));
				realTimeWeatherSourceDialog.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
					@Override
					public void onOptionPicked(int position) {
						settings.putInt("REAL_TIME_WEATHER_SOURCE",position);
						realTimeWeatherSourceItem.setDesc(realTimeWeatherSources[position]);
						// Unlike the color pickers, no refresh call follows; only the row text and
						// a message change.
						showMessage(getString(R.string.activity_settings_tip_set_success_and_work_at_next_refresh));
					}
				});
				realTimeWeatherSourceDialog.show(getFragmentManager(),"D");
				break;
			case R.id.item_grantedPermission:
				requestPermission();
				break;
			case R.id.item_autoCheckUpdate:
				boolean isAutoCheckUpdateOn = autoCheckUpdateItem.isChecked();
				autoCheckUpdateItem.setChecked(!isAutoCheckUpdateOn);
				PrefUtils.putBoolean(this,"auto_check_update", !isAutoCheckUpdateOn);
				break;

			case R.id.item_weatherRemind:
				// Turning reminders on restores each time row only if its own switch is checked,
				// as findViews does at start; turning them off hides all four regardless.
				boolean isRemindOn = weatherRemindItem.isChecked();
				Intent remindSrv = new Intent(this, RemindService.class);
				if (isRemindOn){
					stopService(remindSrv);
					morningRemindItem.setVisibility(View.GONE);
					eveningRemindItem.setVisibility(View.GONE);
					morningRemindTimeItem.setVisibility(View.GONE);
					eveningRemindTimeItem.setVisibility(View.GONE);
				}else {
					startService(remindSrv);
					morningRemindItem.setVisibility(View.VISIBLE);
					eveningRemindItem.setVisibility(View.VISIBLE);
					if (morningRemindItem.isChecked()){
						morningRemindTimeItem.setVisibility(View.VISIBLE);
					}
					if (eveningRemindItem.isChecked()){
						eveningRemindTimeItem.setVisibility(View.VISIBLE);
					}
				}
				weatherRemindItem.setChecked(!isRemindOn);
				settings.putBoolean("weather_remind",!isRemindOn);
				break;
			case R.id.item_eveningRemind:
				boolean isEveningRemindOn = eveningRemindItem.isChecked();
				// The morning and evening switches show or hide only their own time row and then
				// call refreshRemind; RemindService is not started or stopped here.
				if (isEveningRemindOn){
					eveningRemindTimeItem.setVisibility(View.GONE);
				} else {
					eveningRemindTimeItem.setVisibility(View.VISIBLE);
				}
				eveningRemindItem.setChecked(!isEveningRemindOn);
				settings.putBoolean("evening_remind",!isEveningRemindOn);
				CacheManager.refreshRemind(this);
				break;
			case R.id.item_morningRemind:
				boolean isMorningRemindOn = morningRemindItem.isChecked();
				if (isMorningRemindOn){
					morningRemindTimeItem.setVisibility(View.GONE);
				} else {
					morningRemindTimeItem.setVisibility(View.VISIBLE);
				}
				morningRemindItem.setChecked(!isMorningRemindOn);
				settings.putBoolean("morning_remind",!isMorningRemindOn);
				CacheManager.refreshRemind(this);
				break;
			case R.id.item_morningRemindTime:
				showMorningRemindPicker();
				break;
			case R.id.item_eveningRemindTime:
				showEveningRemindPicker();
				break;
			case R.id.item_alarmNotification:
				boolean isAlarmOn = alarmNotificationItem.isChecked();
				// alarm_notification is only stored; nothing else reacts here.
				alarmNotificationItem.setChecked(!isAlarmOn);
				settings.putBoolean("alarm_notification",!isAlarmOn);
				break;
			default:break;
		}
	}

	/**
	 * Opens a time picker at the stored time, with the last argument true selecting 24-hour mode,
	 * and writes the chosen time back in the same HH:mm form. The stored value must have numbers
	 * on both sides of a colon, or split or parseInt throws before the dialog appears.
	 */
	private void showMorningRemindPicker(){
		String time = settings.getString("morning_remind_time");
		final String[] hourAndMinute = time.split(":");
		TimePickerDialog tpd =  TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
						String h,m,remindTime;
						// Single digits get a leading zero so both fields stay two digits: hour 7
						// and minute 5 become 07:05, while 18 and 30 become 18:30. The seconds
						// value is ignored.
						if (hour<10)
							h = "0" + hour;
						else
							h = "" + hour;
						if (minute<10)
							m = "0" + minute;
						else
							m = "" + minute;
						remindTime = h + ":" + m;
						settings.putString("morning_remind_time",remindTime);
						morningRemindTimeItem.setDesc(String.format(getString(R.string.activity_settings_item_desc_morning_remind_time),remindTime));
						// The refresh runs after the new time is stored, so rescheduling uses it.
						CacheManager.refreshRemind(SettingsActivity.this);
						showMessage(String.format(getString(R.string.activity_settings_tip_morning_remind_time_set_success),remindTime));
					}
				},
				Integer.parseInt(hourAndMinute[0]),
				Integer.parseInt(hourAndMinute[1]),
				true
		);
		tpd.setTitle(getString(R.string.dialog_title_set_morning_remind_time));
		tpd.show(getFragmentManager(),"Timepickerdialog");
	}


	/**
	 * Mirrors showMorningRemindPicker for the evening_remind_time key, its row and its messages,
	 * so a change to one should be made to both.
	 */
	private void showEveningRemindPicker(){
		String time = settings.getString("evening_remind_time");
		final String[] hourAndMinute = time.split(":");
		TimePickerDialog tpd =  TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
						String h,m,remindTime;
						if (hour<10)
							h = "0" + hour;
						else
							h = "" + hour;
						if (minute<10)
							m = "0" + minute;
						else
							m = "" + minute;
						remindTime = h + ":" + m;
						settings.putString("evening_remind_time",remindTime);
						eveningRemindTimeItem.setDesc(String.format(getString(R.string.activity_settings_item_desc_evening_remind_time),remindTime));
						CacheManager.refreshRemind(SettingsActivity.this);
						showMessage(String.format(getString(R.string.activity_settings_tip_evening_remind_time_set_success),remindTime));
					}
				},
				Integer.parseInt(hourAndMinute[0]),
				Integer.parseInt(hourAndMinute[1]),
				true
		);
		tpd.setTitle(getString(R.string.dialog_title_set_evening_remind_time));
		tpd.show(getFragmentManager(),"Timepickerdialog");
	}

	private void prepareCropOutput(){

		// clearHomeBg builds this same folder and file path, so the two must stay in step.
		File photoFileDir = new File(Environment.getExternalStorageDirectory(),".pureweather");
		if (!photoFileDir.exists()){
			// Only the folder is created here; homebg.png itself is written later by the crop
			// activity.
			photoFileDir.mkdir();
		}
		File photoFile = new File(photoFileDir,"homebg.png");
		outputUri = Uri.fromFile(photoFile);
	}

	private void clearHomeBg(){
		File photoFileDir = new File(Environment.getExternalStorageDirectory(),".pureweather");
		File photoFile = new File(photoFileDir,"homebg.png");
		// Which message appears depends only on whether the file existed beforehand.
		if (photoFileDir.exists() && photoFile.exists()){
			photoFile.delete();
			showMessage(getString(R.string.activity_settings_tip_custom_homepage_background_clear_success));
		} else {
			showMessage(getString(R.string.activity_settings_tip_custom_homepage_background_clear_fail));
		}
	}
}
