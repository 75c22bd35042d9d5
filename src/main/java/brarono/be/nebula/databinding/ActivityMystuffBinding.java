/*
 * Binds the activity_mystuff layout, a DrawerLayout root with a Compose dialog host, an error text
 * and a frame container, to typed fields. bind checks three child ids in order and throws on the
 * first one missing. The drawer field is the root cast to DrawerLayout, not a lookup result. Both
 * inflate overloads return through bind.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class ActivityMystuffBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ComposeView dialogComposeView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityMystuffBinding(@NonNull DrawerLayout rootView,
      @NonNull ComposeView dialogComposeView, @NonNull DrawerLayout drawerLayout,
      @NonNull TextView error, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.dialogComposeView = dialogComposeView;
    // Holds the same object as rootView.
    this.drawerLayout = drawerLayout;
    this.error = error;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMystuffBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMystuffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the addView below attaches and throws NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.activity_mystuff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMystuffBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If dialog_compose_view and fragment_container are both missing, the message names
    // dialog_compose_view, the earlier check.
    missingId: {
      id = R.id.dialog_compose_view;
      ComposeView dialogComposeView = ViewBindings.findChildViewById(rootView, id);
      if (dialogComposeView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById only searches below the
      // root. A root of another type throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new ActivityMystuffBinding((DrawerLayout) rootView, dialogComposeView, drawerLayout,
          error, fragmentContainer);
    }
    // Builds the message from the resource name of the id stored just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
