/*
 * Inflates the background image layout straight into a parent supplied by the caller and binds its
 * image switcher, with that parent as the binding's root. No detached inflation is offered: the
 * parent is required, and the layout is always added into it.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class ViewBackgroundImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  private ViewBackgroundImageBinding(@NonNull View rootView,
      @NonNull ImageSwitcher imageSwitcher) {
    this.rootView = rootView;
    this.imageSwitcher = imageSwitcher;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent and returns parent itself. The
    // switcher ends up as a descendant of parent, which is why bind receives parent.
    inflater.inflate(R.layout.view_background_image, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBackgroundImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_switcher;
      ImageSwitcher imageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcher == null) {
        break missingId;
      }

      // rootView is stored without a cast, so a root of any View type works.
      return new ViewBackgroundImageBinding(rootView, imageSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
