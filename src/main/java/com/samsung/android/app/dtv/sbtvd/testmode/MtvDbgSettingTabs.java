/*
 * Opens the debug settings screen: onCreate calls ServiceContext.changeModeForDebug() and then
 * adds two tabs to the TabHost. "Configuration" shows MtvDbgConfigActivity and "Log Setting" shows
 * MtvDbgDebugActivity, each launched as tab content through an Intent.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.samsung.android.dtv.sbtvd.ServiceContext;

public class MtvDbgSettingTabs extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		ServiceContext.changeModeForDebug();

		tabHost.addTab(tabHost.newTabSpec("Configuration")
				.setIndicator("Configuration")
				.setContent(new Intent(this, MtvDbgConfigActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("Log Setting")
				.setIndicator("Log Setting")
				.setContent(new Intent(this, MtvDbgDebugActivity.class)));
	}
}
