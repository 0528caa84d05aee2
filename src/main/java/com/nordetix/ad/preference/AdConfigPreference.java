/*
 * Records when a Facebook ad failed, as a timestamp in the private preferences file "RC_AD", and
 * reports whether that failure happened within the last seven days.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class AdConfigPreference {
    public static void updateLastNoFacebookTime(Context context) {
        getPreference(context).edit().putLong("ke_last_no_facebook_time", System.currentTimeMillis()).commit();
        MobclickAgent.onEvent(context, "Fb_Ad_fail");
    }

    public static boolean isNoFacebook(Context context) {
        long lastTime = getPreference(context).getLong("ke_last_no_facebook_time", 0);
        // 7 * 24 * 60 * 60 * 1000L is 604,800,000 ms. With no stored time the default 0 makes the
        // difference huge, so the result is false.
        boolean isNoFacebook = System.currentTimeMillis() - lastTime < 7 * 24 * 60 * 60 * 1000L;
        LogUtil.i("装过facebook没:" + (isNoFacebook ? "没" : "有"));
        return isNoFacebook;
    }

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences("RC_AD",
                Context.MODE_PRIVATE);
    }
}
