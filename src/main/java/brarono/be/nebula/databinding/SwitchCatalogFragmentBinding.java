/*
 * Binds the switch_catalog_fragment layout, a FrameLayout root with a single ComposeView child.
 * Both inflate overloads end in bind, which yields a binding only when that child exists.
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

public final class SwitchCatalogFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the only child the binding tracks; any other views in the layout are reachable only
   * through getRoot.
   */
  @NonNull
  public final ComposeView switchCatalogComposeContainer;

  private SwitchCatalogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView switchCatalogComposeContainer) {
    this.rootView = rootView;
    this.switchCatalogComposeContainer = switchCatalogComposeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchCatalogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchCatalogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the inflater from attaching the root, so the explicit addView below is the
    // only attach and happens at most once.
    View root = inflater.inflate(R.layout.switch_catalog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchCatalogFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      id = R.id.switch_catalog_compose_container;
      // With one required child, the missing-view path can only ever report
      // switch_catalog_compose_container.
      ComposeView switchCatalogComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchCatalogComposeContainer == null) {
        break missingId;
      }

      // The FrameLayout cast is the last check made, so a root of any other type throws
      // ClassCastException here.
      return new SwitchCatalogFragmentBinding((FrameLayout) rootView,
          switchCatalogComposeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
