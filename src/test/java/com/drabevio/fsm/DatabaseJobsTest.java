/*
 * Drives the NativeFile plugin's compress, restore, backup and clear actions through the page
 * bridge, with external storage mounted before each test. Each test seeds files or a WebView
 * database layout through the base class helpers and then makes the page's call. It checks the
 * reply text and what landed on disk, in the WebView registry and in DacamUtil's stored settings.
 */
package com.drabevio.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** Jobs 4, 5 and 6: zip images for sync, restore, back up and clear the page's database. */
public class DatabaseJobsTest extends AppTestBase {

	@Before
	public void mountStorage() {
		// This sets ext, which every test here uses as the root for source and target paths.
		mountExternalStorage();
	}

	/**
	 * Collects only the entry names, so the tests can check what an archive holds without relying
	 * on entry order.
	 */
	private static List<String> names(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		ZipFile file = new ZipFile(zip);
		for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();) {
			names.add(e.nextElement().getName());
		}
		file.close();
		return names;
	}

	@Test
	public void compressImagesForSync() throws Exception {
		launch();
		// The app id picks the storage subfolder: with 42, the archive is expected under
		// ext/com.drabevio.fsm/42/SyncImages/.
		Util.setAppid("42", Util.getWebView());
		new File(ext, "pics").mkdirs();
		Files.write(new File(ext, "pics/a.jpg").toPath(), new byte[] { 1, 2 });
		Files.write(new File(ext, "pics/b.jpg").toPath(), new byte[] { 3 });
		File zip = new File(ext, "com.drabevio.fsm/42/SyncImages/out.zip");
		// The arguments are the source paths joined by ##, the folder, and the archive name. The
		// two images must come out as the flat entries a.jpg and b.jpg.
		assertTrue(call("NativeFile", "CompressExecuter", "[\"pics/a.jpg##pics/b.jpg\",\"pics\",\"out.zip\"]").contains("success"));
		assertEquals(2, names(zip).size());
		assertTrue(names(zip).contains("a.jpg") && names(zip).contains("b.jpg"));

		// A source path or archive name that climbs out with .. gets an Invalid path reply.
		// Neither out2.zip nor out3.zip, which would land one level up, may be written.
		assertTrue(call("NativeFile", "CompressExecuter", "[\"../x\",\"pics\",\"out2.zip\"]").contains("Invalid path"));
		assertTrue(call("NativeFile", "CompressExecuter", "[\"pics/a.jpg\",\"pics\",\"../out3.zip\"]").contains("Invalid path"));
		assertFalse(new File(zip.getParentFile(), "out2.zip").exists());
		assertFalse(new File(ext, "com.drabevio.fsm/42/out3.zip").exists());
	}

	@Test
	public void restoreOnKitKatNumbersTheCopy() throws Exception {
		// Release 4.4.2 selects the KitKat layout. The seeded registry holds id 1 as field0.db, so
		// the restore adds id 2 named field1.db, writes file__0/2 and replies s1.
		ShadowBuild.setVersionRelease("4.4.2");
		File webview = webViewDatabases(true);
		File server = serverZip();
		launch();
		String reply = call("NativeFile", "dboperation", restore("download/field.zip"));
		assertTrue(reply.contains("s1"));
		assertTrue(reply.contains("updateUserDetails()"));
		SQLiteDatabase registry = SQLiteDatabase.openDatabase(new File(webview, "Databases.db").getPath(), null, 0);
		Cursor row = registry.rawQuery("select name from Databases where id = 2", null);
		assertTrue(row.moveToFirst());
		assertEquals("field1.db", row.getString(0));
		row.close();
		registry.close();
		assertArrayEquals(Files.readAllBytes(server.toPath()), Files.readAllBytes(new File(webview, "file__0/2").toPath()));
		// The restored copy becomes the app's database path. The later restore() arguments land in
		// DacamUtil in order: mobile id, user table id, login name, server path and the signed-out
		// flag.
		assertEquals(new File(webview, "file__0/2").getPath(), DacamUtil.getDBName(activity));
		assertEquals("M7", DacamUtil.getMobileId(activity));
		assertEquals("U9", DacamUtil.getUserTableId(activity));
		assertEquals("ravi", DacamUtil.getLoginUserName(activity));
		assertEquals("https://fsm.example", DacamUtil.getServerPath(activity));
		assertTrue(DacamUtil.getUserSignedOutbyComputDB(activity));

		// a later release keeps the KitKat layout: the next restore is numbered 2
		ShadowBuild.setVersionRelease("6.0");
		// With id 2 now taken, a second restore on 6.0 adds id 3, replies s2 and writes file__0/3.
		assertTrue(call("NativeFile", "dboperation", restore("download/field.zip")).contains("s2"));
		assertArrayEquals(Files.readAllBytes(server.toPath()), Files.readAllBytes(new File(webview, "file__0/3").toPath()));
	}

	@Test
	public void restoreRejectsPathsOutsideStorage() throws Exception {
		webViewDatabases(true);
		launch();
		// The zip path is checked before anything is restored.
		assertTrue(call("NativeFile", "dboperation", restore("../field.zip")).contains("Invalid path"));
	}

	@Test
	public void withoutRestoreTheRegistryIsEmptied() throws Exception {
		File webview = webViewDatabases(true);
		launch();
		// A false fifth argument skips the restore, and every registry row, the seeded id 1
		// included, is expected to be deleted.
		call("NativeFile", "dboperation", "[\"download/field.zip\",\"download/\",\"field.db\",\"42\",false]");
		SQLiteDatabase registry = SQLiteDatabase.openDatabase(new File(webview, "Databases.db").getPath(), null, 0);
		Cursor rows = registry.rawQuery("select * from Databases", null);
		assertEquals(0, rows.getCount());
		rows.close();
		registry.close();
	}

	@Test
	public void backupAndClear() throws Exception {
		File live = new File(webViewDatabases(true), "file__0/1");
		byte[] content = Files.readAllBytes(live.toPath());
		new File(ext, "download").mkdirs();
		launch();
		// backupDB copies the database named in DacamUtil to ext, then the RestoreDB_dir folder,
		// then BackupDB.db. Both settings must be in place before the call.
		DacamUtil.setDBName(activity, live.getPath());
		android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("RestoreDB_dir", "download/").commit();
		DacamUtil.setAutoPunchMode(activity, true);
		call("NativeFile", "backupDB", "[]");
		File backup = new File(ext, "download/BackupDB.db");
		assertArrayEquals(content, Files.readAllBytes(backup.toPath()));

		backup.delete();
		// The backup was just deleted, so clearDB itself must write it again before deleting the
		// live file. It also turns auto-punch mode off and queues clearDBinfo() for the page.
		assertTrue(call("NativeFile", "clearDB", "[]").contains("clearDBinfo()"));
		assertArrayEquals(content, Files.readAllBytes(backup.toPath()));
		assertFalse(live.exists());
		assertFalse(DacamUtil.isAutoPunchMode(activity));
		// with no live database left, the backup stays
		call("NativeFile", "backupDB", "[]");
		assertArrayEquals(content, Files.readAllBytes(backup.toPath()));
	}
}
