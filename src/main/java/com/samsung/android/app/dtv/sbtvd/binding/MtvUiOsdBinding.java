/*
 * Binds the OSD frame layout to an MtvUiOsdViewModel. The constructor looks up seventeen views and
 * hands them to the base class. executeBindings copies the view model's caption into the title
 * view and its click listener onto the first button. Changes are tracked in mDirtyFlags: bit 1
 * marks a caption change, bit 2 a new view model and bit 4 a full invalidation. Setters and field
 * callbacks set bits and request a rebind, and executeBindings consumes them.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;

public class MtvUiOsdBinding extends OsdLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final FrameLayout mRootView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 are not listed; they
        // hold the root, the title view and the first button, whose tags the constructor clears.
        sparseIntArray.put(R.id.main_surface_view, 3);
        sparseIntArray.put(R.id.loading_view_group, 4);
        sparseIntArray.put(R.id.capture_progress_group, 5);
        sparseIntArray.put(R.id.capturing_progress, 6);
        sparseIntArray.put(R.id.capture_progress_text, 7);
        sparseIntArray.put(R.id.no_signal_group, 8);
        sparseIntArray.put(R.id.no_signal_group_title, 9);
        sparseIntArray.put(R.id.try_again_button, 10);
        sparseIntArray.put(R.id.link_view_group, 11);
        sparseIntArray.put(R.id.btn_link, 12);
        sparseIntArray.put(R.id.link_list_view, 13);
        sparseIntArray.put(R.id.gesture_info_detal, 14);
        sparseIntArray.put(R.id.gesture_info_img, 15);
        sparseIntArray.put(R.id.gesture_info_text, 16);
    }

    public MtvUiOsdBinding(DataBindingComponent bindingComponent, View view) {
        // 17 is the bindings array length, covering slots 0 through 16.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds));
    }

    private MtvUiOsdBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 declares one observable local field, the caption at local id 0.
        super(bindingComponent, view, 1, (ImageButton) bindings[2], (ImageButton) bindings[12], (MtvStrokeTextView) bindings[1], (LinearLayout) bindings[5], (TextView) bindings[7], (ProgressBar) bindings[6], (LinearLayout) bindings[14], (ImageView) bindings[15], (MtvStrokeTextView) bindings[16], (ListView) bindings[13], (RelativeLayout) bindings[11], (RelativeLayout) bindings[4], (SurfaceView) bindings[3], (LinearLayout) bindings[8], (TextView) bindings[9], (Button) bindings[10]);
        // All bits are set until invalidateAll below replaces them with 4 and schedules the first
        // bind.
        this.mDirtyFlags = -1L;
        this.firstButton.setTag(null);
        this.titleView.setTag(null);
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.mRootView = frameLayout;
        frameLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Field id 0 signals that the whole observable changed. Only then is bit 1 set and true
     * returned, so a rebind follows.
     */
    private boolean onCaptionChanged(ObservableField<String> caption, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 lies in both mask 6 and mask 7 used by executeBindings, so a full invalidation
            // rebinds both the listener and the caption.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onCaptionChanged((ObservableField) object, fieldId);
    }

    @Override // com.samsung.android.app.dtv.sbtvd.binding.OsdLayoutBinding
    public void setOsdViewModel(MtvUiOsdViewModel mtvUiOsdViewModel) {
        this.mViewModel = mtvUiOsdViewModel;
        synchronized (this) {
            // Bit 2 makes the next executeBindings reread both the listener and the caption from
            // the new view model.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        String captionText;
        View.OnClickListener onClickListener = null;
        // Flags are read and cleared under the lock. Changes that arrive during binding set new
        // bits and trigger another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        MtvUiOsdViewModel mtvUiOsdViewModel = this.mViewModel;
        String value = null;
        // Example: a caption change alone sets bit 1. 1 & 7 is nonzero, so the caption is reread,
        // but 1 & 6 is zero, so the button's listener is left untouched.
        if ((7 & dirtyFlags) != 0) {
            if ((dirtyFlags & 6) != 0 && mtvUiOsdViewModel != null) {
                onClickListener = mtvUiOsdViewModel.mGingDebugClickListener;
            } else {
                onClickListener = null;
            }
            ObservableField<String> caption = mtvUiOsdViewModel != null ? mtvUiOsdViewModel.mCaptionString : null;
            // Registers local field 0 to whatever caption field the current view model holds, so
            // later changes reach onFieldChange.
            updateRegistration(0, caption);
            if (caption != null) {
                value = caption.get();
            }
            captionText = value;
        } else {
            captionText = null;
        }
        if ((dirtyFlags & 6) != 0) {
            this.firstButton.setOnClickListener(onClickListener);
        }
        // Text and background both come from the same caption, which is null when the view model
        // or its field is absent.
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.titleView, captionText);
            MtvUiOsdViewModel.setCaptionBG(this.titleView, captionText);
        }
    }
}
