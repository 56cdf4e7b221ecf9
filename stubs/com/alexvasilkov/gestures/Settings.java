// Replacement for the GestureViews library's settings (com.alexvasilkov.gestures.Settings): the zoom a double tap goes to and the largest zoom a pinch reaches.
package com.alexvasilkov.gestures;

public class Settings {

    float doubleTapZoom = 2f;
    float maxZoom = 2f;

    /**
     * Zoom that a double tap on the unzoomed image goes to (no more than the max zoom).
     */
    public Settings a(float doubleTapZoom) {
        this.doubleTapZoom = doubleTapZoom;
        return this;
    }

    /**
     * Largest zoom, relative to the image fitted into the view.
     */
    public Settings b(float maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }
}
