/*
 * Shows a one-time tutorial overlay on a view, keyed by a preference flag so each key appears at
 * most once.
 */
package kh.android.map.utils.showcase;

import android.app.Activity;
import android.view.View;

import kh.android.map.ApplicationMain;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class showcase {
    public static final String KEY_TOUCH_TO_TOP="showcase_touch_to_top";
    public static final String KEY_SLIDE_SEARCH="showcase_slide_search";
    public static final String KEY_EXPLORE= "showcase_explore";
    public static final String KEY_SET_ICON="showcase_set_icon";
    public static final String KEY_SLIDE_ROUTE="showcase_slide_route";
    public static final String KEY_NAVIGATION="showcase_navigation";

    public static void show(Activity context, View view, String text, String key){
        // The flag is written before the overlay is built, so the key counts as shown from this
        // call on. text must hold a '>': the part before it becomes the title and the part after
        // it the content, so "a>b>c" drops c.
        if (!ApplicationMain.prefs.getBoolean(key,false)){
            ApplicationMain.prefs.edit().putBoolean(key,true).apply();
            new MaterialShowcaseView.Builder(context)
                .setTarget(view)
                .setTitleText(text.split(">")[0])
                .setContentText(text.split(">")[1])
                .setDismissText("GOT IT")
                .singleUse(key)
                .build()
                .show(context);
        }
    }
}
