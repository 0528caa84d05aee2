/*
 * Drives the whole app from its launcher activity through the user steps given in -Dsteps,
 * printing each screen's view tree and saving its picture. Activities live on a stack. open()
 * builds one through its full start-up and pushes it. follow(), run after every step, opens the
 * activity the top one started, or pops a finishing top and hands its result to the one below, or
 * else shows the top again. After each step, settle() gives the main looper and background threads
 * time to run, and the active notifications, the push server's record counts and the latest toast
 * are printed. Services the app starts are run by runServices() until none is left.
 */
package com.nordetix.mirroreffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanteza.photocollage.Photos;
import com.lanteza.photocollage.bean.Template;
import com.lanteza.photocollage.view.ColorPickerGrid;

import it.sephiroth.android.library.widget.HListView;

import com.nordetix.rcfcmlibrary.fcm.RcFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.FontServer;
import stubserver.PushServer;
import stubserver.StubHttp;

/**
 * The program's start (see README): opens the launcher activity named in the manifest, prints
 * what each screen shows and writes its picture to target/screens/, then does what -Dsteps says,
 * as a user would (steps are separated by ";"):
 * template:NAME taps a home template; tap:X,Y taps the collage at canvas point X,Y;
 * drag:X1,Y1,X2,Y2 long-presses and drags there; pick:N taps the N-th photo in the picker;
 * click:ID clicks the view with that id (a name or a number); menu:N taps item N of the open popup
 * menu; action:ID picks that action-bar item; item:N taps item N of the panel's horizontal list;
 * color:COLUMN,ROW lifts a finger on that cell of the colour grid; seek:ID,VALUE sets a slider;
 * type:TEXT types into the text box; doubletap:X,Y double-taps the stickers at X,Y; gallery:N
 * answers the gallery with the N-th photo; row:GRID,N,VIEW clicks VIEW in row N of the grid GRID;
 * dialog:ok confirms the open dialog; back presses Back; push:KEY=VALUE&KEY=VALUE... sends a
 * message through the Firebase stand-in; tapnotification:ID taps the notification with that id;
 * open:CLASS,N,... starts that activity with the device photos N,... as its "dataList".
 * The push server stand-in runs from before the application starts; -Dfonts=DIR also runs the
 * font server stand-in on DIR. -Dphotos=DIR makes the images in DIR the device's photos
 * (else three made ones).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which the push server stand-in speaks too
public class AppStart {
	/**
	 * The current screen is the head of this deque; an activity is popped only in follow(), once
	 * it is finishing.
	 */
	private final Deque<Activity> stack = new ArrayDeque<Activity>();
	/**
	 * Paths of the device photos; open: steps index them from 1.
	 */
	private String[] photos;
	/**
	 * Count of screens shown so far, used in the printed header and the picture's file name.
	 */
	private int screen;

	private static PushServer push;

	@BeforeClass
	public static void servers() throws Exception {
		// The push server runs on a TLS server, while fonts, when -Dfonts names a folder, share
		// this plain HTTP server.
		HttpServer server = StubHttp.start();
		push = PushServer.serve(StubHttp.startTls());
		if (System.getProperty("fonts") != null) {
			FontServer.serve(server, new File(System.getProperty("fonts")));
		}
	}

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photos = devicePhotos(System.getProperty("photos"));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Opens the first activity the package manager resolves for MAIN and LAUNCHER in this
		// package.
		launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		open(launch);
		// With no -Dsteps the default "" splits into one blank step, which is skipped, so only the
		// first screen is shown.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			System.out.println(">>> " + step);
			// Arguments are the text after the first colon, split on commas; a step with no colon,
			// such as back, has indexOf -1, so args holds the whole step.
			String[] args = step.substring(step.indexOf(':') + 1).split(",");
			// Every step acts on the activity at the top of the stack.
			Activity top = stack.peek();
			if (step.startsWith("template:")) {
				tapTemplate(top, args[0]);
			} else if (step.startsWith("tap:")) {
				View canvas = top.findViewById(R.id.jigsaw_view);
				touch(canvas, MotionEvent.ACTION_DOWN, args[0], args[1]);
				touch(canvas, MotionEvent.ACTION_UP, args[0], args[1]);
			} else if (step.startsWith("drag:")) {
				View canvas = top.findViewById(R.id.jigsaw_view);
				touch(canvas, MotionEvent.ACTION_DOWN, args[0], args[1]);
				// Holding for twice the long-press timeout lets the long press register before the
				// finger moves.
				ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
				touch(canvas, MotionEvent.ACTION_MOVE, args[2], args[3]);
				touch(canvas, MotionEvent.ACTION_UP, args[2], args[3]);
			} else if (step.startsWith("pick:")) {
				((AdapterView<?>) top.findViewById(R.id.gv_images)).performItemClick(null, Integer.parseInt(args[0]), 0);
			} else if (step.startsWith("click:")) {
				top.findViewById(id(args[0])).performClick();
			} else if (step.startsWith("item:")) {
				// Uses the first shown HListView in the window; its first child holds the items,
				// and the N-th of those is clicked.
				ViewGroup list = (ViewGroup) find(top.getWindow().getDecorView(), HListView.class);
				((ViewGroup) list.getChildAt(0)).getChildAt(Integer.parseInt(args[0])).performClick();
			} else if (step.startsWith("color:")) {
				View grid = find(top.getWindow().getDecorView(), ColorPickerGrid.class);
				// The grid is taken as 6 columns by 11 rows and touched at the cell's centre:
				// color:2,3 on a 600x1100 grid gives x = 2.5 * 600 / 6 = 250 and y = 3.5 * 1100 /
				// 11 = 350.
				touch(grid, MotionEvent.ACTION_DOWN, String.valueOf((Float.parseFloat(args[0]) + 0.5f) * grid.getWidth() / 6),
						String.valueOf((Float.parseFloat(args[1]) + 0.5f) * grid.getHeight() / 11));
				touch(grid, MotionEvent.ACTION_UP, String.valueOf((Float.parseFloat(args[0]) + 0.5f) * grid.getWidth() / 6),
						String.valueOf((Float.parseFloat(args[1]) + 0.5f) * grid.getHeight() / 11));
			} else if (step.startsWith("type:")) {
				((TextView) top.findViewById(R.id.main_edit_text)).setText(step.substring(5).replace("\\n", "\n"));
			} else if (step.startsWith("doubletap:")) {
				View canvas = top.findViewById(R.id.sticker_view);
				// Two down-up pairs on the same point, with 100 ms of looper time after each.
				for (int i = 0; i < 2; i++) {
					touch(canvas, MotionEvent.ACTION_DOWN, args[0], args[1]);
					touch(canvas, MotionEvent.ACTION_UP, args[0], args[1]);
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				}
			} else if (step.startsWith("gallery:")) {
				// Takes the intent the top screen started, often an ACTION_PICK that follow() left
				// pending, and answers it with RESULT_OK and the MediaStore image URI ending in N,
				// so gallery:5 returns .../images/media/5.
				Intent pick = Shadows.shadowOf(top).getNextStartedActivity();
				Shadows.shadowOf(top).receiveResult(pick, Activity.RESULT_OK,
						new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, args[0])));
			} else if (step.startsWith("row:")) {
				AdapterView<?> grid = (AdapterView<?>) top.findViewById(id(args[0]));
				// N is the adapter position, while getChildAt counts only laid-out rows: row 7
				// with position 4 first visible is child 3.
				int row = Integer.parseInt(args[1]) - grid.getFirstVisiblePosition();
				grid.getChildAt(row).findViewById(id(args[2])).performClick();
			} else if (step.startsWith("push:")) {
				Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
				for (String pair : step.substring(5).split("&")) {
					// Each pair is split at its first '=', so a value may itself contain '='.
					message.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
				// The messaging service is run directly with the message, and runServices() then
				// handles whatever it started.
				Robolectric.buildService(RcFirebaseMessagingService.class, message).create().startCommand(0, 1);
				runServices();
			} else if (step.startsWith("tapnotification:")) {
				NotificationManager manager = (NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE);
				// Sends the notification's content intent as a tap would, then runs any started
				// services before looking at which activity was launched.
				Shadows.shadowOf(manager).getNotification(Integer.parseInt(args[0])).contentIntent.send();
				ShadowLooper.idleMainLooper();
				runServices();
				Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				if (opened != null) {
					System.out.println("  opens: " + opened);
					// Only an explicit intent is opened; one without a component is just printed.
					if (opened.getComponent() != null) {
						// Removes the intent from the started queue before opening it.
						Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
						open(opened);
					}
				}
			} else if (step.startsWith("open:")) {
				ArrayList<String> dataList = new ArrayList<String>();
				for (int i = 1; i < args.length; i++) {
					// Indices are 1-based: open:X,1,3 passes the first and third photos.
					dataList.add(photos[Integer.parseInt(args[i]) - 1]);
				}
				open(new Intent().setClassName(RuntimeEnvironment.getApplication(), args[0]).putStringArrayListExtra("dataList", dataList));
			} else if (step.equals("back")) {
				// Any finish this causes is handled by follow() after the step.
				top.onBackPressed();
			} else if (step.equals("dialog:ok")) {
				((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else if (step.startsWith("seek:")) {
				((SeekBar) top.findViewById(id(args[0]))).setProgress(Integer.parseInt(args[1]));
			} else if (step.startsWith("menu:")) {
				View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
				((ViewGroup) menu).getChildAt(Integer.parseInt(args[0])).performClick();
			} else if (step.startsWith("action:")) {
				Shadows.shadowOf(top).clickMenuItem(id(args[0]));
			}
			// Every step ends the same way: settle, print notifications, server counts and any
			// toast, then follow().
			settle();
			NotificationManager manager = (NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE);
			for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
				System.out.println("  notification " + shown.getId() + ": \"" + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
						+ "\" \"" + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
			}
			System.out.println("  push server: " + push.users.size() + " device record(s), " + push.receipts.size() + " receipt(s), "
					+ push.clicks.size() + " click(s)");
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
				// Resetting keeps the same toast from being printed again after later steps.
				ShadowToast.reset();
			}
			follow();
		}
	}

	private static View find(View view, Class<?> type) {
		// Depth-first search that returns the first shown view of the type, passing over hidden
		// panels; null when there is none.
		if (type.isInstance(view) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the services the app started, as the system would, until none is left. */
	private static void runServices() throws Exception {
		// Each service is followed by settle(), so services it started are found by the next round
		// of this loop.
		for (Intent service; (service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			Class<?> type = Class.forName(service.getComponent().getClassName());
			// An IntentService gets onHandleIntent through handleIntent; any other service gets
			// onStartCommand.
			if (IntentService.class.isAssignableFrom(type)) {
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
			} else {
				Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			settle();
		}
	}

	private static int id(String name) {
		// An all-digit name is taken as the id itself; any other is looked up as an id resource of
		// the app package, and getIdentifier gives 0 for a name it does not know.
		if (name.matches("\\d+")) {
			return Integer.parseInt(name);
		}
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	private static void touch(View view, int action, String x, String y) {
		// Coordinates are in the view's own space, since the event goes straight to that view's
		// dispatchTouchEvent.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, Float.parseFloat(x), Float.parseFloat(y), 0));
	}

	private static String[] devicePhotos(String dir) throws Exception {
		// Without -Dphotos, Photos.onDevice() supplies the photos.
		if (dir == null) {
			return Photos.onDevice();
		}
		List<String> paths = new ArrayList<String>();
		for (File file : new File(dir).listFiles()) {
			// Keeps only names ending in .jpg, .jpeg or .png, in any case; listFiles returns them
			// in no set order.
			if (file.getName().matches("(?i).*\\.(jpe?g|png)")) {
				paths.add(file.getAbsolutePath());
			}
		}
		return Photos.inMediaStore(paths.toArray(new String[0]));
	}

	/** Opens what the top screen started, or goes back to the screen below one that finished. */
	private void follow() throws Exception {
		Activity top = stack.peek();
		Intent next = Shadows.shadowOf(top).peekNextStartedActivity();
		// An intent with no component leads outside the app: it stays pending, so a gallery step
		// can answer it, and the same screen is shown again.
		if (next != null && next.getComponent() == null) {
			System.out.println("  outside the app: " + next.getAction() + (Intent.ACTION_PICK.equals(next.getAction()) ? " (answer it with gallery:N)" : ""));
			show(top);
		} else if (top.isFinishing()) {
			// A finishing screen is popped, and its result code and data are delivered to the
			// screen below as the answer to the intent that started it.
			stack.pop();
			Activity below = stack.peek();
			Shadows.shadowOf(below).receiveResult(top.getIntent(), Shadows.shadowOf(top).getResultCode(),
					Shadows.shadowOf(top).getResultIntent());
			show(below);
		} else if (next != null) {
			// An explicit intent is consumed before opening, so it is not opened twice.
			Shadows.shadowOf(top).getNextStartedActivity();
			open(next);
		} else {
			show(top);
		}
	}

	private void open(Intent intent) throws Exception {
		// The intent must name a component, since the class is loaded from it.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible before
		// it is shown.
		stack.push(Robolectric.buildActivity(type, intent).setup().get());
		show(stack.peek());
	}

	/** Lets the main thread and the background work (loads, downloads) run for a second. */
	private static void settle() throws InterruptedException {
		// Idling between short sleeps lets results posted from background threads reach the main
		// thread.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private void show(Activity activity) throws Exception {
		// Settles first, so loaded content is on the screen before it is printed and drawn.
		settle();
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("=== screen " + (++screen) + ": " + name + " \"" + activity.getTitle() + "\"");
		print(root, "  ");
		// The picture takes the decor view's size, so the view must have been laid out, because
		// createBitmap rejects a zero width or height.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// Files are numbered by screen count; for example, a third screen of
		// SelectTemplateActivity goes to target/screens/3-SelectTemplateActivity.png.
		File file = new File("target/screens/" + screen + "-" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped with its whole subtree, so INVISIBLE and GONE
		// panels do not appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? " #" + name(view) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " [" + view.getWidth() + "x" + view.getHeight() + "]");
		// Adapter views print their item count instead of their children, since only some items
		// have row views.
		if (view instanceof AdapterView) {
			System.out.println(indent + "  " + ((AdapterView<?>) view).getAdapter().getCount() + " items");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static String name(View view) {
		// Ids below 0x01000000 belong to no resource package, as generated ids do, so they print
		// as numbers; a failed lookup also falls back to the number.
		if (view.getId() < 0x01000000) {
			return String.valueOf(view.getId());
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return String.valueOf(view.getId());
		}
	}

	/** Clicks the template of that name on whichever home page holds it. */
	private static void tapTemplate(Activity home, String name) {
		// Searches only the pages the pager currently holds as children.
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.template_viewpager);
		for (int page = 0; page < pager.getChildCount(); page++) {
			GridView grid = (GridView) pager.getChildAt(page);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Clicks each item in turn and compares the template carried by the started
				// intent. A miss is removed from the queue, so the next click's intent is the one
				// peeked, while a match stays pending for follow() to open.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				Intent next = Shadows.shadowOf(home).peekNextStartedActivity();
				if (name.equals(((Template) next.getSerializableExtra("template")).getTemplate_name())) {
					return;
				}
				Shadows.shadowOf(home).getNextStartedActivity();
			}
		}
		// Reached only when no held page has a template of that name.
		throw new IllegalArgumentException("no template " + name);
	}
}
