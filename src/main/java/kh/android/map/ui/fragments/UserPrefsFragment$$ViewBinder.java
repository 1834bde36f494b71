/*
 * Attaches each view field of UserPrefsFragment to its view in the inflated layout, and can later
 * set those fields back to null. bind looks up ten ids through the Finder, casts each result to
 * the field's declared type and writes it straight into the target. It then returns an
 * InnerUnbinder that holds the target. Calling unbind on that object nulls the same ten fields,
 * and it may be called only once.
 */
package kh.android.map.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rengwuxian.materialedittext.MaterialEditText;

import kh.android.map.R;

public class UserPrefsFragment$$ViewBinder<T extends kh.android.map.ui.fragments.UserPrefsFragment> implements ViewBinder<T> {
  @Override
  public butterknife.Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup, through the protected createUnbinder. A subclass can
    // override that method to return an InnerUnbinder subtype that clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field in any error the Finder raises for this id. Each
    // lookup and cast pair below follows the same pattern.
    view = (View) finder.findRequiredView(source, R.id.editText_user_prefs_username, "field 'mEditTextUserName'");
    target.mEditTextUserName = (MaterialEditText) finder.castView(view, R.id.editText_user_prefs_username, "field 'mEditTextUserName'");
    view = (View) finder.findRequiredView(source, R.id.editText_user_prefs_email, "field 'mEditTextEmail'");
    target.mEditTextEmail = (MaterialEditText) finder.castView(view, R.id.editText_user_prefs_email, "field 'mEditTextEmail'");
    view = (View) finder.findRequiredView(source, R.id.button_user_prefs_done_username, "field 'mButtonDoneUsername'");
    target.mButtonDoneUsername = (ImageButton) finder.castView(view, R.id.button_user_prefs_done_username, "field 'mButtonDoneUsername'");
    view = (View) finder.findRequiredView(source, R.id.button_user_prefs_done_email, "field 'mButtonDoneEmail'");
    target.mButtonDoneEmail = (ImageButton) finder.castView(view, R.id.button_user_prefs_done_email, "field 'mButtonDoneEmail'");
    view = (View) finder.findRequiredView(source, R.id.button_user_prefs_logout, "field 'mButtonLogout'");
    target.mButtonLogout = (Button) finder.castView(view, R.id.button_user_prefs_logout, "field 'mButtonLogout'");
    view = (View) finder.findRequiredView(source, R.id.button_user_prefs_logout_delete, "field 'mButtonDelete'");
    target.mButtonDelete = (Button) finder.castView(view, R.id.button_user_prefs_logout_delete, "field 'mButtonDelete'");
    view = (View) finder.findRequiredView(source, R.id.button_user_prefs_change_password, "field 'mButtonChangePassword'");
    target.mButtonChangePassword = (Button) finder.castView(view, R.id.button_user_prefs_change_password, "field 'mButtonChangePassword'");
    view = (View) finder.findRequiredView(source, R.id.progressBar_user_prefs_email, "field 'mProgressBarEmail'");
    target.mProgressBarEmail = (ProgressBar) finder.castView(view, R.id.progressBar_user_prefs_email, "field 'mProgressBarEmail'");
    view = (View) finder.findRequiredView(source, R.id.progressBar_user_prefs_username, "field 'mProgressBarUsername'");
    target.mProgressBarUsername = (ProgressBar) finder.castView(view, R.id.progressBar_user_prefs_username, "field 'mProgressBarUsername'");
    view = (View) finder.findRequiredView(source, R.id.button_user_prefs_buy, "field 'mButtonBuy'");
    target.mButtonBuy = (Button) finder.castView(view, R.id.button_user_prefs_buy, "field 'mButtonBuy'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends kh.android.map.ui.fragments.UserPrefsFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call ends here with an exception, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing arms the check above. It also means the unbinder no
      // longer keeps the fragment reachable.
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigns. A subclass that overrides this should call
     * super so these ten are still cleared.
     */
    protected void unbind(T target) {
      target.mEditTextUserName = null;
      target.mEditTextEmail = null;
      target.mButtonDoneUsername = null;
      target.mButtonDoneEmail = null;
      target.mButtonLogout = null;
      target.mButtonDelete = null;
      target.mButtonChangePassword = null;
      target.mProgressBarEmail = null;
      target.mProgressBarUsername = null;
      target.mButtonBuy = null;
    }
  }
}
