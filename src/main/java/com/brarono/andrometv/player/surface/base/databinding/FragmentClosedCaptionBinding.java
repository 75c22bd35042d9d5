/*
 * View binding for the fragment_closed_caption layout. inflate builds the view tree from that
 * layout and passes it to bind. bind finds the required filter_content_list ListView and wraps it
 * together with the LinearLayout root, and it throws if the list is absent.
 */
package com.brarono.andrometv.player.surface.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.base.R;

public final class FragmentClosedCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView filterContentList;

  private FragmentClosedCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView filterContentList) {
    this.rootView = rootView;
    this.filterContentList = filterContentList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClosedCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClosedCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params; the attach step is done separately below,
    // so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_closed_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClosedCaptionBinding bind(@NonNull View rootView) {
    int id;
    // In this labelled block, a failed lookup breaks out with id still holding the missing view's
    // id, which becomes the resource name in the exception message.
    missingId: {
      id = R.id.filter_content_list;
      ListView filterContentList = ViewBindings.findChildViewById(rootView, id);
      if (filterContentList == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentClosedCaptionBinding((LinearLayout) rootView, filterContentList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
