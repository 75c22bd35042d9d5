/*
 * Binds the rating filter item, a FrameLayout root holding one RatingView, so callers reach the
 * rating view through a typed field. bind looks the RatingView up by id and throws a
 * NullPointerException naming that id when it is not found.
 */
package com.brarono.andrometv.view.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.R;
import com.brarono.andrometv.view.common.dialogs.filterdialog.view.RatingView;

public final class FilterItemRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RatingView ratingView;

  private FilterItemRatingBinding(@NonNull FrameLayout rootView,
      @NonNull RatingView ratingView) {
    this.rootView = rootView;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterItemRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. addView follows only on request and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.filter_item_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterItemRatingBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      // The RatingView must sit under the root, and the root must be a FrameLayout, otherwise the
      // cast fails.
      return new FilterItemRatingBinding((FrameLayout) rootView, ratingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
