/*
 * Binds R.layout.error_fragment, a ConstraintLayout root that holds a text view and a ComposeView.
 * bind requires both children by id and reuses the root as mainLayout, so mainLayout and getRoot
 * return the same view.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class ErrorFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final ComposeView errorButton;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Private, so instances are made only by bind.
   */
  private ErrorFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView error,
      @NonNull ComposeView errorButton, @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.error = error;
    this.errorButton = errorButton;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.error_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The two lookups run in order, and a break leaves id on the first one missing, which the
    // exception then names.
    missingId: {
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.error_button;
      ComposeView errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      // mainLayout is the root itself, so it is cast instead of looked up and has no id to check.
      // A root of another class throws ClassCastException here.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new ErrorFragmentBinding((ConstraintLayout) rootView, error, errorButton, mainLayout);
    }
    // Builds the message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
