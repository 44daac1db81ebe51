/*
 * Hosts a web page in an Android WebView and bridges it to native code. The constructor installs a
 * debug-gated log sink, sizes the page and prepares its HTML. connect then configures the WebView,
 * exposes a JsBridge as PlatformInterface and loads that HTML. Calls from the page go through
 * JsBridge to two permission dispatchers, whose answers come back as script calls via
 * evaluateScript, and send loads an application into the page the same way. register and
 * unregister inject key events from KeyEventMapper, and finish tears everything down, after which
 * evaluateScript posts nothing more.
 */
package app.cynonex.webplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.assets.AssetFileLister;
import app.net.callback.Callback;
import app.net.callback.Connection;
import app.net.callback.MessageListener;
import app.net.log.LogSink;
import app.net.log.Logger;
import app.net.registry.PlayerEvent;
import app.webview.HtmlPageBuilder;

import com.samsung.android.app.dtv.sbtvd.R;
import app.AppConfig;

public class WebViewPlayer extends Connection implements Callback {
  /**
   * Read once at class load from the system resources, so the page size follows the screen size
   * reported at that moment.
   */
  private static DisplayMetrics screenMetrics = Resources.getSystem().getDisplayMetrics();

  private String TAG = WebViewPlayer.class.getSimpleName();

  private WebView webView;
  private HtmlPageBuilder pageBuilder;
  private Context context;
  /**
   * Set first in finish; evaluateScript and the page-finished callback check it, so nothing more
   * is sent into a WebView that is being torn down.
   */
  private boolean finished = false;
  private JsBridge jsBridge;
  private LogSink logger;

  public WebViewPlayer(View rootView, Context context) {
    // Each level logs only when AppConfig.debug is true; the sink is installed globally here and
    // removed again in finish.
    this.logger = new LogSink() {
      @Override
      public void verbose(String tag, String message) {
          if(AppConfig.debug)
              Log.i(tag, message);
      }

      @Override
      public void info(String tag, String message) {
          if (AppConfig.debug)
              Log.e(tag, message);
      }

      @Override
      public void error(String tag, String message, Throwable tr) {
          if (AppConfig.debug)
              Log.e(tag, message, tr);
      }

      @Override
      public void warning(String tag, String message) {
        if(AppConfig.debug)
          Log.w(tag, message);
      }

      @Override
      public void debug(String tag, String msg) {
        if(AppConfig.debug) Log.d(tag, msg);
      }

    };

    Logger.setSink(this.logger);

    // connect and the key methods use webView directly, so rootView is expected to be a WebView.
    if (rootView instanceof WebView) {
      this.webView = (WebView) rootView;
    }
    this.context = context;

    // context must already be set, since computeViewSize reads resources through it; index 0 is
    // the computed height and index 1 the target width.
    Integer[] viewSize = this.computeViewSize();

    this.pageBuilder = new HtmlPageBuilder(viewSize[0], viewSize[1]);

    this.addCallback(new Callback() {
      @Override
      public void onNotify() {
        onLoaded();
      }
    });
  }

  private void destroyWebView() {
      if (webView != null) {
          webView.clearCache(true);
          // The blank page replaces the running content before pausing, and the bridge name
          // removed below is the one registered in connect.
          webView.loadUrl("about:blank"); // Clear webview
          webView.onPause();
          webView.removeAllViews();
          webView.destroyDrawingCache();

          webView.removeJavascriptInterface("PlatformInterface");
          this.webView = null;
      }
  }

  private void onLoaded() {

  }

  // Exposed to JavaScript as "PlatformInterface"
  public final class JsBridge {
    /**
     * One dispatcher per channel; each one's results are formatted into its own script template
     * and evaluated in the page.
     */
    PermissionEventDispatcher tcpDispatcher;
    PermissionEventDispatcher smsDispatcher;

    public JsBridge() {
      // The two %s slots take the escaped id and the escaped JSON payload, in that order.
      this.tcpDispatcher = createDispatcher("NuCynonexApi.sendTCPAnswer('%s', '%s');");
      this.smsDispatcher = createDispatcher("NuCynonexApi.sendSMSAnswer('%s', '%s');");
    }

