package com.drabevio.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ActivityController<phonegapMobileApps> controller;

	private phonegapMobileApps launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(phonegapMobileApps.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@After
	public void destroy() {
		controller.destroy();
	}

	@Test
	public void launcherLoadsStartPageWithTag() {
		phonegapMobileApps activity = launch();
		assertEquals("file:///android_asset/www/index.html?name=null",
				shadowOf((android.webkit.WebView) Util.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void pluginCallGoesThroughCordovaBridge() {
		PageBridge page = new PageBridge(launch() == null ? null : Util.getWebView());
		assertTrue(page.exec("NativeFile", "storageLocation", "[\"x\",\"\"]").contains("true,x"));
	}
}
