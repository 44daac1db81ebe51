/*
 * Abstract binding that holds sixteen views of an OSD layout as final fields and the view model as
 * a protected field; it performs no binding itself. A concrete subclass casts views out of its
 * bindings array and passes them, by position, to the constructor here. That subclass must also
 * implement setOsdViewModel. Every view field is final and assigned exactly once in the
 * constructor, so the view references cannot change for the life of the binding.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;

public abstract class OsdLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton firstButton;
    @NonNull
    public final ImageButton secondButton;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final RelativeLayout leftPanel;
    @NonNull
    public final RelativeLayout rightPanel;

    @NonNull
    public final MtvStrokeTextView titleView;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final MtvStrokeTextView subtitleView;

    @NonNull
    public final ListView channelList;
    @NonNull
    public final SurfaceView videoSurface;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final LinearLayout controlsLayout;
    @NonNull
    public final TextView statusText;

    /**
     * Null until a subclass sets it. The field is protected so the subclass's binding pass can
     * read it directly.
     */
    @Nullable
    protected MtvUiOsdViewModel mViewModel;

    /**
     * The parameter order differs from the field order: for example, title comes third and header
     * fourth. apphubList is stored in channelList and action in retryButton. Callers must pass
     * views by this parameter order, not by the field order.
     */
    protected OsdLayoutBinding(@NonNull Object component, @NonNull View root, int fieldId,
                               @NonNull ImageButton first,
                               @NonNull ImageButton second,
                               @NonNull MtvStrokeTextView title,
                               @NonNull LinearLayout header,
                               @NonNull TextView info,
                               @NonNull ProgressBar progress,
                               @NonNull LinearLayout bottom,
                               @NonNull ImageView icon,
                               @NonNull MtvStrokeTextView subtitle,
                               @NonNull ListView apphubList,
                               @NonNull RelativeLayout left,
                               @NonNull RelativeLayout right,
                               @NonNull SurfaceView videoSurface,
                               @NonNull LinearLayout controls,
                               @NonNull TextView status,
                               @NonNull Button action) {
        // The third argument is the number of local observable slots the subclass will register,
        // forwarded unchanged to ViewDataBinding.
        super(component, root, fieldId);
        this.firstButton = first;
        this.secondButton = second;
        this.titleView = title;
        this.headerLayout = header;
        this.infoText = info;
        this.progressBar = progress;
        this.bottomLayout = bottom;
        this.iconView = icon;
        this.subtitleView = subtitle;
        this.channelList = apphubList;
        this.leftPanel = left;
        this.rightPanel = right;
        this.videoSurface = videoSurface;
        this.controlsLayout = controls;
        this.statusText = status;
        this.retryButton = action;
    }

    /**
     * Declared abstract here, so storing the model and scheduling a rebind depend entirely on the
     * concrete subclass.
     */
    public abstract void setOsdViewModel(@Nullable MtvUiOsdViewModel viewModel);
}
