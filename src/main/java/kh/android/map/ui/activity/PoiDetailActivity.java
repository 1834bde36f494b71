/*
 * Shows one point of interest, passed in the launching intent, inside a bottom sheet with photos,
 * title, city and snippet, plus call, website, share, save and route actions. onCreate finishes
 * the activity when the intent, its extras or the item are absent. Otherwise it builds the sheet
 * view, wires each button and then shows the sheet. Saved state goes through a FavouriteHelper
 * created lazily in loadFavouriteState, whose callbacks update the favourite flag and the save
 * button while setLoading blocks that button during a request. A login started from the save
 * button uses request code 0, and onActivityResult then reloads the saved state; dismissing the
 * sheet or starting a route plan ends this activity.
 */
package kh.android.map.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.callbacks.FavouriteCallback;
import kh.android.map.utils.favourite.FavouriteHelper;
import kh.android.map.utils.photo.PhotosUtilsViewPager;
import kh.android.map.utils.utils.UriBuilder;
import kh.android.map.utils.utils.Utils;
import kh.android.map.utils.utils.WindowUtils;

public class PoiDetailActivity extends BaseActivity {
    /**
     * Key under which onCreate reads the PoiItem; RoutePlanActivity reads its destination under
     * its own key, EXTRA_END.
     */
    public final static String EXTRA_POI = "kh.android.map.poi_detail_activity.extra_poi";

    private Context context;

    private FavouriteHelper favouriteHelper;

    /**
     * Last saved state reported by the helper's detect callback, starting false; the save click
     * uses it to choose between deleting and adding.
     */
    private Boolean favourite = false;

    private AppBarLayout appBarLayout;
    private ProgressBar progressBar;

    private BottomSheetLayout bottomSheet;

    private TextView titleView;

    private TextView detailView;

    /**
     * First number taken from the item's telephone field, kept in a field so the call listener can
     * dial it later.
     */
    private String phone;

    /**
     * Item website with a scheme prepended when needed; the share action does not use it and reads
     * the raw field instead.
     */
    private String website;

    private Button callButton;
    private Button saveButton;
    private Button shareButton;
    private Button websiteButton;

