package app.clean.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.e.a.g.e_2;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files (and video frames) into ImageViews: decodes on worker threads with the
 * platform decoders and sets the result on the main thread. A view shows only its latest request.
 */
public class AppRequestManager {

    /**
     * Daemon workers, so that loads never keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest request of each view; read and written on the main thread only.
     */
    private final Map<ImageView, Request> requests = new WeakHashMap<>();

    public Request a_6(String path) {
        return new Request(this, path);
    }

    /**
     * Clears the view's request: a load still running for it is not shown.
     */
    public void a(ImageView view) {
        requests.remove(view);
    }

    public static class Request {
        private final AppRequestManager manager;
        private final String path;
        private e_2 options = new e_2();

        Request(AppRequestManager manager, String path) {
            this.manager = manager;
            this.path = path;
        }

        public Request a(e_2 options) {
            this.options = options;
            return this;
        }

        /**
         * Shows the placeholder, then the decoded file; the placeholder stays when the file is
         * missing or cannot be decoded.
         */
        public void a(final ImageView view) {
            manager.requests.put(view, this);
            showPlaceholder(view);
            final int width;
            final int height;
            if (options.getSize() == e_2.SIZE_ORIGINAL) {
                width = height = 0;
            } else if (options.getSize() > 0) {
                width = height = options.getSize();
            } else {
                width = targetSize(view, true);
                height = targetSize(view, false);
            }
            manager.executor.execute(() -> {
                final Bitmap bitmap = decode(path, width, height, options.isFit());
                manager.mainHandler.post(() -> {
                    if (manager.requests.get(view) != this) {
                        return;
                    }
                    manager.requests.remove(view);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                });
            });
        }

        private void showPlaceholder(ImageView view) {
            if (options.getPlaceholder() != 0) {
                view.setImageDrawable(view.getContext().getResources().getDrawable(options.getPlaceholder(), view.getContext().getTheme()));
            } else {
                view.setImageDrawable(null);
            }
        }

        /**
         * The view's size once laid out, else its layout size, else the screen's.
         */
        private static int targetSize(ImageView view, boolean horizontal) {
            int size = horizontal ? view.getWidth() : view.getHeight();
            if (size > 0) {
                return size;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            size = params == null ? 0 : horizontal ? params.width : params.height;
            if (size > 0) {
                return size;
            }
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            return horizontal ? metrics.widthPixels : metrics.heightPixels;
        }
    }

    /**
     * Decodes an image file, sampled down towards width x height (0 keeps its own size) and, when
     * fit is set, scaled to fit inside it. A file that is no image gives its first video frame; a
     * missing file, or one that is no video either, gives null.
     */
    static Bitmap decode(String path, int width, int height, boolean fit) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap bitmap;
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inJustDecodeBounds = false;
            int sample = 1;
            while (width > 0 && height > 0
                    && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = videoFrame(path);
        }
        if (bitmap == null || !fit || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap videoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
