package com.bb.SchummelMaxAds;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Edits the shake sensitivity from 0 to 10, which Prefs stores as an int.
 */
public class SensitivityPreference extends DialogPreference {

	private SeekBar mSeekBar;
	
	public SensitivityPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(10);
		mSeekBar.setProgress(Prefs.getSensitivity(getContext()));
		return mSeekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Only OK saves. Any other way out keeps the stored value.
		if (positiveResult) {
			Prefs.setSensitivity(getContext(), mSeekBar.getProgress());
		}
	}

}