    private PermissionEventDispatcher createDispatcher(final String javascript) {
      MessageListener listener = new MessageListener() {
        @Override
        public void accept(String id, String jsonObjEvent) {
          Logger.debug(TAG, "Send TCP or SMS Message to NuCynonexAPI: id = "+ id + "jsonObjEvent = " + jsonObjEvent);
          // Both values are escaped for a single-quoted literal, so quotes or line breaks in the
          // JSON cannot end the string early.
          String script = String.format(javascript, escapeJsString(id), escapeJsString(jsonObjEvent));
          evaluateScript(script);
        }
      };
      // context must be an Activity, because the dispatcher requests runtime permissions through
      // it.
      PermissionEventDispatcher dispatcher = new PermissionEventDispatcher((Activity) context);
      dispatcher.setListener(listener);
      return dispatcher;
    }

    /**
     * Each dispatcher is detached, cleared and nulled, so a second call, from finish after
     * closeApplication for instance, does nothing.
     */
    private void closeDispatchers() {
      if(this.tcpDispatcher != null) {
        this.tcpDispatcher.setListener(null);
        this.tcpDispatcher.clearListener();
        this.tcpDispatcher = null;
      }
      if(this.smsDispatcher != null) {
        this.smsDispatcher.setListener(null);
        this.smsDispatcher.clearListener();
        this.smsDispatcher = null;
      }
    }

    @JavascriptInterface
    public void closeApplication() {
      Activity activity = (Activity) context;
      closeDispatchers();
      activity.finish();
    }

    @JavascriptInterface
    public String listFontFiles() {
      return this.listFilesSync("", "font");
    }

    @JavascriptInterface
    public String getImageList(String directory_path) {
      return this.listFilesSync(directory_path, "image");
    }

    /**
     * Types "ncl", "font" and "image" pick a specific lister and any other type lists all files;
     * the font lister ignores the directory and reads through context.
     */
    @JavascriptInterface
    public String listFilesSync(String dir_path, String type) {
      switch (type) {
        case "ncl":
          return new AssetFileLister().listNclFiles(dir_path);

        case "font":
          return new AssetFileLister().listFonts(context);

        case "image":
          return new AssetFileLister().listImages(dir_path);

        default:
          return new AssetFileLister().listAllFiles(dir_path);
      }
    }

    @JavascriptInterface
    public String getConfiguration(String property) {
      return null;
    }

    @JavascriptInterface
    public void sendTCPMessage(String ip, String message) {
      // The IP and message go to the dispatcher's receive; any answer returns through the TCP
      // script template.
      tcpDispatcher.receive(ip, message);
    }

    @JavascriptInterface
    public void sendSMSMessage(String sms, String smscParams){
      smsDispatcher.receive(sms,smscParams);
    }

    @Override
    protected void finalize() throws Throwable {
      this.closeDispatchers();

      super.finalize();
    }
  }

