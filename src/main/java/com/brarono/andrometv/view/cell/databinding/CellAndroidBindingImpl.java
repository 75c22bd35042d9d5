/*
 * Binds a GenericCellViewModel to one cell layout by copying its values into the cell's views and
 * routing clicks on the focus wrapper back to the model. The constructor looks up the views and
 * then marks everything dirty. setData, invalidateAll and changes to the observed cardImage field
 * each set a bit in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * bits under the object lock and refreshes only the views tied to the bits that were set. The
 * click listener reads mData when the click happens, so it is attached once and never re-bound.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.BR;
import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel;
import com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel;
import com.brarono.andrometv.view.common.bindingadapters.Visibility;

public class CellAndroidBindingImpl extends CellAndroidBinding implements com.brarono.andrometv.view.cell.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, so mapBindings can still place them
     * in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 17 is the last of the 18 slots passed to mapBindings, and it reaches the
        // superclass as the LinearLayout argument.
        sViewsWithIds.put(R.id.cell_meta_icon_container, 17);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView16;
    /**
     * Held here rather than in the superclass because only this class writes to it, as the channel
     * image view in executeBindings.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * Finds every tagged or listed view under root and places it in an 18-entry array indexed by
     * binding slot.
     */
    public CellAndroidBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The literal 1 passed to super is the number of observable fields this binding can watch;
     * slot 0 is data.cardImage.
     */
    private CellAndroidBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            );
        // Clears the tag each view carried once mapBindings has used it, so the views no longer
        // hold the layout's lookup tags.
        this.audioDescriptionIcon.setTag(null);
        this.cellChannelLogoGradient.setTag(null);
        this.cellFocusWrapper.setTag(null);
        this.cellFolderHolder.setTag(null);
        this.cellMeta.setTag(null);
        this.cellMetaRowOne.setTag(null);
        this.cellMetaRowTwo.setTag(null);
        this.cellPosterImage.setTag(null);
        this.cellProgress.setTag(null);
        this.cellScheduleLine.setTag(null);
        this.lockIcon.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.playIcon.setTag(null);
        this.recordingIcon.setTag(null);
        this.signLanguageIcon.setTag(null);
        this.subtitlesIcon.setTag(null);
        // Stores this binding on the root view so that later lookups from the view return this
        // same instance.
        setRootTag(root);
        // listeners
        mCallback4 = new com.brarono.andrometv.view.cell.generated.callback.OnClickListener(this, 1);
        // Forces the first bind pass, which also attaches the click listener because that step
        // runs only for bit 0x4.
        invalidateAll();
    }

    /**
     * Bit 0x4 alone is enough for a full refresh, because executeBindings tests it against the
     * masks 0x6 and 0x7, so every view group updates.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is waiting for executeBindings to consume it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the data variable and returns false for any other id; a value of the wrong type
     * fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x2 and schedules a rebind instead of running executeBindings now, so several
     * changes made close together are applied in one pass.
     */
    @Override
    public void setData(@Nullable com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Local field 0 is the cardImage ObservableField registered in executeBindings; no other slot
     * exists here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataCardImage((androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to a whole-value change (BR._all), which is what a set on the field reports, and
     * marks bit 0x1 so that just the poster is reloaded.
     */
    private boolean onChangeDataCardImage(androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel> DataCardImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits are 0x1 for a cardImage change, 0x2 for new data and 0x4 for a full invalidate. For
     * example, with only 0x1 set the 0x6 block is skipped and only the poster reloads, while with
     * 0x2 every view updates.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change made while this pass runs sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mData once so that a setData call from another thread cannot mix two models within
        // one pass.
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel data = mData;
        ObservableField<CellImageViewModel> dataCardImage = null;
        CellImageViewModel dataCardImageGet = null;
        java.lang.Integer dataLockIconTint = null;
        int dataPlayIconDrawable = 0;
        boolean dataFolderVisible = false;
        java.lang.String dataFolderText = null;
        CellImageViewModel dataChannelImage = null;
        boolean dataChannelImageNotNull = false;
        boolean dataLockIconVisible = false;
        boolean dataPlayIconVisible = false;
        CellRowViewModel dataSecondRow = null;
        boolean dataAudioDescriptionIconVisible = false;
        boolean dataRecordingIconVisible = false;
        boolean dataSubtitlesIconVisible = false;
        boolean dataSignLanguageIconVisible = false;
        CellRowViewModel dataFirstRow = null;
        boolean dataProgressVisible = false;
        java.lang.Integer dataPlayIconTint = null;
        java.lang.Integer dataRecordingIconTint = null;
        CellRowViewModel dataScheduleLine = null;
        int dataRecordingIconDrawable = 0;
        int dataProgress = 0;
        java.lang.CharSequence dataSecondRowText = null;
        java.lang.Integer dataSecondRowStyle = null;
        int dataSecondRowVisibility = 0;
        java.lang.CharSequence dataFirstRowText = null;
        java.lang.Integer dataFirstRowStyle = null;
        int dataFirstRowVisibility = 0;
        java.lang.CharSequence dataScheduleLineText = null;
        java.lang.Integer dataScheduleLineColor = null;
        java.lang.Integer dataScheduleLineStyle = null;
        int dataScheduleLineVisibility = 0;
        int dataSecondRowStyleUnboxed = 0;
        int dataFirstRowStyleUnboxed = 0;
        int dataScheduleLineColorUnboxed = 0;
        int dataScheduleLineStyleUnboxed = 0;

        // The 0x7 mask covers every bit, so this block runs on any pass; only its inner 0x6 part
        // depends on the data itself having changed.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // With null data every local keeps its default, so icons and rows get false, zero
                // or null values when the views are updated.
                if (data != null) {
                    // read data.lockIconTint
                    dataLockIconTint = data.getLockIconTint();
                    // read data.playIconDrawable
                    dataPlayIconDrawable = data.getPlayIconDrawable();
                    // read data.folderVisible
                    dataFolderVisible = data.getFolderVisible();
                    // read data.folderText
                    dataFolderText = data.getFolderText();
                    // read data.channelImage
                    dataChannelImage = data.getChannelImage();
                    // read data.lockIconVisible
                    dataLockIconVisible = data.getLockIconVisible();
                    // read data.playIconVisible
                    dataPlayIconVisible = data.getPlayIconVisible();
                    // read data.secondRow
                    dataSecondRow = data.getSecondRow();
                    // read data.audioDescriptionIconVisible
                    dataAudioDescriptionIconVisible = data.getAudioDescriptionIconVisible();
                    // read data.recordingIconVisible
                    dataRecordingIconVisible = data.getRecordingIconVisible();
                    // read data.subtitlesIconVisible
                    dataSubtitlesIconVisible = data.getSubtitlesIconVisible();
                    // read data.signLanguageIconVisible
                    dataSignLanguageIconVisible = data.getSignLanguageIconVisible();
                    // read data.firstRow
                    dataFirstRow = data.getFirstRow();
                    // read data.progressVisible
                    dataProgressVisible = data.getProgressVisible();
                    // read data.playIconTint
                    dataPlayIconTint = data.getPlayIconTint();
                    // read data.recordingIconTint
                    dataRecordingIconTint = data.getRecordingIconTint();
                    // read data.scheduleLine
                    dataScheduleLine = data.getScheduleLine();
                    // read data.recordingIconDrawable
                    dataRecordingIconDrawable = data.getRecordingIconDrawable();
                    // read data.progress
                    dataProgress = data.getProgress();
                }

                // read data.channelImage != null
                dataChannelImageNotNull = dataChannelImage != null;

                // A missing row leaves its text null and its visibility 0, which is View.VISIBLE,
                // so the row stays shown with empty text.
                if (dataSecondRow != null) {
                    // read data.secondRow.text
                    dataSecondRowText = dataSecondRow.getText();
                    // read data.secondRow.style
                    dataSecondRowStyle = dataSecondRow.getStyle();
                    // read data.secondRow.visibility
                    dataSecondRowVisibility = dataSecondRow.getVisibility();
                }

                if (dataFirstRow != null) {
                    // read data.firstRow.style
                    dataFirstRowStyle = dataFirstRow.getStyle();
                    // read data.firstRow.text
                    dataFirstRowText = dataFirstRow.getText();
                    // read data.firstRow.visibility
                    dataFirstRowVisibility = dataFirstRow.getVisibility();
                }

                if (dataScheduleLine != null) {
                    // read data.scheduleLine.text
                    dataScheduleLineText = dataScheduleLine.getText();
                    // read data.scheduleLine.color
                    dataScheduleLineColor = dataScheduleLine.getColor();
                    // read data.scheduleLine.style
                    dataScheduleLineStyle = dataScheduleLine.getStyle();
                    // read data.scheduleLine.visibility
                    dataScheduleLineVisibility = dataScheduleLine.getVisibility();
                }

                // missing styles and colors fall back to 0
                dataSecondRowStyleUnboxed = ViewDataBinding.safeUnbox(dataSecondRowStyle);
                dataFirstRowStyleUnboxed = ViewDataBinding.safeUnbox(dataFirstRowStyle);
                dataScheduleLineColorUnboxed = ViewDataBinding.safeUnbox(dataScheduleLineColor);
                dataScheduleLineStyleUnboxed = ViewDataBinding.safeUnbox(dataScheduleLineStyle);
            }

                // cardImage is read even when only bit 0x1 is set, because the observed field
                // itself may be the thing that changed.
                if (data != null) {
                    // read data.cardImage
                    dataCardImage = data.getCardImage();
                }
                // Points watch slot 0 at the current ObservableField, which moves the listener
                // when a new model arrives; with a null field nothing is watched.
                updateRegistration(0, dataCardImage);


                if (dataCardImage != null) {
                    // read data.cardImage.get()
                    dataCardImageGet = dataCardImage.get();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

            Visibility.setIsVisible(this.audioDescriptionIcon, dataAudioDescriptionIconVisible);
            // The gradient and the channel logo view both use the same null test on channelImage,
            // so they show and hide together.
            Visibility.setIsVisible(this.cellChannelLogoGradient, dataChannelImageNotNull);
            Visibility.setIsVisible(this.cellFolderHolder, dataFolderVisible);
            // Passes the whole model, which may be null, and leaves the visibility rule for the
            // meta block to that adapter.
            com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel.setIsVisible(this.cellMeta, data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellMetaRowOne, dataFirstRowText);
            this.cellMetaRowOne.setVisibility(dataFirstRowVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellMetaRowTwo, dataSecondRowText);
            this.cellMetaRowTwo.setVisibility(dataSecondRowVisibility);
            this.cellProgress.setProgress(dataProgress);
            Visibility.setIsVisible(this.cellProgress, dataProgressVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellScheduleLine, dataScheduleLineText);
            this.cellScheduleLine.setVisibility(dataScheduleLineVisibility);
            // Gets 0 when the schedule line or its color is missing, because safeUnbox turns null
            // into 0.
            com.brarono.andrometv.view.common.extensions.TextViewKt.setTextColorRes(this.cellScheduleLine, dataScheduleLineColorUnboxed);
            com.brarono.andrometv.view.common.bindingadapters.ColorFilter.setColorFilter(this.lockIcon, dataLockIconTint);
            Visibility.setIsVisible(this.lockIcon, dataLockIconVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, dataFolderText);
            CellImageViewModel.loadImage(this.mboundView3, dataChannelImage);
            Visibility.setIsVisible(this.mboundView3, dataChannelImageNotNull);
            com.brarono.andrometv.view.common.bindingadapters.ColorFilter.setColorFilter(this.playIcon, dataPlayIconTint);
            // A drawable id of 0, the default when data is null, is passed straight to
            // setImageResource.
            this.playIcon.setImageResource(dataPlayIconDrawable);
            Visibility.setIsVisible(this.playIcon, dataPlayIconVisible);
            com.brarono.andrometv.view.common.bindingadapters.ColorFilter.setColorFilter(this.recordingIcon, dataRecordingIconTint);
            this.recordingIcon.setImageResource(dataRecordingIconDrawable);
            Visibility.setIsVisible(this.recordingIcon, dataRecordingIconVisible);
            Visibility.setIsVisible(this.signLanguageIcon, dataSignLanguageIconVisible);
            Visibility.setIsVisible(this.subtitlesIcon, dataSubtitlesIconVisible);
            // The one-argument setTextAppearance exists only from API 23, so on older systems the
            // row styles are not applied.
            if(getBuildSdkInt() >= 23) {
                this.cellMetaRowOne.setTextAppearance(dataFirstRowStyleUnboxed);
                this.cellMetaRowTwo.setTextAppearance(dataSecondRowStyleUnboxed);
                this.cellScheduleLine.setTextAppearance(dataScheduleLineStyleUnboxed);
            }
        }
        // Runs only on a full invalidate. Re-binding is not needed when data changes, because the
        // listener reads mData at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cellFocusWrapper.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on every pass; a null model or null field value passes null to loadImage.
            CellImageViewModel.loadImage(this.cellPosterImage, dataCardImageGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel data = mData;
        // data != null
        boolean dataJavaLangObjectNull = false;

        // Clicks that arrive before any data is set, or after it is cleared, do nothing.
        dataJavaLangObjectNull = (data) != (null);
        if (dataJavaLangObjectNull) {

            data.didClickCell();
        }
    }
}
