/*
 * Looks up each view the navigation screen uses in the given source by resource id, casts it to
 * the field's type and stores it on the activity. It then routes clicks on the exit button to the
 * activity's exit method. It returns an unbinder that keeps the target and the exit button, so
 * that a later unbind can detach that listener and null every bound field. findRequiredView fails
 * with the quoted field description when an id is absent, so the layout must already be in place
 * before bind is called.
 */
package kh.android.map.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kh.android.map.R;

public class NavigationActivity$$ViewBinder<T extends kh.android.map.ui.activity.NavigationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string only appears in the error raised when the view is missing or cannot
    // be cast to the field's type.
    view = finder.findRequiredView(source, R.id.text_navigation_title, "field 'mTextTitle'");
    target.mTextTitle = finder.castView(view, R.id.text_navigation_title, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.fab_navigation_location, "field 'mFabLocation'");
    target.mFabLocation = finder.castView(view, R.id.fab_navigation_location, "field 'mFabLocation'");
    view = finder.findRequiredView(source, R.id.image_navigation_icon, "field 'mImageIcon'");
    target.mImageIcon = finder.castView(view, R.id.image_navigation_icon, "field 'mImageIcon'");
    view = finder.findRequiredView(source, R.id.button_navigation_exit, "field 'mButtonExit' and method 'exit'");
    target.mButtonExit = finder.castView(view, R.id.button_navigation_exit, "field 'mButtonExit'");
    // Kept on the unbinder so that unbind can still reach the button to clear its listener after
    // the activity's field is nulled.
    unbinder.exitButton = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap calls exit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    // The toolbar field is a plain View, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.layout_navigation_toolbar, "field 'mToolbar'");
    target.mToolbar = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends kh.android.map.ui.activity.NavigationActivity> implements Unbinder {
    private T target;

    View exitButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The stored target doubles as the already-unbound flag, so a second unbind call is rejected
      // instead of touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTextTitle = null;
      target.mFabLocation = null;
      target.mImageIcon = null;
      exitButton.setOnClickListener(null);
      target.mButtonExit = null;
      target.mToolbar = null;
    }
  }
}
