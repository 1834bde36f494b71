package kh.android.map.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import kh.android.map.callbacks.RequestEditTimelineItemCallback;
import kh.android.map.modul.LocationReportItem;

/**
 * A row per timeline record: the place and the time it was reported. A tap hands the record to
 * the callback.
 */
public class TimelineAdapter extends ArrayAdapter<LocationReportItem> {
    private RequestEditTimelineItemCallback callback;

    public TimelineAdapter(Context context, ArrayList<LocationReportItem> items, RequestEditTimelineItemCallback callback) {
        super(context, 0, items);
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final LocationReportItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.mLocation);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateFormat.getDateTimeInstance().format(item.mTime));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(item);
            }
        });
        return convertView;
    }
}
