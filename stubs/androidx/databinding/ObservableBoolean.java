/*
 * Stand-in for androidx.databinding's ObservableBoolean (data binding runtime, not served here).
 * k and j are the one-letter names the app's callers use for set and get.
 */
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }

    public boolean j() {
        return get();
    }

    public void k(boolean value) {
        set(value);
    }
}
