/*
 * Builds a UserProfile from the signed-in cloud user's stored fields and can then resolve its icon
 * and background file ids to URLs on a background task. Each getProfile call replaces the shared
 * currentProfile, updates ApplicationMain.donate, and returns null when no user is signed in. The
 * loader fills in URLs after getProfile has returned and then sends an update broadcast. cancel
 * reaches only the loader started most recently.
 */
package kh.android.map.utils.cloud;

import android.content.Intent;
import android.os.AsyncTask;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;

import kh.android.map.ApplicationMain;
import kh.android.map.modul.UserProfile;

public class UserProfileHelper {

    public static final String CLOUD_LIST_ICON_PATH_KEY = "icon_path";
    public static final String CLOUD_LIST_BACKGROUND_KEY = "background";
    public static final String CLOUD_LIST_USER_DISPLAY_NAME_KEY = "display_name";
    public static final String CLOUD_LIST_ID_KEY = "id";


    private static ProfileUrlLoader loadTask;

    private static UserProfile currentProfile;

    /**
     * With loadUrl true, the URLs of the returned profile are set later on a worker thread, so
     * callers should read them only after the update broadcast.
     */
    public static UserProfile getProfile(boolean loadUrl) {

        AVUser currentUser = AVUser.getCurrentUser();

        UserProfile profile = null;

        if (currentUser != null) {
            currentProfile = new UserProfile();

            currentProfile.setDisplayName(currentUser.getString(CLOUD_LIST_USER_DISPLAY_NAME_KEY));

            currentProfile.setEmail(currentUser.getEmail());

            currentProfile.setId(currentUser.getString(UserProfileHelper.CLOUD_LIST_ID_KEY));

            // DonateHelper decides the flag from the user, and it is copied to
            // ApplicationMain.donate below before doubleCheck runs.
            currentProfile.setIsDonate(DonateHelper.checkDonateWithUser(currentUser));

            currentProfile.setIconObjectId(currentUser.getString(CLOUD_LIST_ICON_PATH_KEY));

            currentProfile.setBackgroundObjectId(currentUser.getString(CLOUD_LIST_BACKGROUND_KEY));

            if (loadUrl) {
                // Each call overwrites loadTask, so an earlier loader keeps running and can no
                // longer be cancelled through cancel.
                loadTask = new ProfileUrlLoader();
                loadTask.execute();
            }

            ApplicationMain.donate = currentProfile.isDonate();

            DonateHelper.doubleCheck();

            profile = currentProfile;
        }

        return profile;
    }


    /**
     * AsyncTask.cancel(true) may interrupt the worker thread, and a cancelled task skips
     * onPostExecute, so no update broadcast follows.
     */
    public static void cancel() {

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }


    private static class ProfileUrlLoader extends AsyncTask<Void, Void, Void> {
        // The profile that started this loader, which a later getProfile does not replace.
        private final UserProfile profile = currentProfile;

        @Override
        protected Void doInBackground(Void... params) {
            // The two lookups fail independently: on any exception the object id is blanked
            // instead of setting a URL, so a bad icon id leaves iconUrl unset but the background
            // is still tried.
            try {
                profile.setIconUrl(AVFile.withObjectId(profile.getIconObjectId()).getUrl());
            } catch (Exception e) {
                profile.setIconObjectId("");
            }

            try {
                profile.setBackgroundUrl(AVFile.withObjectId(profile.getBackgroundObjectId()).getUrl());
            } catch (Exception e) {
                profile.setBackgroundObjectId("");
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread once both lookups have finished, whether they succeeded or
            // not.
            ApplicationMain.context.sendBroadcast(new Intent("kh.android.map.action_update_user_info"));

        }

    }

    ;

}
