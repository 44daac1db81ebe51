/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (not served here): sets the
 * text only when it differs, so an unchanged value does not reset the view.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(text, view.getText())) {
            view.setText(text);
        }
    }
}
