// Stand-in for gif-drawable's GifDrawable (its native decoder cannot load on the JVM): reads a raw
// resource, accepts it only if it starts with a GIF header, and shows its first frame, decoded by
// BitmapFactory. Anything that is not a GIF throws IOException, as the library does.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        TypedValue value = new TypedValue();
        byte[] data;
        try (InputStream in = res.openRawResource(id, value)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        }
        String header = new String(data, 0, Math.min(6, data.length), StandardCharsets.US_ASCII);
        if (!header.equals("GIF87a") && !header.equals("GIF89a")) {
            throw new IOException("not a GIF: resource " + res.getResourceName(id));
        }
        // Decoded as a resource, so it is scaled from its folder's density like other drawables.
        Bitmap frame = BitmapFactory.decodeResourceStream(res, value, new ByteArrayInputStream(data), null, null);
        if (frame == null) {
            throw new IOException("unreadable GIF: resource " + res.getResourceName(id));
        }
        return frame;
    }
}
