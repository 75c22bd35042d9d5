/*
 * Binds the views of the activity_login_frame layout to typed final fields so callers reach them
 * without their own lookups. Both inflate overloads pass the inflated root to bind. bind looks up
 * each required child by id in a fixed order. It either builds the binding through the private
 * constructor or throws, naming the first id it could not find. The root is kept in its own field
 * and returned by getRoot.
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

public final class ActivityLoginFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final ComposeView errorButton;

  @NonNull
  public final ProgressBar errorProgress;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ComposeView loginButton;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final ProgressBar loginProgress;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null
   * once an instance exists.
   */
  private ActivityLoginFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonContainer, @NonNull ComposeView errorButton,
      @NonNull ProgressBar errorProgress, @NonNull TextView errorTextView,
      @NonNull ComposeView loginButton, @NonNull ImageView loginLogo,
      @NonNull ProgressBar loginProgress) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.errorButton = errorButton;
    this.errorProgress = errorProgress;
    this.errorTextView = errorTextView;
    this.loginButton = loginButton;
    this.loginLogo = loginLogo;
    this.loginProgress = loginProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root gets matching layout params, never attaching here. Attachment
    // happens in the explicit addView below, so one path serves both values of attachToParent.
    View root = inflater.inflate(R.layout.activity_login_frame, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginFrameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so on break it names the view that failed. If both
    // error_button and login_logo are absent, the message names error_button because it is checked
    // first.
    missingId: {
      id = R.id.button_container;
      // findChildViewById searches below the root and returns null rather than throwing when
      // nothing matches.
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.error_button;
      ComposeView errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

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

      id = R.id.login_button;
      ComposeView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityLoginFrameBinding((ConstraintLayout) rootView, buttonContainer,
          errorButton, errorProgress, errorTextView, loginButton, loginLogo, loginProgress);
    }
    // Turns the numeric id into its package:type/entry resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
