/*
 * Runs an interactive broadcast application, given by a file path in the intent, inside a web view
 * that sits over a video surface. onCreate checks the intent extras, starts connecting to the
 * interactive service and unpacks the XSD schemas. It then builds the web view, its WebViewPlayer
 * bridge and the InteractivityApplication. The video surface is handed to the service only after
 * both the service has connected and the activity has started, whichever comes last. A key
 * presenter forwards player-event registration to the application, and onDestroy releases
 * everything that was built, in a fixed order.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.assets.AssetExtractor;
import app.net.registry.CallbackRegistry;
import app.net.registry.PlayerEvent;
import app.cynonex.webplayer.WebViewPlayer;
import app.webview.ScrollLockWebView;

import br.org.mivofen.app.nuginga.bridget.application.InteractivityApplication;
import br.org.mivofen.app.nuginga.bridget.application.InvalidNclException;
import br.org.mivofen.app.nuginga.bridget.application.ValidationSchemasException;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.mivofen.cynonex.keys.RemoteControl;
import com.samsung.mivofen.interactivity.InteractiveServiceClient;

import java.io.File;

public class MtvUiInteractivityActivity extends Activity {
	private static final String TAG = "MtvUiInteractivityActivity";
	private static final int REDUCE_SCALE_FIXED = 1;
	private InteractiveServiceClient interactivityService = null;
	private InteractivityApplication application = null;
	private WebViewPlayer bridge;
	private View cynonexView;
	private String schemaDir = null;
	private SurfaceView videoSurface = null;
	private LinearLayout placeholderContainer = null;
	private Messenger mtvMessenger = null;
	/**
	 * Set in onStart and onResume and cleared in onPause. Read with serviceConnected to decide
	 * when the surface can be passed to the service.
	 */
	private boolean started = false;
	/**
	 * Set once by the connect callback; onDisconnected leaves it unchanged.
	 */
	private boolean serviceConnected = false;
	private RemoteControl cynonexPresenter = null;

	/**
	 * Schemas go under the app's data dir in files/cynonex/xsd/. Only whether that directory
	 * exists decides if the xsd asset folder gets copied, so the copy happens on the first run
	 * only.
	 */
	private void prepareSchemas() {
		String basePath = getApplicationInfo().dataDir + "/files/cynonex/";
		schemaDir = basePath + "xsd/";
		File schemaPath = new File(schemaDir);

		if (!schemaPath.exists()) {
			AssetExtractor extractor = new AssetExtractor(this);
			extractor.copyAssetDir("xsd", basePath);
		}
	}

	private void initCynonexPresenter() {
		// onStart can run many times, so this guard keeps a single presenter for the life of the
		// activity.
		if (cynonexPresenter != null) return;
		cynonexPresenter = new RemoteControl((ViewGroup) cynonexView);
		cynonexPresenter.launch(getLayoutInflater());
		// Key event registration from the presenter is passed straight to the
		// InteractivityApplication.
		cynonexPresenter.setKeyEventListener(new CallbackRegistry() {
			@Override
			public void register(PlayerEvent playerEvent) {
				application.register(playerEvent);
			}
			@Override
			public void unregister(PlayerEvent playerEvent) {
				application.unregister(playerEvent);
			}
		});
	}

	/**
	 * Any exception from the service or from layout is logged and swallowed, so a failed hand-off
	 * leaves the activity running without video.
	 */
	private void informSurfaceReady(){
		try {
			interactivityService.setSurface(videoSurface);
			updateSurfaceSize();
		} catch (Exception e) {
			DebugLog.error(TAG, "informSurfaceReady exception " + e);
		}
	}

	private void adjustSurfaceMargin(int w, int h){
		if (videoSurface == null) return;

		// Example: w=1080, h=2340. Then w*w/h = 1166400/2340 = 498 in integer math, and
		// (1080-498)/4 = 145, which becomes the top margin. The left margin is always set to 0.
		int margin = (w - w * w / h) / 4;
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoSurface.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = margin;
		videoSurface.setLayoutParams(layoutParams);
	}

	private void updateSurfaceSize() {
		if (videoSurface == null)
			return;

		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		int height = display.heightPixels;
		float aspectRatio = (float) width / (float) height;

		DebugLog.info(TAG, "Screen Size w[" + width + "] h[" + height + "] Aspect Ratio [" + aspectRatio + "]");
		ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
		layoutParams.width = width * REDUCE_SCALE_FIXED;
		// REDUCE_SCALE_FIXED is 1, so the width is the full screen width and the height is width
		// times width/height. Example: 1080x2340 gives ratio 0.4615 and height (int)(1080*0.4615)
		// = 498.
		layoutParams.height = (int)(width * aspectRatio) * REDUCE_SCALE_FIXED;
		videoSurface.setLayoutParams(layoutParams);
		adjustSurfaceMargin(width, height);
	}

	private final InteractiveServiceClient.ConnectionListener serviceCallback = new InteractiveServiceClient.ConnectionListener() {
		@Override
		public void onConnected(InteractiveServiceClient client) {
			DebugLog.debug(TAG, "connectedToService");
			serviceConnected = true;

			// Covers the case where the service connects after the activity has started. The
			// opposite order is handled in onStart.
			if (started) {
				informSurfaceReady();
			}
		}

		@Override
		public void onDisconnected(InteractiveServiceClient client) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.info(TAG, "onCreate");
		Intent intent = getIntent();

		String appPath = intent.getStringExtra("com.samsung.dtv.extra.application_url");
		if (intent.getExtras() != null) {
			mtvMessenger = (Messenger) intent.getExtras().getParcelable("com.samsung.dtv.extra.mtvuiplayer.messenger");
		}
		// Both the application URL and the messenger are required. Without either, the activity
		// finishes before any layout or service work.
		if (appPath == null || mtvMessenger == null) {
			finish();
			return;
		}
		setContentView(R.layout.interactivity);
		videoSurface = (SurfaceView) findViewById(R.id.interactivity_player_sv);
		placeholderContainer = (LinearLayout) findViewById(R.id.interactivity_placeholder);

		try {
			// A failure to create or connect the client is only logged. The rest of onCreate still
			// runs, and interactivityService may stay null.
			interactivityService = InteractiveServiceClient.createUiClient(this, messageHandler, 1);
			interactivityService.setListener(serviceCallback);
			interactivityService.connect();
		} catch (Exception e) {
			DebugLog.error(TAG, " fail to connectToService" + e);
		}

		// Splits the path into a file name and a base directory. Example: "/data/app/main.ncl"
		// gives appFile "main.ncl" and appBase "/data/app/".
		File applicationFile = new File(appPath);
		String appFile = applicationFile.getName();
		String appBase = applicationFile.getParent() + "/";

		prepareSchemas();
		// The schema directory must be set before the InteractivityApplication is built, because a
		// missing schema is reported as ValidationSchemasException by that constructor path.
		InteractivityApplication.setValidationSchemas(schemaDir);
		try {
			cynonexView = new ScrollLockWebView(this, null);
			bridge = new WebViewPlayer(cynonexView, this);
			application = new InteractivityApplication(appBase, appFile, bridge);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			cynonexView.setLayoutParams(layoutParams);
			placeholderContainer.addView(cynonexView);
			// The screen is kept on only when the application and its view were built without an
			// exception.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (InvalidNclException e) {
			Toast.makeText(getApplicationContext(), "The NCL application is invalid!", Toast.LENGTH_LONG).show();
			finish();
		} catch (ValidationSchemasException e) {
			Toast.makeText(getApplicationContext(), "Validation Schemas not found!", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DebugLog.debug(TAG, "handleMessage msg.what: " + msg.what);
			switch (msg.what) {
			// Only message code 12 is acted on, and it closes the activity. Every other code is
			// just logged.
			case 12:
				DebugLog.debug(TAG, "finishing InteractivityActivity");
				finish();
			}
		}
	};

	/**
	 * Every step is null-guarded because onCreate can finish early, before the service,
	 * application, bridge or views exist. Each reference is cleared after release.
	 */
	@Override
	public void onDestroy() {
		DebugLog.info(TAG, "onDestroy");
		if (interactivityService != null)
			interactivityService.disconnect();

		if (application != null) {
			application.release();
			application = null;
		}
		if (bridge != null) {
			bridge.finish();
			bridge = null;
		}
		if (placeholderContainer != null) {
			placeholderContainer.removeView(cynonexView);
			placeholderContainer = null;
		}
		// destroy cynonex controller
		if (cynonexPresenter != null) {
			cynonexPresenter.release();
			cynonexPresenter = null;
		}
		cynonexView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here until the next onResume or onStart, a service connection will not pass the
		// surface.
		started = false;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantedResults) {
		if (application != null)
			application.onPermissionsResult(requestCode, permissions, grantedResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		started = true;
		SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_INTERACTITY);
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;

		// Covers the case where the service connected before the activity started.
		if (serviceConnected) {
			informSurfaceReady();
		}

		// create cynonex controller
		initCynonexPresenter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The activity finishes whenever it stops, so it never comes back from the background.
		finish();
	}
}
