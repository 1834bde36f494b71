/*
 * Shows the signed-in user's display name and email for editing, and offers logout, account
 * deletion, password change and a donation entry. onCreateView binds the views and fills them from
 * the shared ApplicationMain.profile. Text watchers compare each field with that profile and slide
 * its confirm button in or out. Confirming writes the value to the current AVUser and saves it in
 * the background. On success the profile is reloaded, two broadcasts announce the change and a
 * snackbar confirms it; on failure the error code is shown on the field.
 */
package kh.android.map.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.rengwuxian.materialedittext.MaterialEditText;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.utils.cloud.DonateHelper;
import kh.android.map.utils.cloud.UserLoginHelper;
import kh.android.map.utils.cloud.UserProfileHelper;

public class UserPrefsFragment extends Fragment {

    /**
     * Set only through newInstance, so it is null after the framework recreates this fragment from
     * saved state. The username save then relies on its broadcasts alone.
     */
    private InfoUpdateCallback infoUpdateCallback;

    /**
     * The generated view binder assigns these fields during onCreateView and its unbinder nulls
     * them. They are not private because that binder, in the same package, writes them directly.
     */
    @BindView(R.id.editText_user_prefs_username)
    MaterialEditText mEditTextUserName;
    @BindView(R.id.editText_user_prefs_email)
    MaterialEditText mEditTextEmail;

    @BindView(R.id.button_user_prefs_done_username)
    ImageButton mButtonDoneUsername;
    @BindView(R.id.button_user_prefs_done_email)
    ImageButton mButtonDoneEmail;

    @BindView(R.id.button_user_prefs_logout)
    Button mButtonLogout;
    @BindView(R.id.button_user_prefs_logout_delete)
    Button mButtonDelete;
    @BindView(R.id.button_user_prefs_change_password)
    Button mButtonChangePassword;

    @BindView(R.id.progressBar_user_prefs_email)
    ProgressBar mProgressBarEmail;
    @BindView(R.id.progressBar_user_prefs_username)
    ProgressBar mProgressBarUsername;
    @BindView(R.id.button_user_prefs_buy)
    Button mButtonBuy;

    /**
     * The listener is told only about successful display-name saves. Null is accepted, since its
     * one use checks for it.
     */
    public static UserPrefsFragment newInstance(InfoUpdateCallback infoUpdateCallback) {
        UserPrefsFragment userPrefsFragment = new UserPrefsFragment();
        userPrefsFragment.infoUpdateCallback = infoUpdateCallback;
        return userPrefsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_user_prefs, container, false);
        // Binding has to come before any use of the fields below.
        ButterKnife.bind(this, v);

        // The text is filled in before the watchers are added further down. Because of that, this
        // initial fill does not show or hide the confirm buttons.
        mEditTextUserName.setText(ApplicationMain.profile.getDisplayName());
        mEditTextEmail.setText(ApplicationMain.profile.getEmail());
        mProgressBarEmail.setVisibility(View.GONE);
        mProgressBarUsername.setVisibility(View.GONE);

