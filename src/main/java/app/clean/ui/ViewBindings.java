/*
 * Returns the Glide RequestManager tied to the given view for image loading.
 */
package app.clean.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ViewBindings {
  @NonNull
  public static RequestManager bindingOf(@NonNull View rootView) {
    return Glide.with(rootView);
  }
}
