/*
 * Binds the cms_banner_video_player_view layout into a caller-supplied parent and exposes its
 * single SimpleBannerPlayer. inflate adds the layout's views straight into the parent and binds
 * the parent, so getRoot returns the parent itself. bind throws a NullPointerException if the
 * player view cannot be found.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.view.SimpleBannerPlayer;
import com.brarono.andrometv.view.page.R;

public final class CmsBannerVideoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SimpleBannerPlayer videoPlayer;

  private CmsBannerVideoPlayerViewBinding(@NonNull View rootView,
      @NonNull SimpleBannerPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsBannerVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so a null parent is rejected here explicitly before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent attaches the views to it, so the player is then found as a
    // descendant of parent.
    inflater.inflate(R.layout.cms_banner_video_player_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CmsBannerVideoPlayerViewBinding bind(@NonNull View rootView) {
    // id is set before the lookup so that, if the player is missing, the break leaves
    // R.id.video_player in it for the exception message.
    int id;
    missingId: {
      id = R.id.video_player;
      SimpleBannerPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root is stored uncast as a View, so any parent containing the player can be bound.
      return new CmsBannerVideoPlayerViewBinding(rootView, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
