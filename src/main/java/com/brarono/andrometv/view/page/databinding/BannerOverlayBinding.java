/*
 * Binds the banner_overlay views, three TextView lines and their LinearLayout container, inside a
 * caller-supplied parent. Unlike the other bindings, inflate attaches the layout's views straight
 * into the parent and then binds the parent itself, so getRoot returns that parent. bind resolves
 * the four children by id and throws a NullPointerException naming the first one missing.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class BannerOverlayBinding implements ViewBinding {
  /**
   * Typed as plain View because bind stores whatever view it received as the root without casting
   * it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView line1;

  @NonNull
  public final TextView line2;

  @NonNull
  public final TextView line3;

  @NonNull
  public final LinearLayout textLines;

  private BannerOverlayBinding(@NonNull View rootView, @NonNull TextView line1,
      @NonNull TextView line2, @NonNull TextView line3, @NonNull LinearLayout textLines) {
    this.rootView = rootView;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.textLines = textLines;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with
    // an explicit NullPointerException before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to parent, which
    // is why bind receives parent rather than the inflated result.
    inflater.inflate(R.layout.banner_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static BannerOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first missing id, e.g. a missing line2 leaves id at R.id.line2, and
    // text_lines is checked last.
    missingId: {
      id = R.id.line1;
      TextView line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      TextView line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      TextView line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.text_lines;
      LinearLayout textLines = ViewBindings.findChildViewById(rootView, id);
      if (textLines == null) {
        break missingId;
      }

      // The root is stored as given with no cast, so any View holding the four children can be
      // bound.
      return new BannerOverlayBinding(rootView, line1, line2, line3, textLines);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
