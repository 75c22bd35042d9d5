/*
 * Binds the fragment_profile layout, a FrameLayout root holding two ComposeView children, to typed
 * fields. Both inflate overloads end in bind, which resolves the children in declaration order.
 * bind either returns a complete binding or throws naming the first id it could not find.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView dialogComposeView;

  @NonNull
  public final ComposeView profileComposeContainer;

  private FragmentProfileBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView dialogComposeView, @NonNull ComposeView profileComposeContainer) {
    this.rootView = rootView;
    this.dialogComposeView = dialogComposeView;
    this.profileComposeContainer = profileComposeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets matching layout params. Attaching
   * is left to addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      id = R.id.dialog_compose_view;
      // A view found under this id but of a type other than ComposeView fails with
      // ClassCastException at this assignment, before the null check is reached.
      ComposeView dialogComposeView = ViewBindings.findChildViewById(rootView, id);
      if (dialogComposeView == null) {
        break missingId;
      }

      id = R.id.profile_compose_container;
      ComposeView profileComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileComposeContainer == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a FrameLayout
      // surfaces as ClassCastException here rather than as the missing-view error.
      return new FragmentProfileBinding((FrameLayout) rootView, dialogComposeView,
          profileComposeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
