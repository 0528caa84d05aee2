package com.nordetix.mirroreffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanteza.photocollage.bean.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start (see README): opens the launcher activity named in the manifest, prints
 * what the screen shows and writes its picture to target/screens/. -Dsteps="tap:t2_cols" then
 * taps the named template on the home screen and shows the editor it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int screen;

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		Activity activity = show(launch);
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.startsWith("tap:")) {
				activity = show(tapTemplate(activity, step.substring(4)));
			}
		}
	}

	private Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("=== screen " + (++screen) + ": " + type.getSimpleName() + " \"" + activity.getTitle() + "\"");
		print(root, "  ");
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/screens/" + screen + "-" + type.getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file.getAbsolutePath());
		return activity;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? " #" + name(view) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " [" + view.getWidth() + "x" + view.getHeight() + "]");
		if (view instanceof ViewGroup && !(view instanceof GridView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		} else if (view instanceof GridView) {
			System.out.println(indent + "  " + ((GridView) view).getAdapter().getCount() + " items");
		}
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return String.valueOf(view.getId());
		}
	}

	/** Clicks the template of that name on whichever home page holds it. */
	private static Intent tapTemplate(Activity home, String name) {
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.template_viewpager);
		for (int page = 0; page < pager.getChildCount(); page++) {
			GridView grid = (GridView) pager.getChildAt(page);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				Intent next = Shadows.shadowOf(home).getNextStartedActivity();
				if (name.equals(((Template) next.getSerializableExtra("template")).getTemplate_name())) {
					System.out.println(">>> tapped template " + name);
					return next;
				}
			}
		}
		throw new IllegalArgumentException("no template " + name);
	}
}
