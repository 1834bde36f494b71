/*
 * Delivers a fetched list of cloud records, or the exception that stopped the fetch.
 */
package kh.android.map.callbacks;

import com.avos.avoscloud.AVObject;

import java.util.List;

public interface FavouriteListGetCallback {
    void done(List<AVObject> list);

    void err(Exception e);
}
