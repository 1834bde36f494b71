/*
 * Shows a map with the saved timeline drawn as one white line, under a bottom sheet that lists the
 * same entries and holds a switch for the report alarm. onCreate makes timelineItems and an
 * adapter over that list. onCreateView binds views, nests a MapFragment started at the last stored
 * location, builds and opens the sheet, and starts LoadTimelineTask. The task queries the
 * User_Timeline class on a worker thread. Back on the UI thread, it fills the shared list and
 * draws the line on map, which the map fragment's init callback sets.
 */
package kh.android.map.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import java.util.ArrayList;
import java.util.List;

import kh.android.map.R;
import kh.android.map.callbacks.OnMapInitDoneCallback;
import kh.android.map.callbacks.RequestEditTimelineItemCallback;
import kh.android.map.modul.Error;
import kh.android.map.modul.LocationReportItem;
import kh.android.map.services.LocationReportService;
import kh.android.map.utils.adapter.TimelineAdapter;
import kh.android.map.utils.prefs.PrefsUtils;

public class TimelineFragment extends Fragment {
	@BindView(R.id.bottom_timeline)
	BottomSheetLayout mBottomSheet;
	@BindView(R.id.fab_timeline_menu)
	FloatingActionButton mFabMenu;

	AMap map;
	MapFragment mapFragment;

	View sheetView;
	ArrayList<LocationReportItem> timelineItems;
	ListView timelineList;
	TimelineAdapter timelineAdapter;
	Switch alarmSwitch;


	LoadTimelineTask loadTask;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timelineItems = new ArrayList<>();
		// The adapter is built on timelineItems itself, so the list on screen changes by editing
		// that list and calling notifyDataSetChanged; the edit callback does nothing.
		timelineAdapter = new TimelineAdapter(getActivity(), timelineItems, new RequestEditTimelineItemCallback() {
			@Override
			public void onClick(LocationReportItem item) {

			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_timeline, container, false);
		ButterKnife.bind(this, view);

		mapFragment = MapFragment.init(PrefsUtils.getLastLocation(), new OnMapInitDoneCallback() {
			@Override
			public void done() {
				map = mapFragment.getMap();
				map.setMyLocationEnabled(true);
			}
		});
		// The map fragment goes through the child manager and replaces an earlier one at once,
		// before that one would build its view again, so it lives and goes with this fragment.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.frame_timeline_map, mapFragment)
				.commitNow();

		// Inflated with no parent because the bottom sheet takes it later in showWithSheetView.
		sheetView = inflater.inflate(R.layout.layout_timeline_sheet, null);
		timelineList = (ListView) sheetView.findViewById(R.id.list_timeline);
		alarmSwitch = (Switch) sheetView.findViewById(R.id.switch_timeline_sheet);

		alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				LocationReportService.setAlarm(getActivity().getApplicationContext(), b);
				// The switch is reset to what the service reports. If it is turned on but
				// isAlarmOn stays false, it flips back off, which fires this listener again with
				// false.
				alarmSwitch.setChecked(LocationReportService.isAlarmOn(getActivity().getApplicationContext()));
			}
		});
		// This is set after the listener is attached. When the alarm is already on, the switch
		// changes from unchecked and setAlarm(true) runs once more.
		alarmSwitch.setChecked(LocationReportService.isAlarmOn(getActivity().getApplicationContext()));

		timelineList.setAdapter(timelineAdapter);

		toggleBottomSheet();
		loadTimeline();
		return view;
	}

	@Override
	public void onDetach() {
		// The catch also takes the NullPointerException when no load was ever started.
		try {
			loadTask.cancel(true);
		} catch (Exception ex) {

		}
		super.onDetach();
	}

	@OnClick(R.id.fab_timeline_menu)
	void toggleBottomSheet() {
		mBottomSheet.showWithSheetView(sheetView);
		YoYo.with(Techniques.ZoomOut)
				.duration(300)
				.playOn(mFabMenu);

		mBottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
			@Override
			public void onDismissed(BottomSheetLayout bottomSheetLayout) {
				YoYo.with(Techniques.ZoomIn)
						.duration(300)
						.playOn(mFabMenu);
			}
		});
	}

	private void loadTimeline() {
		// An earlier load still running is cancelled, so only one task fills the list.
		if (loadTask != null) loadTask.cancel(true);
		loadTask = new LoadTimelineTask();
		loadTask.execute(new Void[]{});
	}

	private class LoadTimelineTask extends AsyncTask<Void, Void, Error> {
		/**
		 * Each task has its own rows. A cancelled task gets onCancelled instead of onPostExecute,
		 * so its rows never reach the list.
		 */
		private ArrayList<LocationReportItem> rows = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the query, so the list shows empty while loading.
			timelineItems.clear();
			timelineAdapter.notifyDataSetChanged();
		}

		@Override
		protected Error doInBackground(Void... voids) {
			Error error = null;
			try {
				AVQuery<AVObject> query = new AVQuery<AVObject>("User_Timeline");
				query.limit(1000000);

				for(AVObject item : query.find()) {
					// Rows are collected on the worker thread; onPostExecute hands them to the
					// adapter's list.
					rows.add(LocationReportItem.createFromAVObject(item));
				}
			} catch (AVException ex) {
				return new Error(ex);
			}

			return error;
		}

		@Override
		protected void onPostExecute(Error error) {
			// An empty result or an error leaves the list empty and the map as it was; the
			// returned Error is not examined.
			timelineItems.addAll(rows);
			if (timelineItems.size() > 0) {
				timelineAdapter.notifyDataSetChanged();

				// Earlier overlays are cleared so that repeated loads draw only the newest line.
				map.clear(true);

				List<LatLng> latLngs = new ArrayList<>();

				for (LocationReportItem item : timelineItems){
					// Points follow the order in which the query returned the entries, so the line
					// joins them in that order.
					latLngs.add(item.mLatLng.get());
				}

				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.setPoints(latLngs);
				polylineOptions.color(Color.WHITE);
				polylineOptions.width(18f);

				map.addPolyline(polylineOptions);
			}
		}
	}
}
