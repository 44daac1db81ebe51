/*
 * Declares typed references to the on-screen display layout's views and the two variables it
 * binds: a playback model typed as SleepTimerDialog and an MtvUiOsdViewModel. A subclass finds the
 * views and passes them to the protected constructor, which stores each one in a public final
 * field for screen code to use directly. Storing and applying the two variables is left to a
 * subclass through the abstract setters.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.ChannelListAppBarLayout;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public abstract class OsdBinding extends ViewDataBinding {
    public final ImageView backImage;
    public final ImageView menuImage;
    public final ImageView favoriteImage;
    public final TextView channelNumberText;
    public final ImageView lockImage;
    public final RelativeLayout infoLayout;
    public final ImageView recordImage;
    public final ImageView audioImage;
    public final ImageView subtitleImage;
    public final ImageView ratioImage;
    public final MtvStrokeTextView channelNameText;
    /**
     * A ViewStubProxy rather than a view, so the program info content exists only after the stub
     * has been inflated.
     */
    public final ViewStubProxy programInfo;
    public final RelativeLayout topLayout;
    public final RelativeLayout bottomLayout;
    public final RelativeLayout centerLayout;
    public final RecyclerView channelRecycler;
    public final CollapsingToolbarLayout collapsingToolbar;
    /**
     * Filled from the constructor's toolbarLayout parameter, so code looking for a toolbar layout
     * reference must use this field.
     */
    public final RelativeLayout controlsLayout;
    public final ChannelListAppBarLayout appBarLayout;
    public final RelativeLayout listLayout;
    public final LinearLayout contentLayout;
    public final SeekBar progressBar;
    public final TextView currentChannelText;
    public final TextView totalChannelText;
    public final ImageView moreImage;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    public final View dividerView;
    public final RecyclerView programRecycler;
    public final TextView programTitleText;
    public final Button closeButton;
    public final ImageView arrowImage;
    public final TextView clockText;
    public final TextView dateText;
    public final LinearLayout footerLayout;
    /**
     * Declared with the SleepTimerDialog type; it starts null until setPlaybackViewModel is
     * called.
     */
    protected SleepTimerDialog playbackViewModel;
    protected MtvUiOsdViewModel osdViewModel;

    /**
     * Views are stored by position, so arguments must follow the parameter order exactly. With
     * runs of ImageView and TextView parameters, a swap compiles and binds the wrong view. No
     * argument is checked for null.
     */
    protected OsdBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView backImage, ImageView menuImage, ImageView favoriteImage, TextView channelNumberText
            , ImageView lockImage, RelativeLayout infoLayout, ImageView recordImage
            , ImageView audioImage, ImageView subtitleImage, ImageView ratioImage
            , MtvStrokeTextView channelNameText, ViewStubProxy programInfo
            , RelativeLayout topLayout, RelativeLayout bottomLayout, RelativeLayout centerLayout
            , RecyclerView channelRecycler, CollapsingToolbarLayout collapsingToolbar
            , RelativeLayout toolbarLayout, ChannelListAppBarLayout appBarLayout
            , RelativeLayout listLayout, LinearLayout contentLayout, SeekBar progressBar
            , TextView currentChannelText, TextView totalChannelText, ImageView moreImage
            , View dividerView, RecyclerView programRecycler, TextView programTitleText, Button closeButton
            , ImageView arrowImage, TextView clockText, TextView dateText, LinearLayout footerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.menuImage = menuImage;
        this.favoriteImage = favoriteImage;
        this.channelNumberText = channelNumberText;
        this.lockImage = lockImage;
        this.infoLayout = infoLayout;
        this.recordImage = recordImage;
        this.audioImage = audioImage;
        this.subtitleImage = subtitleImage;
        this.ratioImage = ratioImage;
        this.channelNameText = channelNameText;
        this.programInfo = programInfo;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.centerLayout = centerLayout;
        this.channelRecycler = channelRecycler;
        this.collapsingToolbar = collapsingToolbar;
        // This is the only field whose name differs from its parameter.
        this.controlsLayout = toolbarLayout;
        this.appBarLayout = appBarLayout;
        this.listLayout = listLayout;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.currentChannelText = currentChannelText;
        this.totalChannelText = totalChannelText;
        this.moreImage = moreImage;
        this.dividerView = dividerView;
        this.programRecycler = programRecycler;
        this.programTitleText = programTitleText;
        this.closeButton = closeButton;
        this.arrowImage = arrowImage;
        this.clockText = clockText;
        this.dateText = dateText;
        this.footerLayout = footerLayout;
    }

    /**
     * Abstract; each subclass decides how the model is stored and when the views reflect it.
     */
    public abstract void setPlaybackViewModel(SleepTimerDialog playbackViewModel);

    /**
     * Abstract, like the playback setter; osdViewModel stays null until a subclass implementation
     * sets it.
     */
    public abstract void setOsdViewModel(MtvUiOsdViewModel osdViewModel);
}
