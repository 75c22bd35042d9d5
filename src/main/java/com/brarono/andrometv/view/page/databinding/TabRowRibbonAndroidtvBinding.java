/*
 * Turns the TV tab-row ribbon layout into typed view fields, including two separate
 * RowRecyclerView lists under the IDs tabs and recycler_view. `inflate` builds the tree, and
 * `bind` checks six required children in order. It constructs the binding only once all six are
 * found, so callers never see a null field. A missing child aborts with an exception naming its
 * ID.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.common.RowRecyclerView;

public final class TabRowRibbonAndroidtvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final RowRecyclerView recyclerView;

  @NonNull
  public final RowRecyclerView tabs;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  private TabRowRibbonAndroidtvBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout content, @NonNull TextView errorMessage,
      @NonNull RowRecyclerView recyclerView, @NonNull RowRecyclerView tabs,
      @NonNull TextView title, @NonNull ConstraintLayout titleContainer) {
    this.rootView = rootView;
    this.content = content;
    this.errorMessage = errorMessage;
    this.recyclerView = recyclerView;
    this.tabs = tabs;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller gets a detached root that it must
    // place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the parent only informs layout params. A null parent
    // with attachToParent true throws there.
    View root = inflater.inflate(R.layout.tab_row_ribbon_androidtv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabRowRibbonAndroidtvBinding bind(@NonNull View rootView) {
    // After a break, id is the resource that failed. content is checked first, so a layout lacking
    // both content and tabs reports content.
    int id;
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RowRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // tabs and recyclerView have the same RowRecyclerView type, so only their IDs tell them
      // apart; a layout with the two IDs swapped would still bind without error.
      id = R.id.tabs;
      RowRecyclerView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new TabRowRibbonAndroidtvBinding((LinearLayout) rootView, content, errorMessage,
          recyclerView, tabs, title, titleContainer);
    }
    // Builds the message from the full resource name of the failed ID, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
