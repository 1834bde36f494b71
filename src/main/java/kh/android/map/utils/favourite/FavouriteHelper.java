/*
 * Adds, checks and removes a user's favourite points of interest, each stored as a "favourite"
 * cloud object that holds poi and user strings. The instance methods act on the poiId/userId pair
 * given at construction or through the setters, and they report through the single
 * FavouriteCallback from the SDK's background callbacks. The static methods list a user's
 * favourites, either through a callback or with blocking queries that throw on failure.
 */
package kh.android.map.utils.favourite;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;

import java.util.List;

import kh.android.map.callbacks.FavouriteCallback;
import kh.android.map.callbacks.FavouriteListGetCallback;

public class FavouriteHelper {

    public static final int LOAD_COUNT = 10;

    /**
     * The same callback receives the results of isFavourite (detect), toFavourite and
     * deleteFavourite (done), and every error (err).
     */
    private FavouriteCallback callback;

    private String poiId;
    private String userId;


    public FavouriteHelper(FavouriteCallback callback,String poiId,String userId) {
        this.callback = callback;
        this.poiId = poiId;
        this.userId = userId;
    }

    /**
     * Counts matching rows without fetching them; any count above zero, duplicates included,
     * reports true.
     */
    public void isFavourite(){

        AVQuery<AVObject> query = new AVQuery<>("favourite");
        query.whereEqualTo("poi",poiId);
        query.whereEqualTo("user",userId);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                if (e==null){
                    if(i>0){
                        callback.detect(true);
                    }else {
                        callback.detect(false);
                    }
                }else {
                    callback.err(e);
                }
            }
        });
    }

    /**
     * Saves without checking for an existing row, so two calls for the same pair store two rows.
     */
    public void toFavourite(){
        AVObject favourite = new AVObject("favourite");
        favourite.put("poi",poiId);
        favourite.put("user",userId);
        favourite.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e==null){
                    callback.done();
                }else callback.err(e);
            }
        });
    }

    /**
     * Removes only the first match, so a pair saved twice stays favourited after one delete.
     */
    public void deleteFavourite(){
        AVQuery<AVObject> query = new AVQuery<>("favourite");
        query.whereEqualTo("user",userId);
        query.whereEqualTo("poi",poiId);
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if(e==null){
                    avObject.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e==null){
                                callback.done();
                            } else callback.err(e);
                        }
                    });
                }else {
                    callback.err(e);
                }
            }
        });
    }




    public static void GetFavouriteList(String userId,FavouriteListGetCallback callback){
        AVQuery<AVObject> query = new AVQuery<>("favourite");
        query.whereEqualTo("user",userId);
        // Capped at LOAD_COUNT (10) rows with no skip, so only the first page comes back.
        query.limit(LOAD_COUNT);

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){
                    callback.done(list);
                }else callback.err(e);
            }
        });
    }

    /**
     * Blocks the calling thread until the query returns, and failures are thrown as AVException
     * instead of being passed to a callback.
     */
    public static List<AVObject> getFavouriteListOnMainThread(String userid) throws AVException {
        AVQuery<AVObject> query = new AVQuery<>("favourite");
        query.whereEqualTo("user",userid);
        query.limit(LOAD_COUNT);

        return query.find();
    }

    /**
     * Paging: skip 10 with limit 10 returns the 11th to 20th matching rows in the query's order.
     */
    public static List<AVObject> getFavouriteListOnMainThread(String userid,int skip,int limit) throws AVException {
        AVQuery<AVObject> query = new AVQuery<>("favourite");
        query.whereEqualTo("user",userid);
        query.limit(limit);
        query.skip(skip);

        return query.find();
    }

    public void setPoiId(String mPoiId){
        poiId = mPoiId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

}
