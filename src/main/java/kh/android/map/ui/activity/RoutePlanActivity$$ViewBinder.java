/*
 * Binds RoutePlanActivity's toolbar container, tab layout and toolbar by id from the given source
 * and clears them again on unbind. bind fills all three fields through the finder, whose required
 * lookups fail when a view is missing, and returns an unbinder that holds the target. unbind works
 * once, because it nulls its target reference and a second call then throws.
 */
package kh.android.map.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kh.android.map.R;

public class RoutePlanActivity$$ViewBinder<T extends RoutePlanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mViewToolbar = finder.findRequiredView(source, R.id.layout_route_toolbar, "field 'mViewToolbar'");
    target.mTab = finder.castView(finder.findRequiredView(source, R.id.tab_route, "field 'mTab'"), R.id.tab_route, "field 'mTab'");
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar_route, "field 'mToolbar'"), R.id.toolbar_route, "field 'mToolbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RoutePlanActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mViewToolbar = null;
      target.mTab = null;
      target.mToolbar = null;
    }
  }
}
