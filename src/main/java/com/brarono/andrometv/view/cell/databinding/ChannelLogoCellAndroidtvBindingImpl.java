/*
 * Copies fields of a GenericCellViewModel into the channel logo cell's views and forwards clicks
 * on the focus wrapper to the model. Pending work is tracked as bits in mDirtyFlags: setData sets
 * 0x2, a change in the model's observable card image sets 0x1, and invalidateAll sets 0x4, which
 * stands for everything. Each of these marks its bit and asks for a rebind. executeBindings later
 * takes and clears the bits under the object lock and updates only the views those bits cover. It
 * also re-registers its observer on whichever card image field the current model holds.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brarono.andrometv.view.cell.BR;
import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.generated.callback.OnClickListener;
import com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel;
import com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;
import com.brarono.andrometv.view.common.bindingadapters.Visibility;

public class ChannelLogoCellAndroidtvBindingImpl extends ChannelLogoCellAndroidtvBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These views have ids but no bound expressions. mapBindings puts them in slots 6 and 7 of
        // the bindings array, which matches the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cell_rounded_corners_wrapper, 6);
        sViewsWithIds.put(R.id.cell_meta_icon_container, 7);
    }
    // listeners
    private final View.OnClickListener mCallback3;

    public ChannelLogoCellAndroidtvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's 8 views into an array indexed by slot, then delegates to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChannelLogoCellAndroidtvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Only field 0, the card image, is watched.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[0]
            , (ConstraintLayout) bindings[2]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            , (FrameLayout) bindings[6]
            , (AppCompatImageView) bindings[4]
            , (AppCompatImageView) bindings[5]
            );
        // Clears the tags these bound views carried in the layout. setRootTag then associates this
        // binding with the root, so later bind calls on that view can find it.
        this.cellFocusWrapper.setTag(null);
        this.cellMeta.setTag(null);
        this.cellMetaRowOne.setTag(null);
        this.cellPosterImage.setTag(null);
        this.favoriteIcon.setTag(null);
        this.radioPlayingIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings fills every view and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because bit 0x4 alone makes every block
                // of executeBindings run: 0x4 & 0x6 and 0x4 & 0x7 are both non-zero.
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
        // Only the data variable is recognised. Any other id leaves the binding unchanged and
        // returns false, and a value of the wrong type fails the cast.
        if (BR.data == variableId) {
            setData((GenericCellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable GenericCellViewModel Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 refreshes text, visibility and image on the next pass. It does not reattach
            // the click listener; only bit 0x4 does that.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        // The rebind is requested here, not performed. Several setData calls made before the next
        // pass therefore lead to a single executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the ObservableField registered in executeBindings through
                // updateRegistration(0, ...).
                return onChangeDataCardImage((ObservableField<CellImageViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCardImage(ObservableField<CellImageViewModel> DataCardImage, int fieldId) {
        // Only a whole-object change, field id BR._all, marks bit 0x1. Returning true makes the
        // base class request a rebind, and any other id is ignored.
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
            // The flags are read and zeroed in one step under the lock. A change that arrives
            // during this pass therefore sets fresh bits and gets its own pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataRadioPlayingIconVisible = false;
        Integer dataFirstRowStyle = null;
        int dataFirstRowStyleUnboxed = 0;
        CellImageViewModel dataCardImageGet = null;
        int dataFirstRowVisibility = 0;
        CharSequence dataFirstRowText = null;
        boolean dataFavoriteIconVisibleTv = false;
        GenericCellViewModel data = mData;
        ObservableField<CellImageViewModel> dataCardImage = null;
        CellRowViewModel dataFirstRow = null;

        // Any of the three bits requires re-reading the card image, since a new model or a full
        // invalidation can bring a different ObservableField.
        if ((dirtyFlags & 0x7L) != 0) {

            // Bits 0x2 or 0x4 mean the model itself may differ, so the row text, style, visibility
            // and icon flags are re-read. With a null model or a null first row they keep their
            // defaults: null text, visibility 0 (View.VISIBLE) and false icons.
            if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.firstRow
                    dataFirstRow = data.getFirstRow();
                    // read data.radioPlayingIconVisible
                    dataRadioPlayingIconVisible = data.getRadioPlayingIconVisible();
                    // read data.favoriteIconVisibleTv
                    dataFavoriteIconVisibleTv = data.getFavoriteIconVisibleTv();
                }


                // Example: a first row whose style is null yields dataFirstRowStyleUnboxed 0
                // through safeUnbox, and setTextAppearance then receives 0.
                if (dataFirstRow != null) {
                    // read data.firstRow.style
                    dataFirstRowStyle = dataFirstRow.getStyle();
                    // read data.firstRow.text
                    dataFirstRowText = dataFirstRow.getText();
                    // read data.firstRow.visibility
                    dataFirstRowVisibility = dataFirstRow.getVisibility();
                }


                // read data.firstRow.style == null ? 0 : data.firstRow.style
                dataFirstRowStyleUnboxed = ViewDataBinding.safeUnbox(dataFirstRowStyle);
            }

                if (data != null) {
                    // read data.cardImage
                    dataCardImage = data.getCardImage();
                }
                // Moves the observer for local field 0 to the current card image field, or drops
                // it when that field is null. Later set calls on the field then come back through
                // onFieldChange.
                updateRegistration(0, dataCardImage);


                // read data.cardImage.get()
                dataCardImageGet = (dataCardImage != null) ? dataCardImage.get() : null;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on full invalidation, because the listener object never changes.
            this.cellFocusWrapper.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The model's static helper receives the whole model, null included, rather than a
            // single field.
            GenericCellViewModel.setIsVisible(this.cellMeta, data);
            TextViewBindingAdapter.setText(this.cellMetaRowOne, dataFirstRowText);
            this.cellMetaRowOne.setVisibility(dataFirstRowVisibility);
            Visibility.setIsVisible(this.favoriteIcon, dataFavoriteIconVisibleTv);
            Visibility.setIsVisible(this.radioPlayingIcon, dataRadioPlayingIconVisible);
            // setTextAppearance(int) exists only from API 23, so on older builds the row style is
            // not applied.
            if(getBuildSdkInt() >= 23) {
                this.cellMetaRowOne.setTextAppearance(dataFirstRowStyleUnboxed);
            }
        }
        // Runs whenever any bit is set. An image change alone (bit 0x1) therefore reloads the
        // poster and its size without touching the text views.
        if ((dirtyFlags & 0x7L) != 0) {

            CellImageViewModel.loadImage(this.cellPosterImage, dataCardImageGet);
            GenericCellViewModel.updateSize(this.cellPosterImage, dataCardImageGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // data != null
        boolean isDataNotNull = false;
        // data
        GenericCellViewModel data = mData;



        // The model is read at click time, so a click while no model is set does nothing. The
        // source id and the clicked view are not used.
        isDataNotNull = (data) != (null);
        if (isDataNotNull) {



            data.didClickCell();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.cardImage
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
