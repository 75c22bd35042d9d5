/*
 * Binds the cms_row_filter_android view tree, a ConstraintLayout root holding one RecyclerView for
 * the filter row. Both inflate overloads inflate the layout and pass the root to bind. bind throws
 * a NullPointerException if filter_row is missing, so a returned binding always holds the
 * RecyclerView.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class CmsRowFilterAndroidBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView filterRow;

  private CmsRowFilterAndroidBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView filterRow) {
    this.rootView = rootView;
    this.filterRow = filterRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsRowFilterAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsRowFilterAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout parameters; with attachToParent true it
    // is added afterwards, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.cms_row_filter_android, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsRowFilterAndroidBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The only possible break leaves id at R.id.filter_row, which the code after the block turns
    // into the resource name in the exception message.
    missingId: {
      id = R.id.filter_row;
      RecyclerView filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast, even though
      // filter_row was found.
      return new CmsRowFilterAndroidBinding((ConstraintLayout) rootView, filterRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
