/*
 * Window and view animation helpers: translucent system bars, show or hide animations that set
 * visibility at the right moment, bulk enable toggling and staggered fade-ins. The animation
 * helpers use the YoYo library with nineoldandroids listeners.
 */
package kh.android.map.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.util.Map;

public class WindowUtils {
    private Map<Toolbar,Integer> toolbarHintCounts = new ArrayMap<>();

    public void expToolbar(Toolbar toolbar, int hintCount) {
    }

    /**
     * Acts only on KitKat or later; below that nothing changes. The context must be an Activity
     * since its window is modified.
     */
    public static void TRANSLUCENT(boolean status,boolean navigation,Context context){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            if (status){
                ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (navigation){
                ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Over 300 ms, VISIBLE is applied at start so the view is seen animating in, and INVISIBLE at
     * end so it stays visible while animating out; any other value, such as GONE, is never
     * applied. The caller's listener is called after each visibility change.
     */
    public static void animate(final View view, final int show, Techniques animate, @Nullable final Animator.AnimatorListener listener){
                YoYo.with(animate).duration(300).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (show==View.VISIBLE)view.setVisibility(show);
                        if (listener!=null)listener.onAnimationStart(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (show==View.INVISIBLE)view.setVisibility(show);
                        if (listener!=null)listener.onAnimationEnd(animator);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        if (listener!=null)listener.onAnimationCancel(animator);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        if (listener!=null)listener.onAnimationRepeat(animator);
                    }
                }).playOn(view);
    }

    public static void toggleEnable(boolean enable,View ...views){
        for (View view:views){
            view.setEnabled(enable);
        }
    }

    /**
     * A background thread posts a 700 ms FadeInUp per view in order, sleeping 350 ms between
     * posts, so with three views the animations start at about 0, 350 and 700 ms and each overlaps
     * half of the previous one.
     */
    public static void slideUp(final Activity context, final View ...views){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final View view:views){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.FadeInUp).duration(700).playOn(view);
                        }
                    });
                    Utils.sleep(350);
                }
            }
        }).start();
    }

}
