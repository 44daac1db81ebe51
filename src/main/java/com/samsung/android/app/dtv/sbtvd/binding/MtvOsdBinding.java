/*
 * Declares the abstract data-binding class for the on-screen display layout. It holds final
 * references to the layout's views and three bindable variables: a MtvUiOsdViewModel, a
 * SleepTimerDialog and a click listener. A concrete subclass hands the views to the constructor,
 * which stores each one in its field by position. The subclass also implements the three abstract
 * setters that change those variables after construction.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public abstract class MtvOsdBinding extends ViewDataBinding {
  @NonNull
  public final ImageView channelDownButton;

  @NonNull
  public final ImageView channelUpButton;

  @NonNull
  public final ImageView signalIcon;

  @NonNull
  public final TextView badge;

  @NonNull
  public final ImageButton enterInteractivityButton;

  @NonNull
  public final RelativeLayout popupMenuLayout;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final ImageView shortcutMenu1;

  @NonNull
  public final ImageView shortcutMenu2;

  @NonNull
  public final ImageView shortcutMenu3;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final RelativeLayout captionGroup;

  @NonNull
  public final MtvStrokeTextView captionText;

  @NonNull
  public final RelativeLayout chGuideMiddleGroup;

  @NonNull
  public final RelativeLayout seekbarGroup;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final RelativeLayout controlsGroup;

  @NonNull
  public final LinearLayout mainCtrlBottomLayout;

  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final LinearLayout warningViewGroup;

  @NonNull
  public final RelativeLayout playbackGroup;

  @NonNull
  public final RelativeLayout programGuideGroup;

  @NonNull
  public final ImageView moreButtonImg;

  @NonNull
  public final TextView warningTitle;

  @NonNull
  public final LinearLayout endTimeLayout;

  @NonNull
  public final FrameLayout startTimeGroup;

  @NonNull
  public final FrameLayout seekbarLayout;

  /**
   * Protected so a subclass setter can assign it; it stays null until setViewModel runs, because
   * the constructor never sets it.
   */
  @Bindable
  protected MtvUiOsdViewModel viewModel;

  /**
   * The SleepTimerDialog variable is kept under the name handler; like the other two variables it
   * starts null.
   */
  @Bindable
  protected SleepTimerDialog handler;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Arguments are matched to fields by position, not by name, so a subclass must pass the views in
   * exactly this order.
   */
  protected MtvOsdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView Btn_ChannelDownImg, ImageView Btn_ChannelUpImg, ImageView CCIcon, TextView badge,
      ImageButton btnEnterInteractivity, RelativeLayout btnPopupMenu, ImageView btnRotateImage,
      ImageView btnShortcutMenu1, ImageView btnShortcutMenu2, ImageView btnShortcutMenu3,
      RecyclerView channelList, RelativeLayout captionGroup, MtvStrokeTextView captionTextView,
      RelativeLayout chGuideMiddleGroup, RelativeLayout chGuideUpperGroup, SeekBar progressBar,
      RelativeLayout controlsGroup, LinearLayout mainCtrlBottomLayout, TextView endTimeTextView,
      TextView startTimeTextView, LinearLayout warningViewGroup, RelativeLayout playbackGroup,
      RelativeLayout programGuideGroup, ImageView moreButtonImg, TextView programTitle,
      LinearLayout endTimeLayout, FrameLayout startTimeGroup, FrameLayout seekbarLayout) {
    // The third argument sizes the base class's table of observable listeners, one slot for each
    // local field id the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.channelDownButton = Btn_ChannelDownImg;
    this.channelUpButton = Btn_ChannelUpImg;
    // signalIcon receives the view passed as CCIcon.
    this.signalIcon = CCIcon;
    this.badge = badge;
    this.enterInteractivityButton = btnEnterInteractivity;
    this.popupMenuLayout = btnPopupMenu;
    this.rotateImage = btnRotateImage;
    this.shortcutMenu1 = btnShortcutMenu1;
    this.shortcutMenu2 = btnShortcutMenu2;
    this.shortcutMenu3 = btnShortcutMenu3;
    this.channelList = channelList;
    this.captionGroup = captionGroup;
    this.captionText = captionTextView;
    this.chGuideMiddleGroup = chGuideMiddleGroup;
    // seekbarGroup receives the view passed as chGuideUpperGroup, and seekBar below receives
    // progressBar.
    this.seekbarGroup = chGuideUpperGroup;
    this.seekBar = progressBar;
    this.controlsGroup = controlsGroup;
    this.mainCtrlBottomLayout = mainCtrlBottomLayout;
    this.endTimeText = endTimeTextView;
    this.startTimeText = startTimeTextView;
    this.warningViewGroup = warningViewGroup;
    this.playbackGroup = playbackGroup;
    this.programGuideGroup = programGuideGroup;
    this.moreButtonImg = moreButtonImg;
    // warningTitle receives the view passed as programTitle.
    this.warningTitle = programTitle;
    this.endTimeLayout = endTimeLayout;
    this.startTimeGroup = startTimeGroup;
    this.seekbarLayout = seekbarLayout;
  }

  public abstract void setViewModel(@Nullable MtvUiOsdViewModel viewModel);

  public abstract void setHandler(@Nullable SleepTimerDialog handler);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
