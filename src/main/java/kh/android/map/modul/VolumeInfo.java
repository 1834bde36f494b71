/*
 * Carries one storage volume's id, title and byte counts from SettingsActivity to
 * StorageVolumePreference. Only the click listener can change after construction.
 */
package kh.android.map.modul;

import android.view.View;

/**
 * A storage volume as the settings list shows it. The click listener is optional.
 */
public class VolumeInfo {
    private String id;
    private String title;
    /**
     * Byte counts, computed as StatFs block counts multiplied by the block size.
     */
    private long totalBytes;
    private long usedBytes;
    /**
     * Null unless it is set. SettingsActivity never sets it, so readers must check for null.
     */
    private View.OnClickListener onClickListener;

    public VolumeInfo(String id, String title, long totalBytes, long usedBytes) {
        this.id = id;
        this.title = title;
        this.totalBytes = totalBytes;
        this.usedBytes = usedBytes;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getUsedBytes() {
        return usedBytes;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
