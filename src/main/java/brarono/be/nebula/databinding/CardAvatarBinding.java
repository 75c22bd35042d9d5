/*
 * Binds the card_avatar layout, a LinearLayout root with a ShapeableImageView avatar and an inner
 * LinearLayout border, to typed fields. bind requires two child ids and takes avatarViewHolder as
 * the root itself.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class CardAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final LinearLayout avatarViewHolder;

  @NonNull
  public final LinearLayout profileBorder;

  private CardAvatarBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView avatar,
      @NonNull LinearLayout avatarViewHolder, @NonNull LinearLayout profileBorder) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarViewHolder = avatarViewHolder;
    this.profileBorder = profileBorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.card_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If both avatar and profile_border are missing, the message names avatar.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById only searches below the
      // root.
      LinearLayout avatarViewHolder = (LinearLayout) rootView;

      id = R.id.profile_border;
      LinearLayout profileBorder = ViewBindings.findChildViewById(rootView, id);
      if (profileBorder == null) {
        break missingId;
      }

      // The root argument and avatarViewHolder are the same LinearLayout.
      return new CardAvatarBinding((LinearLayout) rootView, avatar, avatarViewHolder, profileBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
