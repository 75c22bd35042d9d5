/*
 * Gives typed access to 26 child views of the video_controls layout, whose root is a
 * ConstraintLayout. These include text labels, image buttons, nested ConstraintLayout groups, a
 * SeekBar, a MediaRouteButton, a RecyclerView and two plain views. Each inflate overload produces
 * the root and passes it to bind, so bind is the one place that checks the layout. bind resolves
 * the children in alphabetical id order, stops at the first id it cannot find and throws naming
 * it, and otherwise builds the binding in one constructor call. Every field is final and no method
 * looks views up again afterwards.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class VideoControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView advTextView;

  @NonNull
  public final ConstraintLayout arrowsLayout;

  /**
   * Declared as plain View, so bind accepts any view type under the divider id without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView elapsedTime;

  @NonNull
  public final TextView forwardTime;

  @NonNull
  public final ConstraintLayout insetContainer;

  @NonNull
  public final TextView live;

  /**
   * Typed as the androidx.mediarouter MediaRouteButton, so a view of another class under this id
   * fails the type check at its assignment in bind.
   */
  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final ImageView nextEpgButton;

  @NonNull
  public final ImageView pipIcon;

  @NonNull
  public final ConstraintLayout playerForward;

  @NonNull
  public final ImageView playerForwardArrow;

  @NonNull
  public final ImageView playerGear;

  @NonNull
  public final ConstraintLayout playerIconContainer;

  @NonNull
  public final ImageView playerPlaypause;

  @NonNull
  public final ConstraintLayout playerReplay;

  @NonNull
  public final ImageView playerReplayArrow;

  /**
   * A SeekBar rather than a generic View, so callers can read and set progress directly without
   * casting.
   */
  @NonNull
  public final SeekBar playerSeekbar;

  @NonNull
  public final TextView playingTitle;

  @NonNull
  public final ImageView previousEpgButton;

  @NonNull
  public final TextView replayTime;

  @NonNull
  public final TextView time;

  @NonNull
  public final ConstraintLayout videoControlsBottom;

  /**
   * Only a reference; nothing here sets an adapter or layout manager, so the caller has to attach
   * both before any items are shown.
   */
  @NonNull
  public final RecyclerView zapbar;

  /**
   * A plain View like divider, so its lookup only checks that the id exists.
   */
  @NonNull
  public final View zapbarBackground;

  /**
   * Takes the root followed by the 26 children in the same order bind finds them. Keep this list
   * and the constructor call in bind aligned: many parameters share a type, so swapping two of
   * them would still compile.
   */
  private VideoControlsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView advTextView,
      @NonNull ConstraintLayout arrowsLayout, @NonNull View divider, @NonNull TextView duration,
      @NonNull TextView elapsedTime, @NonNull TextView forwardTime,
      @NonNull ConstraintLayout insetContainer, @NonNull TextView live,
      @NonNull MediaRouteButton mediaRouteButton, @NonNull ImageView nextEpgButton,
      @NonNull ImageView pipIcon, @NonNull ConstraintLayout playerForward,
      @NonNull ImageView playerForwardArrow, @NonNull ImageView playerGear,
      @NonNull ConstraintLayout playerIconContainer, @NonNull ImageView playerPlaypause,
      @NonNull ConstraintLayout playerReplay, @NonNull ImageView playerReplayArrow,
      @NonNull SeekBar playerSeekbar, @NonNull TextView playingTitle,
      @NonNull ImageView previousEpgButton, @NonNull TextView replayTime, @NonNull TextView time,
      @NonNull ConstraintLayout videoControlsBottom, @NonNull RecyclerView zapbar,
      @NonNull View zapbarBackground) {
    this.rootView = rootView;
    this.advTextView = advTextView;
    this.arrowsLayout = arrowsLayout;
    this.divider = divider;
    this.duration = duration;
    this.elapsedTime = elapsedTime;
    this.forwardTime = forwardTime;
    this.insetContainer = insetContainer;
    this.live = live;
    this.mediaRouteButton = mediaRouteButton;
    this.nextEpgButton = nextEpgButton;
    this.pipIcon = pipIcon;
    this.playerForward = playerForward;
    this.playerForwardArrow = playerForwardArrow;
    this.playerGear = playerGear;
    this.playerIconContainer = playerIconContainer;
    this.playerPlaypause = playerPlaypause;
    this.playerReplay = playerReplay;
    this.playerReplayArrow = playerReplayArrow;
    this.playerSeekbar = playerSeekbar;
    this.playingTitle = playingTitle;
    this.previousEpgButton = previousEpgButton;
    this.replayTime = replayTime;
    this.time = time;
    this.videoControlsBottom = videoControlsBottom;
    this.zapbar = zapbar;
    this.zapbarBackground = zapbarBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with false lets the inflater build layout params for the ConstraintLayout root
   * without attaching it. addView then attaches it only when asked, and parent must be non-null in
   * that case.
   */
  @NonNull
  public static VideoControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoControlsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      // Because lookups follow alphabetical id order, the alphabetically first of several missing
      // children is reported. For example, a layout lacking both divider and zapbar reports
      // divider.
      id = R.id.adv_text_view;
      TextView advTextView = ViewBindings.findChildViewById(rootView, id);
      if (advTextView == null) {
        break missingId;
      }

      id = R.id.arrows_layout;
      // A view under arrows_layout that is not a ConstraintLayout throws ClassCastException at
      // this assignment, because the generic result is checked against the declared type; it never
      // reaches the null check.
      ConstraintLayout arrowsLayout = ViewBindings.findChildViewById(rootView, id);
      if (arrowsLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.elapsed_time;
      TextView elapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (elapsedTime == null) {
        break missingId;
      }

      id = R.id.forward_time;
      TextView forwardTime = ViewBindings.findChildViewById(rootView, id);
      if (forwardTime == null) {
        break missingId;
      }

      id = R.id.inset_container;
      ConstraintLayout insetContainer = ViewBindings.findChildViewById(rootView, id);
      if (insetContainer == null) {
        break missingId;
      }

      id = R.id.live;
      TextView live = ViewBindings.findChildViewById(rootView, id);
      if (live == null) {
        break missingId;
      }

      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.next_epg_button;
      ImageView nextEpgButton = ViewBindings.findChildViewById(rootView, id);
      if (nextEpgButton == null) {
        break missingId;
      }

      id = R.id.pip_icon;
      ImageView pipIcon = ViewBindings.findChildViewById(rootView, id);
      if (pipIcon == null) {
        break missingId;
      }

      id = R.id.player_forward;
      ConstraintLayout playerForward = ViewBindings.findChildViewById(rootView, id);
      if (playerForward == null) {
        break missingId;
      }

      id = R.id.player_forward_arrow;
      ImageView playerForwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (playerForwardArrow == null) {
        break missingId;
      }

      id = R.id.player_gear;
      ImageView playerGear = ViewBindings.findChildViewById(rootView, id);
      if (playerGear == null) {
        break missingId;
      }

      id = R.id.player_icon_container;
      ConstraintLayout playerIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerIconContainer == null) {
        break missingId;
      }

      id = R.id.player_playpause;
      ImageView playerPlaypause = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaypause == null) {
        break missingId;
      }

      id = R.id.player_replay;
      ConstraintLayout playerReplay = ViewBindings.findChildViewById(rootView, id);
      if (playerReplay == null) {
        break missingId;
      }

      id = R.id.player_replay_arrow;
      ImageView playerReplayArrow = ViewBindings.findChildViewById(rootView, id);
      if (playerReplayArrow == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      SeekBar playerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.playing_title;
      TextView playingTitle = ViewBindings.findChildViewById(rootView, id);
      if (playingTitle == null) {
        break missingId;
      }

      id = R.id.previous_epg_button;
      ImageView previousEpgButton = ViewBindings.findChildViewById(rootView, id);
      if (previousEpgButton == null) {
        break missingId;
      }

      id = R.id.replay_time;
      TextView replayTime = ViewBindings.findChildViewById(rootView, id);
      if (replayTime == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.video_controls_bottom;
      ConstraintLayout videoControlsBottom = ViewBindings.findChildViewById(rootView, id);
      if (videoControlsBottom == null) {
        break missingId;
      }

      id = R.id.zapbar;
      RecyclerView zapbar = ViewBindings.findChildViewById(rootView, id);
      if (zapbar == null) {
        break missingId;
      }

      id = R.id.zapbar_background;
      View zapbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (zapbarBackground == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all 26 lookups succeed, so a root of
      // another type yields ClassCastException instead of the missing-view message.
      return new VideoControlsBinding((ConstraintLayout) rootView, advTextView, arrowsLayout,
          divider, duration, elapsedTime, forwardTime, insetContainer, live, mediaRouteButton,
          nextEpgButton, pipIcon, playerForward, playerForwardArrow, playerGear,
          playerIconContainer, playerPlaypause, playerReplay, playerReplayArrow, playerSeekbar,
          playingTitle, previousEpgButton, replayTime, time, videoControlsBottom, zapbar,
          zapbarBackground);
    }
    // Worked case: if every lookup up to pip_icon succeeds and player_forward is absent, id still
    // holds R.id.player_forward. getResourceName then gives its package-qualified name ending in
    // id/player_forward, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
