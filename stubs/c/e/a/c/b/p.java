// Replacement for the image library's disk-cache strategy (c.e.a.c.b.p): b keeps nothing, which is what the platform loader in app.clean.ui.AppRequestManager does.
package c.e.a.c.b;

public final class p {

    /**
     * Cache nothing: every load decodes the file again.
     */
    public static final p b = new p();

    private p() {
    }
}
