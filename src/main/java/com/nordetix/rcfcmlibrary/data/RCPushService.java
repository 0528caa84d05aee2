/*
 * Runs as a started service with two jobs that share one process-wide timestamp. When a
 * notification's PendingIntent starts it with a target intent extra, it reports the click to
 * FcmServerUtilities on a background thread. It then opens the pushed app if the push is type 1
 * and that app is installed, or the target intent otherwise. Any other start records the current
 * time in mLastStartTime. While the service exists, a TIME_TICK receiver checks each minute for
 * the 20:00 hour and at least two days since that time. If both hold, it resets the time and posts
 * the host's local reminder notification.
 */
package com.nordetix.rcfcmlibrary.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

/**
 * <p>
 * Service to help log server user clicked push notification.
 *
 */
public class RCPushService extends Service {
    private static final String TAG = "NotificationClickService";

    /**
     * Extra keys written by getNotificationClickLogServiceIntent and read back by onStartCommand
     * and doClickLog.
     */
    public static final String PARAM_KEY_TARGET_INTENT = "param_key_target_intent";

    public static final String PARAM_KEY_PUSH_PACK_NAME = "param_key_push_pack_name";

    public static final String PARAM_KEY_PUSH_ID = "param_key_push_id";

    public static final String PARAM_KEY_PUSH_TYPE = "param_key_push_type";

    public static final String PARAM_KEY_INAPP_PUSH_TYPE = "param_key_inapp_push_type";

    // local active notification
    private static final long MAX_DEAD_TIME_IN_MILLIS = 1000 * 60 * 60 * 24 * 2; // 2 days
    private static final int ACTIVE_HOUR = 20; // at 20:00 p.m. generate the local active notification
    private TimeTickReceiver mTimeTickReceiver;
    /**
     * Static, so it outlives single service instances within the process. 0 means no plain start
     * has been recorded, and isNeedActive then returns false.
     */
    private static long mLastStartTime;

    /**
     * Get the log service intent.
     *
     * @param context            the context
     * @param targetIntent       the target intent for starting pending jump
     * @param pushPackageName    the package name of pushed app
     * @param pushId             the push id
     * @param pushType           the push type
     * @param inAppPushType      the push status
     * @return the intent of current service
     */
    public static Intent getNotificationClickLogServiceIntent(Context context,
                                                              Intent targetIntent, String pushPackageName,
                                                              String pushId, int pushType, int inAppPushType) {
        Intent i = new Intent(context, RCPushService.class);
        // Omitted when empty, so doClickLog reads null and launches no package.
        if (!TextUtils.isEmpty(pushPackageName)) {
            i.putExtra(PARAM_KEY_PUSH_PACK_NAME, pushPackageName);
        }
        // The presence of this extra is what marks a start as a click in onStartCommand.
        i.putExtra(PARAM_KEY_TARGET_INTENT, targetIntent);
        i.putExtra(PARAM_KEY_PUSH_TYPE, pushType);
        i.putExtra(PARAM_KEY_PUSH_ID, pushId);
        i.putExtra(PARAM_KEY_INAPP_PUSH_TYPE,inAppPushType);
        return i;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registeTimeTickReceiver();
    }

    private void registeTimeTickReceiver() {
        mTimeTickReceiver = new TimeTickReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, so the
        // check runs only while this service is alive.
        registerReceiver(mTimeTickReceiver, intentFilter);
    }

