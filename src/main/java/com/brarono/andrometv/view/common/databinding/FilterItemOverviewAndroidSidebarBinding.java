/*
 * Binds the filter sidebar layout, a LinearLayout root, to four children: the active filter text,
 * a clear button image, a content FrameLayout and a title. inflate creates the layout unattached,
 * adds it to the parent on request and hands the root to bind. bind resolves the children in a
 * fixed order and stops at the first one it cannot find, throwing a NullPointerException that
 * names that id.
 */
package com.brarono.andrometv.view.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.R;

public final class FilterItemOverviewAndroidSidebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activeFilter;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView title;

  private FilterItemOverviewAndroidSidebarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activeFilter, @NonNull ImageView clearButton,
      @NonNull FrameLayout contentView, @NonNull TextView title) {
    this.rootView = rootView;
    this.activeFilter = activeFilter;
    this.clearButton = clearButton;
    this.contentView = contentView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterItemOverviewAndroidSidebarBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterItemOverviewAndroidSidebarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the returned root the layout's own
    // root. Parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.filter_item_overview_android_sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterItemOverviewAndroidSidebarBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error
    int id;
    // The labelled block lets every failed lookup jump to the same error path, with id still
    // holding the id that failed. Example: if clear_button is absent, id equals R.id.clear_button
    // when the block is left, and the message names it.
    missingId: {
      id = R.id.active_filter;
      TextView activeFilter = ViewBindings.findChildViewById(rootView, id);
      if (activeFilter == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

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

      // Reached only after all four lookups succeed. The root must be a LinearLayout for the cast.
      return new FilterItemOverviewAndroidSidebarBinding((LinearLayout) rootView, activeFilter,
          clearButton, contentView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
