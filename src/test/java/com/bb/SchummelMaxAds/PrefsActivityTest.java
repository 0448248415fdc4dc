/*
 * Opens a fresh PrefsActivity before each test and drives its preference screen: setting values on
 * checkbox and list preferences, clicking entries to open their dialogs and pressing OK, and
 * answering the gallery pick with a result. Each test then reads the values back through Prefs, so
 * a preference key that differs from the one Prefs reads fails here. Gallery, registered under the
 * media authority, answers the query that turns a picked image URI into a file path.
 */
package com.bb.SchummelMaxAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

	/** The host's media provider, answering the gallery's pick with the image's file path. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * The row holds one value, so exactly one column must be requested, since MatrixCursor
		 * rejects a row of another length; a URI ending in 7 gives /sdcard/DCIM/7.png.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".png"});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private PrefsActivity settings;

	@Before
	public void open() {
		settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
	}

	/** Clicks a setting as a user does and returns the dialog it opens. */
	private AlertDialog click(String key) {
		// Goes through the screen's item-click handler at the preference's index, as a tap does;
		// each preference on the screen needs a key, and if none matches, the result is whichever
		// dialog was shown last, if any.
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (screen.getPreference(i).getKey().equals(key)) screen.onItemClick(null, null, i, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Dialog buttons deliver their click through the main looper, so idling runs the listener and
	 * whatever it starts.
	 */
	private void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Preference find(String key) {
		return settings.findPreference(key);
	}

	@Test
	public void eachSettingChangedHereIsWhatMainReads() {
		for (String key : new String[]{"vibrator", "alarm_sound"}) ((CheckBoxPreference) find(key)).setChecked(false);
		for (String key : new String[]{"shake_button", "prefs_statusbar_key"}) ((CheckBoxPreference) find(key)).setChecked(true);
		((ListPreference) find("prefs_background")).setValue("3");
		((ListPreference) find("prefs_shaker_style")).setValue("1");
		((ListPreference) find("pref_button_position")).setValue("1");
		// The dialog's view is the SeekBar itself, starting at the default 5 of 10; moving it to 9
		// and pressing OK saves 9.
		AlertDialog sensitivity = click("sensitivity");
		SeekBar bar = (SeekBar) shadowOf(sensitivity).getView();
		assertEquals(5, bar.getProgress());
		assertEquals(10, bar.getMax());
		bar.setProgress(9);
		ok(sensitivity);
		assertFalse(Prefs.getVibrator(settings) || Prefs.getAlarmSound(settings));
		assertTrue(Prefs.getShakeButton(settings) && Prefs.getStatusbar(settings));
		// List values stored as strings come back from Prefs as ints.
		assertEquals(3, Prefs.getBackground(settings));
		assertEquals(1, Prefs.getShaker(settings));
		assertEquals(1, Prefs.getButtonPosition(settings));
		assertEquals(9, Prefs.getSensitivity(settings));
	}

	@Test
	public void theProEntryOpensTheStoreListing() {
		// The entry's dialog has its format placeholder filled, and OK starts the store listing.
		AlertDialog pro = click("pro");
		assertFalse(shadowOf(pro).getMessage().toString().contains("%s"));
		ok(pro);
		assertEquals("market://details?id=com.bb.SchummelMax", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void backgroundSixPicksAnImageFromTheGalleryForMain() {
		// MediaStore URIs use the media authority, so the result's query reaches Gallery; choosing
		// background 6 starts a pick of an external image, and a result ending in 7 saves the path
		// Gallery builds from it.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		((ListPreference) find("prefs_background")).setValue("6");
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals("/sdcard/DCIM/7.png", Prefs.getBackgroundImagePath(settings));
	}
}
