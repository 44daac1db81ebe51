/*
 * Shows the bound GifCaptureSnackbar's gifBitmap in thumbnailImage. setCaptureViewModel and
 * invalidateAll set dirty bits and request a rebind. executeBindings then takes the bits and
 * passes the bitmap, or null, to GifCaptureSnackbar.setPreviewBitmap. No observable is registered,
 * so the image changes only on those two calls, not when gifBitmap is reassigned later.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.view.GifCaptureSnackbar;

public class SnackbarBindingImpl extends SnackbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only the info text and the edit button are found by id, in slots 2 and 3. Slots 0 and 1, the
     * root and the thumbnail, come from view tags, and the constructor clears those two tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.snackbar_info_text, 2);
        sViewsWithIds.put(R.id.edit_btn, 3);
    }

    private final ConstraintLayout rootLayout;

    // bit 0: captureViewModel, bit 1: rebind all
    private long mDirtyFlags = -1L;


    public SnackbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SnackbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1], (AppCompatButton) bindings[3]
                , (TextView) bindings[2]);
        this.thumbnailImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies inside the 0x3 mask, so a full pass redraws the thumbnail even when no
            // model is set, passing null.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setCaptureViewModel(GifCaptureSnackbar captureViewModel) {
        this.captureViewModel = captureViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GifCaptureSnackbar captureViewModel = this.captureViewModel;
        Bitmap captureViewModelGifBitmap = null;

        // Either a new model (bit 0) or a full rebind (bit 1) matches 0x3. gifBitmap is read once
        // here, at bind time.
        if ((dirtyFlags & 0x3L) != 0) {
            if (captureViewModel != null) {
                captureViewModelGifBitmap = captureViewModel.gifBitmap;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            GifCaptureSnackbar.setPreviewBitmap(this.thumbnailImage, captureViewModelGifBitmap);
        }
    }
}
