/*
 * Base for the Robolectric UI tests. Before any test in a class runs, it starts the server and
 * puts the returned host in the map.host property. Before each test, it clears leftover
 * animations. Its helpers feed GPS fixes through the shadowed LocationManager and drive the main
 * looper until the work they trigger, or replies that arrive in real time, has finished.
 */
package kh.android.map;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the server stand-in runs and the app's host setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Set once per test class, before any test in it builds an activity.
        System.setProperty("map.host", server.StandInServer.start());
    }

    /** Animations a test leaves running would keep the next test's from ever ending. */
    @Before
    public void clearAnimations() {
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    /** Feeds one GPS fix, as the device would, and runs what it triggers. */
    protected static void fix(double lat, double lon, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        // Accuracy and both clocks are filled in, so the fix is complete and current, as a real
        // provider would deliver it.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Goes through the shadow of the app's own location service, so every listener registered
        // there receives this fix.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the callbacks the fix posted to the main looper before returning.
        idle();
    }

    protected static void idle() {
        // Runs the tasks now due on the main looper without moving its clock, so tasks delayed to
        // later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks and the server answer in real time). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the condition about 10 s.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Checks once more, so a condition met during the last sleep still passes; otherwise the
        // test fails with "timed out".
        assertTrue("timed out", condition.call());
    }
}
