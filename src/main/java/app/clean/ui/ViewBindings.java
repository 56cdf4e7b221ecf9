package app.clean.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.image.loader.ImageLoader;

public final class ViewBindings {
  @NonNull
  public static AppRequestManager bindingOf(@NonNull View rootView) {
    // The cast requires ImageLoader.with to return an AppRequestManager. Any other type throws
    // ClassCastException.
    return (AppRequestManager)ImageLoader.with(rootView);
  }
}
