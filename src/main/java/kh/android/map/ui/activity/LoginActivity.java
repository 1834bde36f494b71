/*
 * Offers one form for two cloud actions: logging in with a username and password, or signing up
 * with those plus an email. Both buttons check their fields, lock the form, make the cloud call
 * and pass the answer to onDone. On success onDone rebuilds ApplicationMain.profile, tells
 * MapActivity to refresh the user info and returns RESULT_OK. On failure it unlocks the form and
 * shows the error message and code.
 */
package kh.android.map.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.utils.cloud.UserProfileHelper;

/**
 * Logs in or signs up through the cloud. On success the profile is reloaded, the user-info
 * broadcast sent and RESULT_OK returned; errors stay on the form.
 */
public class LoginActivity extends BaseActivity {
    private MaterialEditText mEditTextUsername;
    private MaterialEditText mEditTextPassword;
    private MaterialEditText mEditTextEmail;
    private TextView mTextError;
    private ProgressBar mProgressBar;
    private View mButtonLogin;
    private View mButtonSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEditTextUsername = (MaterialEditText) findViewById(R.id.editText_login_username);
        mEditTextPassword = (MaterialEditText) findViewById(R.id.editText_login_password);
        mEditTextEmail = (MaterialEditText) findViewById(R.id.editText_login_email);
        mTextError = (TextView) findViewById(R.id.text_login_error);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_login);
        mButtonLogin = findViewById(R.id.button_login);
        mButtonSignUp = findViewById(R.id.button_login_sign_up);

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "|" rather than "||", so every empty field gets its error at once.
                if (isEmpty(mEditTextUsername) | isEmpty(mEditTextPassword)) {
                    return;
                }
                // Disables both buttons before the call, so a second tap cannot start another
                // request while the first is pending.
                setLoading(true);
                AVUser.logInInBackground(text(mEditTextUsername), text(mEditTextPassword), new LogInCallback<AVUser>() {
                    @Override
                    public void done(AVUser user, AVException e) {
                        // The returned user is not used here; onDone looks only at the exception.
                        onDone(e);
                    }
                });
            }
        });
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sign-up checks the email field; login never needs it.
                if (isEmpty(mEditTextUsername) | isEmpty(mEditTextPassword) | isEmpty(mEditTextEmail)) {
                    return;
                }
                setLoading(true);
                // A new, unsaved user; nothing reaches the cloud until signUpInBackground runs.
                AVUser user = new AVUser();
                user.setUsername(text(mEditTextUsername));
                user.setPassword(text(mEditTextPassword));
                user.setEmail(text(mEditTextEmail));
                // The username is unique and never changes, so it serves as the profile id; the
                // display name starts as the username and can be edited later.
                user.put(UserProfileHelper.CLOUD_LIST_ID_KEY, text(mEditTextUsername));
                user.put(UserProfileHelper.CLOUD_LIST_USER_DISPLAY_NAME_KEY, text(mEditTextUsername));
                // Both actions share onDone, so a successful sign-up ends the activity exactly as
                // a login does.
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(AVException e) {
                        onDone(e);
                    }
                });
            }
        });
    }

    /**
     * Calls setLoading(false) first, so the buttons are enabled again and the old error text is
     * cleared before either branch runs.
     */
    private void onDone(AVException e) {
        setLoading(false);
        if (e == null) {
            // Rebuilt before the broadcast, so receivers of ACTION_UPDATE_USER_INFO read the new
            // profile.
            ApplicationMain.profile = UserProfileHelper.getProfile(true);
            sendBroadcast(new Intent(MapActivity.ACTION_UPDATE_USER_INFO));
            setResult(RESULT_OK);
            finish();
        } else {
            // Shows the SDK message and the numeric code through the err_login format. The fields
            // keep their text, so the user can simply try again.
            mTextError.setText(getString(R.string.err_login, e.getMessage(), e.getCode()));
        }
    }

    /**
     * Also clears the error text, so an old error disappears as soon as a new attempt starts.
     */
    private void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mButtonLogin.setEnabled(!loading);
        mButtonSignUp.setEnabled(!loading);
        mTextError.setText("");
    }

    /**
     * Marks the field itself with an error as well as returning true. Whitespace counts as
     * content, so a field containing only spaces passes this check.
     */
    private boolean isEmpty(MaterialEditText editText) {
        if (text(editText).isEmpty()) {
            editText.setError(getString(R.string.err_empty_field));
            return true;
        }
        return false;
    }

    /**
     * Returns the raw, untrimmed text, so the cloud receives exactly what was typed.
     */
    private static String text(MaterialEditText editText) {
        return editText.getText().toString();
    }
}
