/*
 * A CheckBox that sends an accessibility click event each time its checked state really changes.
 * Its short constructors pass the platform checkbox style down to the full four-argument
 * constructor.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;

public class MtvActionbarCustomCheckBox extends CheckBox {
    public MtvActionbarCustomCheckBox(Context context, AttributeSet attrs) {
        // Looks up the platform's checkboxStyle attribute by name through the system resources, so
        // the view gets the standard checkbox look without an app-defined style.
        this(context, attrs, Resources.getSystem().getIdentifier("checkboxStyle", "attr",
                "android"));
    }

    public MtvActionbarCustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MtvActionbarCustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setChecked(boolean checked) {
        // A set to the current state returns early, so no accessibility event is sent when nothing
        // changed.
        if (super.isChecked() == checked) {
            return;
        }
        super.setChecked(checked);
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
    }

}
