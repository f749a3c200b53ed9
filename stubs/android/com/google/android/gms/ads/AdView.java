// Stand-in for Google Mobile Ads' banner AdView (not served here): an empty container usable in a
// layout; a load gets no fill, so it stays empty and takes no room when wrap_content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "banner load: " + new LoadAdError(3, "No fill."));
    }
}
