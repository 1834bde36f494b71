/*
 * Binding code for AboutActivity. bind looks up six required views in source by id, casts each one
 * to its field's type and stores it on the target, then returns an unbinder holding that target.
 * The unbinder's unbind nulls the same six fields and drops the target, so it can run only once.
 */
package kh.android.map.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kh.android.map.R;

public class AboutActivity$$ViewBinder<T extends kh.android.map.ui.activity.AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups, so a subclass's createUnbinder sees the target
    // before its fields are filled.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted field description when the id is missing from source.
    target.mTextTitle = finder.castView(finder.findRequiredView(source, R.id.text_version_about, "field 'mTextTitle'"), R.id.text_version_about, "field 'mTextTitle'");
    target.mButtonChanel = finder.castView(finder.findRequiredView(source, R.id.button_chanel_about, "field 'mButtonChanel'"), R.id.button_chanel_about, "field 'mButtonChanel'");
    target.mButtonDevelopers = finder.castView(finder.findRequiredView(source, R.id.button_developers_about, "field 'mButtonDevelopers'"), R.id.button_developers_about, "field 'mButtonDevelopers'");
    target.mButtonLibs = finder.castView(finder.findRequiredView(source, R.id.button_libs_about, "field 'mButtonLibs'"), R.id.button_libs_about, "field 'mButtonLibs'");
    target.mButtonCheckUpdate = finder.castView(finder.findRequiredView(source, R.id.button_check_update_about, "field 'mButtonCheckUpdate'"), R.id.button_check_update_about, "field 'mButtonCheckUpdate'");
    target.mButtonQQ = finder.castView(finder.findRequiredView(source, R.id.button_developers_qq, "field 'mButtonQQ'"), R.id.button_developers_qq, "field 'mButtonQQ'");
    return unbinder;
  }

  /**
   * A subclass can override this to return an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends kh.android.map.ui.activity.AboutActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws here, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, so the activity no longer holds the views.
     */
    protected void unbind(T target) {
      target.mTextTitle = null;
      target.mButtonChanel = null;
      target.mButtonDevelopers = null;
      target.mButtonLibs = null;
      target.mButtonCheckUpdate = null;
      target.mButtonQQ = null;
    }
  }
}
