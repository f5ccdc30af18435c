package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize, in dp; a width of FULL_WIDTH fills the parent.
 */
public final class AdSize {

    public static final int FULL_WIDTH = -1;
    /**
     * Full width; the height is left to the ad view, 50 dp here.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
