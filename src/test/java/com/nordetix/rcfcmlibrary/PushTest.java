/*
 * Tests the push-message path, from a received Firebase message or an older GCM intent, through
 * the services it starts, to the shown notification. It also covers the receipt and click reports
 * sent to a local TLS push server and the activity a tapped notification opens. Services are not
 * run by the framework here: runNextService() takes the next started one, checks its class and
 * runs it, so each test follows the order in which services are started. Notifications are looked
 * up by id, which the tests expect to follow the message type, with type 1 shown under id 0. The
 * servers and the push record lists are shared by all tests; setUp clears only receipts and
 * clicks.
 */
package com.nordetix.rcfcmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.lanteza.photocollage.SelectTemplateActivity;
import com.nordetix.rcfcmlibrary.data.GCMBaseIntentService;
import com.nordetix.rcfcmlibrary.data.GCMIntentService;
import com.nordetix.rcfcmlibrary.data.GCMRegistrar;
import com.nordetix.rcfcmlibrary.data.RCPushService;
import com.nordetix.rcfcmlibrary.fcm.FcmMessageService;
import com.nordetix.rcfcmlibrary.fcm.RcFirebaseInstanceIDService;
import com.nordetix.rcfcmlibrary.fcm.RcFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import stubserver.PushServer;
import stubserver.StubHttp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which the push server stand-in speaks too
public class PushTest {
	private static HttpServer server;
	private static HttpServer tls;
	private static PushServer push;
	private Application app;

