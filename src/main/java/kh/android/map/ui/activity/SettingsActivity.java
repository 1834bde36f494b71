/*
 * Shows the app's preference screen and adds a storage section built at runtime. The fragment
 * loads the XML preferences and then walks every external files directory the app has. It measures
 * each one's volume with StatFs and adds one row for each mounted volume. The totals are summed
 * into a summary row, whose title, subtitle and percent bar cover all the volumes together.
 */
package kh.android.map.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.format.Formatter;
import android.view.MenuItem;

import java.io.File;

import kh.android.map.R;
import kh.android.map.modul.VolumeInfo;
import kh.android.map.ui.StorageSummaryPreference;
import kh.android.map.ui.StorageVolumePreference;

/**
 * The preferences PrefsUtils reads, and the storage the app's files take on each volume.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preference fragment needs preferenceTheme, which only this child theme sets.
        setTheme(R.style.AppTheme_Settings);
        super.onCreate(savedInstanceState);
        // Shows the up arrow; onOptionsItemSelected handles a tap on it by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start: after a rotation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preferences);
            Context context = getActivity();
            // Needs the preferences resource to declare a PreferenceCategory with the key storage;
            // without it, the cast or the addPreference call fails.
            PreferenceCategory storage = (PreferenceCategory) findPreference("storage");
            StorageSummaryPreference summary = new StorageSummaryPreference(context);
            // Added before any volume row, so the summary sits above them.
            storage.addPreference(summary);
            // Uses long, because byte totals summed over several volumes can pass the int range.
            long total = 0, used = 0;
            // Index 0 colours the primary volume; all removable volumes share index 1.
            int[] colors = {ContextCompat.getColor(context, R.color.colorMaterialBlue),
                    ContextCompat.getColor(context, R.color.colorYellow)};
            // The first directory is on the primary volume; the others are on removable ones. A
            // volume that is not mounted gives null.
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i] == null) {
                    continue;
                }
                StatFs stat = new StatFs(dirs[i].getPath());
                // Casts to long before multiplying, so block count times block size cannot
                // overflow an int. For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000,
                // far past the int limit of about 2.1 billion.
                long volumeTotal = (long) stat.getBlockCount() * stat.getBlockSize();
                // Used space is the total minus the free blocks. For example, 1000 blocks of 4096
                // bytes with 250 available gives 4,096,000 bytes in total and 3,072,000 used.
                long volumeUsed = volumeTotal - (long) stat.getAvailableBlocks() * stat.getBlockSize();
                total += volumeTotal;
                used += volumeUsed;
                // Removable volumes are titled by their index, so a skipped null slot leaves a gap
                // in the numbering.
                String title = i == 0 ? getString(R.string.storage_internal) : getString(R.string.storage_external, i);
                // The row id comes from the loop index, as volume_0, volume_1 and so on, so each
                // row gets its own id.
                storage.addPreference(new StorageVolumePreference(context,
                        new VolumeInfo("volume_" + i, title, volumeTotal, volumeUsed), colors[i == 0 ? 0 : 1]));
            }
            summary.setTitle(getString(R.string.storage_summary_title, Formatter.formatFileSize(context, used)));
            summary.setSummary(getString(R.string.storage_summary, Formatter.formatFileSize(context, total)));
            // Guards the division: when no volume is mounted, total is 0 and the percent is left
            // unset. For example, 3,072,000 used out of 4,096,000 gives 75.
            if (total > 0) {
                summary.setPercent((int) (used * 100 / total));
            }
        }
    }
}
