/*
 * Stand-in for androidx.databinding's ViewStubProxy (data binding runtime, not served here): when
 * the stub is inflated, a binding layout gets its binding, which the containing binding then runs.
 */
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private ViewDataBinding mContainingBinding;
    private ViewDataBinding mViewDataBinding;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener((stub, inflated) -> {
            mViewDataBinding = DataBindingUtil.bind(inflated, stub.getLayoutResource());
            if (mViewDataBinding != null && mContainingBinding != null) {
                mContainingBinding.requestRebind();
            }
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
