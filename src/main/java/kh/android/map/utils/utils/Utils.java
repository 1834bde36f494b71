/*
 * Collects static helpers for number checks, launching intents and other apps, reverse geocoding,
 * tab views, signature fingerprints and recursive file copy and delete, plus a task that moves
 * offline map data. The three intent helpers share one pattern: true once startActivity returns,
 * false with a toast when no activity handles the intent. OfflineUpdateTask drives copyDirectory
 * and deleteRecursive from a background thread behind a modal progress dialog.
 */
package kh.android.map.utils.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.modul.LatLng;
import kh.android.map.utils.prefs.PrefsUtils;

public class Utils {
    /**
     * Accepts an optional sign, optional digits, an optional dot and at least one digit: "-3.5",
     * ".5" and "+7" match, while "5.", "1e3" and "" do not; null throws.
     */
    public static boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Any exception, interruption included, is swallowed and the method returns early.
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
        }
    }

    public static boolean startUrl(Context context, String url) {
        boolean ready;
        // Only ActivityNotFoundException is caught; other failures from startActivity propagate to
        // the caller.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            ready = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.err_open_url, Toast.LENGTH_SHORT).show();
            ready = false;
        }
        return ready;
    }

    public static boolean openDialer(Context context, String number) {
        boolean ready;
        try {
            // The number is appended as is; ACTION_DIAL only fills in the dialer, and the user
            // still places the call.
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(uri);
            context.startActivity(intent);
            ready = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.err_open_url, Toast.LENGTH_SHORT).show();
            ready = false;
        }
        return ready;
    }

    public static boolean share(Context context, String content) {
        boolean ready;
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Wrapping in a chooser lets the user pick the target app each time, titled with the
            // action_share string.
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.action_share)));
            ready = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.err_open_url, Toast.LENGTH_SHORT).show();
            ready = false;
        }
        return ready;
    }

    public static void parseLatLngToCity(LatLng latLng, Context context, GeocodeSearch.OnGeocodeSearchListener listener) {
        LatLonPoint point = new LatLonPoint(latLng.lat, latLng.lon);
        // Reverse-geocodes within a radius of 10 using AMap coordinates; the result reaches the
        // listener asynchronously, not the caller.
        RegeocodeQuery query = new RegeocodeQuery(point, 10, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(listener);
        geocodeSearch.getFromLocationAsyn(query);
    }

    public static void addTab(TabLayout layout, @DrawableRes int icon, String text) {
        // The layout's context is cast to Activity, so tabs can only be added from an
        // Activity-backed layout; the view is inflated without a parent.
        View v = ((Activity) layout.getContext()).getLayoutInflater().inflate(R.layout.layout_tab, null);
        ImageView img = (ImageView) v.findViewById(R.id.tab_icon);
        TextView tv = (TextView) v.findViewById(R.id.tab_text);
        img.setImageResource(icon);
        tv.setText(text);
        layout.addTab(layout.newTab().setCustomView(v));
    }

    public static void addTab(TabLayout layout, @DrawableRes int icon, @StringRes int text) {
        // Resolves the string resource and delegates to the String overload.
        addTab(layout, icon, layout.getContext().getString(text));
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // A lookup that throws NameNotFoundException means not installed; any other outcome
            // means installed.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void doStartApplicationWithPackageName(String packagename, Context context) throws PackageManager.NameNotFoundException {

        PackageManager packageManager = context.getPackageManager();

        // Throws NameNotFoundException if the package is missing, before any intent is built.
        PackageInfo pi = packageManager.getPackageInfo(packagename, 0);

        // Create a new intent which will handle the MAIN action
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Set the package of the intent
        mainIntent.setPackage(pi.packageName);

        // Use PackageManager to get the list of activities
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);

        // Get an iterator over the list
        Iterator<ResolveInfo> iterator = pkgAppsList.iterator();

        // Start the first launcher activity found
        ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;
        // Only the first launcher activity found is started; a package with none starts nothing
        // and returns quietly.
        if (resolveInfo != null) {
            // Get both the package and the activity names from the intent
            String activePackageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(activePackageName, className);
            i.setComponent(cn);
            context.startActivity(i);
        }


    }

    public static String getSignature(String packageName, Context context) {
        String fingerprint = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Each signature is hashed with SHA and Base64-encoded, but each pass overwrites
            // fingerprint, so the last signature wins; lookup or digest failures yield "".
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                fingerprint = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        // trim removes the line break that Base64.DEFAULT appends.
        return fingerprint.trim();
    }

    /**
     * Children are deleted first because a directory must be empty before delete succeeds; delete
     * results are ignored, so failures are silent.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public static void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        // Directories are recreated and each child is copied recursively; files are streamed byte
        // for byte. Missing target directories are created, and a source that cannot be listed or
        // a directory that cannot be created throws IOException.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                if (!targetLocation.mkdirs()) {
                    throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
                }
            }

            String[] children = sourceLocation.list();
            if (children ==null){
                throw new IOException("Cannot read list");
            }
            for (int i=0; i<children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // make sure the target's parent directory exists
            File directory = targetLocation.getParentFile();
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            try {
                // Copies in 1024-byte chunks until read reports end of stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Both streams are closed also when a read or write throws.
                in.close();
                out.close();
            }
        }
    }
    /**
     * Moves offline data from the old path to the current offline path while a non-cancelable
     * progress dialog is shown; the result is null on success, true if there was nothing to move,
     * or the IOException.
     */
    public static class OfflineUpdateTask extends AsyncTask<Void, Void, Object> {
        private Context context;
        private ProgressDialog progressDialog;
        public OfflineUpdateTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("正在完成更新");
            progressDialog.setCancelable(false);
            progressDialog.setIcon(R.drawable.ic_system_update_black_24dp);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                File oldFile = new File(ApplicationMain.PATH_OFFLINE_OLD);
                // No old data means nothing to move; this returns true, which onPostExecute treats
                // like success.
                if (!oldFile.exists())return true;
                File newFile = new File(ApplicationMain.getOfflinePath());
                // Clearing the target first keeps stale files out of the copy, and the old data is
                // deleted only after copyDirectory returns, since an exception skips that line and
                // leaves the source in place.
                deleteRecursive(newFile);
                copyDirectory(oldFile,newFile);
                deleteRecursive(oldFile);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            // The update flag is cleared on every outcome, failure included; only an IOException
            // result shows the failure toast.
            PrefsUtils.setUpdate(false);
            if (o instanceof IOException){
                Toast.makeText(context, "Update Fail, Please Re-Download All Offline Maps", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
