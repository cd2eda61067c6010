/*
 * Finds the launcher activity through the package manager's launch intent, builds it and advances
 * the main looper three seconds. By then InterstitialAd.loadAd has posted onAdFailedToLoad, and
 * the splash is expected to have started HomeActivity and finished.
 */
package soltetec.id.faceidpro2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplaceActivityTest {

    @Test
    public void launcherOpensHomeOnceTheInterstitialFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName with asSubclass turns the component name into an Activity class, so the
        // test holds no compile-time reference to the splash class.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Runs every message due within three seconds, including the posted ad failure and any
        // delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
