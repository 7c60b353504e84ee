/*
 * Checks that a launcher start loads index.html with name=null and that a NativeFile call goes
 * through the Cordova bridge and back.
 */
package com.drabevio.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherLoadsStartPageWithTag() {
		launch();
		assertEquals("file:///android_asset/www/index.html?name=null",
				shadowOf((WebView) Util.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void pluginCallGoesThroughCordovaBridge() {
		launch();
		// An empty second argument leaves true,x as the reply's content.
		assertTrue(call("NativeFile", "storageLocation", "[\"x\",\"\"]").contains("true,x"));
	}
}
