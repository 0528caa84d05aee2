/*
 * Keeps ad display counters and daily caps in shared preferences, with one preferences file per
 * placement id plus a registry file that lists every id joined by ':'. On an instance,
 * setPlacementId switches the file that addShowTime, getAdShownTimeToday, setAdProperty and
 * getAdShownTimeOneday read and write, and adds the id to the registry. Until setPlacementId is
 * called, the instance uses "placement_preference". The static clearShowTime walks the registry to
 * reset each placement's counter.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.utils.LogUtil;

import java.util.Arrays;

public class FullScreenAdSharePreference extends AbsAdPreference {

	private String SP_NAME = "placement_preference";
	private final static String PREF_KEY_PLACEMENT_IDS = "placement_ids";
	private static String PREF_NAME = "fullScreen_ad_preference";

	private final static String PREF_KEY_SHOWN_TIMES_TODAY = "shown_times_today";
	private final String PREF_KEY_IS_WILL_SHOW = "is_will_show";
	private final String PREF_KEY_MAX_SHOW_TIME_ONE_DAY = "max_show_times_one_day";

	/**
	 * When no cap is stored, getAdShownTimeOneday returns Integer.MAX_VALUE, so an unconfigured
	 * placement has no daily limit.
	 */
	private final int DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY = Integer.MAX_VALUE;

	private static final String TAG = "FullScreenAdSharePreference";

	@Override
	public void addShowTime(Context context) {
		// Reads the count and writes it back plus one. A missing key reads as 0, so the first call
		// stores 1.
		SharedPreferences preferences = getPreference(context, SP_NAME);
		int shownTime = getAdShownTimeToday(preferences);
		preferences.edit().putInt(PREF_KEY_SHOWN_TIMES_TODAY, ++shownTime)
				.commit();
	}

	/**
	 * 清空当天显示次数
	 * 
	 * @param context
	 */
	public static void clearShowTime(Context context) {
		String placementIds = getPreference(context, PREF_NAME).getString(
				PREF_KEY_PLACEMENT_IDS, "");
		// An empty or absent registry means no placement has been registered, so nothing is reset.
		if (!TextUtils.isEmpty(placementIds)) {
			// A registry of "a:b" resets the counters in files "a" and "b" to 0. Caps and open
			// flags stay untouched.
			String[] split = placementIds.split(":");
			for (String placementId : split) {
				LogUtil.i(TAG, "清空显示次数 placementId: " + placementId + ":"
						+ split.length);
				SharedPreferences sp = getPreference(context, placementId);
				sp.edit().putInt(PREF_KEY_SHOWN_TIMES_TODAY, 0).commit();
			}
		}
	}

	@Override
	public AdProperty getAdProperty(Context context) {

		SharedPreferences preferences = getPreference(context, PREF_NAME);
		// Returns a new, empty AdProperty as soon as any placement is registered, and null
		// otherwise. Stored values are not read into it.
		if (preferences.contains(PREF_KEY_PLACEMENT_IDS)) {
			return new AdProperty();
		}
		return null;

	}

	@Override
	public void setAdProperty(Context context, AdProperty property) {
		// Stores the open flag and daily cap in the current placement's file; property must not be
		// null.
		SharedPreferences preferences = getPreference(context, SP_NAME);
		preferences
				.edit()
				.putBoolean(PREF_KEY_IS_WILL_SHOW, property.isOpen())
				.putInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY,
						property.getShowTimeOneDay()).commit();
	}

	@Override
	public int getAdShownTimeToday(Context context) {
		SharedPreferences preferences = getPreference(context, SP_NAME);
		return getAdShownTimeToday(preferences);
	}

	private int getAdShownTimeToday(SharedPreferences preference) {
		int showTimeToday = preference.getInt(PREF_KEY_SHOWN_TIMES_TODAY, 0);
		LogUtil.i(TAG, SP_NAME + " 已显示次数:" + showTimeToday);
		return showTimeToday;
	}

	@Override
	public int getAdShownTimeOneday(Context context) {
		int showTimeOneday = getPreference(context, SP_NAME).getInt(
				PREF_KEY_MAX_SHOW_TIME_ONE_DAY,
				DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY);
		LogUtil.i(TAG, SP_NAME + " session次数:" + showTimeOneday);
		return showTimeOneday;
	}

	/**
	 * 保存placementId
	 * 
	 * @param context
	 * @param placementId
	 */
	@Override
	public void setPlacementId(Context context, String placementId) {
		// Switches the current file even when the id is already registered, so later instance
		// calls act on this placement.
		SP_NAME = placementId;
		SharedPreferences preferences = getPreference(context, PREF_NAME);
		String placementIds = preferences.getString(PREF_KEY_PLACEMENT_IDS, "");
		// Splitting "" gives [""], so the first id is stored alone. "a" then "b" gives "a:b", and
		// adding "a" again leaves the registry unchanged.
		if (!Arrays.asList(placementIds.split(":")).contains(placementId)) {
			if (TextUtils.isEmpty(placementIds)) {
				placementIds += placementId;
			} else {
				placementIds += ":" + placementId;

			}
			preferences.edit().putString(PREF_KEY_PLACEMENT_IDS, placementIds)
					.commit();
			LogUtil.i(TAG, "添加placementId: " + placementId);
		}

	}

	@Override
	public void setSessionById(Context context, String placementId, int session) {
		// Writes the cap straight to the given placement's file without changing the current file
		// or registering the id.
		SharedPreferences sp = getPreference(context, placementId);
		sp.edit().putInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, session).commit();
	}

}
