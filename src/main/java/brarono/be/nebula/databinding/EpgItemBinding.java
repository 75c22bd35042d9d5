/*
 * Holds references to the views of R.layout.epg_item, a RelativeLayout with two linear layouts,
 * two text views, six images and one divider of unspecified view type. Callers get an instance
 * from inflate or bind. bind searches the root's children for each id in a fixed order and throws
 * on the first one not found, so every public field is non-null once a binding exists. The private
 * constructor leaves bind as the only way to create one.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class EpgItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView audioDescriptionIcon;

  @NonNull
  public final LinearLayout epgItemContainer;

  /**
   * Declared as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View epgItemDividerRight;

  @NonNull
  public final TextView epgStartTime;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final TextView playingTitle;

  @NonNull
  public final ImageView recording;

  @NonNull
  public final ImageView reminder;

  @NonNull
  public final ImageView replay;

  @NonNull
  public final ImageView signLanguageIcon;

  @NonNull
  public final ImageView subtitlesIcon;

  /**
   * Private, so no binding can exist with a field left unset.
   */
  private EpgItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView audioDescriptionIcon, @NonNull LinearLayout epgItemContainer,
      @NonNull View epgItemDividerRight, @NonNull TextView epgStartTime,
      @NonNull LinearLayout iconLayout, @NonNull TextView playingTitle,
      @NonNull ImageView recording, @NonNull ImageView reminder, @NonNull ImageView replay,
      @NonNull ImageView signLanguageIcon, @NonNull ImageView subtitlesIcon) {
    this.rootView = rootView;
    this.audioDescriptionIcon = audioDescriptionIcon;
    this.epgItemContainer = epgItemContainer;
    this.epgItemDividerRight = epgItemDividerRight;
    this.epgStartTime = epgStartTime;
    this.iconLayout = iconLayout;
    this.playingTitle = playingTitle;
    this.recording = recording;
    this.reminder = reminder;
    this.replay = replay;
    this.signLanguageIcon = signLanguageIcon;
    this.subtitlesIcon = subtitlesIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done below with addView rather than by the inflater; a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.epg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failed lookup throws with the root already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static EpgItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before searching, so leaving the block carries the first missing
    // id out to the error message.
    missingId: {
      id = R.id.audio_description_icon;
      // The variable's type fixes the class expected, so a view with this id that is not an
      // ImageView throws ClassCastException instead of breaking out.
      ImageView audioDescriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.epg_item_container;
      LinearLayout epgItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgItemContainer == null) {
        break missingId;
      }

      id = R.id.epg_item_divider_right;
      View epgItemDividerRight = ViewBindings.findChildViewById(rootView, id);
      if (epgItemDividerRight == null) {
        break missingId;
      }

      id = R.id.epg_start_time;
      TextView epgStartTime = ViewBindings.findChildViewById(rootView, id);
      if (epgStartTime == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.playing_title;
      TextView playingTitle = ViewBindings.findChildViewById(rootView, id);
      if (playingTitle == null) {
        break missingId;
      }

      id = R.id.recording;
      ImageView recording = ViewBindings.findChildViewById(rootView, id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.reminder;
      ImageView reminder = ViewBindings.findChildViewById(rootView, id);
      if (reminder == null) {
        break missingId;
      }

      id = R.id.replay;
      ImageView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.sign_language_icon;
      ImageView signLanguageIcon = ViewBindings.findChildViewById(rootView, id);
      if (signLanguageIcon == null) {
        break missingId;
      }

      id = R.id.subtitles_icon;
      ImageView subtitlesIcon = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesIcon == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast requires the layout root to be a
      // RelativeLayout.
      return new EpgItemBinding((RelativeLayout) rootView, audioDescriptionIcon, epgItemContainer,
          epgItemDividerRight, epgStartTime, iconLayout, playingTitle, recording, reminder, replay,
          signLanguageIcon, subtitlesIcon);
    }
    // Resolves the stored id into its resource name, so the message names the view and not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
