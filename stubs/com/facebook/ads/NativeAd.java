// Stand-in for Audience Network: the ad service is not rebuilt, so no native ad ever fills;
// each load reports an error on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private AdListener listener;

    /**
     * Both arguments are ignored here.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onError(NativeAd.this, new AdError());
            }
        });
    }
}
