package com.samsung.android.app.dtv.sbtvd.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceView;

import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;

import java.util.Optional;

/**
 * Host callbacks for OSD screens. Defaults do nothing and return null, false, 0 or an empty
 * Optional, so an implementer only has to supply the abstract methods.
 */
public interface MtvInterface$IMtvUiBase {
    default Menu createCommonMenu(Menu menu) {
        return null;
    }

    default void doOptionMenu(int option) {
    }

    Context getContext();

    default int getCurrentTab() {
        return 0;
    }

    Handler getHandler();

    default Optional<Osd> getOsd(String name) {
        return Optional.empty();
    }

    MtvInterface$Preferences getPreferences();

    SurfaceView getSurfaceView();

    /**
     * Returns null unless overridden, so callers must handle null.
     */
    default MtvUiOsdViewModel getViewModel() {
        return null;
    }

    default boolean getWarningEnable(int warningId) {
        return false;
    }

    default boolean getWarningEnable(WarningType warningType) {
        return false;
    }

    default boolean isChannelLoaing() {
        return false;
    }

    default boolean isForceDimButton() {
        return false;
    }

    default boolean isOnAirPlaying() {
        return false;
    }

    default boolean isSettingStorageAvailable() {
        return false;
    }

    boolean isTouchLocked();

    boolean isUiMutexLocked();

    default void newFileSaved() {
    }

    default void onOsdStateUpdate(Osd osd, boolean state) {
    }

    default void onUpdate(int what, Object data) {
    }

    default void openHome() {
    }

    default void openLibrary(int... args) {
    }

    default void openSettings() {
    }

    Osd peekUiOsd();

    default void popUiOsd(Osd osd) {
    }

    default void pushUiOsd(Bundle bundle) {
    }

    default void scanChannel() {
    }

    default void setSurfaceLayoutsetContentDescription() {
    }

    default void setWarningState(WarningType warningType, boolean enabled) {
    }

    default void startResevationFinishTimer() {
    }

    void startUiMutexTimer(int timeout);

    default void stopReservationFinishTimer(boolean finished) {
    }

    default void updateLoadingAniPosition(int x, int y) {
    }

    default void updateMainViewVisibility() {
    }

    void updateSoftNaviBarVisibility();
}
