/*
 * Binds a GenericCellViewModel onto the channel logo cell: one meta row, a poster that is loaded
 * and sized from the card image, a favorite icon whose drawable and tint follow the favorite
 * state, a radio playing icon, and a click handler. setData and card image changes only set bits
 * in mDirtyFlags (0x1 card image, 0x2 new view model, 0x4 full refresh) and request a rebind.
 * executeBindings takes and clears the bits and updates each group of views whose bit is set.
 * Clicks on the focus wrapper reach didClickCell on the current view model.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brarono.andrometv.view.cell.BR;
import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel;
import com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;
import com.brarono.andrometv.view.common.bindingadapters.Visibility;

/**
 * Acts as its own click Listener, so mCallback2 can route clicks into _internalCallbackOnClick.
 */
public class ChannelLogoCellAndroidBindingImpl extends ChannelLogoCellAndroidBinding implements com.brarono.andrometv.view.cell.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon container has no bound expressions and is found by id, which fills slot 6 of
        // the seven-slot bindings array.
        sViewsWithIds.put(R.id.cell_meta_icon_container, 6);
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ChannelLogoCellAndroidBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 7 slots, indices 0 to 6, which the private constructor casts into
        // the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ChannelLogoCellAndroidBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field is tracked: the card image, which is registered as id 0.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            );
        // Each setTag(null) removes the marker that was used to locate that view while the
        // bindings were mapped.
        this.cellFocusWrapper.setTag(null);
        this.cellMeta.setTag(null);
        this.cellMetaRowOne.setTag(null);
        this.cellPosterImage.setTag(null);
        this.favoriteIcon.setTag(null);
        this.radioPlayingIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.brarono.andrometv.view.cell.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit and schedules the first pass, which also installs the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing is enough, because 0x4 alone matches every mask that executeBindings
                // tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the data variable is accepted. Other ids return false, and a value of the wrong
        // type fails the cast.
        if (BR.data == variableId) {
            setData((com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data) {
        // The field is written before the dirty bit, so the scheduled rebind sees the new view
        // model.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the card image registered in executeBindings. Any other id is
                // ignored.
                return onChangeDataCardImage((androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCardImage(androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel> DataCardImage, int fieldId) {
        // A new value set on the ObservableField arrives as BR._all. Returning true lets the base
        // class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a change that arrives mid-pass
            // raises bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel data = mData;
        java.lang.CharSequence dataFirstRowText = null;
        CellRowViewModel dataFirstRow = null;
        Integer dataFirstRowStyle = null;
        com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel dataCardImageGet = null;
        Drawable dataFavoriteIconDrawable = null;
        boolean dataRadioPlayingIconVisible = false;
        int com_brarono_andrometv_view_cell_viewmodels_CellRowViewModel_style = 0;
        ObservableField<CellImageViewModel> dataCardImage = null;
        boolean dataIsFavorite = false;
        int com_brarono_andrometv_view_cell_viewmodels_CellRowViewModel_visibility = 0;
        int dataFavoriteIconTint = 0;
        boolean dataFavoriteIconVisible = false;

        // This runs on every pass because the card image, and so the poster, must be read for any
        // dirty bit.
        if ((dirtyFlags & 0x7L) != 0) {
            // A new view model or a full refresh rereads the row and the icon flags. A
            // card-image-only change (0x1) skips all of this.
            if ((dirtyFlags & 0x6L) != 0) {
                if (data != null) {
                    // read data.firstRow
                    dataFirstRow = data.getFirstRow();
                    // read data.isFavorite
                    dataIsFavorite = data.isFavorite();
                    // read data.radioPlayingIconVisible
                    dataRadioPlayingIconVisible = data.getRadioPlayingIconVisible();
                    // read data.favoriteIconVisible
                    dataFavoriteIconVisible = data.getFavoriteIconVisible();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (dataIsFavorite) {
                        dirtyFlags |= 0x10L | 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x8L | 0x20L;
                    }
                }
                if (dataFirstRow != null) {
                    // read data.firstRow.style
                    dataFirstRowStyle = dataFirstRow.getStyle();
                    // read data.firstRow.text
                    dataFirstRowText = dataFirstRow.getText();
                    // read data.firstRow.visibility
                    com_brarono_andrometv_view_cell_viewmodels_CellRowViewModel_visibility = dataFirstRow.getVisibility();
                }
                // favorite state picks the icon tint and drawable
                if (dataIsFavorite) {
                    dataFavoriteIconTint = getColorFromResource(this.favoriteIcon, R.color.icon_favorite_selected);
                }
                else {
                    // For example, with data null, dataIsFavorite stays false, so the unselected
                    // color is chosen. favoriteIconVisible also stays false and is passed to
                    // setIsVisible.
                    dataFavoriteIconTint = getColorFromResource(this.favoriteIcon, R.color.icon_favorite_unselected);
                }
                // The same flag picks both drawable and tint, so the two always describe one
                // state. The drawable is resolved from favoriteIcon's context through
                // AppCompatResources.
                dataFavoriteIconDrawable = AppCompatResources.getDrawable(this.favoriteIcon.getContext(),
                        dataIsFavorite ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_unselected);
                // A null style, such as when there is no first row, unboxes to 0.
                com_brarono_andrometv_view_cell_viewmodels_CellRowViewModel_style = ViewDataBinding.safeUnbox(dataFirstRowStyle);
            }

            if (data != null) {
                // read data.cardImage
                dataCardImage = data.getCardImage();
            }
            // Watches the current card image as field 0 and drops any earlier one. Null stops the
            // watching.
            updateRegistration(0, dataCardImage);
            if (dataCardImage != null) {
                // read data.cardImage.get()
                dataCardImageGet = dataCardImage.get();
            }
        }
        // The listener never changes, so it is set only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cellFocusWrapper.setOnClickListener(mCallback2);
        }
        // Written only for a new view model or a full refresh, not for a card image change alone.
        if ((dirtyFlags & 0x6L) != 0) {
            GenericCellViewModel.setIsVisible(this.cellMeta, data);
            TextViewBindingAdapter.setText(this.cellMetaRowOne, dataFirstRowText);
            this.cellMetaRowOne.setVisibility(com_brarono_andrometv_view_cell_viewmodels_CellRowViewModel_visibility);
            ImageViewBindingAdapter.setImageDrawable(this.favoriteIcon, dataFavoriteIconDrawable);
            Visibility.setIsVisible(this.favoriteIcon, dataFavoriteIconVisible);
            Visibility.setIsVisible(this.radioPlayingIcon, dataRadioPlayingIconVisible);
            // setTextAppearance(int) exists only from API 23, so older devices keep the row's
            // existing style.
            if (getBuildSdkInt() >= 23) {
                this.cellMetaRowOne.setTextAppearance(com_brarono_andrometv_view_cell_viewmodels_CellRowViewModel_style);
            }
            // setImageTintList exists from API 21. Below that, the tint chosen above is not
            // applied.
            if (getBuildSdkInt() >= 21) {
                // Converters wraps the single color int in a ColorStateList that applies to every
                // state.
                this.favoriteIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(dataFavoriteIconTint));
            }
        }
        // Every pass reloads the poster and then calls updateSize with the same
        // CellImageViewModel, which is null when data or its card image is null.
        if ((dirtyFlags & 0x7L) != 0) {
            CellImageViewModel.loadImage(this.cellPosterImage, dataCardImageGet);
            GenericCellViewModel.updateSize(this.cellPosterImage, dataCardImageGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // data != null
        boolean dataJavaLangObjectNull = false;
        // data
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel data = mData;



        // mData is copied to a local so a concurrent setData(null) cannot clear it between the
        // check and the call. With no view model, the click does nothing.
        dataJavaLangObjectNull = (data) != (null);
        if (dataJavaLangObjectNull) {


            data.didClickCell();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.cardImage
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
