/*
 * Checks that OwnLog.filewrite appends lines to MOBAPPSLOG.txt.0 only when the app's storage
 * folder already exists.
 */
package com.drabevio.fsm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabevio.fsm.autopunch.DacamUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 19: the log file in the storage folder. */
public class OwnLogTest extends AppTestBase {

	@Test
	public void linesGoToTheLogFileOnlyWhenTheFolderExists() throws Exception {
		mountExternalStorage();
		Context app = launch();
		Util.setApplcationInfo(app);
		Util.setAppid("42", Util.getWebView());
		File folder = new File(DacamUtil.getStoragePath(app));
		File log = new File(folder, "MOBAPPSLOG.txt.0");
		// While the folder is missing, filewrite must create neither it nor the log. Once the
		// folder is made, both later lines must be in the same file.
		OwnLog.filewrite(app, 0, "Test", "first", "no folder yet");
		assertFalse(log.exists());
		folder.mkdirs();
		OwnLog.filewrite(app, 0, "Test", "second", "line one");
		OwnLog.filewrite(app, 0, "Test", "third", "line two");
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("line one") && text.contains("line two"));
	}
}
