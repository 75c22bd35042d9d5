/*
 * Wraps the clear button layout, whose root is the ImageView itself. The binding therefore holds
 * no child fields, and bind only checks and casts the root.
 */
package com.brarono.andrometv.view.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarono.andrometv.view.common.R;

public final class FilterItemOverviewAndroidClearButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private FilterItemOverviewAndroidClearButtonBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemOverviewAndroidClearButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterItemOverviewAndroidClearButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the ImageView itself. With attachToParent true,
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.filter_item_overview_android_clear_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterItemOverviewAndroidClearButtonBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException carrying the message rootView. A root
    // that is not an ImageView fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FilterItemOverviewAndroidClearButtonBinding((ImageView) rootView);
  }
}
