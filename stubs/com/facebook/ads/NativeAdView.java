// Stand-in for Audience Network: renders a native ad; none ever loads here, so the view is empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
