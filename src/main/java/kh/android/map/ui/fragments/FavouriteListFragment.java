/*
 * Shows the signed-in user's saved places as a list, and a tap on a row opens its detail screen.
 * Each time the fragment resumes, it empties the list and fetches the user's favourite records
 * from the cloud. It then starts one AutoNavi lookup by POI id for each record. Every lookup that
 * answers appends its POI through the shared PoiSearch callback, so rows arrive in the order the
 * answers come back, not the order they were saved in. Failed lookups are ignored; only a failed
 * favourites fetch shows a message, in the empty view.
 */
package kh.android.map.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.avos.avoscloud.AVObject;

import java.util.ArrayList;
import java.util.List;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.callbacks.FavouriteListGetCallback;
import kh.android.map.callbacks.PoiSearchCallback;
import kh.android.map.callbacks.SearchListItemClickCallback;
import kh.android.map.ui.activity.PoiDetailActivity;
import kh.android.map.utils.adapter.PoiListAdapter;
import kh.android.map.utils.favourite.FavouriteHelper;
import kh.android.map.utils.search.PoiSearch;

/**
 * The signed-in user's favourites. Each saved POI id is looked up on its own, and the rows appear
 * as the lookups come back.
 */
public class FavouriteListFragment extends Fragment {
    /**
     * The backing list shared with the adapter. It is changed in place and the adapter is then
     * notified; it is never replaced.
     */
    private ArrayList<PoiItem> favourites;
    private PoiListAdapter adapter;
    private PoiSearch poiSearch;
    private TextView textEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_favourite);
        textEmpty = (TextView) view.findViewById(R.id.text_empty_favourite);
        // The empty view shows until the first lookup answers, and it also carries the fetch error
        // text.
        listView.setEmptyView(textEmpty);
        favourites = new ArrayList<>();
        adapter = new PoiListAdapter(getActivity(), favourites, new SearchListItemClickCallback() {
            @Override
            public void call(int position) {
                Intent intent = new Intent(getActivity(), PoiDetailActivity.class);
                // The whole POI object is put into the intent for the detail screen.
                intent.putExtra(PoiDetailActivity.EXTRA_POI, favourites.get(position));
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        // onPoiItemSearched hands over each found POI as the second argument.
        poiSearch = new PoiSearch(getActivity(), new PoiSearchCallback() {
            @Override
            public void done(ArrayList<PoiItem> items, PoiItem showPoiItem) {
                // Appends one row for each answer that arrives.
                favourites.add(showPoiItem);
                adapter.notifyDataSetChanged();
            }

            // A failed lookup leaves out that one favourite; the others still appear.
            @Override
            public void err(int code) {
            }
        });
        return view;
    }

    /** Loads the list anew whenever the tab is shown, so a favourite unsaved in its detail is gone. */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared first, so resuming again does not duplicate the rows.
        favourites.clear();
        adapter.notifyDataSetChanged();
        // Needs ApplicationMain.profile to be set and uses its id as the owner whose favourites
        // are fetched.
        FavouriteHelper.GetFavouriteList(ApplicationMain.profile.getId(), new FavouriteListGetCallback() {
            @Override
            public void done(List<AVObject> list) {
                for (AVObject item : list) {
                    // One searcher per record, all sharing poiSearch as their listener, so each
                    // answers on its own and in any order.
                    com.amap.api.services.poisearch.PoiSearch searcher = new com.amap.api.services.poisearch.PoiSearch(getActivity(), null);
                    searcher.setOnPoiSearchListener(poiSearch);
                    // Each favourite record keeps its POI id under the key poi.
                    searcher.searchPOIIdAsyn(item.getString("poi"));
                }
            }

            @Override
            public void err(Exception e) {
                // The message goes into the empty view, which is on screen because the list was
                // just cleared.
                textEmpty.setText(getString(R.string.err, e.getMessage()));
            }
        });
    }
}
