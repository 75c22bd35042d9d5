/*
 * Binds the activity_splash_screen layout to typed fields for a logo, an error text, an error
 * button and a progress bar. The root is kept as a plain View, and error_container is optional.
 * bind therefore succeeds whether or not that container exists in the inflated variant. The other
 * four ids are required and checked in order, and the first one missing is reported.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  /**
   * Typed View, so no cast is needed and any root type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ComposeView errorButton;

  /**
   * Null when the inflated layout lacks error_container, so callers must check before using it.
   */
  @Nullable
  public final ConstraintLayout errorContainer;

  @NonNull
  public final ProgressBar errorProgress;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ImageView imgLogo;

  private ActivitySplashScreenBinding(@NonNull View rootView, @NonNull ComposeView errorButton,
      @Nullable ConstraintLayout errorContainer, @NonNull ProgressBar errorProgress,
      @NonNull TextView errorTextView, @NonNull ImageView imgLogo) {
    this.rootView = rootView;
    this.errorButton = errorButton;
    this.errorContainer = errorContainer;
    this.errorProgress = errorProgress;
    this.errorTextView = errorTextView;
    this.imgLogo = imgLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the addView below attaches and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If error_button and imgLogo are both missing, the message names error_button. A missing
    // error_container never reaches this block's exit.
    missingId: {
      id = R.id.error_button;
      ComposeView errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      // Not present in every layout variant, so it may be null.
      ConstraintLayout errorContainer = ViewBindings.findChildViewById(rootView, R.id.error_container);

      id = R.id.error_progress;
      ProgressBar errorProgress = ViewBindings.findChildViewById(rootView, id);
      if (errorProgress == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      // rootView is passed as is, with no cast.
      return new ActivitySplashScreenBinding(rootView, errorButton, errorContainer, errorProgress,
          errorTextView, imgLogo);
    }
    // Names the id stored before the failed required lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
