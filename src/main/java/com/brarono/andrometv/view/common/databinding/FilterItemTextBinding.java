/*
 * Binds the text filter item, a FrameLayout root with a single title TextView, to a typed field.
 * inflate creates the layout and defers to bind, which finds the title by id or throws a
 * NullPointerException naming the missing id.
 */
package com.brarono.andrometv.view.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.R;

public final class FilterItemTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  private FilterItemTextBinding(@NonNull FrameLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created unattached so the returned root is the layout's own. A non-null parent is needed
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.filter_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterItemTextBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FilterItemTextBinding((FrameLayout) rootView, title);
    }
    // There is only one lookup, so whenever this line runs, id is R.id.title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