    private PoiItem poiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if (intent.getExtras() == null) {
            finish();
        } else {
            poiItem = (PoiItem) intent.getExtras().get(EXTRA_POI);
            if (poiItem == null) {
                finish();
            } else {
                context = this;
                // The layout is set only once the item is known, so the early finish paths build
                // no views.
                setContentView(R.layout.activity_poi_detail);

                bottomSheet = (BottomSheetLayout) findViewById(R.id.bottom_poi_detail);
                // Inflated separately and handed to the bottom sheet at the end of onCreate, so
                // every view lookup below goes through sheetView rather than the activity.
                View sheetView = getLayoutInflater().inflate(R.layout.content_poi_detail, null);

                WindowUtils.TRANSLUCENT(true, false, context);

                appBarLayout = (AppBarLayout) sheetView.findViewById(R.id.app_bar);

                FloatingActionButton fab = (FloatingActionButton) sheetView.findViewById(R.id.fab);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The app bar slides out first, and only when the 300 ms animation ends is
                        // RoutePlanActivity opened with this item as the destination and this
                        // activity finished.
                        YoYo.with(Techniques.SlideOutUp).duration(300).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Intent intent = new Intent(context, RoutePlanActivity.class);
                                intent.putExtra(RoutePlanActivity.EXTRA_END, poiItem);
                                context.startActivity(intent);
                                finish();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(appBarLayout);
                    }
                });

                ViewPager pager = (ViewPager) sheetView.findViewById(R.id.viewPager_detail_photos);
                ArrayList<Photo> list = new ArrayList<>();
                // A static map picture at the item's coordinates is placed first, so the pager has
                // at least one page even when the item has no photos of its own.
                Photo photo = new Photo();
                photo.setTitle("");
                photo.setUrl(UriBuilder.staticPicture(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                list.add(photo);
                for (Photo photoItem : poiItem.getPhotos()) {
                    list.add(photoItem);
                }
                new PhotosUtilsViewPager(context, list, pager).load();
                callButton = (Button) sheetView.findViewById(R.id.button_call_detail);
                saveButton = (Button) sheetView.findViewById(R.id.button_save_detail);
                shareButton = (Button) sheetView.findViewById(R.id.button_share_detail);
                websiteButton = (Button) sheetView.findViewById(R.id.button_website_detail);
                titleView = (TextView) sheetView.findViewById(R.id.text_title_poi_info);
                detailView = (TextView) sheetView.findViewById(R.id.text_detail_poi_info);
                progressBar = (ProgressBar) sheetView.findViewById(R.id.progressBar_poi_detail_save);

                titleView.setText(poiItem.getTitle());
                detailView.setText(getString(R.string.format_text_detail, poiItem.getCityName(), poiItem.getSnippet()));

                website = poiItem.getWebsite();
                // The website button is coloured and given a listener only for a non-empty field;
                // otherwise it keeps its layout look and does nothing.
                if (!website.equals("")) {
                    // Prepend a scheme when the website has none
                    if (!website.startsWith("http://") &&
                            !website.startsWith("https://")) {
                        website = "http://" + website;
                    }
                    websiteButton.setTextColor(getResources().getColor(R.color.colorMaterialBlue));
                    websiteButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.startUrl(context, website);
                        }
                    });
                }

                phone = poiItem.getTel();
                if (!phone.equals("")) {
                    // The field may hold several numbers separated by semicolons and only the
                    // first is dialed, so "123;456" gives "123".
                    phone = phone.split(";")[0];
                    callButton.setTextColor(getResources().getColor(R.color.colorMaterialBlue));
                    callButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openDialer(context, phone);
                        }
                    });
                }

                shareButton.setTextColor(getResources().getColor(R.color.colorMaterialBlue));
                shareButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text is built from title, snippet and the raw website field,
                        // in the order the format string takes them.
                        Utils.share(context, getString(R.string.format_share_text, poiItem.getTitle(), poiItem.getSnippet(), poiItem.getWebsite()));
                    }
                });

                // Runs before the save listener is attached; without a profile it does nothing and
                // the save button keeps its layout state.
                loadFavouriteState();

                saveButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a profile the action toggles based on the last detected state;
                        // without one, login is started with request code 0 so onActivityResult
                        // can reload the state afterwards.
                        if (ApplicationMain.profile != null) {
                            if (favourite) {
                                favouriteHelper.deleteFavourite();
                            } else {
                                favouriteHelper.toFavourite();
                            }
                        } else {
                            startActivityForResult(new Intent(context, LoginActivity.class), 0);
                        }
                    }
                });

                // The sheet neither peeks nor dims on dismiss, and the dismiss listener finishes
                // the activity, so closing the sheet closes the screen.
                bottomSheet.setPeekOnDismiss(false);
                bottomSheet.setShouldDimContentView(false);
                bottomSheet.showWithSheetView(sheetView);
                bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
                    @Override
                    public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                        finish();
                    }
                });
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only code 0, the login request, is handled, and the result code is ignored;
        // loadFavouriteState still does nothing if no profile exists.
        switch (requestCode) {
            case 0: {
                loadFavouriteState();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Does nothing without a profile. Otherwise it shows loading, builds the helper once with the
     * item id and the profile id current at that moment, and asks isFavourite, whose answer
     * arrives in detect. The done callback, after an add or delete, calls this method again so the
     * button shows the new state.
     */
    private void loadFavouriteState() {
        if (ApplicationMain.profile != null) {
            setLoading(true);
            if (favouriteHelper == null) {
                favouriteHelper = new FavouriteHelper(new FavouriteCallback() {
                    @Override
                    public void detect(boolean favourite) {
                        PoiDetailActivity.this.favourite = favourite;
                        setLoading(false);
                        if (favourite) {
                            // Saved shows yellow with the saved label; not saved shows blue with
                            // the save label.
                            saveButton.setTextColor(getResources().getColor(R.color.colorYellow));
                            saveButton.setText(R.string.action_saved);
                        } else {
                            saveButton.setTextColor(getResources().getColor(R.color.colorMaterialBlue));
                            saveButton.setText(R.string.action_save);
                        }
                    }

                    @Override
                    public void err(@Nullable Exception e) {
                        setLoading(false);
                        Toast.makeText(context, R.string.err_save, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void done() {
                        setLoading(false);
                        loadFavouriteState();
                    }
                }, poiItem.getPoiId(), ApplicationMain.profile.getId());
            }
            favouriteHelper.isFavourite();
        }
    }

    /**
     * While loading, the progress bar shows and the save button is disabled, so a second click
     * cannot start another request meanwhile.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            saveButton.setEnabled(true);
        }
    }
}
