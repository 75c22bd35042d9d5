/*
 * Binds the advertisement_view layout to typed fields. Its RelativeLayout root holds an image, a
 * button row and two Compose buttons. bind looks up all four child ids in order and throws, naming
 * the first absent one. Both inflate overloads return through bind.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class AdvertisementViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout advButtonLayout;

  @NonNull
  public final ImageView advImageView;

  @NonNull
  public final ComposeView advMoreInfoButton;

  @NonNull
  public final ComposeView advSkipButton;

  private AdvertisementViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout advButtonLayout, @NonNull ImageView advImageView,
      @NonNull ComposeView advMoreInfoButton, @NonNull ComposeView advSkipButton) {
    this.rootView = rootView;
    this.advButtonLayout = advButtonLayout;
    this.advImageView = advImageView;
    this.advMoreInfoButton = advMoreInfoButton;
    this.advSkipButton = advSkipButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvertisementViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvertisementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; addView below attaches and throws NullPointerException for a
    // null parent.
    View root = inflater.inflate(R.layout.advertisement_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvertisementViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup is independent of the others. If adv_image_view and adv_skip_button are both
    // missing, only adv_image_view is reported.
    missingId: {
      id = R.id.adv_button_layout;
      LinearLayout advButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (advButtonLayout == null) {
        break missingId;
      }

      id = R.id.adv_image_view;
      ImageView advImageView = ViewBindings.findChildViewById(rootView, id);
      if (advImageView == null) {
        break missingId;
      }

      id = R.id.adv_more_info_button;
      ComposeView advMoreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (advMoreInfoButton == null) {
        break missingId;
      }

      id = R.id.adv_skip_button;
      ComposeView advSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (advSkipButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new AdvertisementViewBinding((RelativeLayout) rootView, advButtonLayout, advImageView,
          advMoreInfoButton, advSkipButton);
    }
    // Resolves the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
