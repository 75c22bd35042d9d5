/*
 * Turns the phone search page layout into typed view fields. `inflate` builds the view tree from
 * the layout resource and passes its root to `bind`. `bind` looks up six required children in a
 * fixed order and calls the private constructor only once all are found, so every field of a
 * returned binding is non-null. The instance keeps only these references. Callers either inflate a
 * fresh tree or bind one that already exists, then read the final fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSearchPageAndroidBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fragmentErrorMessage;

  @NonNull
  public final RecyclerView rows;

  @NonNull
  public final View searchBarTopPadding;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextInputLayout searchInputLayout;

  @NonNull
  public final ProgressBar state;

  private FragmentSearchPageAndroidBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragmentErrorMessage, @NonNull RecyclerView rows,
      @NonNull View searchBarTopPadding, @NonNull TextInputEditText searchInput,
      @NonNull TextInputLayout searchInputLayout, @NonNull ProgressBar state) {
    this.rootView = rootView;
    this.fragmentErrorMessage = fragmentErrorMessage;
    this.rows = rows;
    this.searchBarTopPadding = searchBarTopPadding;
    this.searchInput = searchInput;
    this.searchInputLayout = searchInputLayout;
    this.state = state;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPageAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root is detached and gets no layout params
    // from a container; the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPageAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching
    // always happens in the addView below, and when attachToParent is true a null parent fails
    // there.
    View root = inflater.inflate(R.layout.fragment_search_page_android, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPageAndroidBinding bind(@NonNull View rootView) {
    // Each step stores its ID here before the lookup, so after a break id names the first child
    // that was missing. For example, if rows is absent, the lookups stop at R.id.rows and the
    // message reports that resource name.
    int id;
    missingId: {
      id = R.id.fragment_error_message;
      TextView fragmentErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentErrorMessage == null) {
        break missingId;
      }

      id = R.id.rows;
      RecyclerView rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      id = R.id.search_bar_top_padding;
      View searchBarTopPadding = ViewBindings.findChildViewById(rootView, id);
      if (searchBarTopPadding == null) {
        break missingId;
      }

      id = R.id.search_input;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_layout;
      TextInputLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      id = R.id.state;
      ProgressBar state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentSearchPageAndroidBinding((ConstraintLayout) rootView, fragmentErrorMessage,
          rows, searchBarTopPadding, searchInput, searchInputLayout, state);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
