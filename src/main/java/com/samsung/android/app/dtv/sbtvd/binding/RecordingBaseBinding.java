/*
 * Abstract binding for a recording indicator layout. It keeps seven views as final fields, plus a
 * sleep-timer model and a click listener as protected fields for a subclass to bind. Both setters
 * are abstract, so storing the values and scheduling a rebind are up to the concrete binding.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public abstract class RecordingBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView primaryIcon;
    @NonNull
    public final ImageView secondaryIcon;
    @NonNull
    public final RelativeLayout clickableContainer;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * RecordingBinding reads this model's remainTimeInMinute to fill the time text; it is null
     * until set.
     */
    @Nullable
    protected SleepTimerDialog controlModel;

    /**
     * Read by the subclass's binding pass, which wraps it before putting it on clickableContainer.
     */
    @Nullable
    protected android.view.View.OnClickListener clickListener;

    /**
     * The RelativeLayout passed as root2 becomes clickableContainer. It is kept separate from the
     * root argument handed to the superclass.
     */
    protected RecordingBaseBinding(@NonNull Object component, @NonNull View root, int fieldId,
                                   @NonNull ImageView primary,
                                   @NonNull ImageView secondary,
                                   @NonNull RelativeLayout root2,
                                   @NonNull LinearLayout content,
                                   @NonNull TextView title,
                                   @NonNull TextView time,
                                   @NonNull LinearLayout footer) {
        super(component, root, fieldId);
        this.primaryIcon = primary;
        this.secondaryIcon = secondary;
        this.clickableContainer = root2;
        this.contentLayout = content;
        this.titleText = title;
        this.timeText = time;
        this.footerLayout = footer;
    }

    public abstract void setControlModel(@Nullable SleepTimerDialog model);

    public abstract void setClickListener(@Nullable View.OnClickListener listener);
}
