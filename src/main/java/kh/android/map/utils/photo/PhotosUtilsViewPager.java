/*
 * Shows the photos from PhotoUtils as swipeable pages of a ViewPager. load() attaches a new
 * adapter and must be called before any page appears. The adapter counts the photo list and, for
 * each page, builds a black FrameLayout and starts an asynchronous load into an ImageView. The
 * loading callbacks swap a centered spinner for the image, so the image view enters the page only
 * after a successful load.
 */
package kh.android.map.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.amap.api.services.poisearch.Photo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PhotosUtilsViewPager extends PhotoUtils {
    private ViewPager viewPager;

    public PhotosUtilsViewPager(Context context, ArrayList<Photo> photos, ViewPager viewPager) {
        super(context, photos);
        this.viewPager = viewPager;
    }

    public void load() {
        viewPager.setAdapter(new PhotoPagerAdapter());
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPhotos().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the layout itself, so a view matches its
            // key only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Container for ImageView, ProgressBar
            final FrameLayout layout = new FrameLayout(getContext());
            layout.setBackgroundColor(Color.BLACK);

            // ImageView
            final ImageView imageView = new ImageView(getContext());

            // ProgressBar
            final ProgressBar progressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressParams);

            // Display image asynchronously
            display(position, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The spinner appears only once loading actually starts, and every ending
                    // callback removes it again.
                    layout.addView(progressBar);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure or cancel the image view is never added, which leaves an empty
                    // black page.
                    layout.removeView(progressBar);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    layout.removeView(progressBar);
                    // The image view joins the layout only here, so until the bitmap is ready the
                    // page shows nothing but the spinner.
                    layout.addView(imageView);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    layout.removeView(progressBar);
                }
            });

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the FrameLayout returned by instantiateItem, which makes this cast hold.
            container.removeView((View) object);
        }
    }
}
