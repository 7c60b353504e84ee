package com.drabevio.fsm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabevio.fsm.autopunch.DacamUtil;

import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts phonegapMobileApps as the launcher does and plays its page's part of Cordova's bridge.
 * The app keeps its state in statics, which outlive a test here, so each test starts from none.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<phonegapMobileApps> controller;
	protected phonegapMobileApps activity;
	protected PageBridge page;

	@Before
	public void clearAppState() {
		Util.setWebView(null);
		Util.setContext(null);
		Util.setCallbackContext(null);
		Util.setLocationCalback(null);
		DacamUtil.setBackgroundService(null);
		phonegapMobileApps._notifybundle = null;
	}

	protected phonegapMobileApps launch(Intent intent) {
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(phonegapMobileApps.class, intent).setup();
		idle();
		activity = controller.get();
		page = new PageBridge(Util.getWebView());
		return activity;
	}

	protected phonegapMobileApps launch() {
		return launch(new Intent());
	}

	@After
	public void destroy() {
		if (controller != null) {
			controller.destroy();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's cordova.exec(service, action, args): what Cordova queues for the page. */
	protected String call(String service, String action, String args) {
		String reply = page.exec(service, action, args);
		idle();
		return reply + page.messages();
	}
}
