/*
 * Stand-in for androidx.databinding's ObservableInt (data binding runtime, not served here).
 * k and j are the one-letter names the app's callers use for set and get.
 */
package androidx.databinding;

public class ObservableInt extends BaseObservable {
    private int mValue;

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }

    public int j() {
        return get();
    }

    public void k(int value) {
        set(value);
    }
}