        // When ApplicationMain.donate is true, the button only gets a new label and no click
        // listener.
        if (!ApplicationMain.donate) {
            mButtonBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DonateHelper(getActivity()).show();
                }
            });
        } else {
            mButtonBuy.setText(R.string.user_prefs_buy_already_buy);
        }

        // Both buttons start GONE. The watchers slide a button in only when it is GONE, so the
        // first edit that differs from the profile reveals it.
        mButtonDoneUsername.setVisibility(View.GONE);
        mButtonDoneEmail.setVisibility(View.GONE);

        mEditTextUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with profile name "abc", typing "abcd" slides the button in.
                // Further differing edits skip the animation because the button is already
                // VISIBLE. Deleting back to "abc" slides it out.
                if (!s.toString().equals(ApplicationMain.profile.getDisplayName())) {
                    if (mButtonDoneUsername.getVisibility() == View.GONE) {
                        animateVisibility(true, mButtonDoneUsername);
                    }
                } else {
                    animateVisibility(false, mButtonDoneUsername);
                }
            }
        });
        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(ApplicationMain.profile.getEmail())) {
                    if (mButtonDoneEmail.getVisibility() == View.GONE) {
                        animateVisibility(true, mButtonDoneEmail);
                    }
                } else {
                    animateVisibility(false, mButtonDoneEmail);
                }
            }
        });

        mButtonDoneUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field and button stay disabled while the save is in flight, so the value
                // cannot change and the save cannot be resubmitted. The callback re-enables both
                // first, whatever the outcome.
                mEditTextUserName.setEnabled(false);
                mButtonDoneUsername.setEnabled(false);
                mEditTextUserName.setError("");
                animateHorizontalVisibility(true, mProgressBarUsername);

                // The name goes into the current user object under the key display_name.
                // saveInBackground then sends that pending change.
                AVUser.getCurrentUser()
                        .put("display_name",
                                mEditTextUserName.getText().toString());
                AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        mEditTextUserName.setEnabled(true);
                        mButtonDoneUsername.setEnabled(true);
                        animateHorizontalVisibility(false, mProgressBarUsername);
                        if (e == null) {
                            // The profile is reloaded rather than patched, so the watcher now
                            // compares against the saved name and sees the typed text as
                            // unchanged.
                            ApplicationMain.profile = UserProfileHelper.getProfile(false);
                            animateVisibility(false, mButtonDoneUsername);
                            // Two broadcasts with different action strings are sent on the
                            // application context, so receivers registered for either action are
                            // notified.
                            ApplicationMain.context.sendBroadcast(new Intent(
                                    "kh.android.map.action_update_user_info"));
                            ApplicationMain.context.sendBroadcast(new Intent(
                                    "kh.android.map.user_activity.action_update_info"));
                            // Only the username path calls the callback. The email path below
                            // relies on the broadcasts alone.
                            if (infoUpdateCallback != null) infoUpdateCallback.onUpdate();
                            // isAdded guards the snackbar because the save can finish after the
                            // fragment has left its activity.
                            if (isAdded()) Snackbar.make(mButtonDoneUsername, R.string.text_finish,
                                    Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            // The numeric AVException code is turned into a string and passed as
                            // the format argument of R.string.err.
                            mEditTextUserName.setError(
                                    ApplicationMain.context.getString(R.string.err, String.valueOf(e.getCode())));
                        }
                    }
                });

            }
        });
        // Follows the same disable, save, re-enable and reload sequence as the username button.
        // The differences are that it sets the email through setEmail and does not call
        // infoUpdateCallback.
        mButtonDoneEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextEmail.setEnabled(false);
                mButtonDoneEmail.setEnabled(false);
                mEditTextEmail.setError("");
                animateHorizontalVisibility(true, mProgressBarEmail);

                AVUser.getCurrentUser().setEmail(mEditTextEmail.getText().toString());
                AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        mEditTextEmail.setEnabled(true);
                        mButtonDoneEmail.setEnabled(true);
                        animateHorizontalVisibility(false, mProgressBarEmail);
                        if (e == null) {
                            ApplicationMain.profile = UserProfileHelper.getProfile(false);
                            animateVisibility(false, mButtonDoneEmail);
                            ApplicationMain.context.sendBroadcast(new Intent(
                                    "kh.android.map.action_update_user_info"));
                            ApplicationMain.context.sendBroadcast(new Intent(
                                    "kh.android.map.user_activity.action_update_info"));
                            if (isAdded()) Snackbar.make(mButtonDoneEmail, R.string.text_finish,
                                    Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            mEditTextEmail.setError(
                                    ApplicationMain.context.getString(R.string.err, String.valueOf(e.getCode())));
                        }
                    }
                });
            }
        });

        // Logout, delete and password change all hand off to UserLoginHelper with the hosting
        // activity; no state in this fragment changes.
        mButtonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginHelper.logout(getActivity());
            }
        });
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserLoginHelper(getActivity()).delete();
            }
        });

        mButtonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserLoginHelper(getActivity()).changePassword();
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * To show, the view is made VISIBLE before sliding in, because a GONE view would not be seen
     * animating. To hide, it slides out first and is set GONE only in onAnimationEnd. The view
     * therefore keeps its layout space until the 300 ms animation finishes.
     */
    private void animateVisibility(boolean toVisible, final View view) {
        if (toVisible) {
            view.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInDown).duration(300).playOn(view);
        } else {
            YoYo.with(Techniques.SlideOutUp).duration(300).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).playOn(view);
        }
    }

    /**
     * Uses the same show and hide order as animateVisibility but slides sideways. It drives the
     * progress bars next to each field.
     */
    private void animateHorizontalVisibility(boolean toVisible, final View view) {
        if (toVisible) {
            view.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInRight).duration(300).playOn(view);
        } else {
            YoYo.with(Techniques.SlideOutLeft).duration(300).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).playOn(view);
        }
    }

    /**
     * Called after a successful display-name save, once the profile has been reloaded and both
     * broadcasts have been sent.
     */
    public interface InfoUpdateCallback {
        void onUpdate();
    }
}
