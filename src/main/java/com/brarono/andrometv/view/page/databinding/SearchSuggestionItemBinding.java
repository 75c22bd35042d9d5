/*
 * Turns one search suggestion item into a binding: a RelativeLayout root that holds a title text
 * view. `bind` exposes the root twice, as the private root and as the public container field. It
 * looks up only the title and throws with that resource name when the title is absent.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class SearchSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayoutSearchSuggestion;

  @NonNull
  public final TextView title;

  private SearchSuggestionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeLayoutSearchSuggestion, @NonNull TextView title) {
    this.rootView = rootView;
    this.relativeLayoutSearchSuggestion = relativeLayoutSearchSuggestion;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching to it, when asked, happens separately and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.search_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself serves as the suggestion container
      RelativeLayout relativeLayoutSearchSuggestion = (RelativeLayout) rootView;
      // Only the title needs a lookup. findChildViewById searches only descendants of rootView,
      // which is why the container above is taken by casting instead.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Both arguments are the same object, so getRoot() and relativeLayoutSearchSuggestion always
      // refer to one view.
      return new SearchSuggestionItemBinding((RelativeLayout) rootView,
          relativeLayoutSearchSuggestion, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
