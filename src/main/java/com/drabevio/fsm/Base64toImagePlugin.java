/*
 * Decodes a base64 image sent from the web layer through Cordova and saves it as a PNG on external
 * storage. execute handles the base64Data action: it reads the encoded data from argument 0 and a
 * field name from argument 1, turns the bytes into a Bitmap, and hands it to storeImage. It then
 * answers the JavaScript side with success or an error through the callback.
 */
package com.drabevio.fsm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Base64toImagePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray inputs,
			CallbackContext callbackContext) throws JSONException {
		boolean done = true;
		if (action.equals("base64Data")) {
			
			Log.i("BASE64DATA","FastCanvas queueing set background color " + inputs.getString(0));
			
			final String fieldname = inputs.getString(1);
			
			System.out.println("Base64toImagePlugin: " + inputs.getString(1));
			// Malformed base64 makes Base64.decode throw IllegalArgumentException, which is not
			// caught here and leaves execute.
			byte[] decodedString = Base64.decode(inputs.getString(0).getBytes(),
					Base64.DEFAULT);

			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);

			// Data that is not an image decodes to null, and nothing is written then.
			if (decodedByte != null && storeImage(decodedByte, fieldname + ".png"))
				callbackContext.success("success");
			else
				callbackContext.error("Image not stored");
		} else {
			callbackContext.success("success");
			// Any other action returns false to Cordova.
			done = false;
		}

		return done;
	}

	private boolean storeImage(Bitmap imageData, String filename) {
		boolean isImageStored = false;

		// Files land in external storage under package, app id and then sign; if mkdirs fails,
		// that surfaces later as FileNotFoundException and a false result.
		String iconsStoragePath = Environment.getExternalStorageDirectory()
				+ "/" + Util.getPackageNameString() + "/" + Util.getAppid(webView) + "/sign/";

		File sdIconStorageDir = new File(iconsStoragePath);

		// create storage directories, if they don't exist
		sdIconStorageDir.mkdirs();

		try {
			String filePath = sdIconStorageDir.toString() + "/" + filename;

			String storageRoot = sdIconStorageDir.getCanonicalPath() + File.separator;
			// The canonical path must stay under the sign directory: a field name of "../x"
			// resolves to x.png in the parent folder, fails this test and yields false.
			if (!new File(filePath).getCanonicalPath().startsWith(storageRoot)) {
				return isImageStored;
			}

			FileOutputStream fileOutputStream = new FileOutputStream(filePath);

			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);

			imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);

			bos.flush();
			bos.close();
			isImageStored = true;

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return isImageStored;
	}

}
