/*
 * Implements the binding for the on-screen display layout: it maps the inflated views into an
 * array, tracks nine observables from a SleepTimerDialog and a MtvUiOsdViewModel, and copies their
 * values into the views. A change arrives through onFieldChange or one of the two setters. Each of
 * these ORs one bit into mDirtyFlags and leads to a rebind request. executeBindings later takes
 * and clears those flags under the lock, re-reads only the observables whose bits are set, moves
 * listeners onto them, and writes the values to the views. Bit 0x800, set by invalidateAll, makes
 * every branch run.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.ChannelListAppBarLayout;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

/**
 * Bit layout of mDirtyFlags: 0x1 to 0x100 follow local field ids 0 to 8 (the remaining-time
 * observable, then eight osd observables), 0x200 marks a new playback variable, 0x400 a new osd
 * variable, and 0x800 a full invalidation.
 */
public class MtvOsdBindingImpl extends OsdBinding   {

    /**
     * No included layouts are bound here, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings-array indices 9 to 33 so mapBindings can find views that carry no
     * binding expression. Indices 0 to 8 are found through their binding tags, which the
     * constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.no_program_guide, 9);
        sViewsWithIds.put(R.id.customApp_bar, 10);
        sViewsWithIds.put(R.id.collapsing_app_bar, 11);
        sViewsWithIds.put(R.id.channel_horizontal_list, 12);
        sViewsWithIds.put(R.id.controls_group, 13);
        sViewsWithIds.put(R.id.ch_guide_portrait_upper_group, 14);
        sViewsWithIds.put(R.id.btn_shortcut_menu3, 15);
        sViewsWithIds.put(R.id.btn_shortcut_menu2, 16);
        sViewsWithIds.put(R.id.btn_shortcut_menu1, 17);
        sViewsWithIds.put(R.id.btn_popup_menu, 18);
        sViewsWithIds.put(R.id.more_button_img, 19);
        sViewsWithIds.put(R.id.badge, 20);
        sViewsWithIds.put(R.id.ch_guide_portrait_middle_group, 21);
        sViewsWithIds.put(R.id.btn_enter_interactivity, 22);
        sViewsWithIds.put(R.id.Btn_ChannelDownImg, 23);
        sViewsWithIds.put(R.id.Btn_ChannelUpImg, 24);
        sViewsWithIds.put(R.id.main_ctrl_bottom_layout, 25);
        sViewsWithIds.put(R.id.btn_rotate_image, 26);
        sViewsWithIds.put(R.id.program_list, 27);
        sViewsWithIds.put(R.id.warning_view_group, 28);
        sViewsWithIds.put(R.id.warning_image, 29);
        sViewsWithIds.put(R.id.warning_title, 30);
        sViewsWithIds.put(R.id.warning_text, 31);
        sViewsWithIds.put(R.id.warning_button, 32);
        sViewsWithIds.put(R.id.capture_help_viewstub, 33);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x800.
     * Every read and write of this field happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's view tree and fills a 34-slot array, one slot for each index 0
     * to 33 that the private constructor reads.
     */
    public MtvOsdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type expected at that argument position, and passes 9 as the local
     * field count to match registration ids 0 to 8. Slot 33 is a ViewStub, wrapped in a
     * ViewStubProxy because its layout may be inflated later.
     */
    private MtvOsdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (ImageView) bindings[23]
            , (ImageView) bindings[24]
            , (ImageView) bindings[1]
            , (TextView) bindings[20]
            , (ImageView) bindings[22]
            , (RelativeLayout) bindings[18]
            , (ImageView) bindings[26]
            , (ImageView) bindings[17]
            , (ImageView) bindings[16]
            , (ImageView) bindings[15]
            , (MtvStrokeTextView) bindings[7]
            , new ViewStubProxy((ViewStub) bindings[33])
            , (RelativeLayout) bindings[21]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[8]
            , (RecyclerView) bindings[12]
            , (CollapsingToolbarLayout) bindings[11]
            , (RelativeLayout) bindings[13]
            , (ChannelListAppBarLayout) bindings[10]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[25]
            , (SeekBar) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (ImageView) bindings[19]
            , (View) bindings[9]
            , (RecyclerView) bindings[27]
            , (TextView) bindings[2]
            , (Button) bindings[32]
            , (ImageView) bindings[29]
            , (TextView) bindings[31]
            , (TextView) bindings[30]
            , (LinearLayout) bindings[28]
            );
        // Clearing these tags removes the binding markers mapBindings used to locate the views,
        // leaving the tag free once lookup is done.
        this.favoriteImage.setTag(null);
        this.channelNameText.setTag(null);
        // The proxy needs its containing binding so a binding can be created for the stub's layout
        // when it is inflated.
        this.programInfo.setContainingBinding(this);
        this.centerLayout.setTag(null);
        this.listLayout.setTag(null);
        this.progressBar.setTag(null);
        this.currentChannelText.setTag(null);
        this.totalChannelText.setTag(null);
        // Slot 0 is the root view itself.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.programTitleText.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Swaps the initial -1 flags for 0x800 and requests the first bind, so every branch of
        // executeBindings runs once and registers listeners on all nine observables.
        invalidateAll();
    }

    /**
     * Any set bit, including 0x800 right after invalidateAll, means executeBindings still has work
     * to do.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2048 is 0x800. It overwrites the flags instead of ORing, because a full pass covers
            // every smaller bit anyway.
            mDirtyFlags = 2048L;
        }
        this.requestRebind();
    }

    /**
     * Called when a registered observable fires. localFieldId is the id that was passed to
     * updateRegistration, so ids 0 to 8 choose the handler for that observable. Any other id
     * returns false, and no rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlaybackRemainTime((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelSignalStrength((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelEndTimeVisibility((ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelStartTime((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelStartTimeVisibility((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelSeekbarVisibility((ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelCaption((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeViewModelEndTime((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeViewModelSeekbarPercentage((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the id an ObservableInt or ObservableField uses when its whole value changes.
     * Only that case sets the bit and returns true, which makes the base class request a rebind.
     * Example: remainTimeInMinute.set(5) fires with fieldId 0 and sets 0x1, so the next pass runs
     * the 0xa01 branches.
     */
    private boolean onChangePlaybackRemainTime(ObservableInt PlaybackRemainTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The remaining handlers follow the same pattern, each owning one bit: signal 0x2, end-time
     * visibility 0x4, start time 0x8, start-time visibility 0x10, seekbar visibility 0x20, caption
     * 0x40, end time 0x80, seekbar percentage 0x100.
     */
    private boolean onChangeViewModelSignalStrength(ObservableInt viewModelSignalStrength, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEndTimeVisibility(ObservableInt viewModelEndTimeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartTime(ObservableField<String> viewModelStartTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartTimeVisibility(ObservableInt viewModelStartTimeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeekbarVisibility(ObservableInt viewModelSeekbarVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaption(ObservableField<String> viewModelCaption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEndTime(ObservableField<String> viewModelEndTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeekbarPercentage(ObservableInt viewModelSeekbarPercentage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 makes the next pass re-read remainTimeInMinute from the new dialog and move
     * listener slot 0 onto it. With null, slot 0 is cleared and the timer calls receive 0.
     */
    @Override
    public void setPlaybackViewModel(@Nullable SleepTimerDialog PlaybackViewModel) {
        this.playbackViewModel = PlaybackViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Tells property listeners that bindable property id 4 changed; the rebind request that
        // follows schedules executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * 0x400 is part of every osd mask, from 0xc02 to 0xd00, so a new view model makes the next
     * pass re-read and re-register all eight osd observables. With null, slots 1 to 8 are cleared
     * and the views get 0 or null. The visibility calls then receive 0, which is View.VISIBLE.
     */
    @Override
    public void setOsdViewModel(@Nullable MtvUiOsdViewModel OsdViewModel) {
        this.osdViewModel = OsdViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and clearing them under the lock means a change that arrives while the
        // views are updating sets fresh bits and is handled by a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are copied to locals once, so the whole pass works from one pair even if
        // a setter runs meanwhile.
        SleepTimerDialog playbackViewModel = this.playbackViewModel;
        MtvUiOsdViewModel osdViewModel = this.osdViewModel;
        // These defaults remain when a variable or its observable is null: 0 for ints and null for
        // strings.
        int playbackViewModelRemainTimeValue = 0;
        String viewModelStartTimeGet = null;
        String viewModelEndTimeGet = null;
        int viewModelStartTimeVisibilityGet = 0;
        String viewModelCaptionGet = null;
        int viewModelSignalStrengthGet = 0;
        int viewModelSeekbarPercentageGet = 0;
        int viewModelSeekbarVisibilityGet = 0;
        int viewModelEndTimeVisibilityGet = 0;
        ObservableInt playbackViewModelRemainTime = null;

        // 0xa01 is 0x800 | 0x200 | 0x1: a full invalidation, a new playback variable, or a change
        // of remainTimeInMinute.
        if ((dirtyFlags & 0xa01L) != 0) {


                if (playbackViewModel != null) {
                    // read playbackViewModel.remainTimeInMinute
                    playbackViewModelRemainTime = playbackViewModel.remainTimeInMinute;
                }
                // Moves listener slot 0 onto the current observable and drops the previous one.
                // With null the slot is only cleared, so the observable of a replaced dialog no
                // longer triggers rebinds.
                updateRegistration(0, playbackViewModelRemainTime);


                if (playbackViewModelRemainTime != null) {
                    // read playbackViewModel.remainTimeInMinute.value
                    playbackViewModelRemainTimeValue = playbackViewModelRemainTime.get();
                }
        }
        // 0xdfe covers bits 0x2 to 0x100 plus 0x400 and 0x800, so this block is skipped when only
        // the playback bits 0x1 or 0x200 are set.
        if ((dirtyFlags & 0xdfeL) != 0) {


            // Each sub-block pairs its own bit with 0xc00 (0x400 | 0x800). For example, 0xc02 runs
            // for a signal change, a new osd view model or a full invalidation.
            if ((dirtyFlags & 0xc02L) != 0) {
                    ObservableInt viewModelSignalStrength = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mSignalStrength
                        viewModelSignalStrength = osdViewModel.mSignalStrength;
                    }
                    // Slots 1 to 8 below are moved the same way as slot 0, each onto the matching
                    // field of the current osd view model.
                    updateRegistration(1, viewModelSignalStrength);


                    if (viewModelSignalStrength != null) {
                        // read osdViewModel.mSignalStrength.value
                        viewModelSignalStrengthGet = viewModelSignalStrength.get();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                    ObservableInt viewModelEndTimeVisibility = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mEndTimeVisiblity
                        viewModelEndTimeVisibility = osdViewModel.mEndTimeVisiblity;
                    }
                    updateRegistration(2, viewModelEndTimeVisibility);


                    if (viewModelEndTimeVisibility != null) {
                        // read osdViewModel.mEndTimeVisiblity.value
                        viewModelEndTimeVisibilityGet = viewModelEndTimeVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                    ObservableField<String> viewModelStartTime = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mStartTime
                        viewModelStartTime = osdViewModel.mStartTime;
                    }
                    updateRegistration(3, viewModelStartTime);


                    if (viewModelStartTime != null) {
                        // read osdViewModel.mStartTime.get()
                        viewModelStartTimeGet = viewModelStartTime.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    ObservableInt viewModelStartTimeVisibility = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mStartTimeVisiblity
                        viewModelStartTimeVisibility = osdViewModel.mStartTimeVisiblity;
                    }
                    updateRegistration(4, viewModelStartTimeVisibility);


                    if (viewModelStartTimeVisibility != null) {
                        // read osdViewModel.mStartTimeVisiblity.value
                        viewModelStartTimeVisibilityGet = viewModelStartTimeVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    ObservableInt viewModelSeekbarVisibility = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mSeekbarVisiblity
                        viewModelSeekbarVisibility = osdViewModel.mSeekbarVisiblity;
                    }
                    updateRegistration(5, viewModelSeekbarVisibility);


                    if (viewModelSeekbarVisibility != null) {
                        // read osdViewModel.mSeekbarVisiblity.value
                        viewModelSeekbarVisibilityGet = viewModelSeekbarVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    ObservableField<String> viewModelCaption = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mCaptionString
                        viewModelCaption = osdViewModel.mCaptionString;
                    }
                    updateRegistration(6, viewModelCaption);


                    if (viewModelCaption != null) {
                        // read osdViewModel.mCaptionString.get()
                        viewModelCaptionGet = viewModelCaption.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    ObservableField<String> viewModelEndTime = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mEndTime
                        viewModelEndTime = osdViewModel.mEndTime;
                    }
                    updateRegistration(7, viewModelEndTime);


                    if (viewModelEndTime != null) {
                        // read osdViewModel.mEndTime.get()
                        viewModelEndTimeGet = viewModelEndTime.get();
                    }
            }
            // 0xd00 is 0x800 | 0x400 | 0x100, the seekbar-percentage bit plus the two shared ones.
            if ((dirtyFlags & 0xd00L) != 0) {
                    ObservableInt viewModelSeekbarPercentage = null;

                    if (osdViewModel != null) {
                        // read osdViewModel.mSeekbarPercentage
                        viewModelSeekbarPercentage = osdViewModel.mSeekbarPercentage;
                    }
                    updateRegistration(8, viewModelSeekbarPercentage);


                    if (viewModelSeekbarPercentage != null) {
                        // read osdViewModel.mSeekbarPercentage.value
                        viewModelSeekbarPercentageGet = viewModelSeekbarPercentage.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc02L) != 0) {

            // Each view write below uses the same mask as the block that read its value, so a view
            // is written only when that value was just re-read. Otherwise a default 0 or null
            // would overwrite a value bound on an earlier pass.
            MtvUiOsdViewModel.setSignalDrawable(this.favoriteImage, viewModelSignalStrengthGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            // Example: a new caption sets 0x40, mask 0xc40 matches, and both the text and its
            // background are set from the same string, which may be null.
            TextViewBindingAdapter.setText(this.channelNameText, viewModelCaptionGet);
            MtvUiOsdViewModel.setCaptionBG(this.channelNameText, viewModelCaptionGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            SeekBarBindingAdapter.setProgress(this.progressBar, viewModelSeekbarPercentageGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            // The int goes straight to setVisibility, so the observable should hold View.VISIBLE,
            // INVISIBLE or GONE.
            this.progressBar.setVisibility(viewModelSeekbarVisibilityGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // The end-time string is shown in currentChannelText; its visibility comes from the
            // 0xc04 observable below.
            TextViewBindingAdapter.setText(this.currentChannelText, viewModelEndTimeGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            this.currentChannelText.setVisibility(viewModelEndTimeVisibilityGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            // The start-time string is shown in totalChannelText; its visibility comes from the
            // 0xc10 observable below.
            TextViewBindingAdapter.setText(this.totalChannelText, viewModelStartTimeGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            this.totalChannelText.setVisibility(viewModelStartTimeVisibilityGet);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            // Both timer calls receive the same minute value, read in the 0xa01 block; with no
            // dialog or no observable they receive 0.
            SleepTimerDialog.setTimerText(this.programTitleText, playbackViewModelRemainTimeValue);
            SleepTimerDialog.setTimerVisibility(this.programTitleText, playbackViewModelRemainTimeValue);
        }
        // getBinding stays null until the stub is inflated. Once it is inflated, the inner binding
        // is executed here, in the same pass as this one.
        if (this.programInfo.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.programInfo.getBinding());
        }
    }
}
