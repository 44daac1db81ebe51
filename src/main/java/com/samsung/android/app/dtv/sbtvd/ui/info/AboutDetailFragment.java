/*
 * Shows one of two detail views, chosen by the state passed to setViewState before the view is
 * created. In the open-source state it reads the NOTICE asset and loads it into a WebView as
 * preformatted HTML, tinted with the theme's text and background colors. In the disclaimer state
 * it builds the text from string resources, picked by feature flags, and shows it in a TextView.
 * Any other state, including null, leaves both scroll views as the layout defines them. onDestroy
 * releases the WebView only if the open-source branch created it.
 */
package com.samsung.android.app.dtv.sbtvd.ui.info;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AboutViewState;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Fragment to show the detail of about menu.
 *
 */
public class AboutDetailFragment extends Fragment {
    private static final String TAG = "MtvAboutDetailFragment";
    private WebView licenseWebView = null;
    private AboutViewState viewState;

    /**
     * Constructor.
     */
    public AboutDetailFragment() {
    }


    /**
     * Reads the asset as UTF-8, one line at a time, and puts a '\n' before each line, so a
     * non-empty asset comes back with a leading newline and no trailing one. If an IOException
     * occurs it is logged and the text read so far is returned, possibly an empty string.
     * try-with-resources closes the reader on both paths.
     */
    private String readAsset(String assetName) {
        StringBuilder strB = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getActivity()
                .getApplicationContext().getAssets().open(assetName), "UTF-8"))) {
            String readStr = "";
            while ((readStr = reader.readLine()) != null) {
                strB.append('\n').append(readStr);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException:" + e.toString());
        }

        return strB.toString();
    }

    /**
     * Sets view state to show corresponding view.
     *
     * @param state The view state.
     */
    public void setViewState(AboutViewState state) {
        // The value is read only in onViewCreated, so it must be set before the view is created;
        // setting it later does not change what is shown.
        viewState = state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.about_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set only in the open-source branch, so this cleanup runs only when a
        // WebView was used. Child views are removed before destroy, and the field is nulled so it
        // is not destroyed twice.
        if (licenseWebView != null) {
            licenseWebView.removeAllViews();
            licenseWebView.destroy();
            licenseWebView = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ScrollView detailScrollView = (ScrollView) view.findViewById(R.id.detail_scroll);
        ScrollView webScrollView = (ScrollView) view.findViewById(R.id.web_scroll);

        DebugLog.info(TAG, "ABOUT_VIEW_STATE : " + viewState);
        if (viewState == AboutViewState.ABOUT_VIEW_STATE_OPENSOURCE) {
            webScrollView.setVisibility(View.VISIBLE);
            detailScrollView.setVisibility(View.GONE);
            licenseWebView = (WebView) view.findViewById(R.id.lisenceweb);
            SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_OPENSOURCE_LICENSES);
            try {
                licenseWebView.setBackgroundColor(getResources().getColor(R.color.daynight_common_bg_color));
                // Masks off the alpha byte and formats the RGB as six uppercase hex digits, for
                // example 0xFF1A2B3C becomes "#1A2B3C".
                String webBackGroundColor = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color
                        .daynight_text_common_color));
                String data = String.format("<font color = " + webBackGroundColor + "><html><head></head>" +
                        "<meta name='viewport' content='width=device-width, user-scalable=yes'/>" +
                        "<body><pre>%s</pre></body></html></font>", readAsset("NOTICE"));
                // loadData without base64 expects percent-encoded content. URLEncoder turns spaces
                // into '+', which would show literally, and turns a literal '+' into %2B. So the
                // next line rewrites only the former spaces, for example "a b+c" becomes "a+b%2Bc"
                // and then "a%20b%2Bc".
                data = URLEncoder.encode(data, "utf-8");
                data = data.replaceAll("\\+", "%20");
                licenseWebView.loadData(data, "text/html", "utf-8");
                WebSettings settings = licenseWebView.getSettings();
                // A wide viewport with overview mode fits the page to the screen width. Pinch zoom
                // works, but no on-screen zoom controls are shown.
                settings.setUseWideViewPort(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setLoadWithOverviewMode(true);
                settings.setDefaultFontSize(13);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException:" + e.toString());
            }
            // Stops the parent ScrollView from intercepting touches so the WebView can scroll and
            // zoom itself. Returning false lets the WebView still handle the event.
            licenseWebView.setOnTouchListener((v, event) -> {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            });
        } else if (viewState == AboutViewState.ABOUT_VIEW_STATE_DISCLAIMER) {
            webScrollView.setVisibility(View.GONE);
            detailScrollView.setVisibility(View.VISIBLE);
            TextView policiesDetailText = (TextView) view.findViewById(R.id.about_policy_detail_text);
            StringBuilder disclaimerText = new StringBuilder();
            disclaimerText.append(MtvFeatureConfig.b28AntSwitch?
                    getResources().getString(R.string.disclaimer_content2) :
                    getResources().getString(R.string.disclaimer_content));
            if (MtvFeatureConfig.defaultFlag) {
                // Two line separators leave a blank line between the disclaimer and the appended
                // text.
                disclaimerText.append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                disclaimerText.append(getResources().getString(R.string.gif_disclaimer));
            }

            policiesDetailText.setText(disclaimerText.toString());
            SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_DISCLAIMER);
        }
    }
}
