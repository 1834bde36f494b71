package kh.android.map.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kh.android.map.modul.Step;
import kh.android.map.utils.route.RouteDecoder;

/**
 * A row per route step: its instruction and its length. The length is metres as text, so a
 * non-numeric one throws NumberFormatException while the row is built.
 */
public class RouteInfoListAdapter extends ArrayAdapter<Step> {

    public RouteInfoListAdapter(Context context, ArrayList<Step> steps) {
        super(context, 0, steps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Step step = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(step.getText());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(RouteDecoder.distanceFormatter(Integer.parseInt(step.getLong()), getContext()));
        return convertView;
    }
}
