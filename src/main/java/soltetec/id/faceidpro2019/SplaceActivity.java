/*
 * Shows a splash image with a fade animation, then after 3000 ms requests an interstitial ad.
 * Whether the ad closes or fails to load, it opens HomeActivity and finishes itself, so the splash
 * never stays on the back stack.
 */
package soltetec.id.faceidpro2019;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplaceActivity extends AppCompatActivity {
    ImageView imageView;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because window features cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace);
        imageView = findViewById(R.id.iv);
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha1));
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the ad and the navigation if the user left during the three-second delay.
                if (isFinishing()) return;
                final AdRequest adRequest=new AdRequest.Builder().build();

                mInterstitialAd.loadAd(adRequest);

                // The listener is attached right after the load request, and both of its terminal
                // callbacks lead to the same HomeActivity transition.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if(mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();

                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent=new Intent(SplaceActivity.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Intent intent=new Intent(SplaceActivity.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        }, 3000);
    }
}
