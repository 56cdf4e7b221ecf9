// Stand-in for the ad SDK's bundled AQuery2 (com.androidquery.callback): sets an image on the chosen view from a local file; no network.
package com.androidquery.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class AQuery2 {
    private View view;

    public AQuery2(Context context) {
    }

    public AQuery2 id(View view) {
        this.view = view;
        return this;
    }

    public AQuery2 image(String url) {
        return image(url, new ImageOptions());
    }

    /**
     * Only a local path or file: address can be shown here; any other address leaves the view
     * as it is.
     */
    public AQuery2 image(String url, ImageOptions options) {
        if (!(view instanceof ImageView) || url == null) {
            return this;
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        if (path != null && path.startsWith("/")) {
            // Decodes the whole file at full size on the calling thread; the AQuery library
            // fetches remote images in the background and caches them.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
        return this;
    }
}
