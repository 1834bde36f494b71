/*
 * Finds the tips layout, the status text and the download button by id in the source, casts each
 * to its field type and stores it on the offline map activity, then returns an unbinder for it.
 * Unbinding nulls those three fields, and the stored target is cleared afterwards, so a second
 * unbind call throws. No click listeners are attached in bind, so unbind has nothing to detach.
 */
package kh.android.map.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kh.android.map.R;

public class OfflineMapDownloadActivity$$ViewBinder<T extends kh.android.map.ui.activity.OfflineMapDownloadActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id or a view of the wrong type raises an error that names the quoted field.
    view = finder.findRequiredView(source, R.id.layout_tips_offline_activity, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.layout_tips_offline_activity, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.text_status_offline, "field 'mTextStatus'");
    target.mTextStatus = finder.castView(view, R.id.text_status_offline, "field 'mTextStatus'");
    view = finder.findRequiredView(source, R.id.button_download_offline, "field 'mButtonDownload'");
    target.mButtonDownload = finder.castView(view, R.id.button_download_offline, "field 'mButtonDownload'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends kh.android.map.ui.activity.OfflineMapDownloadActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLayout = null;
      target.mTextStatus = null;
      target.mButtonDownload = null;
    }
  }
}
