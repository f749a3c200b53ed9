// Stand-in for Google Mobile Ads' LoadAdError (not served here): why a load gave no ad. The only
// answer given here is code 3, "no fill", since no ad is ever served.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
