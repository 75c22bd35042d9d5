/*
 * Abstract data binding for the cell_android layout. It holds public references to the cell's
 * sixteen child views and a bindable GenericCellViewModel, and a subclass must implement setData.
 * Every static inflate and bind factory routes through ViewDataBinding with R.layout.cell_android,
 * using DataBindingUtil's default component unless one is passed. DataBinderMapperImpl checks the
 * root's tag and constructs CellAndroidBindingImpl for this layout id.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;

public abstract class CellAndroidBinding extends ViewDataBinding {
  @NonNull
  public final ImageView audioDescriptionIcon;

  @NonNull
  public final ImageView cellChannelLogoGradient;

  @NonNull
  public final FrameLayout cellFocusWrapper;

  @NonNull
  public final RelativeLayout cellFolderHolder;

  @NonNull
  public final ConstraintLayout cellMeta;

  @NonNull
  public final LinearLayout cellMetaIconContainer;

  @NonNull
  public final TextView cellMetaRowOne;

  @NonNull
  public final TextView cellMetaRowTwo;

  @NonNull
  public final ImageView cellPosterImage;

  @NonNull
  public final ProgressBar cellProgress;

  @NonNull
  public final TextView cellScheduleLine;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView recordingIcon;

  @NonNull
  public final ImageView signLanguageIcon;

  @NonNull
  public final ImageView subtitlesIcon;

  /**
   * Backing field for the data variable, BR id 1. getData returns it as is, and it is null until
   * something assigns it.
   */
  @Bindable
  protected GenericCellViewModel mData;

  /**
   * The constructor only stores the view references it is given; it does no lookup itself.
   * _localFieldCount is forwarded unchanged to ViewDataBinding.
   */
  protected CellAndroidBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView audioDescriptionIcon, ImageView cellChannelLogoGradient,
      FrameLayout cellFocusWrapper, RelativeLayout cellFolderHolder, ConstraintLayout cellMeta,
      LinearLayout cellMetaIconContainer, TextView cellMetaRowOne, TextView cellMetaRowTwo,
      ImageView cellPosterImage, ProgressBar cellProgress, TextView cellScheduleLine,
      ImageView lockIcon, ImageView playIcon, ImageView recordingIcon, ImageView signLanguageIcon,
      ImageView subtitlesIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioDescriptionIcon = audioDescriptionIcon;
    this.cellChannelLogoGradient = cellChannelLogoGradient;
    this.cellFocusWrapper = cellFocusWrapper;
    this.cellFolderHolder = cellFolderHolder;
    this.cellMeta = cellMeta;
    this.cellMetaIconContainer = cellMetaIconContainer;
    this.cellMetaRowOne = cellMetaRowOne;
    this.cellMetaRowTwo = cellMetaRowTwo;
    this.cellPosterImage = cellPosterImage;
    this.cellProgress = cellProgress;
    this.cellScheduleLine = cellScheduleLine;
    this.lockIcon = lockIcon;
    this.playIcon = playIcon;
    this.recordingIcon = recordingIcon;
    this.signLanguageIcon = signLanguageIcon;
    this.subtitlesIcon = subtitlesIcon;
  }

  public abstract void setData(@Nullable GenericCellViewModel data);

  @Nullable
  public GenericCellViewModel getData() {
    return mData;
  }

  @NonNull
  public static CellAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null unless one has been set
    // for the whole app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CellAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.cell_android and binds the result by layout id. That is
    // where DataBinderMapperImpl's tag check applies.
    return ViewDataBinding.<CellAndroidBinding>inflateInternal(inflater, R.layout.cell_android, root, attachToRoot, component);
  }

  @NonNull
  public static CellAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CellAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above, but with no parent and no attaching, so the returned root carries no
    // parent-generated layout params.
    return ViewDataBinding.<CellAndroidBinding>inflateInternal(inflater, R.layout.cell_android, null, false, component);
  }

  @NonNull
  public static CellAndroidBinding bind(@NonNull View view) {
    // Use this for a view already inflated from cell_android. The layout id passed on selects the
    // binding, and the view's tag must match it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CellAndroidBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding by layout id. The cast holds because the mapper
    // builds CellAndroidBindingImpl for this id.
    return (CellAndroidBinding)bind(component, view, R.layout.cell_android);
  }
}
