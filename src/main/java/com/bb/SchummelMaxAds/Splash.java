/*
 * Start-up activity that goes fullscreen when the status bar setting is true, then shows the
 * splash layout. It calls doCheck, starts Main straight away and finishes itself, so the splash
 * stays up only as long as that takes.
 */
package com.bb.SchummelMaxAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class Splash extends Activity {

    protected int _splashTime = 3000;

    protected boolean _active = true;

    /** Wird beim ersten Starten dieses Fensters ausgeführt */
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if(Prefs.getStatusbar(this))
            	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.splash);
            doCheck();
            startApp();
    }

    private void doCheck() {
    	
    }
    
    private void startApp() {
    	Intent intent = new Intent();
		intent.setClass(Splash.this, Main.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing Back in Main does not
		// return to it.
		finish();
    }
    
}
