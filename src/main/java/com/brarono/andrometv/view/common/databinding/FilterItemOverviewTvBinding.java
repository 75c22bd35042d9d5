/*
 * Binds the TV variant of the filter item, a FrameLayout root with a content FrameLayout and a
 * title TextView, to typed fields. inflate creates the layout and optionally attaches it. bind
 * resolves both children by id and throws a NullPointerException naming the first id not found.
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

public final class FilterItemOverviewTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView title;

  private FilterItemOverviewTvBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentView, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemOverviewTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterItemOverviewTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the layout's own root for bind, and parent lends only layout
    // parameters. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.filter_item_overview_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterItemOverviewTvBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FilterItemOverviewTvBinding((FrameLayout) rootView, contentView, title);
    }
    // Example: if content_view is present but title is not, id holds R.id.title here and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
