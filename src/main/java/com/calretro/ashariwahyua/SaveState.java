/*
 * Wraps the app's default SharedPreferences to persist ad and reward timestamps, a purchase flag
 * and the last picked image path. Each setter writes one key and commits synchronously before
 * returning; getters treat a missing key as absent and return null, false or an empty string.
 */
package com.calretro.ashariwahyua;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class SaveState
{
	SharedPreferences preferences;

	public SaveState(Context context)
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void saveLastAds()
	{
		Date date = new Date();
		long t = date.getTime();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("tsAds", t);
		editor.commit();
	}

	public Date getLastAds()
	{
		if (!preferences.contains("tsAds"))
			return null;
		Date date = new Date(preferences.getLong("tsAds", 0));
		return date;
	}

	public void saveLastRewarded()
	{
		Date date = new Date();
		long t = date.getTime();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("tsReward", t);
		editor.commit();
	}

	public boolean isRewarded()
	{

		if (!preferences.contains("tsReward"))
			return false;
		Date date = new Date(preferences.getLong("tsReward", 0));
		Date now = new Date();
		long nowt = now.getTime();
		long t = date.getTime();
		long k = nowt - t;
		// A reward stays valid for 24 hours: 1000*3600*24 is 86,400,000 ms, which fits in an int.
		// A reward saved 23 hours ago returns true, and one saved 25 hours ago returns false.
		return k <= 1000 * 3600 * 24;
	}

	public void savePurchase(boolean goodpurchase)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isPurchase", goodpurchase);
		editor.commit();
	}

	public boolean isPurchased()
	{
		if (!preferences.contains("isPurchase"))
			return false;
		// The default of true is never reached, because presence is checked first.
		boolean goodPurchase = preferences.getBoolean("isPurchase", true);
		return goodPurchase;
	}

	public void removePurchaseData()
	{
		Date date = new Date();
		long t = date.getTime();
		SharedPreferences.Editor editor = preferences.edit();
		// clear() removes every key in the default preferences, not only the purchase flag, so the
		// ad and reward timestamps and lastUri are lost too.
		editor.clear();
		editor.commit();
	}

	public void saveLastUri(String uri)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lastUri", uri);
		editor.commit();
	}

	public String getLastUri()
	{
		if (!preferences.contains("lastUri")) return "";
		String uri = preferences.getString("lastUri", "");
		return uri;
	}

}
