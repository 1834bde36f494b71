package kh.android.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import kh.android.map.callbacks.FavouriteCallback;
import kh.android.map.ui.activity.AboutActivity;
import kh.android.map.ui.activity.LoginActivity;
import kh.android.map.ui.activity.MapActivity;
import kh.android.map.ui.activity.PoiDetailActivity;
import kh.android.map.ui.activity.RoutePlanActivity;
import kh.android.map.ui.activity.UserActivity;
import kh.android.map.utils.favourite.FavouriteHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    @Before
    @After
    public void signedOut() {
        ApplicationMain.profile = null;
        ApplicationMain.donate = false;
    }

    /** SAVE_LOCATION opens the user screen, sign up, avatar upload (its dialog closed when the screen pauses), name and email edits (after a recreation, saved also when the screen has closed), password change, log out, log in, delete. */
    @Test
    public void account() throws Exception {
        Activity map = Robolectric.buildActivity(MapActivity.class, new Intent("kh.android.SAVE_LOCATION")).setup().get();
        TextView header = (TextView) map.findViewById(R.id.text1_nav_header);
        assertEquals("未登录", header.getText().toString());
        Activity user = Robolectric.buildActivity(UserActivity.class, started(map, UserActivity.class)).setup().get();
        assertTrue(user.isFinishing());
        Activity login = Robolectric.buildActivity(LoginActivity.class, started(user, LoginActivity.class)).setup().get();
        form(login, "ann", "pw1", "ann@example.com", R.id.button_login_sign_up);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ann", header.getText().toString());

        ActivityController<UserActivity> users = Robolectric.buildActivity(UserActivity.class).setup();
        user = users.get();
        assertEquals("ann", ((Toolbar) user.findViewById(R.id.toolbar_user)).getTitle().toString());
        File jpeg = new File(user.getCacheDir(), "me.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        user.findViewById(R.id.image_icon_user).performClick();
        Intent pick = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/jpeg", pick.getAction() + " " + pick.getType());
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        final Dialog uploading = ShadowDialog.getLatestDialog();
        users.pause();
        waitFor(() -> !uploading.isShowing());
        users.resume();
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        users = Robolectric.buildActivity(UserActivity.class).setup();
        user = users.get();
        final ImageView icon = (ImageView) user.findViewById(R.id.image_icon_user);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40);

        ((TabLayout) user.findViewById(R.id.tab_user)).getTabAt(1).select();
        idle();
        user = users.recreate().get();
        ((EditText) user.findViewById(R.id.editText_user_prefs_username)).setText("Ann Lee");
        user.findViewById(R.id.button_user_prefs_done_username).performClick();
        idle();
        ((EditText) user.findViewById(R.id.editText_user_prefs_email)).setText("lee@example.com");
        user.findViewById(R.id.button_user_prefs_done_email).performClick();
        users.pause().stop().destroy();
        idle();
        assertEquals("Ann Lee", header.getText().toString());
        assertEquals("lee@example.com", new AVQuery<AVUser>("_User").whereEqualTo("username", "ann").find().get(0).getEmail());
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((TabLayout) user.findViewById(R.id.tab_user)).getTabAt(1).select();
        idle();

        user.findViewById(R.id.button_user_prefs_change_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_password_old)).setText("pw1");
        ((EditText) dialog.findViewById(R.id.editText_password_new)).setText("pw2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
        user.findViewById(R.id.button_user_prefs_logout).performClick();
        idle();
        assertTrue(user.isFinishing());
        assertEquals("未登录", header.getText().toString());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        form(login, "ann", "pw2", "", R.id.button_login);
        assertEquals("Ann Lee", header.getText().toString());
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((TabLayout) user.findViewById(R.id.tab_user)).getTabAt(1).select();
        idle();
        user.findViewById(R.id.button_user_prefs_logout_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("未登录", header.getText().toString());
        assertTrue(new AVQuery<AVUser>("_User").whereEqualTo("username", "ann").find().isEmpty());
    }

    /** Save on the detail asks to log in first, then saves; the user screen lists it and opens its detail, where it is unsaved and then gone from the list. */
    @Test
    public void favourites() throws Exception {
        Activity detail = Robolectric.buildActivity(PoiDetailActivity.class, detailIntent(poi("B000A8UIN8"))).setup().get();
        final TextView save = (TextView) detail.findViewById(R.id.button_save_detail);
        save.performClick();
        Intent loginIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        form(login, "bob", "pw", "bob@example.com", R.id.button_login_sign_up);
        shadowOf(detail).receiveResult(loginIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals("收藏", save.getText().toString());
        save.performClick();
        idle();
        assertEquals("已收藏", save.getText().toString());

        ActivityController<UserActivity> users = Robolectric.buildActivity(UserActivity.class).setup();
        Activity user = users.get();
        final ListView list = (ListView) user.findViewById(R.id.list_favourite);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("故宫博物院", ((TextView) list.getChildAt(0).findViewById(R.id.text_title_item_poi)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = started(user, PoiDetailActivity.class);
        assertEquals("B000A8UIN8", ((PoiItem) open.getSerializableExtra(PoiDetailActivity.EXTRA_POI)).getPoiId());
        detail = Robolectric.buildActivity(PoiDetailActivity.class, open).setup().get();
        TextView save2 = (TextView) detail.findViewById(R.id.button_save_detail);
        idle();
        assertEquals("已收藏", save2.getText().toString());
        save2.performClick();
        idle();
        assertEquals("收藏", save2.getText().toString());
        users.pause().resume();
        idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A cloud donate mark is not trusted, the buy dialog's purchase answers unpaid, and donor-only parts stay locked. */
    @Test
    public void donate() throws Exception {
        form(Robolectric.buildActivity(LoginActivity.class).setup().get(), "cat", "pw", "cat@example.com", R.id.button_login_sign_up);
        AVUser.getCurrentUser().put("donate", true);
        AVUser.getCurrentUser().save();
        Robolectric.buildActivity(MapActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        fix(39.9087, 116.3975, 0);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(((TextView) about.findViewById(R.id.text_version_about)).getText().toString().contains("捐赠版"));

        Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((TabLayout) user.findViewById(R.id.tab_user)).getTabAt(1).select();
        idle();
        TextView buy = (TextView) user.findViewById(R.id.button_user_prefs_buy);
        assertEquals("捐赠", buy.getText().toString());
        buy.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Billing Unavailable"));

        Activity route = Robolectric.buildActivity(RoutePlanActivity.class, new Intent().putExtra(RoutePlanActivity.EXTRA_END, poi("B000A7BGMG"))).setup().get();
        final ViewPager pager = (ViewPager) route.findViewById(R.id.viewPager_fragment_route_drive);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        pager.setCurrentItem(1);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean amap = ((TextView) page.findViewById(R.id.text_detail_route_info)).getText().toString().endsWith("高德");
            assertEquals(amap, ((ListView) page.findViewById(R.id.list_route_detail)).getAdapter() != null);
        }
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, route.findViewById(R.id.fab_fragment_route_drive_navigation).getVisibility());
    }

    /** FavouriteHelper's toggle: saving makes the POI read as saved for that user only; deleting removes it, a second delete fails. */
    @Test
    public void favouriteToggle() {
        final List<String> heard = new ArrayList<>();
        FavouriteCallback callback = new FavouriteCallback() {
            public void detect(boolean favourite) { heard.add("" + favourite); }
            public void err(Exception e) { heard.add("err"); }
            public void done() { heard.add("done"); }
        };
        FavouriteHelper mine = new FavouriteHelper(callback, "P1", "ann"), theirs = new FavouriteHelper(callback, "P1", "bob");
        mine.toFavourite();
        idle();
        mine.isFavourite();
        theirs.isFavourite();
        idle();
        mine.deleteFavourite();
        idle();
        mine.isFavourite();
        idle();
        mine.deleteFavourite();
        idle();
        assertEquals("[done, true, false, done, false, err]", heard.toString());
    }

    /** The login's error paths: empty fields, wrong password, a taken name on sign-up; the form stays open. */
    @Test
    public void loginErrors() {
        form(Robolectric.buildActivity(LoginActivity.class).setup().get(), "dan", "pw", "dan@example.com", R.id.button_login_sign_up);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        form(login, "", "", "", R.id.button_login);
        assertEquals("不能为空", ((EditText) login.findViewById(R.id.editText_login_username)).getError().toString());
        assertEquals("不能为空", ((EditText) login.findViewById(R.id.editText_login_password)).getError().toString());
        form(login, "dan", "x", "", R.id.button_login_sign_up);
        assertEquals("不能为空", ((EditText) login.findViewById(R.id.editText_login_email)).getError().toString());
        TextView error = (TextView) login.findViewById(R.id.text_login_error);
        form(login, "dan", "wrong", "", R.id.button_login);
        assertTrue(error.getText().toString().endsWith("(210)"));
        form(login, "dan", "x", "d@example.com", R.id.button_login_sign_up);
        assertTrue(error.getText().toString().endsWith("(202)"));
        assertFalse(login.isFinishing());
    }

    private static void form(Activity login, String name, String password, String email, int button) {
        ((EditText) login.findViewById(R.id.editText_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.editText_login_password)).setText(password);
        ((EditText) login.findViewById(R.id.editText_login_email)).setText(email);
        login.findViewById(button).performClick();
        idle();
    }

    private static Intent started(Activity from, Class<?> to) {
        Intent intent;
        while (!(intent = shadowOf(from).getNextStartedActivity()).getComponent().getClassName().equals(to.getName())) ;
        return intent;
    }

    private static Intent detailIntent(PoiItem poi) {
        return new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class).putExtra(PoiDetailActivity.EXTRA_POI, poi);
    }

    private static PoiItem poi(String id) {
        final PoiItem[] found = new PoiItem[1];
        PoiSearch search = new PoiSearch(RuntimeEnvironment.getApplication(), null);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            public void onPoiSearched(PoiResult result, int code) { }
            public void onPoiItemSearched(PoiItem item, int code) { found[0] = item; }
        });
        search.searchPOIIdAsyn(id);
        idle();
        return found[0];
    }
}
