/*
 * Tracks progress along a route passed in through EXTRA_ROUTE and broadcasts each step once as it
 * is reached. onStartCommand resets the passed-step list, announces the first step and registers
 * for location-change broadcasts. Each broadcast matches the latest stored location against the
 * polylines of steps not yet passed. announceStep sends ACTION_STATE_UPDATE with the step and then
 * records it, so no step is sent twice. The receiver is unregistered in onDestroy.
 */
package kh.android.map.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;

import java.util.ArrayList;

import kh.android.map.modul.LatLng;
import kh.android.map.modul.Route;
import kh.android.map.modul.Step;
import kh.android.map.utils.location.LocationManager;

public class NavigationService extends Service {

	public static final String ACTION_STATE_UPDATE = "kh.android.map.navigation_service.action_state_update";
	public static final String EXTRA_CURRENT_STEP = "kh.android.map.navigation_service.extra_current_step";
	public static final String EXTRA_ROUTE = "kh.android.map.navigation_service.extra_route";

	private Route route;
	private ArrayList<Step> passedSteps;

	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Step current = null;
			float distance = -1;
			// Reads the shared last location instead of the broadcast's extras, so the intent only
			// serves as a trigger.
			AMapLocation location = LocationManager.mLocationResult;
			// Because of the inner break, each step is judged by its first point within 30 m, not
			// its nearest. If a step's points lie 25 m and then 10 m away, 25 is the value
			// compared.
			for (Step step : route.getStepArray()) {
				if (passedSteps.contains(step)) continue;
				for (LatLng latLng : step.getPolyline()) {
					float d = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(location.getLatitude(), location.getLongitude()),
							new com.amap.api.maps.model.LatLng(latLng.lat, latLng.lon));
					// Takes the first point of a step that is within 30 m and closer than the best so far
					if ((distance == -1 || distance > d) && d <= 30) {
						distance = d;
						current = step;
						break;
					}
				}
			}

			if (current != null && distance != -1) {
				announceStep(current);
			}
		}
	};

	private void announceStep(Step step) {
		if (!passedSteps.contains(step)) {
			sendBroadcast(new Intent(ACTION_STATE_UPDATE).putExtra(EXTRA_CURRENT_STEP, step));
			passedSteps.add(step);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		route = intent != null ? (Route) intent.getSerializableExtra(EXTRA_ROUTE) : null;
		if (route != null) {
			passedSteps = new ArrayList<>();
			// The route must hold at least one step; the first one is announced at once, before
			// any location arrives.
			announceStep(route.getStepArray().get(0));
			try {
				registerReceiver(locationReceiver, new IntentFilter("kh.android.map.action_location_change"));
			} catch (Exception e) {
			}
		}
		// After a restart with a null intent, route stays null and no receiver is registered.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
