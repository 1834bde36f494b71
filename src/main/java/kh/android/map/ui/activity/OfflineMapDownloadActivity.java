/*
 * Lets the user pick a city for offline map download by panning a map. Each time the camera stops
 * moving, a nearby POI search runs at the camera centre, and the city code of the first result
 * selects an OfflineMapCity; its download state fills the status text and enables or disables the
 * download button. The map, location manager, offline manager and list helper are created only in
 * the map fragment's ready callback, so the search callback, the download button and the list menu
 * action depend on that having run. Download progress for the selected city and manual downloads
 * both send ACTION_UPDATE, and the receiver responds by searching again at the current camera
 * centre to refresh the state. While any city is downloading, Back asks for confirmation first.
 */
package kh.android.map.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.PoiItem;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import kh.android.map.R;
import kh.android.map.callbacks.OnMapInitDoneCallback;
import kh.android.map.callbacks.PoiSearchCallback;
import kh.android.map.modul.LatLng;
import kh.android.map.ui.fragments.MapFragment;
import kh.android.map.utils.location.LocationManager;
import kh.android.map.utils.offline.OfflineListHelper;
import kh.android.map.utils.prefs.PrefsUtils;
import kh.android.map.utils.search.PoiSearch;

public class OfflineMapDownloadActivity extends BaseActivity {

    /**
     * Static and assigned only when the map finishes initialising. The search callback and the
     * download button read it, so they throw if reached before then; onBackPressed checks it.
     */
    public static OfflineMapManager mManager;
    /**
     * Broadcast action that asks this activity to search again and refresh the selected city's
     * state.
     */
    public static final String ACTION_UPDATE="kh.android.map.action_update_offline_map_list";

    @BindView(R.id.layout_tips_offline_activity)LinearLayout mLayout;
    @BindView(R.id.text_status_offline)TextView mTextStatus;
    @BindView(R.id.button_download_offline)Button mButtonDownload;

