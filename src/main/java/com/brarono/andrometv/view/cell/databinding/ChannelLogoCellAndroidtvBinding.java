/*
 * Holds typed references to the eight views of the channel logo cell layout and to the
 * GenericCellViewModel they display. The static inflate and bind methods create or attach an
 * instance for that layout through the ViewDataBinding machinery. Because this class is abstract,
 * the object they return is a concrete subclass, and the constructor only stores the views it is
 * handed. Callers supply the model through setData, which a subclass must implement to record it
 * and schedule a rebind. getData returns whatever was last set, which may be null.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;

public abstract class ChannelLogoCellAndroidtvBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cellFocusWrapper;

  @NonNull
  public final ConstraintLayout cellMeta;

  @NonNull
  public final LinearLayout cellMetaIconContainer;

  @NonNull
  public final TextView cellMetaRowOne;

  @NonNull
  public final ImageView cellPosterImage;

  @NonNull
  public final FrameLayout cellRoundedCornersWrapper;

  @NonNull
  public final AppCompatImageView favoriteIcon;

  @NonNull
  public final AppCompatImageView radioPlayingIcon;

  /**
   * Last model passed to setData. The subclass reads it on each rebind and on each click, so every
   * reader must allow for null.
   */
  @Bindable
  protected GenericCellViewModel mData;

  protected ChannelLogoCellAndroidtvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cellFocusWrapper, ConstraintLayout cellMeta, LinearLayout cellMetaIconContainer,
      TextView cellMetaRowOne, ImageView cellPosterImage, FrameLayout cellRoundedCornersWrapper,
      AppCompatImageView favoriteIcon, AppCompatImageView radioPlayingIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellFocusWrapper = cellFocusWrapper;
    this.cellMeta = cellMeta;
    this.cellMetaIconContainer = cellMetaIconContainer;
    this.cellMetaRowOne = cellMetaRowOne;
    this.cellPosterImage = cellPosterImage;
    this.cellRoundedCornersWrapper = cellRoundedCornersWrapper;
    this.favoriteIcon = favoriteIcon;
    this.radioPlayingIcon = radioPlayingIcon;
  }

  public abstract void setData(@Nullable GenericCellViewModel data);

  @Nullable
  public GenericCellViewModel getData() {
    return mData;
  }

  @NonNull
  public static ChannelLogoCellAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default binding component held by DataBindingUtil, which may be
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChannelLogoCellAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.channel_logo_cell_androidtv under root. When attachToRoot is false, root
    // only lends layout parameters, as with LayoutInflater.inflate.
    return ViewDataBinding.<ChannelLogoCellAndroidtvBinding>inflateInternal(inflater, R.layout.channel_logo_cell_androidtv, root, attachToRoot, component);
  }

  @NonNull
  public static ChannelLogoCellAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChannelLogoCellAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the cell's root gets no layout parameters
    // from a container until it is added to one.
    return ViewDataBinding.<ChannelLogoCellAndroidtvBinding>inflateInternal(inflater, R.layout.channel_logo_cell_androidtv, null, false, component);
  }

  public static ChannelLogoCellAndroidtvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelLogoCellAndroidtvBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout, and the binding found for it is cast to this type.
    return (ChannelLogoCellAndroidtvBinding)bind(component, view, R.layout.channel_logo_cell_androidtv);
  }
}
