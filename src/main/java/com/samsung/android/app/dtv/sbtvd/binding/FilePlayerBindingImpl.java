/*
 * Applies the file player screen's bindings: OSD click and long-click events go to the bound
 * MtvUiFilePlayer, and timeLabel follows the playback model's remaining-minutes ObservableInt.
 * Setters and observable callbacks only set bits in mDirtyFlags under the instance lock and
 * request a rebind. executeBindings later takes and clears those bits in one step and refreshes
 * only the view groups whose mask matches. The constructor resolves 38 view slots, clears the tags
 * on the nine views found by tag, and forces a full first pass through invalidateAll. The two
 * listener objects are created once and then pointed at each new player rather than replaced.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.MtvUiFilePlayer;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvImageView;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvStrokeTextView;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public class FilePlayerBindingImpl extends FilePlayerBinding {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps layout ids to slots 9 through 37 of the bindings array. Slots 0 through 8 have no
     * entry, so they are found by view tag, and the constructor clears the tags on exactly those
     * views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar_layout, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.file_player_root_view, 11);
        sViewsWithIds.put(R.id.image_view_layout, 12);
        sViewsWithIds.put(R.id.captured_image1, 13);
        sViewsWithIds.put(R.id.captured_image2, 14);
        sViewsWithIds.put(R.id.video_player_layout, 15);
        sViewsWithIds.put(R.id.file_player_surfaceview, 16);
        sViewsWithIds.put(R.id.player_caption, 17);
        sViewsWithIds.put(R.id.file_player_opacity_layout_portrait, 18);
        sViewsWithIds.put(R.id.file_player_opacity_layout_landscape, 19);
        sViewsWithIds.put(R.id.loading_progress, 20);
        sViewsWithIds.put(R.id.parental_control_layout, 21);
        sViewsWithIds.put(R.id.parental_control_navigation_up_button, 22);
        sViewsWithIds.put(R.id.parental_control_header_title, 23);
        sViewsWithIds.put(R.id.scale_change_info, 24);
        sViewsWithIds.put(R.id.title_layout, 25);
        sViewsWithIds.put(R.id.title_text, 26);
        sViewsWithIds.put(R.id.more_button_img, 27);
        sViewsWithIds.put(R.id.badge, 28);
        sViewsWithIds.put(R.id.fileplayer_control_group, 29);
        sViewsWithIds.put(R.id.fileplayer_time_info_group, 30);
        sViewsWithIds.put(R.id.fileplayer_time_group, 31);
        sViewsWithIds.put(R.id.video_controller_progress, 32);
        sViewsWithIds.put(R.id.ly_bottom_left, 33);
        sViewsWithIds.put(R.id.time_current, 34);
        sViewsWithIds.put(R.id.ly_bottom_right, 35);
        sViewsWithIds.put(R.id.time_total, 36);
        sViewsWithIds.put(R.id.btn_rotate_img, 37);
    }

    /**
     * These two containers get slots but no public field; in this class they are used only to
     * clear their tags.
     */
    private final ConstraintLayout rootLayout;
    private final LinearLayout contentLayout;

    // reusable listener instances bound to the file player
    private FilePlayerClickListener mFilePlayerClickListener;
    /**
     * Both listeners start null and are created on the first pass that sees a non-null player.
     * After that the same objects stay in use and only their payload changes.
     */
    private FilePlayerLongClickListener mFilePlayerLongClickListener;

    // bit 0: remainTimeInMinute, bit 1: filePlayer, bit 2: playbackViewModel, bit 3: rebind all
    private long mDirtyFlags = -1L;


    /**
     * mapBindings walks the inflated root once and fills a 38-slot array, indexed as the id table
     * and the tagged views dictate. The private constructor then casts each slot into its typed
     * field.
     */
    public FilePlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }

    /**
     * Passes 1 as the local field count because one observable, remainTimeInMinute, is tracked in
     * slot 0. Views are picked by slot index, not by field order; for example, timeLabel comes
     * from slot 7 and headerLayout from slot 3.
     */
    private FilePlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[6], (ImageButton) bindings[5], (RelativeLayout) bindings[4]
                , (AppBarLayout) bindings[9], (TextView) bindings[28], (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[8], (ImageView) bindings[37], (MtvImageView) bindings[13]
                , (MtvImageView) bindings[14], (RelativeLayout) bindings[19], (View) bindings[18]
                , (FrameLayout) bindings[11], (SurfaceView) bindings[16], (LinearLayout) bindings[29]
                , (ConstraintLayout) bindings[31], (ConstraintLayout) bindings[30]
                , (FrameLayout) bindings[12], (ProgressBar) bindings[20], (LinearLayout) bindings[33]
                ,(LinearLayout) bindings[35], (ImageView) bindings[27], (TextView) bindings[23]
                , (ConstraintLayout) bindings[21], (ImageButton) bindings[22], (MtvStrokeTextView) bindings[17]
                ,(TextView) bindings[24], (TextView) bindings[7], (TextView) bindings[34]
                , (TextView) bindings[36], (RelativeLayout) bindings[25], (MtvStrokeTextView) bindings[26]
                , (Toolbar) bindings[10], (RelativeLayout) bindings[3], (SeekBar) bindings[32]
                , (FrameLayout) bindings[15]);
        this.topLayout.setTag(null);
        this.menuButton.setTag(null);
        this.bottomLayout.setTag(null);
        this.controlLayout.setTag(null);
        this.progressLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.timeLabel.setTag(null);
        this.headerLayout.setTag(null);

        // Marks the root view with this binding so the binding can be found from it later.
        setRootTag(root);
        // Replaces the initial -1 with only the rebind-all bit, so the first pass runs both the
        // listener block and the timer block even before any variable is set.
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onRemainTimeInMinuteChange((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Reacts only to fieldId 0, the whole-object notice that ObservableInt sends when its value is
     * set. Returning true makes the base class schedule a rebind, where bit 0 matches mask 0xd and
     * timeLabel is redrawn.
     */
    private boolean onRemainTimeInMinuteChange(ObservableInt observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFilePlayer(MtvUiFilePlayer filePlayer) {
        this.filePlayer = filePlayer;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setPlaybackViewModel(SleepTimerDialog playbackViewModel) {
        this.playbackViewModel = playbackViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MtvUiFilePlayer filePlayer = this.filePlayer;
        SleepTimerDialog playbackViewModel = this.playbackViewModel;
        FilePlayerClickListener osdClickListenerAndroidViewViewOnClickListener = null;
        int remainTimeInMinuteGet = 0;
        FilePlayerLongClickListener osdLongClickListenerAndroidViewViewOnLongClickListener = null;
        ObservableInt remainTimeInMinute = null;

        // Mask 0xa covers a new player (bit 1) and a full rebind (bit 3).
        if ((dirtyFlags & 0xaL) != 0) {
            // With no player, both listener locals stay null, and the block further down sets null
            // listeners on all the wired views.
            if (filePlayer != null) {
                if (mFilePlayerClickListener == null) {
                    mFilePlayerClickListener = new FilePlayerClickListener();
                }
                // bindFilePlayer hands back the same object, now aimed at this player, so any view
                // already holding it follows the new player.
                osdClickListenerAndroidViewViewOnClickListener = mFilePlayerClickListener.bindFilePlayer(filePlayer);

                if (mFilePlayerLongClickListener == null) {
                    mFilePlayerLongClickListener = new FilePlayerLongClickListener();
                }
                osdLongClickListenerAndroidViewViewOnLongClickListener = mFilePlayerLongClickListener.bindFilePlayer(filePlayer);
            }
        }
        // Mask 0xd covers an observable change (bit 0), a new model (bit 2) and a full rebind (bit
        // 3).
        if ((dirtyFlags & 0xdL) != 0) {
            if (playbackViewModel != null) {
                remainTimeInMinute = playbackViewModel.remainTimeInMinute;
            }
            // Runs even when remainTimeInMinute is null, which drops the registration on an
            // observable from an earlier model; skipping it would let that old model keep
            // triggering rebinds.
            updateRegistration(0, remainTimeInMinute);
            if (remainTimeInMinute != null) {
                remainTimeInMinuteGet = remainTimeInMinute.get();
            }
        }
        // Uses the same mask as the block that computed the listeners, so views change only when
        // their inputs were recomputed.
        if ((dirtyFlags & 0xaL) != 0) {
            this.topLayout.setOnClickListener(osdClickListenerAndroidViewViewOnClickListener);
            this.topLayout.setOnLongClickListener(osdLongClickListenerAndroidViewViewOnLongClickListener);
            this.menuButton.setOnClickListener(osdClickListenerAndroidViewViewOnClickListener);
            this.bottomLayout.setOnClickListener(osdClickListenerAndroidViewViewOnClickListener);
            this.bottomLayout.setOnLongClickListener(osdLongClickListenerAndroidViewViewOnLongClickListener);
            this.controlLayout.setOnClickListener(osdClickListenerAndroidViewViewOnClickListener);
            this.progressLayout.setOnClickListener(osdClickListenerAndroidViewViewOnClickListener);
            this.headerLayout.setOnClickListener(osdClickListenerAndroidViewViewOnClickListener);
        }
        // A null model or observable leaves remainTimeInMinuteGet at 0, and both helpers receive
        // that 0.
        if ((dirtyFlags & 0xdL) != 0) {
            SleepTimerDialog.setTimerText(this.timeLabel, remainTimeInMinuteGet);
            SleepTimerDialog.setTimerVisibility(this.timeLabel, remainTimeInMinuteGet);
        }
    }

    // Listener Stub Implementations
    public static class FilePlayerClickListener implements View.OnClickListener{
        private MtvUiFilePlayer payload;

        /**
         * Returns this, or null when given null, so the caller can pass the result straight to
         * setOnClickListener and get no listener when there is no player.
         */
        public FilePlayerClickListener bindFilePlayer(MtvUiFilePlayer value) {
            this.payload = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards each click, with the clicked view, to the player's onClick.
            this.payload.onClick(arg0);
        }
    }

    /**
     * Installed only on topLayout and bottomLayout.
     */
    public static class FilePlayerLongClickListener implements View.OnLongClickListener{
        private MtvUiFilePlayer payload;

        public FilePlayerLongClickListener bindFilePlayer(MtvUiFilePlayer value) {
            this.payload = value;
            return value == null ? null : this;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns the player's onSeekButtonTouch result unchanged, so the player decides
            // whether the long click counts as consumed.
            return this.payload.onSeekButtonTouch(v);
        }
    }

}