    private PoiSearch poiSearch;
    private OfflineListHelper offlineListHelper;
    private LocationManager locationManager;
    private AMap map;
    private MapFragment mapFragment;
    /**
     * City chosen by the latest search with results; stays null until the first non-empty search
     * completes.
     */
    private OfflineMapCity offlineMapCity;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        setContentView(R.layout.activity_offline);
        ButterKnife.bind(this);
        //search
        poiSearch=new PoiSearch(context, new PoiSearchCallback() {
            @Override
            public void done(ArrayList<PoiItem> pois, PoiItem current) {
                // The progress indicator is hidden for every result, including an empty list.
                findViewById(R.id.progress).setVisibility(View.GONE);
                // Only the first POI counts. An empty list leaves the status blank and the button
                // disabled, as onCameraChange set them when the camera started moving.
                if(pois.size()>0){
                   offlineMapCity=mManager.getItemByCityCode(pois.get(0).getCityCode());
                  // getState returns whether downloading is allowed together with the label shown
                  // in the status text.
                  Pair<Boolean,String> state= getState(context,offlineMapCity.getState());
                  mTextStatus.setText(getString(R.string.text_offline_state,offlineMapCity.getCity(),state.second));
                  mButtonDownload.setEnabled(state.first);
                }
            }

            @Override
            public void err(int errorCode) {}
        });
        //add map
        mapFragment= MapFragment.init(PrefsUtils.getLastLocation(), new OnMapInitDoneCallback() {
            @Override
            public void done() {
                YoYo.with(Techniques.FadeIn).duration(300).playOn(mLayout);
                map=mapFragment.getMap();
                //setup some data
                locationManager =new  LocationManager((FloatingActionButton) findViewById(R.id.fab),map,context,null);
                map.setOnMapTouchListener(locationManager);
                map.setLocationSource(locationManager);
                map.setMyLocationEnabled(true);
                mManager=new OfflineMapManager(context, new OfflineMapManager.OfflineMapDownloadListener() {
                    @Override
                    public void onDownload(int status, int completed, String downName) {
                        // Progress reports are matched to the selected city by name, so reports
                        // for any other city trigger no refresh.
                        if(offlineMapCity!=null&&downName.equals(offlineMapCity.getCity())){
                            sendBroadcast(new Intent(ACTION_UPDATE));
                        }
                    }

                    @Override
                    public void onCheckUpdate(boolean b, String s) {}

                    @Override
                    public void onRemove(boolean b, String s, String s1) {}
                },map);
                map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // While the camera is moving, the status is cleared and the button
                        // disabled, so the previously selected city cannot be downloaded until the
                        // new search settles.
                        mTextStatus.setText("");
                        mButtonDownload.setEnabled(false);
                        findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // Converts the camera target into the app's own LatLng model, which is
                        // what searchNearby takes.
                        LatLng latLng=new LatLng();
                        latLng.lat=cameraPosition.target.latitude;
                        latLng.lon=cameraPosition.target.longitude;
                        poiSearch.searchNearby(latLng);
                    }
                });
                offlineListHelper=new OfflineListHelper(context,R.id.bottom_offline);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.frame_offline_map,mapFragment).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is saved before the download call, and on failure the button is
                // re-enabled only if the selected city still has that code.
                final String current=offlineMapCity.getCode();
                try{
                    mManager.downloadByCityCode(offlineMapCity.getCode());
                    // Sends the refresh broadcast, so the receiver searches again and the status
                    // shows the new state.
                    sendBroadcast(new Intent(ACTION_UPDATE));
                }catch (AMapException e){
                    if(offlineMapCity.getCode().equals(current)){
                        mButtonDownload.setEnabled(true);
                    }
                    // The SDK's error message is inserted into the err_download string and shown
                    // for a long duration.
                    Snackbar.make(mButtonDownload,getString(R.string.err_download,e.getErrorMessage()),Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_map,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the download list item are consumed. Any other item returns false so that the
        // default handling applies.
        boolean consume=true;
        switch (item.getItemId()){
            case android.R.id.home:finish();break;
            case R.id.action_download_list:{
               // Toggles the download list panel; offlineListHelper exists only after the map has
               // become ready.
               if(offlineListHelper.isShow())offlineListHelper.dismiss();
                else
                    offlineListHelper.show();
            }
            break;
            default:consume= false;
        }
        return consume;
    }

    /**
     * Maps an offline state code to a label. Unlisted codes give an empty string; for example, -1
     * and 1002 both give the error label, and 0 and 1 both give the downloading label.
     */
    public static String formatCodeToString(Context context,int code){
        String state="";
        switch (code){
            case -1 :
            case 1002 :state=context.getString(R.string.state_err);break;
            case 0:
            case 1:state=context.getString(R.string.state_downloading);break;
            case  2:state=context.getString(R.string.state_waiting);break;
            case  4:state=context.getString(R.string.state_download);break;
            case  6:state=context.getString(R.string.state_no);break;
            case  7: state=context.getString(R.string.state_update);break;
        }
        return state;
    }

    /**
     * Downloading is allowed for every code except 0, 1, 2 and 4. For example, code 7 yields
     * (true, update label), code 4 yields (false, state_download label), and an unknown code
     * yields (true, empty string).
     */
    public static Pair<Boolean,String> getState(Context context,int code){
        Pair<Boolean,String> pair=new Pair<Boolean, String>(true,formatCodeToString(context,code));
        if(code ==0||code==2||code==4||code==1) pair=new Pair<Boolean, String>(false,formatCodeToString(context,code));
        return pair;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(updateReceiver,new IntentFilter(ACTION_UPDATE));
    }

    @Override
    public void onDestroy() {
        if(updateReceiver!=null)
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back exits directly when the manager does not exist yet or no city is downloading;
        // otherwise a dialog is shown and only its OK button finishes the activity.
        if(mManager==null||mManager.getDownloadingCityList().size()==0)super.onBackPressed();
        else
        new AlertDialog.Builder(context).setMessage(R.string.text_downloading_exit).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private BroadcastReceiver updateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the update action triggers a search, which runs at the map's current camera
            // centre so the selected city's state is re-read.
            if(ACTION_UPDATE.equals(intent.getAction())){
                LatLng latLng=new LatLng();
                latLng.lat=map.getCameraPosition().target.latitude;
                latLng.lon=map.getCameraPosition().target.longitude;
                poiSearch.searchNearby(latLng);
            }
        }
    };
}
