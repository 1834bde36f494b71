/*
 * Binds TimelineFragment's bottom sheet and menu button from a view hierarchy and routes button
 * clicks to toggleBottomSheet. bind fills the two fields and returns an InnerUnbinder that keeps
 * the button view, so unbind can detach its listener and null the fields.
 */
package kh.android.map.ui.fragments;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flipboard.bottomsheet.BottomSheetLayout;

import kh.android.map.R;

public class TimelineFragment$$ViewBinder<T extends TimelineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mBottomSheet = (BottomSheetLayout) finder.castView((View) finder.findRequiredView(source, R.id.bottom_timeline, "field 'mBottomSheet'"), R.id.bottom_timeline, "field 'mBottomSheet'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.fab_timeline_menu, "field 'mFabMenu' and method 'toggleBottomSheet'");
    target.mFabMenu = (FloatingActionButton) finder.castView(view, R.id.fab_timeline_menu, "field 'mFabMenu'");
    unbinder.fabView = view;
    // The debouncing listener filters quick repeat taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBottomSheet();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TimelineFragment> implements Unbinder {
    private T b;

    /**
     * Kept separately so that the listener can be removed without going through target.mFabMenu.
     */
    View fabView;

    protected InnerUnbinder(T target) { b = target; }

    @Override public final void unbind() {
      if (b == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(b);
      // Clearing b makes unbinding one-shot: a second call to unbind throws IllegalStateException.
      b = null;
    }

    protected void unbind(T target) {
      target.mBottomSheet = null;
      fabView.setOnClickListener(null);
      target.mFabMenu = null;
    }
  }
}