	/** The servers run before the application starts, as they would on the network. */
	@BeforeClass
	public static void servers() throws Exception {
		server = StubHttp.start();
		tls = StubHttp.startTls();
		push = PushServer.serve(tls);
		// Any path under /images/ gets the same 200x100 magenta PNG.
		server.createContext("/images/", exchange -> {
			Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			image.eraseColor(Color.MAGENTA);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, png);
			// "chunked" images come without a length, as a server may send them
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().contains("chunked") ? 0 : png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
		tls.stop(0);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registration at start-up happens in the background, so each test first waits until the
		// app reports it is registered on the server.
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		// Receipts and clicks are cleared so each test counts from zero; user records are kept,
		// because the registration test compares against them.
		push.receipts.clear();
		push.clicks.clear();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of idling and 25 ms sleeps, about five seconds, before the final
		// assertion.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	private ShadowNotificationManager notifications() {
		return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String title(Notification notification) {
		// A notification without a title makes this throw rather than return null.
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/** Runs the service the app last started, as the system would. */
	private Intent runNextService(Class<? extends Service> type) {
		Intent intent = Shadows.shadowOf(app).getNextStartedService();
		// Fails if the next started service is not of the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (IntentService.class.isAssignableFrom(type)) {
			Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
		} else {
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
		return intent;
	}

	/** A message sent through the Firebase stand-in, handled as far as the notification. */
	private void send(String... keyValues) {
		// Every message carries "from" set to "sender"; keyValues holds key, value pairs and must
		// have an even length.
		Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
		for (int i = 0; i < keyValues.length; i += 2) {
			message.putExtra(keyValues[i], keyValues[i + 1]);
		}
		Robolectric.buildService(RcFirebaseMessagingService.class, message).create().startCommand(0, 1);
		// The messaging service must start FcmMessageService next, which then shows the
		// notification.
		runNextService(FcmMessageService.class);
	}

	private String image() {
		// One address for every icon and banner; the chunked case swaps "icon" for "chunked" in
		// it.
		return "http://push.pushservice.example/images/icon.png";
	}

	@Test
	public void registersOnceAtStartAndAgainOnTokenRefresh() throws Exception {
		int users = push.users.size();
		// The newest user record is the app's start-up registration carrying its package name.
		assertTrue(push.users.get(users - 1).contains("\"packageName\":\"com.nordetix.mirroreffect\""));
		// Running onCreate again must not register anew: the count stays the same after 300 ms of
		// background time.
		app.onCreate();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(users, push.users.size());
		// A token refresh through RcFirebaseInstanceIDService sends one more record.
		Robolectric.buildService(RcFirebaseInstanceIDService.class).create().startCommand(0, 1);
		waitFor(() -> push.users.size() == users + 1);
	}

	@Test
	public void eachMessageTypeGivesItsNotification() throws Exception {
		send("pushId", "11", "type", "2", "title", "Small", "desc", "a small one", "Icon", image());
		send("pushId", "12", "type", "3", "title", "Big", "desc", "a big one", "Icon", image(), "banner", image());
		send("pushId", "13", "type", "5", "title", "Update", "desc", "new version", "versionCode", "99", "url", "http://app.example/get");
		send("pushId", "14", "type", "1", "title", "New app", "desc", "try it", "Icon", image(), "url", "http://app.example/app", "packageName", "com.example.other");
		// Ids follow the type: type 2 under id 2 with a large icon, type 3 under id 3 with a big
		// picture, type 5 under id 5, and type 1 under id 0.
		assertEquals("Small", title(notifications().getNotification(2)));
		assertNotNull(notifications().getNotification(2).getLargeIcon());
		assertEquals("Big", title(notifications().getNotification(3)));
		assertNotNull(notifications().getNotification(3).extras.get(Notification.EXTRA_PICTURE));
		assertEquals("Update", title(notifications().getNotification(5)));
		assertEquals("New app", title(notifications().getNotification(0)));
		// Receipts are sent in the background, one per message, so the test waits for all four.
		waitFor(() -> push.receipts.size() == 4);
		assertTrue(push.receipts.get(0).contains("\"pushId\":"));
	}

	@Test
	public void tapLogsTheClickAndOpensTheTarget() throws Exception {
		send("pushId", "21", "type", "5", "title", "Update", "desc", "new version", "versionCode", "99", "url", "http://app.example/get");
		send("pushId", "23", "type", "1", "title", "New app", "desc", "try it", "url", "http://app.example/app", "packageName", "com.example.other");
		// Tapping the update starts RCPushService, which opens the message's url with ACTION_VIEW
		// and reports the click.
		notifications().getNotification(5).contentIntent.send();
		ShadowLooper.idleMainLooper();
		runNextService(RCPushService.class);
		Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://app.example/get", opened.getDataString());
		waitFor(() -> push.clicks.size() == 1);
		// The click report carries pushId as the number 21, though the message sent it as text.
		assertTrue(push.clicks.get(0).contains("\"pushId\":21"));

		send("pushId", "22", "type", "2", "title", "Small", "desc", "home");
		notifications().getNotification(2).contentIntent.send();
		ShadowLooper.idleMainLooper();
		// Tapping a type 2 notification opens SelectTemplateActivity.
		assertEquals(SelectTemplateActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inAppBroadcastsGiveTheirNotifications() throws Exception {
		String extra = "{\"displayType\":2,\"pushType\":3,\"iconUrl\":\"" + image() + "\",\"pictureUrl\":\"" + image()
				+ "\",\"title\":\"Come back\",\"desc\":\"new templates\"}";
		// displayType 2 with pushType 3 shows under id 3, and its tap goes to
		// SelectTemplateActivity.
		new com.lanteza.photocollage.ad.InAppGcmBroadcastReceiver().onReceive(app, new Intent().putExtra("extra", extra));
		runNextService(com.lanteza.photocollage.ad.InAppGcmService.class);
		assertEquals("Come back", title(notifications().getNotification(3)));
		assertEquals(SelectTemplateActivity.class.getName(),
				Shadows.shadowOf(notifications().getNotification(3).contentIntent).getSavedIntent().getComponent().getClassName());

		new com.nordetix.mirroreffect.ad.InAppGcmBroadcastReceiver().onReceive(app,
				new Intent().putExtra("extra", extra.replace("\"displayType\":2", "\"displayType\":1").replace("Come back", "Again")));
		runNextService(com.nordetix.mirroreffect.ad.InAppGcmService.class);
		assertEquals("Again", title(notifications().getNotification(3)));

		Intent gcm = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("type", "2").putExtra("pushId", "31")
				.putExtra("title", "Material").putExtra("desc", "new stickers").putExtra("Icon", image());
		Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
		Intent inApp = runNextService(com.nordetix.rcfcmlibrary.data.InAppGcmService.class);
		// The GCM intent service hands the message to the library's InAppGcmService as JSON in
		// "extra", keeping the icon url under "Icon".
		assertEquals(image(), new JSONObject(inApp.getStringExtra("extra")).getString("Icon"));
		assertEquals("Material", title(notifications().getNotification(2)));

		// An update, then a new app whose icon comes without a length: both notifications stay live.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent(gcm).putExtra("type", "5").putExtra("pushId", "32")
				.putExtra("versionCode", "99").putExtra("url", "http://app.example/get")).create().handleIntent();
		runNextService(com.nordetix.rcfcmlibrary.data.InAppGcmService.class);
		Robolectric.buildIntentService(GCMIntentService.class, new Intent(gcm).putExtra("type", "1").putExtra("pushId", "33")
				.putExtra("Icon", image().replace("icon", "chunked")).putExtra("url", "http://app.example/app")).create().handleIntent();
		// The type 1 notification still gets its large icon when the image came chunked.
		assertNotNull(notifications().getNotification(0).getLargeIcon());
		// Tapping the update notification still leads to RCPushService after the new-app
		// notification was posted.
		notifications().getNotification(5).contentIntent.send();
		ShadowLooper.idleMainLooper();
		runNextService(RCPushService.class);

		// A display type the service does not know shows nothing.
		int shown = notifications().size();
		new com.lanteza.photocollage.ad.InAppGcmBroadcastReceiver().onReceive(app, new Intent().putExtra("extra", extra.replace("\"displayType\":2", "\"displayType\":3")));
		runNextService(com.lanteza.photocollage.ad.InAppGcmService.class);
		assertEquals(shown, notifications().size());
	}

	@Test
	public void oldUpdatesAndUntypedMessagesShowNothing() throws Exception {
		send("pushId", "41", "type", "5", "title", "Old", "desc", "old version", "versionCode", "1", "url", "http://app.example/get");
		// An update message with versionCode 1 shows no notification.
		assertNull(notifications().getNotification(5));
		send("pushId", "42", "title", "No type", "desc", "none");
		send("pushId", "43", "type", "", "title", "Empty type", "desc", "none");
		// 12345678901 is above Integer.MAX_VALUE, 2147483647, so it does not fit an int; like a
		// missing or empty type, it shows nothing.
		send("pushId", "44", "type", "12345678901", "title", "Long type", "desc", "none");
		// A count of 0 also confirms the old update added nothing.
		assertEquals(0, notifications().size());
	}

	@Test
	public void aMessageWithAnOddPushIdIsStillReported() throws Exception {
		// A pushId that is not a number still gets its notification and one receipt.
		send("pushId", "x1", "type", "2", "title", "Small", "desc", "odd id");
		assertEquals("Small", title(notifications().getNotification(2)));
		waitFor(() -> push.receipts.size() == 1);
	}
}
