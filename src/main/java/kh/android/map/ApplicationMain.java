/*
 * Holds process-wide state that is set up once when the app starts. The application context, the
 * default preferences and the current profile are kept in static fields that other code reads
 * directly. The shared image loader is given its default configuration here too. These statics are
 * assigned in onCreate, so any code that reads them, getOfflinePath included, must run after the
 * application has been created.
 */
package kh.android.map;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kh.android.map.modul.UserProfile;

public class ApplicationMain extends Application {
    public static Context context;
    public static SharedPreferences prefs;
    public static UserProfile profile;
    // Only the purchase check (UserProfileHelper / DonateHelper) sets this.
    public static boolean donate = false;
    // No keys ship with the source; the route services are asked without a valid one.
    public static final String key_route_amap = "YOUR_AMAP_API_KEY";
    public static final String key_route_baidu = "YOUR_BAIDU_API_KEY";
    public static final String key_picture = "YOUR_TENCENT_MAP_KEY";
    // Where offline map data was kept before; Utils.OfflineUpdateTask moves it to getOfflinePath().
    public static final String PATH_OFFLINE_OLD = Environment.getExternalStorageDirectory() + "/amap/";

    /**
     * Builds the offline folder path under the app's external files directory. context is read
     * here, so this throws NullPointerException if it is called before onCreate has assigned it.
     */
    public static String getOfflinePath() {
        return context.getExternalFilesDir(null) + "/offline/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PrefsUtils reads both in its static initialiser.
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Initialised once, before any screen runs, so every later ImageLoader.getInstance() call
        // gets a configured loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
}
