// Stand-in for gif-drawable's GifImageView (its native decoder cannot load on the JVM): a plain
// ImageView, so a GIF given as its source shows through the platform's own drawable decoding.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
