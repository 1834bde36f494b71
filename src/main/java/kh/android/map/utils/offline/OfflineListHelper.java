package kh.android.map.utils.offline;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;

import kh.android.map.R;
import kh.android.map.ui.activity.OfflineMapDownloadActivity;

/**
 * The download list of the offline screen, shown in its bottom sheet: the cities being downloaded,
 * then the downloaded ones, each with its state and progress.
 */
public class OfflineListHelper {
    private Context context;
    private BottomSheetLayout bottomSheet;

    public OfflineListHelper(Context context, int bottomSheetId) {
        this.context = context;
        bottomSheet = (BottomSheetLayout) ((Activity) context).findViewById(bottomSheetId);
    }

    /**
     * The list is read once here; reopen it to see later progress.
     */
    public void show() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>(OfflineMapDownloadActivity.mManager.getDownloadingCityList());
        cities.addAll(OfflineMapDownloadActivity.mManager.getDownloadOfflineMapCityList());
        View view = LayoutInflater.from(context).inflate(R.layout.layout_offline_list, bottomSheet, false);
        ListView listView = (ListView) view.findViewById(R.id.list_offline);
        listView.setEmptyView(view.findViewById(R.id.text_empty_offline));
        listView.setAdapter(new ArrayAdapter<OfflineMapCity>(context, 0, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                OfflineMapCity city = getItem(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(city.getCity());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(context.getString(R.string.format_offline_progress,
                        OfflineMapDownloadActivity.formatCodeToString(context, city.getState()), city.getcompleteCode()));
                return convertView;
            }
        });
        bottomSheet.showWithSheetView(view);
    }

    public void dismiss() {
        bottomSheet.dismissSheet();
    }

    public boolean isShow() {
        return bottomSheet.isSheetShowing();
    }
}
