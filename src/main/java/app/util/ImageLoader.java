package app.util;

import android.widget.ImageView;

import c.e.a.c.b.p;
import c.e.a.g.e_2;
import app.clean.ui.ViewBindings;

import com.galbenex.R;

/**
 * 图片加载器
 */
public class ImageLoader {

    /**
     * 按原始尺寸加载图片。
     */
    public static void loadThumbnail(ImageView imageView, String path) {
        // Differs from loadImage only by the extra c(Integer.MIN_VALUE) option; both pass
        // R.drawable.default_image in the options.
        e_2 options = new e_2()
                .a(p.b)
                .c(Integer.MIN_VALUE)
                .c()
                .a(R.drawable.default_image);
        ViewBindings.bindingOf(imageView)
                .a_6(path)
                .a(options)
                .a(imageView);
    }


    /**
     * 加载图片（不指定尺寸）。
     */
    public static void loadImage(ImageView imageView, String packageName) {
        e_2 options = new e_2()
                .a(p.b)
                .c()
                .a(R.drawable.default_image);
        // packageName is passed as the load source exactly as path is in loadThumbnail.
        ViewBindings.bindingOf(imageView)
                .a_6(packageName)
                .a(options)
                .a(imageView);
    }

    public static void clearImage(ImageView imageView) {
        ViewBindings.bindingOf(imageView).a(imageView);
        // The drawable is cleared after the binding call so the view shows nothing.
        imageView.setImageDrawable(null);
    }
}
