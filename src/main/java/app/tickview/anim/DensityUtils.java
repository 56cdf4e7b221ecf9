/*
 * Converts dp to pixels, rounding to nearest. A null context assumes density 1.5, so 10dp gives
 * 15.
 */
package app.tickview.anim;

import android.content.Context;

public class DensityUtils
{
    public static int dpToPx(Context context, float dp)
    {
        float density = context == null ? 1.5f : context.getResources().getDisplayMetrics().density;
        return (int) (0.5f + dp * density);
    }

}
