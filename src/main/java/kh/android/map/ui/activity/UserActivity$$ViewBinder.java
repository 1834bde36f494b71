/*
 * Connects five view fields of a UserActivity to the views with matching ids in its layout, and
 * returns an Unbinder that clears those fields later. bind must run after the layout is set,
 * because each lookup requires its view to exist. The returned InnerUnbinder holds the target
 * until unbind is called, which is allowed once.
 */
package kh.android.map.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kh.android.map.R;

@SuppressWarnings("unchecked")
public class UserActivity$$ViewBinder<T extends UserActivity> implements ViewBinder<T> {
  /**
   * Each view is looked up and then cast to the field's type; the quoted description names the
   * field in the error raised when a view is missing or of another type.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_user, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_user, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.app_bar_user, "field 'mAppBar'");
    target.mAppBar = (FrameLayout) finder.castView(view, R.id.app_bar_user, "field 'mAppBar'");
    view = finder.findRequiredView(source, R.id.image_icon_user, "field 'mIconImage'");
    target.mIconImage = (ImageView) finder.castView(view, R.id.image_icon_user, "field 'mIconImage'");
    view = finder.findRequiredView(source, R.id.image_background_user, "field 'mBackgroundImage'");
    target.mBackgroundImage = (ImageView) finder.castView(view, R.id.image_background_user, "field 'mBackgroundImage'");
    view = finder.findRequiredView(source, R.id.tab_user, "field 'mTab'");
    target.mTab = (TabLayout) finder.castView(view, R.id.tab_user, "field 'mTab'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UserActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks the bindings as already cleared, so a second unbind call throws
      // instead of running twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the five fields that bind set.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mAppBar = null;
      target.mIconImage = null;
      target.mBackgroundImage = null;
      target.mTab = null;
    }
  }
}
