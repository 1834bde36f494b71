/*
 * A preference row with the storage_summary layout that shows an optional progress bar set through
 * setPercent. It also greys the summary text on every bind.
 */
package kh.android.map.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import kh.android.map.R;

public class StorageSummaryPreference extends Preference {

	/**
	 * -1 hides the bar. setPercent takes effect only on the next bind, since it does not ask for a
	 * refresh.
	 */
	private int percent = -1;

	public StorageSummaryPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.storage_summary);
	}

	public void setPercent(int value) {
		percent = value;
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		ProgressBar progress = (ProgressBar) holder.findViewById(android.R.id.progress);
		if (percent != -1) {
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(percent);
		} else {
			progress.setVisibility(View.GONE);
		}

		((TextView) holder.findViewById(android.R.id.summary)).setTextColor(Color.parseColor("#8a000000"));
		super.onBindViewHolder(holder);
	}

}
