/*
 * Native graphics mode makes the decor view paint real pixels into the bitmap, so the saved PNG
 * shows the laid-out screen.
 */
package kh.android.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program in its host: the server stand-in (AppTest), then MapActivity from the launcher
 * intent with one location fix; saves target/screenshot.png and prints the toolbar. Run: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("kh.android.map");
        // The activity class comes from the launch intent's component, so whichever activity the
        // manifest marks as launcher is started.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The lat and lon system properties replace the default point. A malformed value makes
        // parseDouble throw before anything is drawn.
        fix(Double.parseDouble(System.getProperty("lat", "39.9087")), Double.parseDouble(System.getProperty("lon", "116.3975")), 12);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle() + " | " + toolbar.getSubtitle());
    }
}
