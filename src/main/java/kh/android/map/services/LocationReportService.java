package kh.android.map.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import kh.android.map.ApplicationMain;
import kh.android.map.utils.prefs.PrefsUtils;

public class LocationReportService extends IntentService {

	/**
	 * Alarm repeat period in milliseconds: 1000 * 60 = 60,000, one minute.
	 */
	public static final int INTERVAL = 1000 * 60;
	private AMapLocationClient locationClient;

	public LocationReportService() {
		super("IntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String password = PrefsUtils.getTimelinePassword();

		// No location is requested unless a profile is loaded and a timeline password is stored.
		if(ApplicationMain.profile == null || password == null) return;

		locationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption locationOption = new AMapLocationClientOption()
				.setNeedAddress(true)
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		// The listener stops and releases the client on the first reported location, so each run
		// asks for one fix.
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				locationClient.stopLocation();
				locationClient.onDestroy();
			}
		});
	}

	/**
	 * With enable true, the service runs now and then every INTERVAL on wall-clock time without
	 * waking the device. With enable false, both the alarm and the PendingIntent are cancelled.
	 */
	public static void setAlarm(Context context, boolean enable) {
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, LocationReportService.class), 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (enable) {
			am.setRepeating(
					AlarmManager.RTC,
					System.currentTimeMillis(),
					INTERVAL,
					pendingIntent);
		} else {
			am.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}

	/**
	 * setAlarm cancels the PendingIntent, so FLAG_NO_CREATE returns null after it. This therefore
	 * tells whether the alarm was last switched on.
	 */
	public static boolean isAlarmOn(Context context) {
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, LocationReportService.class),
				PendingIntent.FLAG_NO_CREATE);
		return pendingIntent != null;
	}
}
