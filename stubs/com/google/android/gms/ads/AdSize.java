// Stand-in for the Google Mobile Ads banner size.
package com.google.android.gms.ads;

public final class AdSize {
    /** The smart banner size. */
    public static final AdSize g = new AdSize();
}
