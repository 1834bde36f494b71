/*
 * A screen that shows the app name and version plus buttons for a channel link, developer and
 * library lists, an update check and a group link. onCreate binds the views, builds the title and
 * wires each button. The two list dialogs share TitledLinkAdapter over "title>link" string-array
 * entries and open the link part when an entry is tapped. The update check runs UpdateCheckTask
 * off the UI thread. The task turns the result or exception into button text and, for a different
 * version name, a Snackbar offering the changelog. onDestroy cancels the last task.
 */
package kh.android.map.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.utils.utils.Utils;
import kh.android.updatecheckerlib.UpdateChecker;

public class AboutActivity extends BaseActivity {

	@BindView(R.id.text_version_about)
	TextView mTextTitle;
	@BindView(R.id.button_chanel_about)
	Button mButtonChanel;
	@BindView(R.id.button_developers_about)
	Button mButtonDevelopers;
	@BindView(R.id.button_libs_about)
	Button mButtonLibs;
	@BindView(R.id.button_check_update_about)
	Button mButtonCheckUpdate;
	@BindView(R.id.button_developers_qq)
	Button mButtonQQ;

	private Context context;
	private AboutActivity.UpdateCheckTask updateTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and inner classes can use the activity as their Context.
		context = this;
		setContentView(R.layout.activity_about);
		// This must run after setContentView so the views it looks up exist.
		ButterKnife.bind(this);
		String title = getString(R.string.app_name);
		try {
			// If the package lookup fails, the title stays as just the app name.
			title += " " + getPackageManager().getPackageInfo(ApplicationMain.class.getPackage().getName(), 0).versionName;
		} catch (Exception e) {
		}

		// The donate flag picks the unlock format string, which wraps the same title.
		if (!ApplicationMain.donate) {
			mTextTitle.setText(title);
		} else {
			mTextTitle.setText(getString(R.string.format_version_unlock, title));
		}

		mButtonChanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startUrl(context,"https://telegram.me/example_channel");
			}
		});

		mButtonDevelopers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.action_about_developers);
				ListView list = new ListView(context);
				final ArrayList<String> items = new ArrayList<>();
				// Each array entry has the form title>link.
				Collections.addAll(items, getResources().getStringArray(R.array.developers));
				list.setAdapter(new TitledLinkAdapter(items));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							// For "Name>url", index 1 is the link. An entry with nothing after ">"
							// splits into one element and throws, which is caught and logged here.
							// "Name>>url" gives an empty second part and opens nothing.
							String link = items.get(position).split(">")[1];
							if (!link.equals("")) {
								Utils.startUrl(context,link);
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				});
				builder.setView(list);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			}
		});

		mButtonLibs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.action_about_libs);
				ListView list = new ListView(context);
				final ArrayList<String> items = new ArrayList<>();
				Collections.addAll(items, getResources().getStringArray(R.array.library));
				list.setAdapter(new TitledLinkAdapter(items));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Uses the same title>link split as the developers list.
						String link = items.get(position).split(">")[1];
						if (!link.equals("")) {
							Utils.startUrl(context,link);
						}
					}
				});
				builder.setView(list);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			}
		});

		mButtonCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled from onPreExecute until the result arrives, so from
				// here only one check runs at a time.
				updateTask = new UpdateCheckTask();
				updateTask.execute();
			}
		});

		mButtonQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager pm = context.getPackageManager();
				// If any of these six package names is installed, the group link opens. Otherwise
				// a fixed number is copied to the clipboard and a toast says so.
				if (Utils.isPackageInstalled("com.tencent.mobileqq", pm) ||
						Utils.isPackageInstalled("com.tencent.minihd.qq", pm) ||
						Utils.isPackageInstalled("com.tencent.qq.kddi", pm) ||
						Utils.isPackageInstalled("com.tencent.qqlite", pm) ||
						Utils.isPackageInstalled("com.tencent.qq", pm) ||
						Utils.isPackageInstalled("com.tencent.hd.qq", pm)) {
					Utils.startUrl(context,"https://jq.qq.com/?_wv=1027&k=EXAMPLE_GROUP_KEY");
				} else {
					ClipboardManager cbm = (ClipboardManager)
							context.getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText("123456789");
					Toast.makeText(context, R.string.text_about_qq_copied, Toast.LENGTH_LONG).show();
				}
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onDestroy() {
		if (updateTask != null) {
			// cancel(true) may interrupt the background check. A cancelled AsyncTask skips
			// onPostExecute, so the button is not touched after destroy.
			updateTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// Only the up arrow is handled; every other item returns false.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
		}
		return ret;

	}

	// Shows the part before ">" of each "title>link" entry
	private class TitledLinkAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;

		public TitledLinkAdapter(ArrayList<String> items) {
			// Resource 0 is enough because getView inflates its own row layout.
			super(context, 0, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses the recycled row when the list supplies one.
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(this.items.get(position).split(">")[0]);
			return convertView;
		}
	}

	private class UpdateCheckTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			mButtonCheckUpdate.setEnabled(false);
			mButtonCheckUpdate.setText(R.string.update_check);
		}

		@Override
		protected Object doInBackground(Void... params) {
			// The exception is returned as the result so that onPostExecute can report it on the
			// UI thread.
			Object ret;
			try {
				ret = UpdateChecker.check(UpdateChecker.Market.MARKET_COOLAPK, "kh.android.map");
			} catch (Exception e) {
				ret = e;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Object object) {
			mButtonCheckUpdate.setEnabled(true);
			// A result that is neither type re-enables the button but leaves the checking text in
			// place.
			if (object instanceof Exception) {
				mButtonCheckUpdate.setText(getString(R.string.update_fail));
			} else if (object instanceof UpdateChecker.UpdateInfo) {
				try {
					String s = getPackageManager().getPackageInfo(ApplicationMain.class.getPackage().getName(), 0).versionName;
					// The comparison is exact string equality, so any different remote version
					// name, older or newer, counts as an update.
					if (s.equals(((UpdateChecker.UpdateInfo) object).getVersionName())) {
						mButtonCheckUpdate.setText(getString(R.string.update_latest));
					} else {
						mButtonCheckUpdate.setText(getString(R.string.update_available, ((UpdateChecker.UpdateInfo) object).getVersionName()));
						Snackbar.make(mButtonCheckUpdate, getString(R.string.update_available, ((UpdateChecker.UpdateInfo) object).getVersionName()),
								Snackbar.LENGTH_LONG).setAction(R.string.action_changelog,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final AlertDialog.Builder builder = new AlertDialog.Builder(context);
										// Spaces in the changelog are shown as line breaks.
										builder.setTitle(R.string.action_changelog).setMessage(((UpdateChecker.UpdateInfo) object).getChangeLog().replace(" ", "\n")).show();
									}
								}).show();
					}
				} catch (PackageManager.NameNotFoundException e) {
					// A failed lookup of the local version is shown as a failed check.
					mButtonCheckUpdate.setText(getString(R.string.update_fail));
				}
			}
		}
	}

}