    private void unrigisteTimeTickReceiver() {
        unregisterReceiver(mTimeTickReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a start without a click extra records the last start time
        if (intent != null) {
            // Only starts carrying a target intent count as clicks, and those do not update
            // mLastStartTime.
            if (intent.getExtras() != null && intent.hasExtra(PARAM_KEY_TARGET_INTENT)) {
                doClickLog(intent);
            } else {
                mLastStartTime = System.currentTimeMillis();
            }
        }

        // A null intent, as a sticky restart delivers, changes nothing above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * <p>
     * Log server user clicking push notifications and then jump to target
     * app.
     *
     * @param intent
     */
    private void doClickLog(Intent intent) {
        String pushPackageName = intent
                .getStringExtra(PARAM_KEY_PUSH_PACK_NAME);
        String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
        // Missing extras read as 0.
        int type = intent.getIntExtra(PARAM_KEY_PUSH_TYPE, 0);
        int inAppPushType = intent.getIntExtra(PARAM_KEY_INAPP_PUSH_TYPE, 0);

        // Logging runs on its own thread, so the jump below does not wait for the network report.
        logNotificationClick(pushPackageName, pushId, type, inAppPushType);
        // jump
        if (type == GCMIntentService.PUSH_TYPE_NEW_APP && checkApkExist(this, pushPackageName)) {
            // Type 1 with the pushed package installed opens that app's launcher activity instead
            // of the target intent.
            startAPP(pushPackageName);
        } else {
            Intent targetIntent = intent.getParcelableExtra(PARAM_KEY_TARGET_INTENT);
            if (targetIntent != null) {
                // Needed because the activity is started from a Service context rather than from
                // an activity.
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
            }
        }
    }

    private boolean checkApkExist(Context context, String packageName) {
        // A null or empty name counts as not installed.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Start target app.
     *
     * @param appPackageName the package name of target app
     */
    public void startAPP(String appPackageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity;
            // startActivity then throws and the catch below only prints it.
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    appPackageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Log server user clicked push notification.
     *
     * @param pushPackageName the package name of pushed app
     * @param pushId          the push id
     * @param type            the push type
     * @param inAppPushType   the push status
     */
    private void logNotificationClick(final String pushPackageName,
                                      final String pushId, final int type, final int inAppPushType) {
        // onStartCommand runs on the main thread, so the network report moves to a new thread; the
        // parameters are final so the anonymous class can capture them.
        Thread t = new Thread() {
            public void run() {
                FcmServerUtilities.logNotificationClicked(
                        getApplicationContext(), pushPackageName, pushId, type, inAppPushType);
            }
        };
        t.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate.
        unrigisteTimeTickReceiver();
    }

    private void generationActiveNotification(Context context) {
        // Nothing is posted when the host has set no operation or returns no notification info.
        if (FcmServerUtilities.OPERATION != null) {
            NotificationInfo notificationInfo =
                    FcmServerUtilities.OPERATION.getLocalActiveNotificationInfo(context);
            if (notificationInfo != null) {
                Notification notification = new NotificationCompat.Builder(context)
                        .setLargeIcon(notificationInfo.getBitmap())
                        .setTicker(notificationInfo.getTitle())
                        .setSmallIcon(FcmServerUtilities.OPERATION.getIconDrawableId())
                        .setContentTitle(notificationInfo.getTitle())
                        .setContentText(notificationInfo.getDesc())
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .build();
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notification.contentIntent = FcmServerUtilities.OPERATION
                        .getIntentActive(context);
                // Id 0 is the same one GCMIntentService uses for new-app offers, so the two
                // replace each other.
                notificationManager.notify(0, notification);
            }
        }
    }

    /**
     * Judge need active notification
     */
    private boolean isNeedActive() {
        // Example: a last plain start on Monday at 19:00 and a tick on Wednesday at 20:05 give
        // hour 20 and 49 hours elapsed, which is at least 48, so the result is true. A tick on
        // Wednesday at 19:59 gives hour 19 and false.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        Log.e(TAG, "hour is "+hour+"....last start time is "+mLastStartTime);
        if (mLastStartTime == 0) {
            return false;
        }
        if (hour == ACTIVE_HOUR) {
            Log.e(TAG, "dead time is "+(System.currentTimeMillis()-mLastStartTime));
            return (System.currentTimeMillis() - mLastStartTime) >= MAX_DEAD_TIME_IN_MILLIS;
        }
        return false;
    }

    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNeedActive()) {
                // Reset before posting, so later ticks in the same 20:00 hour, and over the next
                // two days, return false.
                mLastStartTime = System.currentTimeMillis();
                generationActiveNotification(context);
            }
        }
    }

}
