package org.apache.cordova;

import org.json.JSONArray;

/**
 * Plays the start page's part of Cordova's bridge, as cordova.js does: enables it with the
 * gap_init: prompt (polling mode), sends each call with the gap: prompt and reads what Cordova
 * queues for the page with popAndEncode.
 */
public class PageBridge {
	private static final String ORIGIN = "file:///android_asset/www/index.html";
	private final CordovaWebView webView;
	private final int secret;
	private int callbackId = 0;

	public PageBridge(CordovaWebView webView) {
		this.webView = webView;
		secret = Integer.parseInt(webView.bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0"));
	}

	/** Sends cordova.exec(ok, err, service, action, args) and returns what came back at once. */
	public String exec(String service, String action, String args) {
		callbackId++;
		String call = new JSONArray().put(secret).put(service).put(action).put(service + callbackId).toString();
		return webView.bridge.promptOnJsPrompt(ORIGIN, args, "gap:" + call) + messages();
	}

	/** Every message still queued for the page. */
	public String messages() {
		StringBuilder all = new StringBuilder();
		String next;
		while ((next = webView.bridge.getMessageQueue().popAndEncode(false)) != null) {
			all.append(next);
		}
		return all.toString();
	}
}
