/*
 * Shows the settings screen built from the prefs XML and, while it is in the foreground, listens
 * for changes to the shared preferences. When the background choice becomes 6 it opens the gallery
 * picker, then resolves the picked image to a file path and saves it through Prefs. The listener
 * is registered in onResume and removed in onPause, so the picker is only launched while this
 * screen is visible.
 */
package com.bb.SchummelMaxAds;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

public class PrefsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings);
		addPreferencesFromResource(R.xml.prefs);
	}

	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		if(key.equals(Prefs.BACKGROUND)) {
			// background choice 6 means a custom image picked from the gallery
			if(Prefs.getBackground(this) == 6) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Main.BACKGR is the request code that onActivityResult checks to recognise the
				// picker's result.
				startActivityForResult(intent, Main.BACKGR);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences p = getPreferenceScreen().getSharedPreferences();
		p.registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences p = getPreferenceScreen().getSharedPreferences();
		p.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageData) {
	if (requestCode == Main.BACKGR && resultCode == Activity.RESULT_OK) {
	    Uri selectedImage = imageData.getData();
	    String[] filePathColumn = {MediaStore.Images.Media.DATA};
	    // Asks the MediaStore for the DATA column of the picked content URI, which holds the
	    // image's file path.
	    Cursor cursor = getContentResolver().query( selectedImage, filePathColumn, null, null, null );
	    // An empty cursor leaves nothing to read, so the cursor is closed and the previously saved
	    // path stays as it was.
	    if( !cursor.moveToFirst() ) { cursor.close(); return; }

	    int columnIndex = cursor.getColumnIndex( filePathColumn[0] );
	    String picturePath = cursor.getString( columnIndex );
	    cursor.close();

	    Prefs.setBackgroundImagePath(this, picturePath);
	}
	}
}
