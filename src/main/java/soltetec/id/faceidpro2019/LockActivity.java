/*
 * Runs a face-lock screen in one of two modes chosen by the launching intent: setup mode, which
 * counts capture presses, and unlock mode, where the user presses and holds an image.
 * Face-detection callbacks arrive through onFaceDetection. They show the setup or unlock controls
 * only when exactly one face is in view, and they pass the faces to OverlayView to be drawn. In
 * setup mode each press of the button shows an interstitial ad, and the ad callbacks advance the
 * progress text. In unlock mode a delayed runnable sets the shared unlocked flag, and the
 * touch-release handler reads it to decide whether to finish or show an error.
 */
package soltetec.id.faceidpro2019;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LockActivity extends Activity implements Camera.FaceDetectionListener
{
    Animation animation;
    Button btnSetUp;
    TextView tvCapture;
    View bar;
    TextView tvError;
    /**
     * Holds the mode read from the intent: 1 selects setup mode and any other value selects unlock
     * mode.
     */
    int setup;
    SharedPreferences.Editor editor;
    LinearLayout image;
    /**
     * Set only by the delayed runnable and read on ACTION_UP; it is reset so that every hold has
     * to earn the unlock again.
     */
    Boolean unlocked = false;
    private CameraPreview preview;
    private OverlayView overlay;
    InterstitialAd mInterstitialAd;
    private NativeAd nativeAd;
    TextView tvDetect;
    private AdView mAdView;
    Handler handler = new Handler();
    /**
     * Counts setup button presses; the ad callbacks read it after the click handler has already
     * incremented it.
     */
    int Count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        // The launching intent must carry extras; a missing "SETUP" key reads as 0, which selects
        // unlock mode.
        setup = intent.getExtras().getInt("SETUP");
        SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Camera Preview.
        preview = new CameraPreview(this);
        overlay = new OverlayView(this);
        // Added over the whole activity so that face rectangles are drawn on top of the camera
        // frame and the layout.
        addContentView(overlay, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        FrameLayout frame = findViewById(R.id.camera_view);

        btnSetUp = findViewById(R.id.btnSetUP);
        tvCapture = findViewById(R.id.tvCaptureImage);
        frame.addView(preview);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        showNativeAd();
        tvCapture.setText("Click On Next Button For Set Lock.");
        image = findViewById(R.id.image);
        bar = findViewById(R.id.bar);
        tvError = findViewById(R.id.tvError);
        tvDetect = findViewById(R.id.tvDetect);
        // The initial visibility is only a starting state, because onFaceDetection toggles these
        // same views on every callback.
        if (setup == 1) {
            image.setVisibility(View.GONE);
            btnSetUp.setVisibility(View.VISIBLE);
            tvCapture.setVisibility(View.VISIBLE);

        } else {
            image.setVisibility(View.VISIBLE);

            tvCapture.setVisibility(View.GONE);
            btnSetUp.setVisibility(View.GONE);

        }

        btnSetUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                final AdRequest adRequest = new AdRequest.Builder().build();

                mInterstitialAd.loadAd(adRequest);

                // Each click installs a fresh listener that replaces the previous one; the ad is
                // shown as soon as it loads.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Count was already incremented when the click ran, so the first press
                        // shows "1/5" and the fifth shows "5/5" with "Done". The sixth press makes
                        // Count 6, which falls into the else branch.
                        if (Count <= 5) {
                            tvCapture.setText("Capture Images : " + Count + "/5");
                            if (Count == 5) {
                                btnSetUp.setText("Done");
                            }

                        } else {
                            // Persists the completed setup under the "SETUP" key in "myPref"
                            // before closing the screen.
                            editor.putBoolean("SETUP", true);
                            editor.commit();
                            finish();
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Repeats the close-handler logic so that setup still progresses when no
                        // ad can be loaded.
                        if (Count <= 5) {
                            tvCapture.setText("Capture Images : " + Count + "/5");
                            if (Count == 5) {
                                btnSetUp.setText("Done");
                            }

                        } else {
                            editor.putBoolean("SETUP", true);
                            editor.commit();
                            finish();
                        }
                    }
                });

                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);

                MediaPlayer cameraP = MediaPlayer.create(LockActivity.this, R.raw.camera_capture_sound);
                cameraP.setOnCompletionListener(releasePlayer);
                cameraP.start();
                // Incremented synchronously, before any ad callback can fire, which is why those
                // callbacks see the new value.
                Count++;
            }

        });
        animation = AnimationUtils.loadAnimation(this, R.anim.move);
        // Returning true from this listener keeps the later MOVE, UP and CANCEL events coming to
        // it.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                bar.setBackgroundResource(R.drawable.scan_new);

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    bar.setVisibility(View.VISIBLE);
                    bar.startAnimation(animation);
                    Log.d("ContentValues", "onTouch: Down");
                    // The unlock fires only if the finger stays down for the lockOpen_time
                    // resource value, parsed as milliseconds.
                    handler.postDelayed(runnable, Long.parseLong(getString(R.string.lockOpen_time)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    bar.clearAnimation();
                    Log.d("ContentValues", "onTouch: Up");
                    bar.setVisibility(View.GONE);
                    // Cancelling here stops a pending unlock and also stops the runnable's
                    // self-repeating re-posts.
                    handler.removeCallbacks(runnable);
                    // A release before the timer fires leaves unlocked false, which leads to the
                    // denied path below.
                    if (unlocked) {

                        unlocked = false;
                        finish();

                    } else {
                        tvError.setVisibility(View.VISIBLE);
                        // Hides the error text again one second after it appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvError.setVisibility(View.GONE);
                            }
                        }, 1000);
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(200);
                        MediaPlayer player = MediaPlayer.create(LockActivity.this, R.raw.denied);
                        player.setOnCompletionListener(releasePlayer);
                        player.start();
                        unlocked = false;
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture ends without finishing the activity and without showing
                    // the error or feedback.
                    bar.clearAnimation();
                    bar.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable);
                    unlocked = false;
                }

                return true;
            }
        });
    }

    /**
     * Tries the native ad first; only when it reports an error does the banner AdView get revealed
     * and loaded instead.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fbAddKEY_screen));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                mAdView = findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the loaded native ad at the fixed 120 height and appends it to the
                // container.
                View adView = NativeAdView.render(LockActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }


    // Marks the lock as open after the hold time and re-arms itself while the touch lasts.
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                unlocked = true;
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);

                bar.setBackgroundResource(R.drawable.scan_green_new);
                // While the finger is held, this repeats every lockOpen_time, so the vibration and
                // unlock sound recur until ACTION_UP removes it.
                handler.postDelayed(this, Long.parseLong(getString(R.string.lockOpen_time)));
                MediaPlayer player = MediaPlayer.create(LockActivity.this, R.raw.unlock_sound);
                player.setOnCompletionListener(releasePlayer);
                player.start();
            } catch (Exception e) {
                Log.e("ContentValues", "unlock: ", e);
            }
        }
    };

    /**
     * Shared by every sound player in this activity, so each player is released when its playback
     * completes.
     */
    MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    /**
     * Draws the last faces delivered by onFaceDetection; a null array draws nothing.
     */
    class OverlayView extends View {
        Camera.Face[] faces;
        Camera.CameraInfo info = new Camera.CameraInfo();

        public OverlayView(Context context) {
            super(context);
            setFocusable(true);
            // Reads the info for camera id 0, and its facing decides whether the drawing is
            // mirrored.
            Camera.getCameraInfo(0, info);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);

            Paint mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#4CAF50"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            // Uses integer division, so on a 1080x1920 view the text size is 1080/20 = 54.
            mPaint.setTextSize(Math.min(getWidth(), getHeight()) / 20);

            if (faces != null) {
                for (Camera.Face face : faces) {
                    // Face rects use -1000..1000 camera coordinates; map them onto the view.
                    Matrix mat = new Matrix();
                    // For a front camera x is negated first. On a 1080-wide view, left = -500
                    // becomes 500, then 500 * 0.54 = 270, then 270 + 540 = 810.
                    mat.setScale(
                            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1.0f : 1.0f,
                            1.0f);
                    mat.postScale(getWidth() / 2000.0f, getHeight() / 2000.0f);
                    mat.postTranslate(getWidth() / 2.0f, getHeight() / 2.0f);
                    // Saving and restoring per face keeps each face's matrix from stacking onto
                    // the next one.
                    int save = canvas.save();
                    canvas.concat(mat);
                    canvas.drawText("" + face.score, (face.rect.right + face.rect.left) / 2,
                            (face.rect.top + face.rect.bottom) / 2, mPaint);
                    canvas.drawRect(face.rect, mPaint);
                    canvas.restoreToCount(save);
                }
            }
        }
    }

    /**
     * Back leaves through the Exitt screen and does not return to the previous activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Exitt.class));
        finish();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        Log.d("TEST", "onFaceDetection: faces=" + faces.length);
        if (setup == 1) {
            // Exactly one face is required; zero faces or several faces hide the controls and show
            // the detect prompt instead.
            if (faces.length == 1) {
                btnSetUp.setVisibility(View.VISIBLE);
                tvDetect.setVisibility(View.GONE);
                tvCapture.setVisibility(View.VISIBLE);
            } else {
                btnSetUp.setVisibility(View.GONE);
                tvDetect.setVisibility(View.VISIBLE);
                tvCapture.setVisibility(View.GONE);
            }
        } else {
            if (faces.length == 1) {
                image.setVisibility(View.VISIBLE);
                tvDetect.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.GONE);
                tvDetect.setVisibility(View.VISIBLE);
            }
        }
        // Stores the array for the next onDraw, and invalidate schedules that redraw.
        overlay.faces = faces;
        overlay.invalidate();
    }
}
