/*
 * Stand-in for androidx.databinding's DataBindingComponent (data binding runtime, not served
 * here). The app declares no binding adapters of its own, so it is always passed as null.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
