/*
 * Runs a turn-by-turn navigation screen for a Route passed in the starting intent, and finishes at
 * once when none is supplied. After the layout is bound, a map fragment is added, and only when
 * its map reports ready does the activity set up location tracking, draw the route, register the
 * state receiver and start NavigationService with the same route. Broadcasts with the state-update
 * action carry the current Step, which the receiver turns into title text, a turn icon and spoken
 * output. onDestroy undoes the receiver registration and the service start, either of which may
 * never have happened if the map did not finish initialising.
 */
package kh.android.map.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import kh.android.map.R;
import kh.android.map.callbacks.OnMapInitDoneCallback;
import kh.android.map.modul.Route;
import kh.android.map.modul.Step;
import kh.android.map.services.NavigationService;
import kh.android.map.ui.fragments.MapFragment;
import kh.android.map.utils.location.LocationManager;
import kh.android.map.utils.overlay.MapOverlayHelper;
import kh.android.map.utils.prefs.PrefsUtils;
import kh.android.map.utils.showcase.showcase;
import kh.android.map.utils.utils.TTSUtils;
import kh.android.map.utils.utils.WindowUtils;

public class NavigationActivity extends BaseActivity {

    /**
     * Key for the Serializable Route that the caller must put in the starting intent.
     */
    public static final String EXTRA_ROUTE = "kh.android.map.navigation_activity.extra_route";

    @BindView(R.id.text_navigation_title)TextView mTextTitle;
    @BindView(R.id.fab_navigation_location)FloatingActionButton mFabLocation;
    @BindView(R.id.image_navigation_icon)ImageView mImageIcon;
    @BindView(R.id.button_navigation_exit)Button mButtonExit;
    @BindView(R.id.layout_navigation_toolbar)View mToolbar;

    private MapFragment mapFragment;
    private AMap map;
    private LocationManager locationManager;
    private Route route;
    private Context context;
    private Intent serviceIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        route = (Route) getIntent().getSerializableExtra(EXTRA_ROUTE);
        // With no route the activity finishes before any layout is set, so binding, the map and
        // the service are all skipped and the view fields stay null.
        if(route==null)finish();
        else{
            setContentView(R.layout.activity_navigation);
            ButterKnife.bind(this);
            WindowUtils.TRANSLUCENT(true,false,context);
            // map, locationManager and serviceIntent stay null until this callback runs, so
            // anything in the ready callback cannot be relied on earlier in the activity's life.
            mapFragment=MapFragment.init(PrefsUtils.getLastLocation(), new OnMapInitDoneCallback() {
                @Override
                public void done() {
                    map=mapFragment.getMap();
                    locationManager =new LocationManager(mFabLocation,map,context,null);
                    map.setLocationSource(locationManager);
                    map.setMyLocationEnabled(true);
                    map.setMapType(4);
                    map.setOnMapTouchListener(locationManager);
                    new MapOverlayHelper(map).drawRoute(context,route);
                    // The service reads the route under its own extra key, which differs from
                    // EXTRA_ROUTE.
                    serviceIntent=new Intent(context,NavigationService.class).putExtra("kh.android.map.navigation_service.extra_route",route);
                    //add receiver
                    registerReceiver(stateReceiver,new IntentFilter("kh.android.map.navigation_service.action_state_update"));
                    startService(serviceIntent);
                }
            });
            getSupportFragmentManager().beginTransaction().add(R.id.frame_navigation_map,mapFragment).commit();
            showcase.show(this,mToolbar,getString(R.string.showcase_navigation),"showcase_navigation");
        }
    }

    /**
     * Left empty, so the Back key does nothing and the screen can only be left through the exit
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver was never registered, as happens when the
        // map never became ready; the exception is swallowed so destruction continues.
        try{
            unregisterReceiver(stateReceiver);
        }catch (Exception e){};
        // A null intent means the service was never started, so there is nothing to stop.
        if(serviceIntent!=null)
            stopService(serviceIntent);
        super.onDestroy();
    }

    @OnClick(R.id.button_navigation_exit) void exit(){
        finish();
    }

    @Override
    public void onPause() {
        // The toolbar slides out over 300 ms when the screen pauses and slides back in on resume.
        YoYo.with(Techniques.SlideOutUp).duration(300).playOn(mToolbar);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        YoYo.with(Techniques.SlideInDown).duration(300).playOn(mToolbar);
    }

    private BroadcastReceiver stateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is expected to carry a Step under this key; the text of that step
            // drives the title, the icon and the speech.
            Step current=(Step)intent.getSerializableExtra("kh.android.map.navigation_service.extra_current_step");
            mTextTitle.setText(current.getText());
            // The icon is chosen by which turn phrase the instruction contains: only the left-turn
            // phrase gives ic_reply, only the right-turn phrase gives ic_forward, and text with
            // both or neither falls back to ic_collapse.
            if(current.getText().contains("左转")&&!current.getText().contains("右转")){
                mImageIcon.setImageResource(R.mipmap.ic_reply);
            }else if(current.getText().contains("右转")&&!current.getText().contains("左转")){
                mImageIcon.setImageResource(R.mipmap.ic_forward);
            }else {
                mImageIcon.setImageResource(R.mipmap.ic_collapse);
            }
            // The outer class is named explicitly because the receiver's context parameter shadows
            // the activity's context field; a new TTSUtils speaks each instruction.
            new TTSUtils(NavigationActivity.this.context).Start(current.getText(),null);
        }
    };
}
