/*
 * Binds the main on-screen display layout to three inputs: a click listener, a sleep-timer handler
 * and the OSD view model. Setters and observable callbacks only OR a bit into mDirtyFlags under
 * the object's lock and request a rebind. executeBindings then snapshots and clears the bits,
 * re-reads and re-registers just the sources whose bits are set, and writes the affected views.
 * Bits 0x1 to 0x200 are the ten observed fields (local ids 0 to 9), 0x400 the listener, 0x800 the
 * handler, 0x1000 the view model and 0x2000 invalidateAll. Every mask in executeBindings includes
 * 0x2000, so a full invalidation refreshes everything.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.util.SparseIntArray;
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
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public class MainOsdBinding extends MtvOsdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views that carry no binding expression get slots 16 to 28 by their layout id. The lower
        // slots are found through their binding tags, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ctrl_main_opacity_layout_landscape, 16);
        sViewsWithIds.put(R.id.main_osd_parent, 17);
        sViewsWithIds.put(R.id.main_ctrl_upper, 18);
        sViewsWithIds.put(R.id.more_button_img, 19);
        sViewsWithIds.put(R.id.badge, 20);
        sViewsWithIds.put(R.id.main_ctrl_btn_channel, 21);
        sViewsWithIds.put(R.id.channel_horizontal_list, 22);
        sViewsWithIds.put(R.id.main_ctrl_layout, 23);
        sViewsWithIds.put(R.id.main_ctrl_left_shortcut, 24);
        sViewsWithIds.put(R.id.main_ctrl_right_shortcut, 25);
        sViewsWithIds.put(R.id.end_time_layout, 26);
        sViewsWithIds.put(R.id.start_time_group, 27);
        sViewsWithIds.put(R.id.seekbar_layout, 28);
    }

    /**
     * Root view taken from slot 0, whose tag the constructor clears.
     */
    private final RelativeLayout mRoot;
    /**
     * All bits set until the constructor's invalidateAll narrows it to 0x2000.
     */
    private long mDirtyFlags = -1;
    /**
     * Created lazily on the first non-null listener and reused after that.
     */
    private MainOsdBinding.MainOsdClickWrapper mClickListenerWrapper;

    public MainOsdBinding(@NonNull androidx.databinding.DataBindingComponent component, @NonNull View root) {
        // 29 is the size of the bindings array. Slot 0 is the root, and each cast below must match
        // the slot mapBindings put that view in.
        this(component, root, ViewDataBinding.mapBindings(component, root, 29, sIncludes, sViewsWithIds));
    }

    private MainOsdBinding(@NonNull androidx.databinding.DataBindingComponent component, @NonNull View root, @NonNull Object[] bindings) {
        // Slot count 10 reserves local observable ids 0 to 9. These match the cases in
        // onFieldChange and every updateRegistration call in executeBindings. Each cast must
        // follow the parameter order of the superclass constructor.
        super(component, root, 10,
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (ImageView) bindings[1],
                (TextView) bindings[20],
                (ImageButton) bindings[10],
                (RelativeLayout) bindings[3],
                (ImageView) bindings[15],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (ImageView) bindings[6],
                (RecyclerView) bindings[22],
                (RelativeLayout) bindings[16],
                (MtvStrokeTextView) bindings[2],
                (RelativeLayout) bindings[21],
                (RelativeLayout) bindings[9],
                (SeekBar) bindings[13],
                (RelativeLayout) bindings[23],
                (LinearLayout) bindings[24],
                (TextView) bindings[14],
                (TextView) bindings[12],
                (LinearLayout) bindings[25],
                (RelativeLayout) bindings[18],
                (RelativeLayout) bindings[17],
                (ImageView) bindings[19],
                (TextView) bindings[11],
                (LinearLayout) bindings[26],
                (FrameLayout) bindings[27],
                (FrameLayout) bindings[28]);
        // Clears the binding tags on the views this class writes to, now that mapBindings has
        // found them.
        this.channelDownButton.setTag(null);
        this.channelUpButton.setTag(null);
        this.signalIcon.setTag(null);
        this.enterInteractivityButton.setTag(null);
        this.popupMenuLayout.setTag(null);
        this.rotateImage.setTag(null);
        this.shortcutMenu1.setTag(null);
        this.shortcutMenu2.setTag(null);
        this.shortcutMenu3.setTag(null);
        this.captionText.setTag(null);
        this.seekbarGroup.setTag(null);
        this.seekBar.setTag(null);
        this.startTimeText.setTag(null);
        this.endTimeText.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.warningTitle.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets only the invalidate bit and schedules the first pass, which applies all three
        // inputs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, from a setter, an observable or invalidateAll, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: earlier pending bits need not survive, because 0x2000 alone
            // passes every mask in executeBindings.
            this.mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 is the handler's
        // remainTimeInMinute and 1 to 9 are view model fields. Returning true makes the framework
        // request a rebind, and returning false leaves the change unhandled.
        switch (localFieldId) {
            case 0: {
                return onChangeControlState((ObservableInt) object, fieldId);
            }
            case 1: {
                return onChangeSignalStrength((ObservableInt) object, fieldId);
            }
            case 2: {
                return onChangeProgramNameVisiblity((ObservableInt) object, fieldId);
            }
            case 3: {
                return onChangeEndTimeVisiblity((ObservableInt) object, fieldId);
            }
            case 4: {
                return onChangeStartTime((ObservableField<String>) object, fieldId);
            }
            case 5: {
                return onChangeStartTimeVisiblity((ObservableInt) object, fieldId);
            }
            case 6: {
                return onChangeSeekbarVisiblity((ObservableInt) object, fieldId);
            }
            case 7: {
                return onChangeEndTime((ObservableField<String>) object, fieldId);
            }
            case 8: {
                return onChangeProgramName((ObservableField<String>) object, fieldId);
            }
            case 9: {
                return onChangeSeekbarPercentage((ObservableInt) object, fieldId);
            }
        }
        return false;
    }

    /**
     * Handles local id 0, which executeBindings registers on the handler's remainTimeInMinute. Bit
     * 0x1 appears only in mask 0x2801, so only the warning title's timer text and visibility are
     * rebound.
     */
    private boolean onChangeControlState(ObservableInt observableInt, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableInt or ObservableField reports when
        // set, marks the binding dirty; any other id is ignored. Each handler below follows this
        // rule with its own bit.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeSignalStrength(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onChangeProgramNameVisiblity(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onChangeEndTimeVisiblity(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean onChangeStartTime(ObservableField<String> observableList, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        return true;
    }

    private boolean onChangeStartTimeVisiblity(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        return true;
    }

    private boolean onChangeSeekbarVisiblity(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
        }
        return true;
    }

    private boolean onChangeEndTime(ObservableField<String> observableList, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        return true;
    }

    private boolean onChangeProgramName(ObservableField<String> observableList, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
        }
        return true;
    }

    /**
     * Bit 0x200 passes 0x33FE and 0x3200 but no other mask. A new percentage therefore re-reads
     * only that field and calls setProgress.
     */
    private boolean onChangeSeekbarPercentage(ObservableInt observableInt, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        return true;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener listener) {
        this.clickListener = listener;
        synchronized (this) {
            // Bit 0x400 appears only in mask 0x2400, so the rebind is limited to re-wrapping the
            // listener and resetting it on the eight clickable views.
            this.mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable SleepTimerDialog handler) {
        this.handler = handler;
        synchronized (this) {
            // Bit 0x800 pairs with mask 0x2801, so a new handler re-registers local id 0 on its
            // remainTimeInMinute and refreshes the warning title.
            this.mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x1000 is in all nine view model masks, so a new view model re-reads and
            // re-registers every one of its fields.
            this.mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Inputs are copied to locals once so the whole pass sees one listener, handler and view
        // model. A setter that runs meanwhile sets its bit, which triggers the next pass.
        View.OnClickListener clickListener = this.clickListener;
        SleepTimerDialog handler = this.handler;
        com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel viewModel = this.viewModel;
        // These defaults, null or 0, are what reaches the views when the view model, the handler
        // or one of their observables is null.
        String viewModelProgramNameGet = null;
        ObservableField<String> viewModelProgramName = null;
        View.OnClickListener clickListenerJavaLangObj = null;
        int viewModelSeekbarVisiblityGet = 0;
        ObservableInt viewModelSeekbarVisiblity = null;
        int handlerRemainTimeInMinuteGet = 0;
        ObservableInt handlerRemainTimeInMinute = null;
        String viewModelEndTimeGet = null;
        ObservableField<String> viewModelEndTime = null;
        int viewModelStartTimeVisiblityGet = 0;
        ObservableInt viewModelStartTimeVisiblity = null;
        int viewModelSeekbarPercentageGet = 0;
        ObservableInt viewModelSeekbarPercentage = null;
        int viewModelEndTimeVisiblityGet = 0;
        ObservableInt viewModelEndTimeVisiblity = null;
        int viewModelProgramNameVisiblityGet = 0;
        ObservableInt viewModelProgramNameVisiblity = null;
        String viewModelStartTimeGet = null;
        ObservableField<String> viewModelStartTime = null;
        int viewModelSignalStrengthGet = 0;
        ObservableInt viewModelSignalStrength = null;


        // Example: a call to setClickListener alone leaves dirtyFlags at 0x400. Since 0x400 &
        // 0x2400 is nonzero this block runs, while 0x400 & 0x2801 and 0x400 & 0x33FE are zero, so
        // nothing else is recomputed.
        if ((dirtyFlags & 0x2400L) != 0) {
            if (clickListener != null) {
                if (mClickListenerWrapper == null) {
                    mClickListenerWrapper = new MainOsdBinding.MainOsdClickWrapper();
                }
                clickListenerJavaLangObj = mClickListenerWrapper.wrap(clickListener);
            } else {
                // A null listener clears the views' listeners instead of leaving the wrapper
                // attached.
                clickListenerJavaLangObj = null;
            }
        }

        // Runs on invalidateAll, on a new handler, or on a change to the handler's
        // remainTimeInMinute.
        if ((dirtyFlags & 0x2801L) != 0) {
            if (handler != null) {
                // read handler.remainTimeInMinute
                handlerRemainTimeInMinute = handler.remainTimeInMinute;
            }
            // Called even when the observable is null, which drops any listener an earlier handler
            // left on local id 0.
            updateRegistration(0, handlerRemainTimeInMinute);

            if (handlerRemainTimeInMinute != null) {
                // read handler.remainTimeInMinute.get()
                handlerRemainTimeInMinuteGet = handlerRemainTimeInMinute.get();
            }
        }
        // Outer gate: 0x33FE is the union of the nine view model masks below, so a pass that
        // touches no view model field skips all nine checks.
        if ((dirtyFlags & 0x33FEL) != 0) {

            // Each inner block follows the same order. It reads the field from the view model,
            // re-registers it under its local id (null included), then reads its current value.
            if ((dirtyFlags & 0x3100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mProgramName
                    viewModelProgramName = viewModel.mProgramName;
                }
                updateRegistration(8, viewModelProgramName);
                if (viewModelProgramName != null) {
                    // read viewModel.mProgramName.get()
                    viewModelProgramNameGet = viewModelProgramName.get();
                }
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mProgramNameVisiblity
                    viewModelProgramNameVisiblity = viewModel.mProgramNameVisiblity;
                }
                updateRegistration(2, viewModelProgramNameVisiblity);
                if (viewModelProgramNameVisiblity != null) {
                    // read viewModel.mProgramNameVisiblity.get()
                    viewModelProgramNameVisiblityGet = viewModelProgramNameVisiblity.get();
                }
            }
            if ((dirtyFlags & 0x3010L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mStartTime
                    viewModelStartTime = viewModel.mStartTime;
                }
                updateRegistration(4, viewModelStartTime);
                if (viewModelStartTime != null) {
                    // read viewModel.mStartTime.get()
                    viewModelStartTimeGet = viewModelStartTime.get();
                }
            }
            if ((dirtyFlags & 0x3080L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mEndTime
                    viewModelEndTime = viewModel.mEndTime;
                }
                updateRegistration(7, viewModelEndTime);
                if (viewModelEndTime != null) {
                    // read viewModel.mEndTime.get()
                    viewModelEndTimeGet = viewModelEndTime.get();
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mSignalStrength
                    viewModelSignalStrength = viewModel.mSignalStrength;
                }
                updateRegistration(1, viewModelSignalStrength);
                if (viewModelSignalStrength != null) {
                    // read viewModel.mSignalStrength.get()
                    viewModelSignalStrengthGet = viewModelSignalStrength.get();
                }
            }
            if ((dirtyFlags & 0x3008L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mEndTimeVisiblity
                    viewModelEndTimeVisiblity = viewModel.mEndTimeVisiblity;
                }
                updateRegistration(3, viewModelEndTimeVisiblity);
                if (viewModelEndTimeVisiblity != null) {
                    // read viewModel.mEndTimeVisiblity.get()
                    viewModelEndTimeVisiblityGet = viewModelEndTimeVisiblity.get();
                }
            }
            if ((dirtyFlags & 0x3020L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mStartTimeVisiblity
                    viewModelStartTimeVisiblity = viewModel.mStartTimeVisiblity;
                }
                updateRegistration(5, viewModelStartTimeVisiblity);
                if (viewModelStartTimeVisiblity != null) {
                    // read viewModel.mStartTimeVisiblity.get()
                    viewModelStartTimeVisiblityGet = viewModelStartTimeVisiblity.get();
                }
            }
            if ((dirtyFlags & 0x3040L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mSeekbarVisiblity
                    viewModelSeekbarVisiblity = viewModel.mSeekbarVisiblity;
                }
                updateRegistration(6, viewModelSeekbarVisiblity);
                if (viewModelSeekbarVisiblity != null) {
                    // read viewModel.mSeekbarVisiblity.get()
                    viewModelSeekbarVisiblityGet = viewModelSeekbarVisiblity.get();
                }
            }
            if ((dirtyFlags & 0x3200L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mSeekbarPercentage
                    viewModelSeekbarPercentage = viewModel.mSeekbarPercentage;
                }
                updateRegistration(9, viewModelSeekbarPercentage);



                if (viewModelSeekbarPercentage != null) {
                    // read viewModel.mSeekbarPercentage.get()
                    viewModelSeekbarPercentageGet = viewModelSeekbarPercentage.get();
                }
            }
        }
        // Each view write below uses the same mask as the read that fed it, so a view is touched
        // only when its source could have changed.
        if ((dirtyFlags & 0x2400L) != 0) {
            this.channelDownButton.setOnClickListener(clickListenerJavaLangObj);
            this.channelUpButton.setOnClickListener(clickListenerJavaLangObj);
            this.enterInteractivityButton.setOnClickListener(clickListenerJavaLangObj);
            this.popupMenuLayout.setOnClickListener(clickListenerJavaLangObj);
            this.rotateImage.setOnClickListener(clickListenerJavaLangObj);
            this.shortcutMenu1.setOnClickListener(clickListenerJavaLangObj);
            this.shortcutMenu2.setOnClickListener(clickListenerJavaLangObj);
            this.shortcutMenu3.setOnClickListener(clickListenerJavaLangObj);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // The view model's static adapter turns the signal strength into an icon. With no view
            // model, the value passed is 0.
            MtvUiOsdViewModel.setSignalDrawable(this.signalIcon, viewModelSignalStrengthGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            TextViewBindingAdapter.setText(this.captionText, viewModelProgramNameGet);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            // Visibility ints go straight to setVisibility, so these fields must hold
            // View.VISIBLE, INVISIBLE or GONE. A missing view model gives 0, which is
            // View.VISIBLE.
            this.captionText.setVisibility(viewModelProgramNameVisiblityGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {
            // Progress is applied as a raw int. With no view model or observable, it becomes 0.
            SeekBarBindingAdapter.setProgress(this.seekBar, viewModelSeekbarPercentageGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            this.seekBar.setVisibility(viewModelSeekbarVisiblityGet);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            TextViewBindingAdapter.setText(this.startTimeText, viewModelEndTimeGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            this.startTimeText.setVisibility(viewModelEndTimeVisiblityGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            TextViewBindingAdapter.setText(this.endTimeText, viewModelStartTimeGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            this.endTimeText.setVisibility(viewModelStartTimeVisiblityGet);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            // Both helpers receive the same minute count. With no handler it is 0.
            SleepTimerDialog.setTimerText(this.warningTitle, handlerRemainTimeInMinuteGet);
            SleepTimerDialog.setTimerVisibility(this.warningTitle, handlerRemainTimeInMinuteGet);
        }
    }

    /**
     * One instance per binding stands in as the listener on every clickable view. wrap swaps the
     * delegate and returns null for a null delegate, so its result can go straight to
     * setOnClickListener.
     */
    public static class MainOsdClickWrapper implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener delegate;

        public MainOsdClickWrapper wrap(android.view.View.OnClickListener delegate) {
            this.delegate = delegate;
            return delegate == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the delegate set by the most recent wrap.
            this.delegate.onClick(arg0);
        }
    }
}
