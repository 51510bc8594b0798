// Stand-in for Google Mobile Ads' AdSize (not served here): an anchored adaptive banner of a given width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * Ignores context and sets no height, unlike Google Mobile Ads, which derives one from the
     * device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "xAUTO";
    }
}
