/*
 * Reports whether a place is a favourite, a possibly null error, and completion.
 */
package kh.android.map.callbacks;

import android.support.annotation.Nullable;

public interface FavouriteCallback {
    void detect(boolean favourite);

    void err(@Nullable Exception e);

    void done();
}
