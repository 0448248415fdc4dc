/*
 * Static helpers that read and write the app's settings in the default SharedPreferences of the
 * given Context, the same store the preference screen edits. Each setter opens an editor, puts one
 * value and commits it. Each getter returns a fixed default when its key is absent. Background,
 * shaker style and button position are kept as strings and parsed to int on read, so a stored
 * value that is not a number, such as "abc", makes those getters throw NumberFormatException.
 */
package com.bb.SchummelMaxAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class Prefs {
	
	/**
	 * Private key, so only setID and getID touch it; getID returns 0 until a value has been
	 * stored.
	 */
	private static final String ID = "id";
	/**
	 * The public keys must equal the keys used by the preference screen and by listeners such as
	 * PrefsActivity, which compares a changed key against BACKGROUND.
	 */
	public static final String VIBRATOR = "vibrator";
	public static final String SENSITIVITY = "sensitivity";
	public static final String BACKGROUND = "prefs_background";
	public static final String BACKGROUND_IMAGE_PATH = "backgroundImagePath";
	public static final String SHAKER_STYLE = "prefs_shaker_style";
	public static final String SHAKE_BUTTON = "shake_button";
	public static final String STATUSBAR = "prefs_statusbar_key";
	public static final String ALARM_SOUND = "alarm_sound";
	public static final String BUTTON_POSITION = "pref_button_position";
	
	public static void setID(Context context, long value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putLong(ID, value);
		// commit() writes synchronously on the calling thread, so a getter called right after this
		// returns the new value.
		prefs.commit();
	}
	
	public static long getID(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getLong(ID, 0);
	}
	
	/**
	 * Stored as a string and parsed on read.
	 */
	public static void setBackground(Context context, String value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putString(BACKGROUND, value);
		prefs.commit();
	}
	
	public static int getBackground(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to "4" when nothing is stored, so an unset background reads as 4; a stored
		// "6" means a custom image whose path is kept under BACKGROUND_IMAGE_PATH.
		String string = prefs.getString(BACKGROUND, "4");
		return Integer.parseInt(string);
	}
	
	public static void setBackgroundImagePath(Context context, String value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putString(BACKGROUND_IMAGE_PATH, value);
		prefs.commit();
	}
	
	public static String getBackgroundImagePath(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns null until an image path has been saved, so callers must handle null.
		return prefs.getString(BACKGROUND_IMAGE_PATH, null);
	}
	
	public static void setShaker(Context context, String value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putString(SHAKER_STYLE, value);
		prefs.commit();
	}
	
	public static int getShaker(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Unset shaker style reads as "0", which parses to 0.
		String string = prefs.getString(SHAKER_STYLE, "0");
		return Integer.parseInt(string);
	}
	
	public static void setShakeButton(Context context, boolean value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putBoolean(SHAKE_BUTTON, value);
		prefs.commit();
	}
	
	public static boolean getShakeButton(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The shake button is off unless it has been switched on.
		return prefs.getBoolean(SHAKE_BUTTON, false);
	}
	
	public static void setAlarmSound(Context context, boolean value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putBoolean(ALARM_SOUND, value);
		prefs.commit();
	}
	
	public static boolean getAlarmSound(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Alarm sound and vibrator both default to on, unlike the shake button and status bar
		// flags.
		return prefs.getBoolean(ALARM_SOUND, true);
	}
	
	public static void setVibrator(Context context, boolean value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putBoolean(VIBRATOR, value);
		prefs.commit();
	}
	
	public static boolean getVibrator(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getBoolean(VIBRATOR, true);
	}
	
	public static void setSensitivity(Context context, int value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putInt(SENSITIVITY, value);
		prefs.commit();
	}
	
	public static int getSensitivity(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Sensitivity is kept as a real int, not a string; reading this key with getString, or
		// storing a string under it, makes SharedPreferences throw ClassCastException. The default
		// is 5.
		return prefs.getInt(SENSITIVITY, 5);
	}
	
	public static boolean getStatusbar(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false; Splash reads this flag and goes fullscreen only when it is true.
		return prefs.getBoolean(STATUSBAR, false);
	}
	
	public static void setStatusbar(Context context, boolean value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putBoolean(STATUSBAR, value);
		prefs.commit();
	}
    
	public static void setButtonPosition(Context context, String value) {
		Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		prefs.putString(BUTTON_POSITION, value);
		prefs.commit();
	}
	
	public static int getButtonPosition(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Unset button position reads as "0", which parses to 0.
		String string = prefs.getString(BUTTON_POSITION, "0");
		return Integer.parseInt(string);
	}
	
}
