package com.drabevio.fsm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches phonegapMobileApps as the launcher does, prints the URL that the WebView
 * loaded, then plays the page's part for the calls in -Dcalls ("SERVICE ACTION JSON-ARGS",
 * separated by ";") and prints every message that Cordova queues for the page. -Dextras
 * ("key=value,...") adds extras to the launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		ActivityController<phonegapMobileApps> controller = Robolectric.buildActivity(phonegapMobileApps.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("START URL: " + shadowOf((WebView) Util.getWebView()).getLastLoadedUrl());
		PageBridge page = new PageBridge(Util.getWebView());
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] parts = call.trim().split(" ", 3);
			if (parts.length == 3) {
				System.out.println("CALL " + call.trim() + " -> " + page.exec(parts[0], parts[1], parts[2]));
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("QUEUED: " + page.messages());
			}
		}
		controller.destroy();
	}
}
