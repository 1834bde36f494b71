/*
 * Shows the signed-in user's page: a toolbar titled with the display name, an icon and background
 * image, and two tabs that swap a favourites list and a preferences fragment into one frame.
 * Without a profile it opens the login screen and finishes instead. Tapping the icon or app bar
 * opens an image picker; UploadTask saves the chosen file to the cloud, stores its object id on
 * the current user, reloads the profile and starts LoadImagesTask to redraw both images. The
 * shared ApplicationMain.profile supplies the title and image URLs.
 */
package kh.android.map.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.modul.IconUploadTask;
import kh.android.map.modul.UserProfile;
import kh.android.map.ui.fragments.FavouriteListFragment;
import kh.android.map.ui.fragments.TimelineFragment;
import kh.android.map.ui.fragments.UserPrefsFragment;
import kh.android.map.utils.cloud.UserProfileHelper;
import kh.android.map.utils.showcase.showcase;
import kh.android.map.utils.utils.PictureIntent;
import kh.android.map.utils.utils.Utils;
import kh.android.map.utils.utils.WindowUtils;

public class UserActivity extends BaseActivity {
    /**
     * Broadcasts with this action, registered for in onCreate, make the activity re-read its title
     * from ApplicationMain.profile.
     */
    public static final String ACTION_UPDATE_INFO = "kh.android.map.user_activity.action_update_info";

    @BindView(R.id.tab_user) TabLayout mTab;

    private Context context;
    private FavouriteListFragment favouriteFragment;
    private UserPrefsFragment prefsFragment;
    private TimelineFragment timelineFragment;

    /**
     * Kept in fields so onPause can cancel them; each new upload or reload replaces the previous
     * reference.
     */
    private UploadTask uploadTask;
    private LoadImagesTask loadImagesTask;

    private UserProfile profile;

