/*
 * Robolectric tests of the font store screen against a local HTTP server that serves a temporary
 * folder of two fonts, each with a PNG preview. Each test opens the store, waits through waitFor
 * for the background loads, then clicks buttons in the grid rows. It checks both the rows and the
 * font records that DatabaseHelper keeps. The undownloaded and downloaded grids are read by id,
 * and 1001 is the record id the first listed font, Manteka, gets once it is downloaded. A fresh
 * server and folder are made for every test, and the server is stopped after it.
 */
package com.lanteza.photocollage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.lanteza.photocollage.AppReset;
import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.nordetix.mirroreffect.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.FontServer;
import stubserver.StubHttp;

@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {
	/**
	 * The server for the current test; a test may replace it, so tearDown stops whichever one was
	 * set last.
	 */
	private HttpServer server;
	private File fontDir;

	@Before
	public void setUp() throws Exception {
		AppReset.singletons();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new temporary folder per test, so a test that overwrites a font file leaves the other
		// tests untouched.
		fontDir = Files.createTempDirectory("fonts").toFile();
		for (String name : new String[] { "Roboto", "Manteka" }) {
			// Each font is copied from the app's own assets, so a downloaded file's length can be
			// compared with the served one.
			Files.copy(Paths.get("src/main/assets/fonts/en_font/" + name + ".ttf"), new File(fontDir, name + ".ttf").toPath());
			// A plain 120x40 dark grey picture, under the font's base name with .png, serves as
			// its preview.
			Bitmap preview = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
			preview.eraseColor(Color.DKGRAY);
			FileOutputStream out = new FileOutputStream(new File(fontDir, name + ".png"));
			preview.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		server = StubHttp.start();
		FontServer.serve(server, fontDir);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Lets the main looper and the background work run until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of idling the main looper and sleeping 25 ms, about five seconds in
		// all; the last check fails the test with "timed out" if the condition still does not
		// hold.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	static GridView grid(Activity store, int id) {
		return (GridView) store.findViewById(id);
	}

	/**
	 * Clicks OK on the latest dialog, then idles the main looper so the work the click posts has
	 * run before the caller checks anything.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private FontActivity openStore() throws Exception {
		final FontActivity store = Robolectric.buildActivity(FontActivity.class).setup().get();
		// The store counts as open only once both served fonts show as rows.
		waitFor(() -> grid(store, R.id.listview_font_undownload).getChildCount() == 2);
		return store;
	}

	private static FontBean record(int id) {
		return DatabaseHelper.getInstance(MyApplication.getInstance()).getFontById(id);
	}

	@Test
	public void listsTheServersFontsWithTheirPreviews() throws Exception {
		final GridView list = grid(openStore(), R.id.listview_font_undownload);
		// The rows come in the order Manteka, then Roboto.
		assertEquals("Manteka", ((FontBean) list.getItemAtPosition(0)).getDisplayName());
		assertEquals("Roboto", ((FontBean) list.getItemAtPosition(1)).getDisplayName());
		// Previews arrive after the rows, so the test waits until the first row's image view has a
		// drawable.
		waitFor(() -> ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.listview_item_font_img)).getDrawable() != null);
	}

	@Test
	public void downloadThenDeleteMovesTheFontBetweenTheTabs() throws Exception {
		final FontActivity store = openStore();
		GridView list = grid(store, R.id.listview_font_undownload);
		// Row 0 is Manteka, whose record is then expected under id 1001.
		list.getChildAt(0).findViewById(R.id.listview_item_font_download).performClick();
		waitFor(() -> record(1001) != null);
		FontBean font = record(1001);
		assertTrue(font.isDownload());
		// A finished download has status 0.
		assertEquals(0, font.getStatus());
		// The stored file has the same length as the served one.
		assertTrue(new File(font.getFilePath()).length() == new File(fontDir, "Manteka.ttf").length());
		waitFor(() -> grid(store, R.id.listview_font_download).getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.listview_item_font_ok).getVisibility());
		// The store reports RESULT_OK to its caller once a font has been downloaded.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(store).getResultCode());

		GridView downloaded = grid(store, R.id.listview_font_download);
		// Runs pending main-thread work before the downloaded grid's first row is touched.
		ShadowLooper.idleMainLooper();
		downloaded.getChildAt(0).findViewById(R.id.listview_item_font_delete).performClick();
		confirm();
		assertEquals(0, downloaded.getAdapter().getCount());
		// Deleting keeps the record but sets its status to 1, and getFontList(0, true, true) then
		// comes back empty.
		assertEquals(1, record(1001).getStatus());
		assertTrue(DatabaseHelper.getInstance(MyApplication.getInstance()).getFontList(0, true, true).isEmpty());
		ShadowLooper.idleMainLooper();
		// After the delete, the first undownloaded row offers the download button again.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.listview_item_font_download).getVisibility());

		// Downloaded again after a restart: the kept file is registered with its path.
		AppReset.singletons();
		final FontActivity again = openStore();
		GridView fonts = grid(again, R.id.listview_font_undownload);
		// Manteka's position after the restart is looked up rather than assumed to be 0.
		int manteka = "Manteka".equals(((FontBean) fonts.getItemAtPosition(0)).getDisplayName()) ? 0 : 1;
		fonts.getChildAt(manteka).findViewById(R.id.listview_item_font_download).performClick();
		waitFor(() -> grid(again, R.id.listview_font_download).getAdapter().getCount() == 1);
		// The new download lists the same file path the record already holds.
		assertEquals(record(1001).getFilePath(), ((FontBean) grid(again, R.id.listview_font_download).getAdapter().getItem(0)).getFilePath());
	}

	@Test
	public void aFileWhoseMd5DoesNotMatchIsRefused() throws Exception {
		final FontActivity store = openStore();
		// Replaces the served Manteka file with three bytes after the list has loaded, so the
		// download no longer matches what the listing described.
		Files.write(new File(fontDir, "Manteka.ttf").toPath(), new byte[] { 1, 2, 3 });
		GridView list = grid(store, R.id.listview_font_undownload);
		list.getChildAt(0).findViewById(R.id.listview_item_font_download).performClick();
		// A refused download ends with the download button visible again, no record and nothing in
		// the downloaded grid.
		waitFor(() -> list.getChildAt(0).findViewById(R.id.listview_item_font_download).getVisibility() == View.VISIBLE);
		assertNull(record(1001));
		assertEquals(0, grid(store, R.id.listview_font_download).getAdapter().getCount());
	}

	@Test
	public void serverDownShowsLoadFailedAndRetryLoads() throws Exception {
		// Stopped before the store opens, so its first load fails.
		server.stop(0);
		final FontActivity store = Robolectric.buildActivity(FontActivity.class).setup().get();
		waitFor(() -> store.findViewById(R.id.load_fail_layout).getVisibility() == View.VISIBLE);
		// A new server serving the same folder takes its place; tearDown stops this one.
		server = StubHttp.start();
		FontServer.serve(server, fontDir);
		store.findViewById(R.id.retry).performClick();
		waitFor(() -> grid(store, R.id.listview_font_undownload).getChildCount() == 2);
		assertEquals(View.GONE, store.findViewById(R.id.load_fail_layout).getVisibility());
	}
}
