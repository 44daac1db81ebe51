/*
 * Concrete binding for the recording indicator. It puts the click listener on the clickable
 * container and writes the sleep-timer model's remaining minutes into timeText as text and
 * visibility. Setters and the observable callback OR a bit into mDirtyFlags and request a rebind.
 * executeBindings snapshots and clears the bits and recomputes only what they select. The bits are
 * 0x1 remainTimeInMinute changed, 0x2 click listener, 0x4 control model and 0x8 invalidateAll.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public class RecordingBinding extends RecordingBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions get slots 3 to 7 by layout id. Slots 1 and 2 are the
        // tagged views whose tags the constructor clears, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.blending, 3);
        sViewsWithIds.put(R.id.wrapper, 4);
        sViewsWithIds.put(R.id.record_view_group, 5);
        sViewsWithIds.put(R.id.recImageView, 6);
        sViewsWithIds.put(R.id.recordingTime, 7);
    }

    private final FrameLayout mRoot;
    /**
     * All bits set until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1;
    private RecordingBinding.RecordingClickWrapper mClickListenerWrapper;

    public RecordingBinding(@NonNull androidx.databinding.DataBindingComponent component, @NonNull View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private RecordingBinding(@NonNull androidx.databinding.DataBindingComponent component, @NonNull View root, @NonNull Object[] bindings) {
        // Slot count 1 reserves local id 0, the only id passed to updateRegistration. Each cast
        // must match the slot mapBindings placed that view in.
        super(component, root, 1,
                (ImageView) bindings[3],
                (ImageView) bindings[6],
                (RelativeLayout) bindings[2],
                (LinearLayout) bindings[5],
                (TextView) bindings[7],
                (TextView) bindings[1],
                (LinearLayout) bindings[4]);
        // The root is a FrameLayout from slot 0, kept apart from the base class's views.
        this.mRoot = (FrameLayout) bindings[0];
        this.mRoot.setTag(null);
        this.clickableContainer.setTag(null);
        this.timeText.setTag(null);
        // Stores this binding on the root view, then the first invalidation schedules a pass that
        // applies both inputs.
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
            // Overwrites rather than ORs: 0x8 alone is part of both masks 0xA and 0xD, so every
            // output is recomputed.
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeControlModelRemainTimeInMinute((ObservableInt) object, fieldId);
            }
        }
        return false;
    }

    /**
     * Local id 0 is the model's remainTimeInMinute. Only fieldId 0, a whole-value change, sets bit
     * 0x1, and 0x1 appears only in mask 0xD, so only the time text is refreshed.
     */
    private boolean onChangeControlModelRemainTimeInMinute(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener listener) {
        this.clickListener = listener;
        synchronized (this) {
            // Bit 0x2 is outside mask 0xD, so a new listener does not re-read the timer.
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setControlModel(@Nullable SleepTimerDialog model) {
        this.controlModel = model;
        synchronized (this) {
            // Bit 0x4 is outside mask 0xA, so a new model leaves the click listener alone and only
            // re-reads the timer.
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Snapshot and clear under the lock; bits set while this pass runs start another pass.
            this.mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        SleepTimerDialog model = this.controlModel;

        View.OnClickListener clickListenerJavaLangObj = null;
        int remainTimeInMinuteGet = 0;
        ObservableInt controlModelRemainTimeInMinute = null;


        // Example: after setClickListener alone, dirtyFlags is 0x2. Because 0x2 & 0xA is nonzero
        // and 0x2 & 0xD is zero, only the listener is re-wrapped and reapplied.
        if ((dirtyFlags & 0xAL) != 0) {

            if (clickListener != null) {
                if (mClickListenerWrapper == null) {
                    mClickListenerWrapper = new RecordingBinding.RecordingClickWrapper();
                }
                clickListenerJavaLangObj = mClickListenerWrapper.wrap(clickListener);
            } else {
                // A null listener leaves the container with no listener rather than the old
                // wrapper.
                clickListenerJavaLangObj = null;
            }
        }

        if ((dirtyFlags & 0xDL) != 0) {
            if (model != null) {
                // read controlModel.remainTimeInMinute
                controlModelRemainTimeInMinute = model.remainTimeInMinute;
            }

            // Runs even for null, dropping the listener an earlier model's observable held on id
            // 0.
            updateRegistration(0, controlModelRemainTimeInMinute);

            // With no model or no observable, the value stays 0 and is still passed to both timer
            // helpers.
            if (controlModelRemainTimeInMinute != null) {
                // read controlModel.remainTimeInMinute.get()
                remainTimeInMinuteGet = controlModelRemainTimeInMinute.get();
            }
        }
        if ((dirtyFlags & 0xAL) != 0) {
            this.clickableContainer.setOnClickListener(clickListenerJavaLangObj);
        }
        if ((dirtyFlags & 0xDL) != 0) {
            SleepTimerDialog.setTimerText(this.timeText, remainTimeInMinuteGet);
            SleepTimerDialog.setTimerVisibility(this.timeText, remainTimeInMinuteGet);
        }
    }

    /**
     * One wrapper per binding is installed on clickableContainer and reused. wrap replaces the
     * delegate and returns null for a null delegate.
     */
    public static class RecordingClickWrapper implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener delegate;

        public RecordingClickWrapper wrap(android.view.View.OnClickListener delegate) {
            this.delegate = delegate;
            return delegate == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the delegate from the most recent wrap.
            this.delegate.onClick(arg0);
        }
    }
}
