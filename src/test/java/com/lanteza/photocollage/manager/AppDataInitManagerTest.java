/*
 * Checks the first-run setup of the bundled fonts, triggered by starting the home screen. The
 * fonts are copied to storage and recorded in the database, and a font whose copy failed is tried
 * again at a later start. Nothing is set up when external storage is not mounted. Singletons are
 * reset before each test so the database and setup flags start fresh. waitForFonts polls the
 * database because the fonts are recorded after setup returns.
 */
package com.lanteza.photocollage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lanteza.photocollage.AppReset;
import com.lanteza.photocollage.SelectTemplateActivity;
import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataInitManagerTest {

	private static List<FontBean> waitForFonts() throws InterruptedException {
		List<FontBean> fonts = null;
		// Polls up to 100 times at 50 ms, about 5 s, and returns the last list even when it is
		// short, so the assertion shows the real count.
		for (int i = 0; i < 100; i++) {
			fonts = DatabaseHelper.getInstance(MyApplication.getInstance()).getFontList(0, true);
			if (fonts.size() == 11) {
				break;
			}
			Thread.sleep(50);
		}
		return fonts;
	}

	@Before
	public void setUp() throws Exception {
		AppReset.singletons();
	}

	@Test
	public void homeScreenCopiesAndRecordsTheBundledFontsOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		List<FontBean> fonts = waitForFonts();
		assertEquals(11, fonts.size());
		assertEquals("Roboto.ttf", fonts.get(0).getName());
		assertEquals("Deco Neue", fonts.get(1).getDisplayName());
		for (FontBean font : fonts) {
			File file = new File(font.getFilePath());
			assertTrue(file.getPath(), file.length() > 0);
		}
		// A .nomedia marker is also written into the sticker folder.
		assertTrue(new File(Constants.STICKER_PATH, ".nomedia").exists());

		// A second start finds the fonts done and copies nothing again.
		File first = new File(fonts.get(0).getFilePath());
		// After one font file is deleted, a second start must leave it missing, because setup
		// counts as done.
		assertTrue(first.delete());
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		Thread.sleep(300);
		assertFalse(first.exists());
	}

	@Test
	public void fontsThatCouldNotBeCopiedAreTriedAgainAtTheNextStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File blocked = new File(Constants.FONT_PATH, "Roboto.ttf");
		// A directory at the font's file path makes that one copy fail; removing it lets the next
		// start record all 11.
		assertTrue(blocked.mkdirs());
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		Thread.sleep(300);
		assertTrue(blocked.delete());
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		assertEquals(11, waitForFonts().size());
	}

	@Test
	public void nothingIsSetUpWithoutExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AppDataInitManager.getInstance().init(MyApplication.getInstance());
		// With storage removed, the setup flag stays false.
		assertFalse(SharedPreferencesUtil.getBoolean(MyApplication.getInstance(), "app_init_new", "folder_inited", false));
	}
}