    @BindView(R.id.app_bar_user) FrameLayout mAppBar;
    @BindView(R.id.image_background_user) ImageView mBackgroundImage;
    @BindView(R.id.image_icon_user) ImageView mIconImage;
    @BindView(R.id.toolbar_user) Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // A null profile means nobody is signed in, so the login screen opens and this activity
        // finishes without setting a layout, binding views or registering the receiver.
        ApplicationMain.profile = UserProfileHelper.getProfile(true);
        profile = ApplicationMain.profile;
        if (profile == null) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_user);

            WindowUtils.TRANSLUCENT(true, false, context);

            // Binding must follow setContentView, which supplies the views it looks up, and must
            // precede refreshTitle, which uses mToolbar.
            ButterKnife.bind(this);

            refreshTitle();
            mToolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(mToolbar);

            Utils.addTab(mTab, R.drawable.ic_star_white_24dp, R.string.action_saved_location);
            Utils.addTab(mTab, R.drawable.ic_settings_white_24dp, R.string.action_user_prefs);

            mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    YoYo.with(Techniques.FadeInUp).duration(300).playOn(findViewById(R.id.frame_user));
                    // Position 0 shows the favourites list and 1 the preferences; any other
                    // position commits a transaction with no change.
                    switch (tab.getPosition()) {
                        case 0:
                            ft.replace(R.id.frame_user, favouriteFragment);
                            break;
                        case 1:
                            ft.replace(R.id.frame_user, prefsFragment);
                            break;
                    }
                    ft.commit();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            mIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1000 marks an icon pick and 1001 a background pick;
                    // onActivityResult maps them to the keys "icon_path" and "background".
                    pickImage(1000);
                }
            });

            mAppBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage(1001);
                }
            });

            loadImagesTask = new LoadImagesTask();
            loadImagesTask.execute();

            favouriteFragment = new FavouriteListFragment();

            // When preferences change, the profile is re-read with the false flag and the toolbar
            // title refreshed.
            prefsFragment = UserPrefsFragment.newInstance(new UserPrefsFragment.InfoUpdateCallback() {
                @Override
                public void onUpdate() {
                    ApplicationMain.profile = UserProfileHelper.getProfile(false);
                    refreshTitle();
                }
            });

            timelineFragment = new TimelineFragment();

            // The favourites fragment is added directly, without a tab event, so it is the first
            // page shown.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_user, favouriteFragment).commit();

            registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_INFO));

            showcase.show(UserActivity.this, mAppBar, getString(R.string.showcase_set_icon), "showcase_set_icon");
        }
    }

    /**
     * Asks any app that can open JPEG content to return one; if no activity handles the intent,
     * the exception is swallowed and the tap does nothing.
     */
    private void pickImage(final int requestCode) {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/jpeg");
            startActivityForResult(i, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onPause() {
        // Both tasks are cancelled when the activity pauses. A cancelled task never reaches
        // onPostExecute, so it cannot touch views after pause; the upload closes its dialog in
        // onCancelled, and onResume starts an unfinished image load again.
        if (loadImagesTask != null && loadImagesTask.getStatus() != AsyncTask.Status.FINISHED) loadImagesTask.cancel(true);
        if (uploadTask != null) uploadTask.cancel(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a load cancelled by onPause is restarted; a finished load, or the first resume
        // after onCreate, is left alone, and a null task (no profile) is skipped.
        if (loadImagesTask != null && loadImagesTask.isCancelled()) {
            loadImagesTask = new LoadImagesTask();
            loadImagesTask.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked content URI is turned into a file path and uploaded under the key chosen by
        // the request code: 1000 stores it as "icon_path", 1001 as "background", and other codes
        // do nothing.
        if (data != null) {
            switch (requestCode) {
                case 1000:
                    uploadTask = new UploadTask();
                    uploadTask.execute(new IconUploadTask("icon_path", PictureIntent.getPath(context, data.getData())));
                    break;
                case 1001:
                    uploadTask = new UploadTask();
                    uploadTask.execute(new IconUploadTask("background", PictureIntent.getPath(context, data.getData())));
                    break;
            }
        }
    }

    private void refreshTitle() {
        // The field is refreshed from the shared profile, so later uploads use the profile last
        // read here.
        profile = ApplicationMain.profile;
        mToolbar.setTitle(profile.getDisplayName());
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTitle();
        }
    };

    @Override
    public void onDestroy() {
        // If onCreate finished early for lack of a profile, the receiver was never registered and
        // unregisterReceiver throws; the catch ignores that.
        try {
            if (updateReceiver != null) unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Runs one upload: the parameter supplies the user key and local file path, and the result is
     * an Error whose getDes value of -1 is read as success.
     */
    private class UploadTask extends AsyncTask<IconUploadTask, Void, kh.android.map.modul.Error> {
        ProgressDialog progressDialog;

        @Override
        protected kh.android.map.modul.Error doInBackground(IconUploadTask... params) {
            return uploadFile(params);
        }

        @Override
        protected void onPostExecute(kh.android.map.modul.Error result) {
            showUploadResult(result);
        }

        @Override
        protected void onCancelled() {
            // progressDialog was set by onPreExecute, which execute runs before the task can be
            // cancelled.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.text_doing_upload));
            // Not cancelable, so the user cannot close it mid-upload; only onCancelled or
            // showUploadResult dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected kh.android.map.modul.Error uploadFile(IconUploadTask... params) {
            try {
                // The previous file for the same key is deleted first; any failure there is
                // ignored so the upload still goes ahead.
                if (params[0].getKEY().equals("icon_path")) AVFile.withObjectId(profile.getIconObjectId()).delete();
                else AVFile.withObjectId(profile.getBackgroundObjectId()).delete();
            } catch (Exception e) {
            }

            try {
                // The cloud file is named by the user id followed by the local path and read from
                // that path; its object id is then stored on the current user under the same key,
                // so "icon_path" links the user to the new icon.
                AVFile file = AVFile.withAbsoluteLocalPath(profile.getId() + params[0].getURI(), params[0].getURI());
                file.save();
                AVUser.getCurrentUser().put(params[0].getKEY(), file.getObjectId());
                AVUser.getCurrentUser().save();
                return new kh.android.map.modul.Error();
            } catch (IOException e) {
                // I/O, cloud and null-pointer failures are each wrapped in an Error for the UI
                // thread; other exceptions are not caught here.
                return new kh.android.map.modul.Error(e);
            } catch (AVException e) {
                return new kh.android.map.modul.Error(e);
            } catch (NullPointerException e) {
                return new kh.android.map.modul.Error(e);
            }
        }

        protected void showUploadResult(kh.android.map.modul.Error result) {
            progressDialog.dismiss();
            // On success both images are fetched again and other components are told the user info
            // changed; on failure the toast shows the error's code.
            if (result.getDes() == -1) {
                Toast.makeText(context, R.string.text_upload_okey, Toast.LENGTH_SHORT).show();

                // The profile's URL loader runs before the image reload on the serial executor,
                // so the reload sees the new URLs.
                ApplicationMain.profile = UserProfileHelper.getProfile(true);

                loadImagesTask = new LoadImagesTask();
                loadImagesTask.execute();

                sendBroadcast(new Intent("kh.android.map.action_update_user_info"));
            } else {
                Toast.makeText(context, getString(R.string.text_upload_fail, String.valueOf(result.getCode())), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, Bitmap[]> {
        @Override
        protected Bitmap[] doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            showImages(result);
        }

        /**
         * Index 0 holds the icon and 1 the background, so a slot stays null when its image is
         * absent.
         */
        protected Bitmap[] loadImages(Void... params) {
            //INITIATION
            //0:icon. 1:background
            Bitmap[] result = new Bitmap[2];

            //ICON
            try {
                // Each image is fetched only for a non-empty URL, with disk caching; any failure,
                // including a null ApplicationMain.profile, leaves that slot null without
                // affecting the other.
                if (ApplicationMain.profile.getIconUrl() != null && !ApplicationMain.profile.getIconUrl().equals("")) {
                    result[0] = ImageLoader.getInstance().loadImageSync(ApplicationMain.profile.getIconUrl(), new DisplayImageOptions.Builder().cacheOnDisk(true).build());
                }
            } catch (Exception e) {
            }

            //BACKGROUND
            try {
                if (ApplicationMain.profile.getBackgroundUrl() != null && !ApplicationMain.profile.getBackgroundUrl().equals("")) {
                    result[1] = ImageLoader.getInstance().loadImageSync(ApplicationMain.profile.getBackgroundUrl(), new DisplayImageOptions.Builder().cacheOnDisk(true).build());
                }
            } catch (Exception e) {
            }

            return result;
        }

        protected void showImages(Bitmap[] result) {
            if (result != null) {
                // A missing background keeps whatever the view already shows, while a missing icon
                // falls back to the launcher icon.
                if (result[1] != null)
                    mBackgroundImage.setImageBitmap(result[1]);
                if (result[0] != null) mIconImage.setImageBitmap(result[0]);
                else mIconImage.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }
}
