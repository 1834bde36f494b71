/*
 * A preference row for one VolumeInfo. The constructor uses the volume's id as the key, sets its
 * title and a used-of-total summary, works out the used percentage and tints the storage icon with
 * the given colour. Clicks are forwarded to the volume's own listener, and binding shows the
 * percentage on a bar in the same colour.
 */
package kh.android.map.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;

import kh.android.map.R;
import kh.android.map.modul.VolumeInfo;

public class StorageVolumePreference extends Preference {
	private final VolumeInfo volume;
	private int color;
	private int progress = -1;

	public StorageVolumePreference(Context context, VolumeInfo volume, int color) {
		super(context);

		this.volume = volume;
		this.color = color;

		setLayoutResource(R.layout.storage_volume);
		setKey(volume.getId());
		setTitle(volume.getTitle());

		final Drawable icon = context.getResources().getDrawable(R.drawable.ic_settings_storage);
		long totalBytes = volume.getTotalBytes(), usedBytes = volume.getUsedBytes();
		setSummary(context.getString(R.string.storage_volume_summary,
				Formatter.formatFileSize(context, usedBytes),
				Formatter.formatFileSize(context, totalBytes)));
		if (totalBytes > 0) {
			// Integer math truncates: 3,000 used of 12,000 bytes gives 300000 / 12000 = 25. A
			// total of 0 leaves progress at -1.
			progress = (int) ((usedBytes * 100) / totalBytes);
		}
		// Mutating first makes the tint apply to this icon only, not to other users of the same
		// drawable resource.
		icon.mutate();
		// Below API 21 the icon and the bar stay untinted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			icon.setTint(this.color);
		}
		setIcon(icon);

		setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (StorageVolumePreference.this.volume.getOnClickListener() != null) {
					// The listener receives null as its View.
					StorageVolumePreference.this.volume.getOnClickListener().onClick(null);
				}
				// Returning false lets the normal preference click handling continue.
				return false;
			}
		});
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		ProgressBar bar = (ProgressBar) holder.findViewById(android.R.id.progress);
		bar.setVisibility(View.VISIBLE);
		bar.setProgress(progress);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bar.setProgressTintList(ColorStateList.valueOf(color));
		}
		super.onBindViewHolder(holder);
	}
}
