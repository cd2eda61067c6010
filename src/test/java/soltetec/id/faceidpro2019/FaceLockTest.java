/*
 * Robolectric tests drive the face lock through its screens. HomeActivity's buttons produce the
 * intents, and LockActivity is built from those intents. Face detection is simulated by calling
 * onFaceDetection directly with synthetic Camera.Face arrays. Timing rests on the main looper:
 * idling it for a set number of milliseconds represents holding a touch or waiting for a delayed
 * message.
 */
package soltetec.id.faceidpro2019;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FaceLockTest {

    /**
     * Runs before each test: registers a camera with id 0 so that Camera.open(0) in CameraPreview
     * has a device. It also gives every MediaPlayer data source an empty MediaInfo, so that
     * players the activities create have media info to report.
     */
    @Before
    public void device() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    // Presses a home button and returns what it starts; lock() opens that, as the app does.
    private static Intent press(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        // Takes the next started intent, or null when the click started nothing; the
        // lock-before-set-up check relies on that null.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds a fresh HomeActivity, so its permission request runs too, then fully sets up
     * LockActivity from the intent the given button produced. Callers pass btnLock only after
     * storing SETUP as true.
     */
    private static LockActivity lock(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return Robolectric.buildActivity(LockActivity.class, press(home, button)).setup().get();
    }

    /**
     * Every face gets the same 200-by-200 rect at the centre of the camera's -1000..1000 face
     * coordinate space, so only the count varies; n of 0 gives an empty array.
     */
    private static Camera.Face[] faces(int n) {
        Camera.Face[] faces = new Camera.Face[n];
        for (int i = 0; i < n; i++) {
            faces[i] = new Camera.Face();
            faces[i].rect = new Rect(-100, -100, 100, 100);
        }
        return faces;
    }

    /**
     * Dispatches one MotionEvent at (0,0) with downTime and eventTime 0, then moves the main
     * looper clock on by holdMs, running each message due by then. The gap between a DOWN and the
     * next event is the length of the simulated press.
     */
    private static void touch(View view, int action, long holdMs) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        ShadowLooper.idleMainLooper(holdMs, MILLISECONDS);
    }

    @Test
    public void homeOpensSetUpAndOpensTheLockOnlyOnceSetUp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup() ran onCreate, whose permission request Robolectric records.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Drops anything started during setup, so the next poll sees only what a click started.
        shadowOf(home).clearNextStartedActivities();

        // Fresh preferences have no SETUP, so the lock button starts nothing and toasts instead.
        assertNull(press(home, R.id.btnLock));
        assertEquals("Set up the face lock first.", ShadowToast.getTextOfLatestToast());

        Intent setUp = press(home, R.id.btnSetup);
        assertEquals(LockActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals(1, setUp.getIntExtra("SETUP", -1));

        // commit writes at once, and the click handler rereads the flag, so the next press opens
        // the lock with SETUP 0.
        home.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("SETUP", true).commit();
        Intent lock = press(home, R.id.btnLock);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(0, lock.getIntExtra("SETUP", -1));
    }

    @Test
    public void previewRunsCameraZeroForTheLockWhileItsSurfaceLives() {
        LockActivity lock = lock(R.id.btnSetup);
        CameraPreview preview = (CameraPreview) ((FrameLayout) lock.findViewById(R.id.camera_view)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The surface lifecycle is driven by hand: each registered callback, CameraPreview
        // included, receives surfaceCreated.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowCamera camera = shadowOf(preview.camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        // mFaceListener is the framework Camera's private listener field; reading it shows that
        // the context cast in surfaceCreated resolved to this LockActivity.
        assertSame(lock, ReflectionHelpers.getField(preview.camera, "mFaceListener"));

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(camera.isReleased());
    }

    @Test
    public void setUpNeedsOneFaceAndFiveCapturesThenSavesAndCloses() {
        LockActivity lock = lock(R.id.btnSetup);
        Button next = lock.findViewById(R.id.btnSetUP);
        View detect = lock.findViewById(R.id.tvDetect);
        // Two faces hide the next button and show the detect message; exactly one face reverses
        // both.
        lock.onFaceDetection(faces(2), null);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, detect.getVisibility());
        lock.onFaceDetection(faces(1), null);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, detect.getVisibility());

        // Idling after each click lets posted capture work finish before the next click. Five
        // clicks reach 5/5 and turn the button into Done without finishing the activity.
        for (int i = 0; i < 5; i++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Capture Images : 5/5", ((TextView) lock.findViewById(R.id.tvCaptureImage)).getText().toString());
        assertEquals("Done", next.getText().toString());
        assertFalse(lock.isFinishing());

        // A sixth click, on Done, saves SETUP as true and finishes the activity.
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lock.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("SETUP", false));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockNeedsOneFaceHeldForTheLockTime() {
        // Written before the lock is built, because press on btnLock starts nothing until SETUP is
        // true.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("SETUP", true).commit();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer shadow created from here on, so the end of the test can check
        // that each one was released (state END).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LockActivity lock = lock(R.id.btnLock);
        View image = lock.findViewById(R.id.image);
        View error = lock.findViewById(R.id.tvError);
        // The hold time comes from the lockOpen_time string resource and is used as milliseconds.
        long hold = Long.parseLong(lock.getString(R.string.lockOpen_time));
        lock.onFaceDetection(faces(0), null);
        assertEquals(View.GONE, image.getVisibility());
        lock.onFaceDetection(faces(1), null);
        assertEquals(View.VISIBLE, image.getVisibility());

        // Releasing 1 ms short of the hold time fails the unlock: the error view shows and the
        // activity stays. The error hides again within the next second.
        touch(image, MotionEvent.ACTION_DOWN, hold - 1);
        touch(image, MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(lock.isFinishing());
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(View.GONE, error.getVisibility());

        touch(image, MotionEvent.ACTION_DOWN, 0);
        // CANCEL comes straight after DOWN, and the bar stays hidden even after the hold time then
        // passes, so a cancelled press starts no unlock.
        touch(image, MotionEvent.ACTION_CANCEL, hold);
        assertEquals(View.GONE, lock.findViewById(R.id.bar).getVisibility());

        // Held for twice the lock time, then released with another second idled, the press
        // unlocks: the activity finishes and every player it created has ended.
        touch(image, MotionEvent.ACTION_DOWN, 2 * hold);
        touch(image, MotionEvent.ACTION_UP, 1000);
        assertTrue(lock.isFinishing());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void bannerShowsWhenTheNativeAdFails() {
        assertEquals(View.VISIBLE, lock(R.id.btnSetup).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void backOpensExittWhichLeavesTheAppOrStays() {
        LockActivity lock = lock(R.id.btnSetup);
        // Back finishes the lock and starts Exitt. The same intent then builds two separate Exitt
        // instances, one to try each answer.
        lock.onBackPressed();
        Intent exit = shadowOf(lock).getNextStartedActivity();
        assertEquals(Exitt.class.getName(), exit.getComponent().getClassName());
        assertTrue(lock.isFinishing());

        Exitt stay = Robolectric.buildActivity(Exitt.class, exit).setup().get();
        stay.findViewById(R.id.btnNo).performClick();
        // isFinishing is true for both answers; the difference between finish and finishAffinity
        // cannot be seen from a lone activity.
        assertTrue(stay.isFinishing());
        Exitt leave = Robolectric.buildActivity(Exitt.class, exit).setup().get();
        leave.findViewById(R.id.btnYes).performClick();
        assertTrue(leave.isFinishing());
    }
}
