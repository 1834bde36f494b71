/*
 * Reaches each secondary screen the way a user would. open() starts MapActivity from the launch
 * intent, fires a drawer item and builds the activity that item started. Results are read back
 * with texts(), which flattens a view tree into its visible TextView strings joined by "|", so one
 * comparison checks whole rows at once. find() and row() locate a dialog's list or a settings row,
 * and tapLink() uses them to follow a dialog entry. The inherited idle() and waitFor() separate
 * the steps.
 */
package kh.android.map;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import kh.android.map.ui.activity.AboutActivity;
import kh.android.map.ui.activity.MapActivity;
import kh.android.map.ui.activity.OfflineMapDownloadActivity;
import kh.android.map.ui.activity.SettingsActivity;
import kh.android.map.ui.fragments.MapFragment;
import kh.android.map.ui.fragments.TimelineFragment;
import kh.android.map.utils.prefs.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {
    /** Back before the map is ready; offline maps from the drawer: a city's state, download with progress, the list sheet, confirm on back. */
    @Test
    public void offlineMaps() throws Exception {
        // mManager is static, so nulling it affects the instance built next. That activity is only
        // created, never started, and with no manager it must finish on the first back press.
        OfflineMapDownloadActivity.mManager = null;
        OfflineMapDownloadActivity early = Robolectric.buildActivity(OfflineMapDownloadActivity.class).create().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());
        OfflineMapDownloadActivity act = open(R.id.nav_offline, OfflineMapDownloadActivity.class);
        TextView status = (TextView) act.findViewById(R.id.text_status_offline);
        Button download = (Button) act.findViewById(R.id.button_download_offline);
        ((MapFragment) act.getSupportFragmentManager().findFragmentById(R.id.frame_offline_map)).getMap()
                .moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2317, 121.4737)));
        // Moving the camera over the coordinates and then running the looper makes the status line
        // name the city there as not yet downloaded.
        idle();
        assertEquals("上海市:未下载", status.getText().toString());
        assertTrue(download.isEnabled());
        download.performClick();
        idle();
        assertEquals("上海市:正在下载", status.getText().toString());
        assertFalse(download.isEnabled());
        shadowOf(act).clickMenuItem(R.id.action_download_list);
        idle();
        String sheet = texts(act.findViewById(R.id.list_offline));
        // The pattern accepts only 1 to 99 percent, so the sheet has to be read while the download
        // is part way. For example "上海市|正在下载 42%|" matches, but a 0% or a 100% row does not.
        assertTrue(sheet, sheet.matches("上海市\\|正在下载 [1-9][0-9]?%\\|"));
        act.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.text_downloading_exit), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(act.isFinishing());
        dialog.dismiss();
        // Dismissing the dialog keeps the activity open. Advancing the main looper by three
        // seconds lets the download finish, after which the status changes and the city's data
        // file exists under the app's files directory.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("上海市:已下载", status.getText().toString());
        assertTrue(new File(act.getFilesDir(), "offlinemap/021/data.json").exists());
        // The sheet from the earlier click is still open, so the item is clicked twice to show it
        // again with rows for the finished download.
        shadowOf(act).clickMenuItem(R.id.action_download_list);
        shadowOf(act).clickMenuItem(R.id.action_download_list);
        idle();
        assertEquals("上海市|已下载 100%|", texts(act.findViewById(R.id.list_offline)));
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /** Settings from the drawer: a switch PrefsUtils reads, the storage summary and volumes. */
    @Test
    public void settings() throws Exception {
        // Registers 1000 blocks, 400 free and 250 available. With Robolectric's 4096-byte blocks,
        // used is (1000 - 250) * 4096 = 3,072,000 bytes and total is 4,096,000 bytes, so used is
        // counted from available blocks, not free ones.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 400, 250);
        SettingsActivity act = open(R.id.nav_settings, SettingsActivity.class);
        RecyclerView list = ((PreferenceFragmentCompat) act.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        assertFalse(PrefsUtils.getLocationRotateMap());
        row(list, act.getString(R.string.pref_location_rotate)).performClick();
        assertTrue(PrefsUtils.getLocationRotateMap());
        // RecyclerView only holds views for rows on screen, so the list is scrolled to its last
        // row and idled before the storage rows can be read. endsWith is used because the rows
        // above them are still attached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        String used = Formatter.formatFileSize(act, 750 * 4096L), total = Formatter.formatFileSize(act, 1000 * 4096L);
        assertTrue(texts(list), texts(list).endsWith(act.getString(R.string.pref_category_storage) + "|"
                + act.getString(R.string.storage_summary_title, used) + "|" + act.getString(R.string.storage_summary, total) + "|"
                + act.getString(R.string.storage_internal) + "|" + act.getString(R.string.storage_volume_summary, used, total) + "|"));
    }

    /** About from the drawer: version title, developer and library links, update check, channel, QQ group. */
    @Test
    public void about() throws Exception {
        AboutActivity act = open(R.id.nav_about, AboutActivity.class);
        assertEquals("地图 1.0", ((TextView) act.findViewById(R.id.text_version_about)).getText().toString());
        // tapLink picks a row by position: 0 in the developers dialog and 1 in the libraries
        // dialog. It returns the row's text followed by the data the started activity received.
        assertEquals("开发者|mailto:developer@mail.example", tapLink(act, R.id.button_developers_about, 0));
        assertEquals("LeanCloud|https://leancloud.cn/", tapLink(act, R.id.button_libs_about, 1));
        act.findViewById(R.id.button_chanel_about).performClick();
        assertEquals("https://telegram.me/example_channel", shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.button_developers_qq).performClick();
        assertEquals("123456789", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(act.getString(R.string.text_about_qq_copied), ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.qq";
        shadowOf(act.getPackageManager()).installPackage(qq);
        act.findViewById(R.id.button_developers_qq).performClick();
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().startsWith("https://jq.qq.com/"));
        final Button check = (Button) act.findViewById(R.id.button_check_update_about);
        // The check keeps the button disabled until its answer arrives, so waiting on isEnabled
        // marks the end of the check. The label then names the newer version, and the snackbar
        // action shows its change notes in a dialog.
        check.performClick();
        assertFalse(check.isEnabled());
        waitFor(check::isEnabled);
        assertEquals("有新版本 1.1", check.getText().toString());
        act.findViewById(R.id.snackbar_action).performClick();
        assertEquals("新增离线地图下载列表\n修复路线规划的起点与终点\n优化导航语音",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // donate is static and outlives this test, so it is reset in finally even when the
        // assertion fails. A fresh AboutActivity is built so that the title reflects the flag.
        ApplicationMain.donate = true;
        try {
            act = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals("地图 1.0(捐赠版)", ((TextView) act.findViewById(R.id.text_version_about)).getText().toString());
        } finally {
            ApplicationMain.donate = false;
        }
    }

    /** The timeline loads the records from the cloud and draws them; its switch sets the report alarm; a reload empties it, and its map goes with it. */
    @Test
    public void timeline() throws Exception {
        AVUser user = new AVUser();
        user.setUsername("walker");
        user.setPassword("secret");
        user.signUp();
        String[] places = {"天安门", "王府井"};
        for (int i = 0; i < 2; i++) {
            AVObject record = new AVObject("User_Timeline");
            record.put("lat", 39.9087 + i * 0.005);
            record.put("lon", 116.3975 + i * 0.013);
            record.put("location", places[i]);
            record.put("time", new Date(1500000000000L + i * 60000L));
            record.save();
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up at once.
        // The rows load later, hence the waitFor.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimelineFragment()).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.list_timeline);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list), texts(list).matches("天安门\\|.+\\|王府井\\|.+\\|"));
        final int[] paths = {0};
        // This Canvas subclass only counts drawPath calls and ignores every other drawing call.
        // Drawing the map with both records loaded must produce exactly one path.
        host.findViewById(R.id.mapView_main).draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                paths[0]++;
            }
        });
        assertEquals(1, paths[0]);
        Switch alarmSwitch = (Switch) host.findViewById(R.id.switch_timeline_sheet);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
        alarmSwitch.performClick();
        assertEquals(60000, alarms.getNextScheduledAlarm().interval);
        assertTrue(alarmSwitch.isChecked());
        alarmSwitch.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(alarmSwitch.isChecked());
        for (AVObject record : new AVQuery<AVObject>("User_Timeline").find()) record.delete();
        TimelineFragment timeline = (TimelineFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and then attaching recreates the fragment's view and loads the data again. The
        // old ListView is discarded, so the new one is looked up.
        host.getSupportFragmentManager().beginTransaction().detach(timeline).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(timeline).commitNow();
        final ListView reloaded = (ListView) host.findViewById(R.id.list_timeline);
        waitFor(() -> reloaded.getAdapter().getCount() == 0 && reloaded.getChildCount() == 0);
        host.getSupportFragmentManager().beginTransaction().remove(timeline).commitNow();
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Clears the intro flag before MapActivity is built. performIdentifierAction runs the drawer
     * item's handler as a tap would, and the intent it started is built into a full activity with
     * setup and one idle. The class check guards the unchecked return as T.
     */
    private <T extends Activity> T open(int item, Class<T> type) {
        PrefsUtils.setNeedShowIntro(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("kh.android.map");
        MapActivity map = Robolectric.buildActivity(MapActivity.class, launch).setup().get();
        ((NavigationView) map.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return act;
    }

    /**
     * Clicks the button, finds the first ListView in the latest dialog and clicks the row at
     * position. It returns that row's texts followed by the started activity's data string, e.g.
     * "LeanCloud|" plus the address. The row must already be laid out, or getChildAt returns null.
     */
    private static String tapLink(Activity act, int button, int position) {
        act.findViewById(button).performClick();
        idle();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        View row = list.getChildAt(position);
        list.performItemClick(row, position, position);
        return texts(row) + shadowOf(act).getNextStartedActivity().getDataString();
    }

    /**
     * Depth-first: returns v itself, or else the first match among its descendants in child order,
     * or null when nothing matches.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Looks only at attached children, so the row must be on screen. A row matches when its first
     * visible text equals title, and a miss fails with every text in the list.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).startsWith(title + "|")) return list.getChildAt(i);
        throw new AssertionError(title + " not in " + texts(list));
    }

    /**
     * Each visible TextView gives its text plus "|", hidden or gone ones give nothing, and groups
     * join their children depth-first. Buttons and switches are TextViews, so their labels count
     * too. A row with "上海市" over "已下载 100%" yields "上海市|已下载 100%|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
