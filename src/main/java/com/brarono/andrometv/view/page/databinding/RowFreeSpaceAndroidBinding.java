/*
 * Turns the phone free-space row layout into a binding for its progress bar and title. `inflate`
 * creates the row from its layout resource and hands the root to `bind`. `bind` needs both
 * children to exist before it constructs the binding; otherwise it throws an exception naming the
 * ID that was missing.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class RowFreeSpaceAndroidBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar freeSpaceProgress;

  @NonNull
  public final TextView freeSpaceTitle;

  private RowFreeSpaceAndroidBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar freeSpaceProgress, @NonNull TextView freeSpaceTitle) {
    this.rootView = rootView;
    this.freeSpaceProgress = freeSpaceProgress;
    this.freeSpaceTitle = freeSpaceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFreeSpaceAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFreeSpaceAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching stays manual. attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_free_space_android, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFreeSpaceAndroidBinding bind(@NonNull View rootView) {
    // Holds the last ID tried. The progress bar is looked up first, so if both children are
    // missing the error names free_space_progress.
    int id;
    missingId: {
      id = R.id.free_space_progress;
      ProgressBar freeSpaceProgress = ViewBindings.findChildViewById(rootView, id);
      if (freeSpaceProgress == null) {
        break missingId;
      }

      id = R.id.free_space_title;
      TextView freeSpaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (freeSpaceTitle == null) {
        break missingId;
      }

      // The cast assumes the row's root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new RowFreeSpaceAndroidBinding((ConstraintLayout) rootView, freeSpaceProgress,
          freeSpaceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
