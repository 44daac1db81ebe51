/*
 * Holds the three view references of the GIF capture snackbar layout and the GifCaptureSnackbar it
 * binds, and leaves storing and applying that variable to a subclass such as SnackbarBindingImpl.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.ui.view.GifCaptureSnackbar;

public abstract class SnackbarBinding extends ViewDataBinding {

    public final ImageView thumbnailImage;
    public final AppCompatButton editButton;
    public final TextView infoText;
    /**
     * SnackbarBindingImpl reads only its gifBitmap field, and only thumbnailImage is driven by it.
     */
    protected GifCaptureSnackbar captureViewModel;

    protected SnackbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView thumbnailImage, AppCompatButton editButton, TextView infoText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnailImage = thumbnailImage;
        this.editButton = editButton;
        this.infoText = infoText;
    }

    public abstract void setCaptureViewModel(GifCaptureSnackbar captureViewModel);
}
