package kh.android.map.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

import kh.android.map.R;
import kh.android.map.callbacks.SearchListItemClickCallback;
import kh.android.map.modul.Des;
import kh.android.map.utils.search.PoiDesHelper;

/**
 * A row per POI: the icon and colour of its type, its title and address. The adapter holds the
 * given list itself, so clearing it and calling notifyDataSetChanged empties the rows.
 */
public class PoiListAdapter extends ArrayAdapter<PoiItem> {
    private SearchListItemClickCallback callback;

    public PoiListAdapter(Context context, ArrayList<PoiItem> items, SearchListItemClickCallback callback) {
        super(context, 0, items);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_poi, parent, false);
        }
        PoiItem poi = getItem(position);
        Des des = PoiDesHelper.build(poi.getTypeDes());
        ImageView icon = (ImageView) convertView.findViewById(R.id.image_item_poi);
        icon.setImageResource(des.icon);
        icon.setColorFilter(des.color);
        ((TextView) convertView.findViewById(R.id.text_title_item_poi)).setText(poi.getTitle());
        ((TextView) convertView.findViewById(R.id.text_address_item_poi)).setText(poi.getSnippet());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the row's index in the list given to the constructor.
                callback.call(position);
            }
        });
        return convertView;
    }
}
