/*
 * Exposes the two ComposeView children of the fragment_settings layout, whose root is a
 * FrameLayout, as typed fields. Inflating and binding share one path. inflate produces the root,
 * and bind turns it into a binding or fails with the id of the first absent child.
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

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ComposeView dialogComposeView;

  private FragmentSettingsBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeView,
      @NonNull ComposeView dialogComposeView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.dialogComposeView = dialogComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, since addView is then called on it.
   * With attachToParent false, the parent only shapes the root's layout params.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      // compose_view is checked before dialog_compose_view, so if both are absent only
      // compose_view is named in the exception.
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.dialog_compose_view;
      ComposeView dialogComposeView = ViewBindings.findChildViewById(rootView, id);
      if (dialogComposeView == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((FrameLayout) rootView, composeView, dialogComposeView);
    }
    // getResourceName turns the numeric id into its package-qualified type and entry name, so the
    // message shows the layout's id name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
