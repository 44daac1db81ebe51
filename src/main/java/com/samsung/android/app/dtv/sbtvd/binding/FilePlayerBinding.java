/*
 * Declares typed references to the file playback screen's views and the two variables it binds,
 * and leaves the binding work to a subclass. A subclass such as FilePlayerBindingImpl finds every
 * view in the inflated layout and passes them to the protected constructor. The constructor stores
 * each one in a public final field, so screen code can reach a view without a lookup. The player
 * and the playback model sit in protected fields. The subclass setters write those fields and then
 * schedule a rebind, so writing a field directly changes nothing on screen until some later rebind
 * runs.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.app.dtv.sbtvd.ui.MtvUiFilePlayer;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvImageView;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

/**
 * No field is checked for null here; whatever the subclass passes, including null, is stored as it
 * is.
 */
public abstract class FilePlayerBinding extends ViewDataBinding {
    /**
     * FilePlayerBindingImpl gives click listeners to topLayout, menuButton, bottomLayout,
     * controlLayout, progressLayout and headerLayout. Of these, only topLayout and bottomLayout
     * also get long-click listeners.
     */
    public final RelativeLayout topLayout;
    public final ImageButton menuButton;
    public final RelativeLayout bottomLayout;
    public final AppBarLayout appBarLayout;
    public final TextView badgeText;
    public final RelativeLayout controlLayout;
    public final RelativeLayout progressLayout;
    public final ImageView rotateButtonImage;
    public final MtvImageView capturedImage1;
    public final MtvImageView capturedImage2;
    public final RelativeLayout opacityLayoutLandscape;
    /**
     * Typed as a plain View, unlike the landscape layout above, so only View methods can be called
     * on it without a cast.
     */
    public final View opacityLayoutPortrait;
    public final FrameLayout filePlayerRootView;
    public final SurfaceView filePlayerSurfaceView;
    public final LinearLayout fileplayerControlGroup;
    public final ConstraintLayout fileplayerTimeGroup;
    public final ConstraintLayout fileplayerTimeInfoGroup;
    public final FrameLayout imageViewLayout;
    public final ProgressBar loadingProgress;
    public final LinearLayout bottomLeftLayout;
    public final LinearLayout bottomRightLayout;
    public final ImageView moreButtonImage;
    public final TextView parentalControlHeaderTitle;
    public final ConstraintLayout parentalControlLayout;
    public final ImageButton parentalControlUpButton;
    public final MtvStrokeTextView playerCaption;
    public final TextView scaleChangeInfo;
    /**
     * FilePlayerBindingImpl sets its text and visibility from the playback model's
     * remaining-minutes value, through SleepTimerDialog.setTimerText and setTimerVisibility.
     */
    public final TextView timeLabel;
    public final TextView currentTime;
    public final TextView totalTime;
    public final RelativeLayout titleLayout;
    public final MtvStrokeTextView titleText;
    public final Toolbar toolbar;
    public final RelativeLayout headerLayout;
    public final SeekBar videoControllerProgress;
    public final FrameLayout videoPlayerLayout;
    /**
     * Declared with the SleepTimerDialog type. The subclass reads its remainTimeInMinute
     * observable to drive timeLabel, and a null model makes it pass 0 to both timer helpers.
     */
    protected SleepTimerDialog playbackViewModel;
    /**
     * Once bound, this player's onClick and onSeekButtonTouch receive the OSD view events. Null
     * leaves those views with no listeners.
     */
    protected MtvUiFilePlayer filePlayer;

    /**
     * Each view is stored exactly as passed, so arguments must follow the parameter order. Two
     * views of the same type swapped in position would still compile and bind the wrong view.
     * _localFieldCount is the number of observable slots the base class tracks;
     * FilePlayerBindingImpl passes 1.
     */
    protected FilePlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout topLayout, ImageButton menuButton, RelativeLayout bottomLayout
            , AppBarLayout appBarLayout, TextView badgeText, RelativeLayout controlLayout
            , RelativeLayout progressLayout, ImageView rotateButtonImage, MtvImageView capturedImage1
            , MtvImageView capturedImage2, RelativeLayout opacityLayoutLandscape, View opacityLayoutPortrait
            , FrameLayout filePlayerRootView, SurfaceView filePlayerSurfaceView
            , LinearLayout fileplayerControlGroup, ConstraintLayout fileplayerTimeGroup, ConstraintLayout fileplayerTimeInfoGroup
            , FrameLayout imageViewLayout, ProgressBar loadingProgress, LinearLayout bottomLeftLayout
            ,LinearLayout bottomRightLayout, ImageView moreButtonImage, TextView parentalControlHeaderTitle
            , ConstraintLayout parentalControlLayout, ImageButton parentalControlUpButton, MtvStrokeTextView playerCaption
            ,TextView scaleChangeInfo, TextView timeLabel, TextView currentTime, TextView totalTime
            ,RelativeLayout titleLayout, MtvStrokeTextView titleText, Toolbar toolbar,
            RelativeLayout headerLayout, SeekBar videoControllerProgress, FrameLayout videoPlayerLayout)
    {
        super(_bindingComponent, _root, _localFieldCount);
        this.topLayout = topLayout;
        this.menuButton = menuButton;
        this.bottomLayout = bottomLayout;
        this.appBarLayout = appBarLayout;
        this.badgeText = badgeText;
        this.controlLayout = controlLayout;
        this.progressLayout = progressLayout;
        this.rotateButtonImage = rotateButtonImage;
        this.capturedImage1 = capturedImage1;
        this.capturedImage2 = capturedImage2;
        this.opacityLayoutLandscape = opacityLayoutLandscape;
        this.opacityLayoutPortrait = opacityLayoutPortrait;
        this.filePlayerRootView = filePlayerRootView;
        this.filePlayerSurfaceView = filePlayerSurfaceView;
        this.fileplayerControlGroup = fileplayerControlGroup;
        this.fileplayerTimeGroup = fileplayerTimeGroup;
        this.fileplayerTimeInfoGroup = fileplayerTimeInfoGroup;
        this.imageViewLayout = imageViewLayout;
        this.loadingProgress = loadingProgress;
        this.bottomLeftLayout = bottomLeftLayout;
        this.bottomRightLayout = bottomRightLayout;
        this.moreButtonImage = moreButtonImage;
        this.parentalControlHeaderTitle = parentalControlHeaderTitle;
        this.parentalControlLayout = parentalControlLayout;
        this.parentalControlUpButton = parentalControlUpButton;
        this.playerCaption = playerCaption;
        this.scaleChangeInfo = scaleChangeInfo;
        this.timeLabel = timeLabel;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.headerLayout = headerLayout;
        this.videoControllerProgress = videoControllerProgress;
        this.videoPlayerLayout = videoPlayerLayout;
    }

    /**
     * In FilePlayerBindingImpl this stores the model and schedules a rebind that refreshes the
     * timeLabel registration and text but leaves click listeners alone.
     */
    public abstract void setPlaybackViewModel(SleepTimerDialog playbackViewModel);

    /**
     * In FilePlayerBindingImpl this stores the player and schedules a rebind. That rebind points
     * the click and long-click listeners at the new player, or removes them when null is passed.
     */
    public abstract void setFilePlayer(MtvUiFilePlayer filePlayer);
}
