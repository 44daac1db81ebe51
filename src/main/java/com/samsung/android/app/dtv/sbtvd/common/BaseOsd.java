/*
 * Base class for on-screen display panels. It inflates one layout, directly or through data
 * binding, and keeps the root view hidden until the panel is started. It maps the Osd lifecycle
 * calls onto the view's visibility and the mOsdStarted flag. Every constructor passes its
 * arguments to createInternal, where -1 means a layout was not supplied; when both a landscape and
 * a portrait ID are given, the orientation at construction time picks one. onStart also sets the
 * status bar color when an indicator color was given. A static locale, shared by all instances,
 * lets callers detect a locale change in a new configuration.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.system.ShortcutController;

import java.util.Locale;
import java.util.Optional;

public abstract class BaseOsd implements Osd {
    protected Context mContext;

    protected View mView = null;
    protected boolean mOsdStarted;
    /**
     * Layout resource IDs, where -1 means none. The portrait ID is used only when the landscape ID
     * is also set.
     */
    private int layoutID;
    private int layoutID_Portrait;
    /**
     * Status bar color applied in onStart; null leaves the status bar unchanged.
     */
    private Color mIndicatorColor = null;


    /**
     * Shared by all instances and null until setLocale is called.
     */
    static Locale mLocale;

    public static Locale getLocale() {
        return mLocale;
    }

    /**
     * Compares the string forms of the stored locale and the configuration's first locale,
     * ignoring case. setLocale must have run first, because a null mLocale throws
     * NullPointerException here.
     */
    public static boolean isLocaleChanged(Configuration config) {
        return !mLocale.toString().equalsIgnoreCase(config.getLocales().get(0).toString());
    }

    public static void setLocale(Locale locale) {
        mLocale = locale;
    }

    public BaseOsd(Context context, int layoutID, int layoutID_Portrait,
                      Color indicatorColor, boolean withBinding) {
        createInternal(context, layoutID, layoutID_Portrait, indicatorColor, withBinding);
    }

    public BaseOsd(Context context, int layoutID, int layoutID_Portrait, boolean withBinding) {
        createInternal(context, layoutID, layoutID_Portrait, null, withBinding);
    }

    public BaseOsd(Context context, int layoutID, Color indicatorColor, boolean withBinding) {
        createInternal(context, layoutID, -1, indicatorColor, withBinding);
    }

    public BaseOsd(Context context, int layoutID, boolean withBinding) {
        createInternal(context, layoutID, -1, null, withBinding);
    }

    /**
     * Orientation is read only once, here, so a later rotation does not re-inflate the layout.
     * With layoutID -1 nothing is inflated and mView stays null, which setVisibility checks for.
     */
    private void createInternal(Context context, int layoutID, int layoutID_Portrait,
                                Color indicatorColor, boolean withBinding) {
        mContext = context;
        this.layoutID = layoutID;
        this.layoutID_Portrait = layoutID_Portrait;
        this.mIndicatorColor = indicatorColor;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (withBinding) {
            if (this.layoutID != -1 && this.layoutID_Portrait != -1) {
                // Landscape orientation picks layoutID; portrait or undefined orientation picks
                // layoutID_Portrait.
                mBinding = DataBindingUtil.inflate(inflater, context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE ? this.layoutID
                        : this.layoutID_Portrait, null, false);
            } else if (this.layoutID != -1) {
                mBinding = DataBindingUtil.inflate(inflater, layoutID, null, false);
            }
            // A null binding, meaning no layout was inflated, leaves mView null instead of
            // throwing.
            mView = mBinding != null ? mBinding.getRoot() : null;
        } else {
            if (this.layoutID != -1 && this.layoutID_Portrait != -1) {
                // Inflated with no parent, so the view has no layout params until a container adds
                // it.
                mView = inflater.inflate(context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE ? this.layoutID
                        : this.layoutID_Portrait, null);
            } else if (this.layoutID != -1) {
                mView = inflater.inflate(layoutID, null);
            }
        }
        if (mView != null) {
            // Starts INVISIBLE, which keeps its space in the layout, until onStart or onResume
            // shows it.
            mView.setVisibility(View.INVISIBLE);
        }
        mOsdStarted = false;
    }

    /**
     * Casts the context to Activity, so an indicator color needs an Activity context. Without a
     * color this method does nothing.
     */
    private void setStatusBarColor() {
        Optional.ofNullable(mIndicatorColor).ifPresent(indicatorColor -> {
            ((Activity) mContext).getWindow().setStatusBarColor(mIndicatorColor.toArgb());
        });

    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getName() {
        // Uses the runtime class, so each subclass reports its own simple name.
        return getClass().getSimpleName();
    }

    /**
     * Get the shortcut manager assigned to this OSD (if any).
     *
     * @return an optional shortcut manager object assigned to this OSD.
     */
    public Optional<ShortcutController> getShortcutManager() {
        // Empty by default; a subclass that owns a shortcut controller overrides this.
        return Optional.empty();
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Reports the lifecycle flag, not the view's actual visibility.
     */
    public boolean isShown() {
        return mOsdStarted;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        setVisibility(false);
        mOsdStarted = false;
    }

    @Override
    public void onResume() {
        setVisibility(true);
        mOsdStarted = true;
    }

    @Override
    public void onStart(Bundle bundle) {
        // Only onStart applies the status bar color; onResume shows the view without changing the
        // color.
        setStatusBarColor();
        setVisibility(true);
        mOsdStarted = true;
    }

    @Override
    public void onStop() {
        setVisibility(false);
        mOsdStarted = false;
    }

    public void setVisibility(boolean visibility) {
        if (mView != null) {
            mView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            if (visibility) {
                // Setting the current layout params again triggers requestLayout, so a layout pass
                // runs when the view is shown. The params are null before the view is attached,
                // and the step is then skipped.
                ViewGroup.LayoutParams params = mView.getLayoutParams();
                if (params != null) {
                    mView.setLayoutParams(params);
                }
            }
        }
    }
    /**
     * Declared last, but its null initializer runs before any constructor body, so the value set
     * in createInternal is kept. It stays null when the layout is inflated without binding.
     */
    protected ViewDataBinding mBinding = null;
}
