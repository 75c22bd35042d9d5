/*
 * Binds a tab row item whose layout root is itself an AppCompatButton. There are no child lookups;
 * the binding only wraps that button and returns it from getRoot.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.brarono.andrometv.view.page.R;

public final class TabRowItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  private TabRowItemBinding(@NonNull AppCompatButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static TabRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabRowItemBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check the binding would be created with a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root view is not an AppCompatButton.
    return new TabRowItemBinding((AppCompatButton) rootView);
  }
}
