/*
 * Concrete binding for the two-pane layout. The constructor finds both panes through mapBindings,
 * and setClickListener records the listener, sets a dirty bit and schedules a rebind.
 * executeBindings later takes and clears the dirty bits under the lock. If the listener bit or the
 * full-invalidation bit is set, it puts one shared wrapper, or null, on both panes. Bit 0x1 marks
 * the click listener and 0x2 marks invalidateAll.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutPairBinding extends LayoutPairBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1;
    private LayoutPairBinding.LayoutPairClickWrapper mClickListenerWrapper;

    public LayoutPairBinding(@NonNull androidx.databinding.DataBindingComponent component, @NonNull View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutPairBinding(@NonNull androidx.databinding.DataBindingComponent component, @NonNull View root, @NonNull Object[] bindings) {
        // Observable slot count 0: this layout observes no Observable fields, so onFieldChange has
        // nothing to handle and returns false.
        super(component, root, 0,
                (RelativeLayout) bindings[1],
                (RelativeLayout) bindings[0]);
        // Clears the binding tags that mapBindings used to locate the two panes.
        this.leftLayout.setTag(null);
        this.rightLayout.setTag(null);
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
            // Overwrites rather than ORs, because 0x2 alone already passes the 0x3 mask in
            // executeBindings.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener listener) {
        this.mClickListener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a setter call during this pass sets a
        // fresh bit and schedules another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.mClickListener;
        View.OnClickListener clickListenerJavaLangObj = null;

        // 0x3 covers both the listener bit and the invalidate bit, so the first pass after
        // construction also applies the listener. If the listener is null, the local stays null
        // and both panes lose their listener.
        if ((dirtyFlags & 0x3L) != 0) {
            if (clickListener != null) {
                // The wrapper is created once and reused. wrap only swaps its delegate, so both
                // panes keep the same listener object across rebinds.
                if (mClickListenerWrapper == null) {
                    mClickListenerWrapper = new LayoutPairBinding.LayoutPairClickWrapper();
                }
                clickListenerJavaLangObj = mClickListenerWrapper.wrap(clickListener);
            }

        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.leftLayout.setOnClickListener(clickListenerJavaLangObj);
            this.rightLayout.setOnClickListener(clickListenerJavaLangObj);
        }
    }

    public static class LayoutPairClickWrapper implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener delegate;

        public LayoutPairClickWrapper wrap(android.view.View.OnClickListener delegate) {
            this.delegate = delegate;
            // Returning null for a null delegate lets the caller pass the result straight to
            // setOnClickListener.
            return delegate == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.delegate.onClick(arg0);
        }
    }
}
