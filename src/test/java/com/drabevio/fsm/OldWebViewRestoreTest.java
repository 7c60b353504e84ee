/*
 * Checks a restore against the layout before KitKat, where the WebView registry lives in
 * app_database and its rows carry a guid and a file path.
 */
package com.drabevio.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** Job 5 before KitKat: the WebView's registry in app_database, by guid and path. */
public class OldWebViewRestoreTest extends AppTestBase {

	@Test
	public void restoreBeforeKitKatUsesGuidAndPath() throws Exception {
		// With 4.3 and seeded guid 1, the restore adds guid 2 with path field.db, copies the
		// server database to file__0/field.db and replies s0. This differs from the numbered
		// copies of the KitKat layout.
		ShadowBuild.setVersionRelease("4.3");
		mountExternalStorage();
		File webview = webViewDatabases(false);
		File server = serverZip();
		launch();
		String reply = call("NativeFile", "dboperation", restore("download/field.zip"));
		assertTrue(reply.contains("s0") && reply.contains("updateUserDetails()"));
		SQLiteDatabase registry = SQLiteDatabase.openDatabase(new File(webview, "Databases.db").getPath(), null, 0);
		Cursor row = registry.rawQuery("select path from Databases where guid = 2", null);
		assertTrue(row.moveToFirst());
		assertEquals("field.db", row.getString(0));
		row.close();
		registry.close();
		File copy = new File(webview, "file__0/field.db");
		assertArrayEquals(Files.readAllBytes(server.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), DacamUtil.getDBName(activity));
	}
}
