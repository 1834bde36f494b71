package kh.android.map.utils.cloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.UpdatePasswordCallback;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.ui.activity.MapActivity;

/**
 * Account actions of the user screen: log out, delete the account and change the password.
 */
public class UserLoginHelper {
    private Activity activity;

    public UserLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the cloud session and the cached profile, tells the drawer header and closes the
     * screen.
     */
    public static void logout(Activity activity) {
        AVUser.logOut();
        ApplicationMain.profile = null;
        ApplicationMain.donate = false;
        activity.sendBroadcast(new Intent(MapActivity.ACTION_UPDATE_USER_INFO));
        activity.finish();
    }

    /**
     * Asks first; the account is logged out only after the cloud has deleted it.
     */
    public void delete() {
        new AlertDialog.Builder(activity).setMessage(R.string.text_delete_account)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AVUser.getCurrentUser().deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    logout(activity);
                                } else {
                                    showError(e);
                                }
                            }
                        });
                    }
                }).show();
    }

    public void changePassword() {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        new AlertDialog.Builder(activity).setTitle(R.string.user_prefs_change_password).setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String oldPassword = ((EditText) view.findViewById(R.id.editText_password_old)).getText().toString();
                        String newPassword = ((EditText) view.findViewById(R.id.editText_password_new)).getText().toString();
                        AVUser.getCurrentUser().updatePasswordInBackground(oldPassword, newPassword, new UpdatePasswordCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Toast.makeText(activity, R.string.text_finish, Toast.LENGTH_SHORT).show();
                                } else {
                                    showError(e);
                                }
                            }
                        });
                    }
                }).show();
    }

    private void showError(AVException e) {
        Toast.makeText(activity, activity.getString(R.string.err_login, e.getMessage(), e.getCode()), Toast.LENGTH_LONG).show();
    }
}
