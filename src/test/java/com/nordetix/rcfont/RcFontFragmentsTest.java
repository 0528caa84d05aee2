/*
 * Robolectric tests of the font menu and material grid fragments. Each test seeds a database with
 * rows and attaches the fragment to a Host activity. It then waits for the list view to fill,
 * clicks items and compares the callbacks Host recorded with the expected sequence. setUp clears
 * the database singletons and writes a one-byte temp file that serves as a downloaded item whose
 * file exists; rows that point to absent paths are expected to drop out of the list.
 */
package com.nordetix.rcfont;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.nordetix.rcfont.activity.MaterialDownLoadActivity;
import com.nordetix.rcfont.bean.EditMenuClickListener;
import com.nordetix.rcfont.db.FontDatabase;
import com.nordetix.rcfont.db.MaterialDatabase;
import com.nordetix.rcfont.fragment.Font1EditMenuFragment;
import com.nordetix.rcfont.fragment.MaterialFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RcFontFragmentsTest {

	/** A host as the font library's callers would be: it notes what the fragments ask for. */
	public static class Host extends FragmentActivity implements EditMenuClickListener, MaterialFragment.SwitchMaterialListener {
		/**
		 * Callbacks in arrival order, each ending in a space, so one string compare checks both
		 * which callbacks fired and their order.
		 */
		final StringBuilder calls = new StringBuilder();

		public void onDownloadMore() {
			calls.append("store ");
		}

		public void onAddText(String configPath) {
			calls.append("text ").append(configPath).append(' ');
		}

		public void onOpenAlbum() {
			calls.append("album ");
		}

		public void onOpenCamera() {
			calls.append("camera ");
		}

		public void onChangeMaterial(boolean isLocal, String path) {
			calls.append(isLocal ? "local " : "file ").append(path).append(' ');
		}
	}

	private File existing;

	@Before
	public void setUp() throws Exception {
		// Sets the static mInstance of each database class to null, so an instance kept from an
		// earlier test is not reused.
		for (Class<?> type : new Class<?>[] { FontDatabase.class, MaterialDatabase.class }) {
			Field instance = type.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		existing = File.createTempFile("font_info", ".config");
		// One byte makes the file exist with content; its path is the config or material path the
		// tests expect to be reported back.
		Files.write(existing.toPath(), new byte[] { 1 });
	}

	/**
	 * Returns the host and hands the list back through list[0]; setup() takes the activity through
	 * create, start and resume before the fragment is added.
	 */
	private Host host(Fragment fragment, AdapterView<?>[] list, int listId) throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// A hundred rounds of idling the main looper and then sleeping 20 ms, about two seconds in
		// all, so work posted to the main thread, including work posted late from other threads,
		// runs before the list is looked up.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		list[0] = (AdapterView<?>) host.findViewById(listId);
		return host;
	}

	@Test
	public void fontMenuListsTheStoreLocalFontsAndDownloadsWithTheirConfig() throws Exception {
		FontDatabase fonts = FontDatabase.getInstance(RuntimeEnvironment.getApplication());
		// The three rows are a local built-in font, a downloaded font whose config file exists,
		// and a downloaded font whose config path does not exist.
		fonts.getWritableDatabase().insert("font", null, values("id", -1, "name", "Best wishes", "config_path", "/built/in.config", "local", 1));
		fonts.getWritableDatabase().insert("font", null, values("id", 5, "name", "Downloaded", "config_path", existing.getPath(), "local", 0));
		fonts.getWritableDatabase().insert("font", null, values("id", 6, "name", "Gone", "config_path", "/no/such.config", "local", 0));
		AdapterView<?>[] list = new AdapterView<?>[1];
		Host host = host(new Font1EditMenuFragment(), list, R.id.lv_rc_text);
		// Three entries, with the store at 0 and the downloaded font at 2, mean the row with the
		// missing config is expected to be left out.
		assertEquals(3, list[0].getAdapter().getCount());
		list[0].performItemClick(list[0].getChildAt(0), 0, 0);
		list[0].performItemClick(list[0].getChildAt(2), 2, 2);
		host.findViewById(R.id.ll_photo).performClick();
		assertEquals("store text " + existing.getPath() + " album ", host.calls.toString());
	}

	@Test
	public void materialGridListsTheBuiltInAndDownloadedMaterials() throws Exception {
		MaterialDatabase materials = MaterialDatabase.getInstance(RuntimeEnvironment.getApplication());
		// Row 8 points to a file that does not exist.
		materials.getWritableDatabase().insert("material", null, values("id", 7, "local_path", existing.getPath()));
		materials.getWritableDatabase().insert("material", null, values("id", 8, "local_path", "/no/such.png"));
		AdapterView<?>[] grid = new AdapterView<?>[1];
		Host host = host(new MaterialFragment(), grid, R.id.lv_switch_material);
		// Four cells are expected: the store at 0, a built-in material reported by its resource
		// name (ic_local_material00) at 1, and the existing downloaded file at 3.
		assertEquals(4, grid[0].getAdapter().getCount());
		grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);
		grid[0].performItemClick(grid[0].getChildAt(3), 3, 3);
		assertEquals("local ic_local_material00 file " + existing.getPath() + " ", host.calls.toString());
		grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
		// Position 0 is expected to open the material store screen; getNextStartedActivity takes
		// the intent that Robolectric recorded.
		assertEquals(MaterialDownLoadActivity.class.getName(), Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	private static ContentValues values(Object... keyValues) {
		ContentValues values = new ContentValues();
		// Reads the arguments as key, value pairs and stores each value as its String.valueOf
		// text, so 5 becomes "5"; an odd count throws ArrayIndexOutOfBoundsException at the last
		// key.
		for (int i = 0; i < keyValues.length; i += 2) {
			values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		return values;
	}
}
