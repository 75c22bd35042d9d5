/*
 * Binds one zap_bar_item layout, a FrameLayout root holding two ImageView children and one plain
 * selection view, to typed fields. inflate creates the root and passes it to bind, and bind can
 * also be called with a root inflated elsewhere. bind resolves item_channel, item_favorite and
 * item_selection in that order. It either returns the binding or throws naming the first missing
 * id.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class ZapBarItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemChannel;

  @NonNull
  public final ImageView itemFavorite;

  /**
   * Declared as plain View, so any view type under item_selection satisfies bind.
   */
  @NonNull
  public final View itemSelection;

  private ZapBarItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemChannel,
      @NonNull ImageView itemFavorite, @NonNull View itemSelection) {
    this.rootView = rootView;
    this.itemChannel = itemChannel;
    this.itemFavorite = itemFavorite;
    this.itemSelection = itemSelection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZapBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the root gets layout params made for that parent but
   * stays detached. With true, parent must be non-null for addView.
   */
  @NonNull
  public static ZapBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zap_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZapBarItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      id = R.id.item_channel;
      ImageView itemChannel = ViewBindings.findChildViewById(rootView, id);
      if (itemChannel == null) {
        break missingId;
      }

      id = R.id.item_favorite;
      ImageView itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }

      id = R.id.item_selection;
      View itemSelection = ViewBindings.findChildViewById(rootView, id);
      if (itemSelection == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three children are found, so a differently typed
      // root fails here with ClassCastException.
      return new ZapBarItemBinding((FrameLayout) rootView, itemChannel, itemFavorite, itemSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
