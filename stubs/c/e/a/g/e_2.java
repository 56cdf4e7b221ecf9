// Replacement for the image library's request options (c.e.a.g.e_2): cache strategy, target size, fit-inside scaling and the placeholder drawable, read by app.clean.ui.AppRequestManager.
package c.e.a.g;

import c.e.a.c.b.p;

public class e_2 {

    /**
     * Target size for c(int): load the image at its own size.
     */
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    private p diskCacheStrategy;
    private int size;
    private boolean fit;
    private int placeholder;

    public e_2 a(p diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    /**
     * Loads at size x size pixels instead of the view's size; SIZE_ORIGINAL keeps the image's own.
     */
    public e_2 c(int size) {
        this.size = size;
        return this;
    }

    /**
     * Scales the decoded image down to fit inside the target size, keeping its aspect.
     */
    public e_2 c() {
        this.fit = true;
        return this;
    }

    /**
     * Drawable shown while loading and when the file is missing or cannot be decoded.
     */
    public e_2 a(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public p getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * 0 when no size was given: the view's size is used.
     */
    public int getSize() {
        return size;
    }

    public boolean isFit() {
        return fit;
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
