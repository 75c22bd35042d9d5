/*
 * Binds the activity_player layout to typed fields. These include AdvertisementView and
 * VideoPlayerControlsView alongside Compose hosts, a surface container, a progress bar and an
 * error text. inflate routes through bind, which looks up seven child ids in order and throws with
 * the resource name of the first one missing. The RelativeLayout root also serves as
 * playerContent. Each typed lookup casts its result, so a view of the wrong class under an id
 * fails with ClassCastException.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.player.advertisement.AdvertisementView;
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsView;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ComposeView autoplayView;

  @NonNull
  public final AdvertisementView breakvertisementView;

  @NonNull
  public final ComposeView dialogComposeView;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final RelativeLayout playerContent;

  @NonNull
  public final TextView playerError;

  @NonNull
  public final FragmentContainerView playerSurfaceContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final VideoPlayerControlsView videoPlayerControls;

  private ActivityPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ComposeView autoplayView,
      @NonNull AdvertisementView breakvertisementView, @NonNull ComposeView dialogComposeView,
      @NonNull RelativeLayout playerContent, @NonNull TextView playerError,
      @NonNull FragmentContainerView playerSurfaceContainer, @NonNull ProgressBar progress,
      @NonNull VideoPlayerControlsView videoPlayerControls) {
    this.rootView = rootView;
    this.autoplayView = autoplayView;
    this.breakvertisementView = breakvertisementView;
    this.dialogComposeView = dialogComposeView;
    this.playerContent = playerContent;
    this.playerError = playerError;
    this.playerSurfaceContainer = playerSurfaceContainer;
    this.progress = progress;
    this.videoPlayerControls = videoPlayerControls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment is left to addView, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides the report. With both progress and autoplay_view missing, the message
    // names autoplay_view.
    missingId: {
      id = R.id.autoplay_view;
      ComposeView autoplayView = ViewBindings.findChildViewById(rootView, id);
      if (autoplayView == null) {
        break missingId;
      }

      id = R.id.breakvertisement_view;
      // The generic result is cast to AdvertisementView on assignment, so a view of another class
      // under this id throws instead of breaking out.
      AdvertisementView breakvertisementView = ViewBindings.findChildViewById(rootView, id);
      if (breakvertisementView == null) {
        break missingId;
      }

      id = R.id.dialog_compose_view;
      ComposeView dialogComposeView = ViewBindings.findChildViewById(rootView, id);
      if (dialogComposeView == null) {
        break missingId;
      }

      // The root itself, taken by cast because findChildViewById only searches below the root.
      RelativeLayout playerContent = (RelativeLayout) rootView;

      id = R.id.player_error;
      TextView playerError = ViewBindings.findChildViewById(rootView, id);
      if (playerError == null) {
        break missingId;
      }

      id = R.id.player_surface_container;
      FragmentContainerView playerSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.video_player_controls;
      VideoPlayerControlsView videoPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerControls == null) {
        break missingId;
      }

      // The root argument and playerContent are the same RelativeLayout.
      return new ActivityPlayerBinding((RelativeLayout) rootView, autoplayView,
          breakvertisementView, dialogComposeView, playerContent, playerError, playerSurfaceContainer,
          progress, videoPlayerControls);
    }
    // Resolves the stored id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
