/*
 * Binds the fragment_filter_dialog_tv view tree, a RelativeLayout root holding a single
 * sub-fragment container. Both inflate overloads inflate the layout and pass the result to bind.
 * bind throws if the container is absent, so a returned binding always holds it.
 */
package com.brarono.andrometv.view.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.R;

public final class FragmentFilterDialogTvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView filterSubFragment;

  private FragmentFilterDialogTvBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView filterSubFragment) {
    this.rootView = rootView;
    this.filterSubFragment = filterSubFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterDialogTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterDialogTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout parameters; attachToParent then
    // triggers addView, so true with a null parent fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_filter_dialog_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterDialogTvBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one required child, the block ends either in the return or in a break that leaves
    // id at R.id.filter_sub_fragment for the message below.
    missingId: {
      id = R.id.filter_sub_fragment;
      FragmentContainerView filterSubFragment = ViewBindings.findChildViewById(rootView, id);
      if (filterSubFragment == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FragmentFilterDialogTvBinding((RelativeLayout) rootView, filterSubFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
