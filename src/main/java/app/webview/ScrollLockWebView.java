/*
 * A WebView that moves back to the top-left corner after every scroll change, so its content stays
 * in place.
 */
package app.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollLockWebView extends WebView {

    /**
     * The two-argument constructor lets the view be inflated from an XML layout.
     */
    public ScrollLockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps the page pinned at the origin.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.scrollTo(0, 0);
    }
}
