/*
 * A dialog preference that shows a message and the launcher icon with a custom positive button
 * text. When the positive button is pressed, it opens the store's details page for the app id
 * given in the URI.
 */
package com.bb.SchummelMaxAds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class UpdateProPreference extends DialogPreference {

	private Context mContext;
	
	public UpdateProPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setPositiveButtonText(R.string.prefs_pro_dialogOK);
		setDialogIcon(R.drawable.ic_launcher);
		setDialogMessage(String.format(mContext.getResources().getString(
				R.string.prefs_pro_dialogmessage), ""));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.bb.SchummelMax"));
			mContext.startActivity(i);
		}
		// The superclass call still runs, so DialogPreference records which button closed the
		// dialog.
		super.onClick(dialog, which);
	}

}
