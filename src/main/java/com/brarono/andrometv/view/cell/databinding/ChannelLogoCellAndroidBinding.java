/*
 * Declares the typed view fields and the bindable view model for the channel logo cell layout,
 * together with the static factories that create a binding for it. The inflate and bind overloads
 * without a component pass DataBindingUtil's default component on to the deprecated overloads.
 * Those overloads inflate or bind R.layout.channel_logo_cell_android and cast the result to this
 * type. A subclass must implement setData and write the views.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;

public abstract class ChannelLogoCellAndroidBinding extends ViewDataBinding {
    
    @NonNull
    public final FrameLayout cellFocusWrapper;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout cellMeta;
    @NonNull
    public final android.widget.LinearLayout cellMetaIconContainer;
    @NonNull
    public final android.widget.TextView cellMetaRowOne;
    @NonNull
    public final android.widget.ImageView cellPosterImage;
    @NonNull
    public final AppCompatImageView favoriteIcon;
    @NonNull
    public final AppCompatImageView radioPlayingIcon;
    /**
     * Written by the subclass's setData and returned by getData. It stays null until a view model
     * is set.
     */
    @Bindable
    protected GenericCellViewModel mData;
    /**
     * _localFieldCount is the number of observable fields the subclass tracks. Each view reference
     * is final and assigned only here.
     */
    protected ChannelLogoCellAndroidBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout cellFocusWrapper
        , androidx.constraintlayout.widget.ConstraintLayout cellMeta
        , android.widget.LinearLayout cellMetaIconContainer
        , android.widget.TextView cellMetaRowOne
        , android.widget.ImageView cellPosterImage
        , AppCompatImageView favoriteIcon
        , AppCompatImageView radioPlayingIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cellFocusWrapper = cellFocusWrapper;
        this.cellMeta = cellMeta;
        this.cellMetaIconContainer = cellMetaIconContainer;
        this.cellMetaRowOne = cellMetaRowOne;
        this.cellPosterImage = cellPosterImage;
        this.favoriteIcon = favoriteIcon;
        this.radioPlayingIcon = radioPlayingIcon;
    }
    public abstract void setData(@Nullable GenericCellViewModel data);
    @Nullable
    public GenericCellViewModel getData() {
        return mData;
    }
    @NonNull
    public static ChannelLogoCellAndroidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated layout is added to root. When it is false, root
        // only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChannelLogoCellAndroidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChannelLogoCellAndroidBinding)ViewDataBinding.inflateInternal(inflater, R.layout.channel_logo_cell_android, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChannelLogoCellAndroidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChannelLogoCellAndroidBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and leaves the view unattached, so the caller must add the root
        // view to a hierarchy itself.
        return (ChannelLogoCellAndroidBinding)ViewDataBinding.inflateInternal(inflater, R.layout.channel_logo_cell_android, null, false, bindingComponent);
    }
    @NonNull
    public static ChannelLogoCellAndroidBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChannelLogoCellAndroidBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view must be the root of a channel_logo_cell_android layout, and the binding found for
        // it is cast to this type.
        return (ChannelLogoCellAndroidBinding)bind(bindingComponent, view, R.layout.channel_logo_cell_android);
    }
}
