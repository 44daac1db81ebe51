/*
 * Shows a portrait-only overlay while channels are being deleted, with a cancel area that the
 * constructor wires to this class as its click listener. Pressing back and tapping the cancel area
 * both end in the same handler message, so the UI base handles either exit in one place. onStart
 * reports the state change to the UI base before starting the base overlay, and onStop reports it
 * back only after the base overlay has stopped.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;

public class MtvUiOsdChannelDeleteMode extends BaseOsd implements View.OnClickListener {

    private MtvInterface.IMtvUiBase mMtvUiBase;
    private Handler mHandler;

    private ViewGroup mCancelArea;

    public MtvUiOsdChannelDeleteMode(MtvInterface.IMtvUiBase base) {
        super(base.getContext(), R.layout.ctrl_channel_delete_mode, false);
        mMtvUiBase = base;
        mHandler = mMtvUiBase.getHandler();

        // mView is the inherited view that the superclass constructor builds from the layout, so
        // this lookup must come after the super call.
        mCancelArea = (ViewGroup) mView.findViewById(R.id.cancel_area_channel_delete_mode);
        mCancelArea.setOnClickListener(this);
    }

    @Override
    public Osd.SupportedOrientation getSupportedOrientation() {
        return Osd.SupportedOrientation.SUPPORT_PORTRAIT_ONLY;
    }

    @Override
    public boolean needToConsumeBackKey() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // 4165: leave channel delete mode
        mHandler.sendMessage(mHandler.obtainMessage(4165));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_area_channel_delete_mode:
            // Sends the same message as onBackPressed, so tapping cancel and pressing back exit
            // the mode the same way.
            mHandler.sendMessage(mHandler.obtainMessage(4165));
            break;
        default:
            break;
        }
    }

    @Override
    public void onStart(Bundle bundle) {
        mCancelArea.setVisibility(View.VISIBLE);
        // Reports false here and true in onStop, so the UI base hears the two states in start and
        // stop pairs.
        mMtvUiBase.onOsdStateUpdate(this, false);
        super.onStart(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMtvUiBase.onOsdStateUpdate(this, true);
    }
}
