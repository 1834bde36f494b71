/*
 * Hosts an AMap map inside a fragment, centred on a start point that init stores as two doubles in
 * the fragment arguments. onCreateView reads them back, builds the map, saves every finished
 * camera position through PrefsUtils, and then runs the init callback and the night check. The
 * lifecycle overrides pass each event on to the MapView, and getMap returns null until the view
 * exists.
 */
package kh.android.map.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.Date;

import kh.android.map.R;
import kh.android.map.callbacks.OnMapInitDoneCallback;
import kh.android.map.utils.prefs.PrefsUtils;

public class MapFragment extends Fragment {

	private OnMapInitDoneCallback mapInitCallback;

	private MapView mapView;
	private AMap map;
	private LatLng location;

	public MapFragment() {
	}

	/**
	 * 创建实例
	 *
	 * @param loc      定位点
	 * @param callback 初始化完成后回调
	 * @return 已经传入参数的地图实例
	 */
	public static MapFragment init(LatLng loc, OnMapInitDoneCallback callback) {
		MapFragment frag = new MapFragment();
		Bundle args = new Bundle();
		args.putDouble("kh.android.map.ui.fragments.mapfragment.extra_start_location_lat", loc.latitude);
		args.putDouble("kh.android.map.ui.fragments.mapfragment.extra_start_location_lon", loc.longitude);

		// The callback is kept only in a field, not in the arguments, so a copy that the system
		// rebuilds through the empty constructor has none; the null check before calling it covers
		// that case.
		frag.mapInitCallback = callback;

		frag.setArguments(args);
		return frag;
	}

	public MapView getMapView() {
		return mapView;
	}

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) view.findViewById(R.id.mapView_main);
		// The MapView receives the saved state before the map is fetched from it.
		mapView.onCreate(savedInstanceState);

		map = mapView.getMap();

		location =  new LatLng(
				getArguments().getDouble("kh.android.map.ui.fragments.mapfragment.extra_start_location_lat"),
				getArguments().getDouble("kh.android.map.ui.fragments.mapfragment.extra_start_location_lon"));

		map.moveCamera(CameraUpdateFactory.changeLatLng(location));
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setAllGesturesEnabled(true);

		map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Only a finished move is stored, so a drag writes the location once at its end
				// rather than on every frame.
				PrefsUtils.saveLastLocation(cameraPosition.target);
			}
		});

		if (mapInitCallback != null)
			mapInitCallback.done();

		onNightMode();
		return view;
	}

	public void onNightMode() {
		if (PrefsUtils.getAutoNight()) {
			int hour = new Date().getHours();
			// Hours 21 to 23 and 0 to 6 count as night: at 22 the night type is set, while at 7
			// nothing changes and the current type stays.
			if (hour >= 21 || hour <= 6) {
				map.setMapType(AMap.MAP_TYPE_NIGHT);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// onNightMode uses map, which is set only in onCreateView.
		if (map != null) {
			onNightMode();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
