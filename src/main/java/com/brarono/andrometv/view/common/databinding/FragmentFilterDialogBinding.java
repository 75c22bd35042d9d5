/*
 * Wraps the fragment_filter_dialog view tree, whose root is a NavigationView, and exposes its back
 * button, title and sub-fragment container. Both inflate overloads end in bind, and callers that
 * already hold a root can call bind directly. bind finds each child by id and either returns a
 * binding holding all three views or throws, so no half-filled instance exists.
 */
package com.brarono.andrometv.view.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.R;
import com.google.android.material.navigation.NavigationView;

public final class FragmentFilterDialogBinding implements ViewBinding {
  @NonNull
  private final NavigationView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FragmentContainerView filterSubFragment;

  @NonNull
  public final TextView title;

  private FragmentFilterDialogBinding(@NonNull NavigationView rootView,
      @NonNull ImageView backButton, @NonNull FragmentContainerView filterSubFragment,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.filterSubFragment = filterSubFragment;
    this.title = title;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so parent only supplies layout parameters; when
    // attachToParent is true it is added afterwards by addView, which throws a
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the failing id, e.g.
    // a missing title leaves id at R.id.title, and the lines after the block turn it into a
    // resource name for the exception message.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.filter_sub_fragment;
      FragmentContainerView filterSubFragment = ViewBindings.findChildViewById(rootView, id);
      if (filterSubFragment == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a NavigationView; any other root type throws
      // ClassCastException here, even after all three children were found.
      return new FragmentFilterDialogBinding((NavigationView) rootView, backButton,
          filterSubFragment, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