  @Override
  public void register(PlayerEvent event) {
    // Dispatches the key-up event mapped for this key; a null or unmapped event instead sends a
    // down and an up with KEYCODE_UNKNOWN, so this method never leaves a lone unknown down.
    KeyEvent ev = null;
    // Ensure to release pressing key
    if (event == null ||
        (ev = KeyEventMapper.getKeyEvent(event, PlayerEvent.ACTION_RELEASE)) == null) {
      webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
      ev = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN);
    }
    webView.dispatchKeyEvent(ev);
  }

  @Override
  public void unregister(PlayerEvent event) {
    // Same fallback as register, but the mapped event dispatched here is the key-down one.
    KeyEvent ev = null;

    // Ensure to release pressing key
    if (event == null ||
        (ev = KeyEventMapper.getKeyEvent(event, PlayerEvent.ACTION_PRESS)) == null) {
      webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
      ev = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN);
    }
    webView.dispatchKeyEvent(ev);
  }

  @Override
  public void onPermissionsResult(String[] permissions, int[] grantResults) {
    // Before connect there is no bridge, and results are dropped.
    if (this.jsBridge == null) return;
    // The loop stops at the shorter array, and each result goes to both dispatchers; one without a
    // queue for that permission ignores it.
    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
      this.jsBridge.tcpDispatcher.onPermissionResult(permissions[i], grantResults[i]);
      this.jsBridge.smsDispatcher.onPermissionResult(permissions[i], grantResults[i]);
    }
  }

  // WebView

  private class PageViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      // After finish the page may still report loading about:blank, and that must not reach
      // onNotify.
      if (finished) return;

      Logger.debug(TAG, "ViewClient onPageFinished()");
      onNotify();
    }
  }

  private class ConsoleChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
      Logger.debug(TAG, cm.message() + " -- From line "
          + cm.lineNumber() + " of "
          + cm.sourceId());

      // Returning true marks the console message as handled, so it goes to the Logger instead of
      // the WebView's default output.
      return true;
    }
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void connect(String hostName) {
    // Setup
    this.webView.setBackgroundColor(0);
    this.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

    // Hide scrollbars
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);

    // Built here rather than in the constructor, so the dispatchers and their looper threads exist
    // only once the page is connected; onPermissionsResult checks for this.
    this.jsBridge = new JsBridge();
    // Setup permitted functions
    this.webView.addJavascriptInterface(this.jsBridge, "PlatformInterface");

    this.webView.setWebViewClient(new PageViewClient());

    this.webView.setWebChromeClient(new ConsoleChromeClient());

    // Get and correct webview settings
    WebSettings webSettings = this.webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowContentAccess(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setAllowFileAccessFromFileURLs(true);
    // Local files are readable by the page and by file URLs, but file pages still may not reach
    // other origins.
    webSettings.setAllowUniversalAccessFromFileURLs(false);

    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSupportZoom(false);
    webSettings.setDisplayZoomControls(false);

    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);

    webSettings.setTextZoom(this.context.getResources().getInteger(R.integer.target_zoom));

    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setAppCacheEnabled(false);

    // Add page as string to WebView
    Logger.debug(TAG, "loadDataWithBaseUrl file:///" + hostName);
    this.webView.loadDataWithBaseURL("file:///" + hostName,
      this.pageBuilder.getHtml(), "text/html", "UTF-8", null);
  }

  @Override
  public void send(String id, String src) {
    Logger.debug(TAG, "loadApp() " + id + "/" + src);
    // The script receives the source first and the id second, the reverse of this method's
    // parameter order.
    evaluateScript(String.format("NuCynonexApi.loadAppByRawNCL('%s', '%s');", escapeJsString(src), escapeJsString(id)));
  }

  /**
   * Makes a value fit inside a single-quoted JavaScript literal: backslash and both quote kinds
   * get a backslash, newline, return and tab become their short escapes, and other control
   * characters plus U+2028 and U+2029 become four-digit hex escapes. Example: it's becomes it\'s,
   * and char 0x01 becomes a backslash, u and 0001.
   */
  private static String escapeJsString(String value) {
    // null becomes the bare word null, which the templates' quotes turn into the string 'null'.
    if (value == null) return "null";
    StringBuilder sb = new StringBuilder(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          // U+2028 and U+2029 end a JavaScript string literal just like a newline, so they must be
          // escaped too.
          if (c < 0x20 || c == 0x2028 || c == 0x2029) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  public void evaluateScript(final String script) {
    // Scripts are posted to the WebView's thread, where evaluateJavascript must run; once finished
    // is set, nothing more is posted.
    if(this.finished) return;
    this.webView.post(new Runnable() {
      @Override
      public void run() {
        // finish can null webView between posting and running, hence this second check.
        if (webView != null) {
          webView.evaluateJavascript(script, null);
        }
      }
    });
  }

  public void finish() {
    Logger.verbose(TAG, "finish() called");
    // The flag goes first, so callbacks and scripts arriving during teardown are dropped before
    // the WebView is destroyed.
    this.finished = true;
    this.destroyWebView();
    if(this.jsBridge != null) {
      this.jsBridge.closeDispatchers();
      this.jsBridge = null;
    }
    this.context = null;
    this.pageBuilder = null;
    Logger.clearSink();
    this.logger = null;

    this.dispose();
  }

  public Integer[] computeViewSize() {
    int width;
    int height;
    float aspectRat;
    int webviewSize[] = new int[2];

    width = screenMetrics.widthPixels;
    height = screenMetrics.heightPixels;
    Logger.debug(TAG, "Screen Size w[" + width + "] h[" + height + "]");

    // Height over width, e.g. a 1920 by 1080 screen gives 0.5625, and a target width of 1280 then
    // gives round(720.0) = 720.
    aspectRat = (1.0f * height) / width;

    // SET STANDARD WIDTH
    webviewSize[0] = this.context.getResources().getInteger(R.integer.target_width);

    // CALCULATE HEIGHT BASED IN THE NEW WIDTH STANDARD
    webviewSize[1] = Math.round(webviewSize[0] * aspectRat);

    Logger.debug(TAG, "Web View Size w[" + webviewSize[0] + "] h[" + webviewSize[1] + "] aspect Ratio[" + aspectRat + "]");

    // Height is returned first and width second, the order in which the constructor passes them to
    // HtmlPageBuilder.
    return new Integer[]{webviewSize[1], webviewSize[0]};
  }
}
