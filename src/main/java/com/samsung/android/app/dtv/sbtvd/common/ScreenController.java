/*
 * Controls an on-screen element's visibility, alpha, scale and title. The static getInstance
 * obtains the implementation from a context.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.content.Context;

import com.samsung.android.app.dtv.sbtvd.report.TestReport;

/**
 * Instances come from TestReport.getInstance, which supplies the implementation.
 */
public interface ScreenController {
    static ScreenController getInstance(Context context) {
        return TestReport.getInstance(context);
    }

    void hide();

    void setAlpha(float value);

    void setScale(float value);

    void show();

    void updateTitle(float value, String title);
}
