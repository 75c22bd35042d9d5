/*
 * Binds the views of R.layout.epg_channel_item, a ConstraintLayout that holds a column layout, a
 * number label and three images. inflate builds the layout and passes its root to bind. bind
 * returns a binding only when every required child is found. The container field is the root view
 * itself, so getRoot and epgChannelContainer return the same object.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class EpgChannelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout epgChannelColumn;

  @NonNull
  public final ConstraintLayout epgChannelContainer;

  @NonNull
  public final ImageView epgChannelFavorite;

  @NonNull
  public final ImageView epgChannelImage;

  @NonNull
  public final TextView epgChannelNumber;

  @NonNull
  public final ImageView epgRecordingIndicator;

  /**
   * Private, so instances only come from bind after all the lookups have succeeded.
   */
  private EpgChannelItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout epgChannelColumn,
      @NonNull ConstraintLayout epgChannelContainer, @NonNull ImageView epgChannelFavorite,
      @NonNull ImageView epgChannelImage, @NonNull TextView epgChannelNumber,
      @NonNull ImageView epgRecordingIndicator) {
    this.rootView = rootView;
    this.epgChannelColumn = epgChannelColumn;
    this.epgChannelContainer = epgChannelContainer;
    this.epgChannelFavorite = epgChannelFavorite;
    this.epgChannelImage = epgChannelImage;
    this.epgChannelNumber = epgChannelNumber;
    this.epgRecordingIndicator = epgRecordingIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call and done by addView; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.epg_channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgChannelItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it on the view that was missing.
    missingId: {
      id = R.id.epg_channel_column;
      LinearLayout epgChannelColumn = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelColumn == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast from rootView instead of being searched
      // for. This step sets no id and cannot leave the block early. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout epgChannelContainer = (ConstraintLayout) rootView;

      id = R.id.epg_channel_favorite;
      ImageView epgChannelFavorite = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelFavorite == null) {
        break missingId;
      }

      id = R.id.epg_channel_image;
      ImageView epgChannelImage = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelImage == null) {
        break missingId;
      }

      id = R.id.epg_channel_number;
      TextView epgChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelNumber == null) {
        break missingId;
      }

      id = R.id.epg_recording_indicator;
      ImageView epgRecordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (epgRecordingIndicator == null) {
        break missingId;
      }

      return new EpgChannelItemBinding((ConstraintLayout) rootView, epgChannelColumn,
          epgChannelContainer, epgChannelFavorite, epgChannelImage, epgChannelNumber,
          epgRecordingIndicator);
    }
    // Turns the last id tried into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
