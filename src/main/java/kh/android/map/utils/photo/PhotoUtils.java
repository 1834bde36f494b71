/*
 * Holds a context and a list of POI photos and loads any of them by list position through the
 * shared Universal Image Loader instance: getBitmap fetches synchronously, and display loads
 * asynchronously into an ImageView.
 */
package kh.android.map.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.amap.api.services.poisearch.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PhotoUtils {
    public Context mContext;
    public ArrayList<Photo> mPhotos;

    public PhotoUtils(Context context, ArrayList<Photo> photos) {
        mContext = context;
        mPhotos = photos;
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<Photo> getPhotos() {
        return mPhotos;
    }

    public Photo getPhoto(int pos) {
        return mPhotos.get(pos);
    }

    public Bitmap getBitmap(int pos) {
        // loadImageSync blocks the calling thread until the image is fetched or fails, and a
        // position outside the list throws IndexOutOfBoundsException.
        return ImageLoader.getInstance().loadImageSync(mPhotos.get(pos).getUrl());
    }

    public void display(int pos, ImageView imageView, @Nullable ImageLoadingListener listener) {
        // Only disk caching is turned on in these options, and the listener may be null or
        // receives the loading callbacks.
        ImageLoader.getInstance().displayImage(getPhoto(pos).getUrl(), imageView,
                new DisplayImageOptions.Builder().cacheOnDisk(true).build(), listener);
    }
}
