/*
 * Loads image paths into an ImageView with Glide request options: no disk cache, center-inside
 * scaling and a placeholder drawable. Each request starts from the object that
 * ViewBindings.bindingOf returns for the view.
 */
package app.util;

import android.widget.ImageView;

import app.clean.ui.ViewBindings;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galbenex.R;

/**
 * 图片加载器
 */
public class ImageLoader {

    /**
     * 按原始尺寸加载图片。
     */
    public static void loadThumbnail(ImageView imageView, String path) {
        // Differs from loadImage only by the extra override(Target.SIZE_ORIGINAL) option; both
        // pass R.drawable.default_image in the options.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .centerInside()
                .placeholder(R.drawable.default_image);
        ViewBindings.bindingOf(imageView)
                .load(path)
                .apply(options)
                .into(imageView);
    }


    /**
     * 加载图片（不指定尺寸）。
     */
    public static void loadImage(ImageView imageView, String path) {
        // Without override, Glide sizes the decoded image to the target view's dimensions.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerInside()
                .placeholder(R.drawable.default_image);
        ViewBindings.bindingOf(imageView)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    public static void clearImage(ImageView imageView) {
        // clear cancels any pending load for this view before the drawable is removed, so a late
        // result cannot repaint it.
        ViewBindings.bindingOf(imageView).clear(imageView);
        imageView.setImageDrawable(null);
    }
}
