/*
 * Abstract data binding for a layout with two RelativeLayout panes. It exposes both panes to
 * callers and keeps a click listener that a concrete subclass applies when it binds.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutPairBaseBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout leftLayout;
    @NonNull
    public final RelativeLayout rightLayout;

    /**
     * Written by the subclass setter and read on the next binding pass.
     */
    protected View.OnClickListener mClickListener;

    protected LayoutPairBaseBinding(@NonNull Object component, @NonNull View root, int fieldId,
                                    @NonNull RelativeLayout left,
                                    @NonNull RelativeLayout right) {
        super(component, root, fieldId);
        this.leftLayout = left;
        this.rightLayout = right;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener listener);
}
