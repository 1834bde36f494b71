/*
 * Holds a constant IS_ALPHA flag set to false and a context; show does nothing.
 */
package kh.android.map.utils.utils;

import android.content.Context;

public class AlphaTest {
    public static final boolean IS_ALPHA=false;
    private Context context;
    public AlphaTest(Context context){
        this.context=context;
    }

    public void show() {
    }

}
