/*
 * Turns phone shakes into a two-dice roll hidden under a cup. Accelerometer samples are filtered
 * into a shake strength, and a shake above the sensitivity threshold plays a rattle, can vibrate,
 * and draws new faces; if the shake button is enabled, the button replaces the sensor as the
 * trigger. A roll of 1 and 2 sets MAX. The cup (ShuffleBox) can be dragged by scroll gestures and
 * lifted by an upward fling or by an alarm release near the top while MAX is set; lifting
 * cross-fades it to the lying cup image, and tapping that image fades back. The flags isTouched,
 * isAnimating and MAX link the touch handlers to the shake handler, and preferences read in
 * onCreate decide layout, background, sensitivity and sounds.
 */
package com.bb.SchummelMaxAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Main extends Activity
{
	private SensorManager mSensorManager;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent;
	private float mAccelLast;
	private ImageView diceImage1;
	private ImageView diceImage2;
	public ShuffleBox becher;
	public Drawable dBecher;
	public Drawable dBecherquer;
	public ImageView becherquer;
	private Random rdice1;
	private Random rdice2;
	private Button diceButton; 
	private int dice1;
	private int dice2;
	private MediaPlayer mPlayerShuffle;
	private MediaPlayer mPlayerAlarm;
	private boolean prefs_Vibrate;
	private boolean prefs_Alarmsound;
	private int prefs_shaker_sensitivity;
	private String backgroundImagePath;
	/**
	 * Switches drawable names from the "die" prefix to "dieshadow"; setBackground sets it for
	 * backgrounds 3 to 6 before the first faces are drawn.
	 */
	private boolean dieShadow=false; 
	private GestureDetector gestureScanner;
	/**
	 * True only after a two-dice roll of 1 and 2 in either order; the next two-dice roll or the
	 * alarm release clears it.
	 */
	private boolean MAX = false;
	/**
	 * Set while a fade runs, so that releasing the cup mid-fade does not snap it back to its
	 * origin.
	 */
	private boolean isAnimating=false;

	/**
	 * True while the cup is held; while set, shakes neither vibrate nor roll. Cleared when the cup
	 * snaps back on release or the lying cup is tapped.
	 */
	private boolean isTouched=false;	
	public static final int PREFS=1;
	public static final int BACKGR=2;
	public static final int INFO=3;
	public static final int RULES=4;
	public static final int PROVERSION=5; 
	
	private static final int ANIMATION_DURATION = 300;
	int displayWidth;
	int displayHeight;
	/**
	 * These three defaults are overwritten in onCreate from the display height before any gesture
	 * can use them.
	 */
	private static int SWIPE_MAX_OFF_PATH = 800;
	private static int SWIPE_MIN_DISTANCE = 200;
	private static int SWIPE_THRESHOLD_VELOCITY = 650;
	
	AdView mAdView;
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (Prefs.getStatusbar(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        
        mAdView = (AdView) findViewById(R.id.adView);
        
        // Builds an ad request with a registered test device and loads it into the banner.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayHeight = dm.heightPixels;
        displayWidth  = dm.widthPixels;
        
    	
    	// Worked example for a 1800 px tall display: off-path limit 1800, minimum fling distance
    	// 450, and velocity threshold (int)(0.7777778*1800) = 1400 px/s.
    	SWIPE_MAX_OFF_PATH = displayHeight;
    	SWIPE_MIN_DISTANCE = displayHeight/4;
    	
    	SWIPE_THRESHOLD_VELOCITY = (int)(0.7777778f*displayHeight);
    
        backgroundImagePath=Prefs.getBackgroundImagePath(this);
        prefs_Alarmsound=Prefs.getAlarmSound(this);
        prefs_Vibrate=Prefs.getVibrator(this);
        // Inverts the setting: a sensitivity of 4 gives a threshold of 8, so higher settings need
        // weaker shakes.
        prefs_shaker_sensitivity=12-Prefs.getSensitivity(this);
    	
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);


        // listen for shaking
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                        SensorManager.SENSOR_DELAY_NORMAL);
       
        // Initial values
        mAccel = 0.00f;
        // Starting both readings at gravity keeps the first sample at rest from producing a delta
        // of about 9.81.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        
        mPlayerShuffle=setNewSoundfile(this,R.raw.dice3);
        
        rdice1=new Random();
	    rdice2=new Random();
	    
	    // When enabled, diceButton is non-null, and the sensor listener stops rolling, so the
	    // button becomes the only trigger.
	    if (Prefs.getShakeButton(this))
	    {
	    	diceButton =  (Button) findViewById(R.id.Button01);
	    	
	    	// Position 1 moves the button to the top right; any other value keeps the layout's
	    	// placement.
	    	if (Prefs.getButtonPosition(this)==1)
	    	{
	    		 RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	        paramsButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	        paramsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	   diceButton.setLayoutParams(paramsButton);	
	    	}
	    	
	    	 diceButton.setVisibility(Button.VISIBLE);
	    	 diceButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	                // Perform action on click
	            	 deviceIsShaking();
	             }
	         });
	    }
	   	
	    diceImage1 = (ImageView) findViewById(R.id.dice1);
	    diceImage2 = (ImageView) findViewById(R.id.dice2);
	    becher=(ShuffleBox) findViewById(R.id.Becher);
	    
	    // Pins the cup to the bottom centre at full height, which the drag limits in onScroll
	    // measure against.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    
	    becher.setLayoutParams(params);
	    becherquer = (ImageView) findViewById(R.id.BecherQuer);
	    	    
	    // Cup touches are handed to this detector, whose listener drags, flings and taps the cup.
	    gestureScanner = new GestureDetector(new myGestureListener());
	    
	    becher.setOnTouchListener(new View.OnTouchListener() 
	      {
	    	
				public boolean onTouch(View v, MotionEvent event) 
				{
					isTouched=true;
					
					boolean result = gestureScanner.onTouchEvent(event);	
					
					// Snaps the cup back on release unless a fade is running or an alarm release
					// may follow (MAX set with alarm sound on); the condition reduces to !MAX ||
					// !prefs_Alarmsound.
					if (event.getAction()==MotionEvent.ACTION_UP && (!MAX || (MAX && !prefs_Alarmsound)) && !isAnimating)
					{
						becher.setPos(0, 0);
						isTouched=false;
					}
				
					// Any touch on the cup silences a rattle still playing.
					if (mPlayerShuffle.isPlaying())
					{
						mPlayerShuffle.pause();
					}
					
					// The cheat is caught when MAX is set, alarms are on, and the cup's top edge
					// is within 25 px of its parent's top: an alarm plays, the cup lifts, MAX
					// clears and the event is consumed.
					if (prefs_Alarmsound && MAX && becher.getTop()<25)
					{
						// A fresh player is created for each alarm, picked from three sounds, and
						// released when playback completes.
						mPlayerAlarm=setNewSoundfile(Main.this,getRandomAlarm());
						
						mPlayerAlarm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
							{
								
								public void onCompletion(MediaPlayer mp) 
						   		{
									 mPlayerAlarm.release();
						   		}
						
						});
						
						mPlayerAlarm.start();
						swipeUp();
						MAX=false;
						return true;
					}
					
					
					return result;
				}
			});	    
	    
	    becherquer.setOnTouchListener(new View.OnTouchListener() 
      {
		
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction()==MotionEvent.ACTION_UP)
				{
					swipeBackDown();
					isTouched=false;
				}
				return true;
			}
		});
	    
	    setShakerStyle();
	    setBackground();
	   
	    setDiceImage(diceImage1,1);
	    setDiceImage(diceImage2,2);	
	    
	}

	/**
	 * Ignored while the lying cup is shown. A roll happens only when the rattle is not already
	 * playing, so a continuous shake rolls once per playback.
	 */
	private void deviceIsShaking() {
		
		if (becherquer.getVisibility()==ImageView.VISIBLE) return;
		
		if (prefs_Vibrate && !isTouched)	doVibrate();
		
		if (!mPlayerShuffle.isPlaying() && !isTouched)
	    {
	       mPlayerShuffle.start();
		   // Nine times in ten both dice are drawn; otherwise (nextInt(10) == 5) the second die is
		   // hidden, the first shows a value-0 image, and MAX keeps its previous value.
		   if (rdice1.nextInt(10)!=5)
		   {
			  if(diceImage2.getVisibility()==ImageView.GONE) diceImage2.setVisibility(ImageView.VISIBLE);
			  dice1 = rdice1.nextInt(6)+1;
			  dice2 = rdice1.nextInt(6)+1;
			  setDiceImage(diceImage1,dice1);
			  setDiceImage(diceImage2,dice2);	
			  
			  if ((dice1==1 && dice2==2) || (dice1==2 && dice2==1))
			  { 
				  MAX=true;
				  // Returning here skips the reset below, so MAX stays true until the next roll.
				  return;
			  }
			  MAX=false;
		   }
		   else
		   {
			  diceImage2.setVisibility(ImageView.GONE);
			  diceImage1.setImageDrawable(getResources().getDrawable(getRandomDieID(0)));
		   }
		   
		}

	}
	private void doVibrate() {
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Starts at once, then gives five 100 ms pulses with 50 ms gaps; -1 means the pattern does
        // not repeat.
        v.vibrate(new long[]{0,100,50,100,50,100,50,100,50,100}, -1);
		
	}

	private void setDiceImage(ImageView di, int i) {
		Drawable dice = getResources().getDrawable(getRandomDieID(i));
		di.setImageDrawable(dice);
		
	}
	
    private int getRandomDieID(int val)
    {
    	String s="die";
    	if (dieShadow) s="dieshadow";
    	// Picks one of three image variants per face, e.g. shadow on, value 4, draw 1 gives
    	// "dieshadow42".
    	String die=s+val+(rdice1.nextInt(3)+1);
   	 	// getIdentifier returns 0 when no drawable has that name.
   	 	return getResources().getIdentifier(die,"drawable","com.bb.SchummelMaxAds");
    }
    
     private int getRandomAlarm()
     {
    	
    	// Builds one of the names alarm1 to alarm3.
    	String sound="alarm"+(rdice1.nextInt(3)+1);
    	return getResources().getIdentifier(sound,"raw","com.bb.SchummelMaxAds");
     }
    


@Override
public void onStart(){
	super.onStart();
	
}

@Override
protected void onResume() {

	super.onResume();
	// onStop unregisters the sensor and releases the shuffle player, so both are set up again
	// here. The player that is there (onCreate's, or one already released) is released first.
	mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	mPlayerShuffle.release();
	mPlayerShuffle=setNewSoundfile(this,R.raw.dice3);
	
}
/**
 * Stops shake detection and frees the players while hidden; onResume registers the listener again
 * and creates a new rattle player.
 */
@Override
protected void onStop() {
	mSensorManager.unregisterListener(mSensorListener);
	mPlayerShuffle.release();
	if (mPlayerAlarm!=null)	mPlayerAlarm.release();
	super.onStop();
}


private final SensorEventListener mSensorListener = new SensorEventListener() 
{

    public void onSensorChanged(SensorEvent se) 
    {
      float x = se.values[0];
      float y = se.values[1];
      float z = se.values[2];
      mAccelLast = mAccelCurrent;
      // Magnitude of the acceleration vector. The filter keeps 90% of the previous strength and
      // adds the change. At rest the delta is 0, so the strength decays toward 0; a jump from 9.81
      // to 20 adds 10.19, which passes a threshold of 8.
      mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
      float delta = mAccelCurrent - mAccelLast;
      mAccel = mAccel * 0.9f + delta; // perform low-cut filter
      mAccel=Math.abs(mAccel);
     
      // Rolls from the sensor only when no shake button exists.
      if (mAccel>prefs_shaker_sensitivity && diceButton==null)
      {
    	  deviceIsShaking();
      }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) 
     {
     }
 };

 public boolean onCreateOptionsMenu(Menu menu)
 {
		// Item ids reuse the PREFS, RULES and INFO constants that onOptionsItemSelected and
		// onCreateDialog switch on.
		menu.add(0,PREFS,0,getResources().getString(R.string.settings)).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0,RULES,0,getResources().getString(R.string.dialog_rules)).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0,INFO,0,"Info").setIcon(android.R.drawable.ic_menu_info_details);
		
        return (super.onCreateOptionsMenu(menu));
    }
    public boolean onOptionsItemSelected(MenuItem item) 
    {
            switch (item.getItemId()) 
            {
            case PREFS:{
                // Request code PREFS routes the return to onActivityResult.
                startActivityForResult(
                  new Intent(this, PrefsActivity.class), PREFS);
                
                break;
            }
            case RULES: {
            	showDialog(RULES);
                break;
            }
            case INFO: {
            	showDialog(INFO);
                break;
            }
  
            }
            
        return (super.onOptionsItemSelected(item));
     }

    protected void onActivityResult(int reqCode, int resultCode, Intent data) 
    {
		switch (reqCode) 
		{
			case (PREFS): 
			{
				// decodeFile returns null when the path cannot be decoded. Main is then restarted
				// with CLEAR_TOP so that onCreate reads every preference again.
				Bitmap myBitmap=BitmapFactory.decodeFile(Prefs.getBackgroundImagePath(this));
				RelativeLayout rl=(RelativeLayout) findViewById(R.id.BoxArea);
				
				rl.setBackgroundDrawable(new BitmapDrawable(getResources(),myBitmap));
				
				 Intent myIntent = new Intent(this, Main.class);
				 
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             startActivity(myIntent);
				
				break;
			}
 		}
     }

 public MediaPlayer setNewSoundfile(Context c,int ressid)
 {		
	 	return MediaPlayer.create(c,ressid);
 }
 
 
	/**
	 * Maps background settings 0 to 6. Settings 3 and 4 keep the cup images that onCreate's
	 * earlier setShakerStyle set, swapping in the mirrored lying cup for shaker style 1; setting 6
	 * uses the stored image path or shows a toast when none is set.
	 */
	private void setBackground() 
	{
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.BoxArea);
		int backgr=Prefs.getBackground(this);
		
		if (backgr==0)
		{
			rl.setBackgroundColor(0xFF000000);
			setShakerStyle();
		} 
		else if (backgr==1)
		{
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroundab));
			
			setShakerStyle();
		} else 
		if (backgr==2)
		{
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
			setShakerStyle();
		} else
		if (backgr==3)
		{
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.background2b));
			dieShadow=true;
			if (Prefs.getShaker(this)==1)
				becherquer.setImageDrawable(getResources().getDrawable(R.drawable.becherquer3_mirror));
		} 
		else if (backgr==4)
		{
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroundholz));
			dieShadow=true;
			if (Prefs.getShaker(this)==1)
				becherquer.setImageDrawable(getResources().getDrawable(R.drawable.becherquer3_mirror));
		}
		else if (backgr==5)
		{
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroundc));
			dieShadow=true;
			
			setShakerStyle();
		}	
		else if (backgr==6)
		{
			backgroundImagePath=Prefs.getBackgroundImagePath(this);
			
			if (backgroundImagePath!=null)
			{ 
				rl.setBackgroundDrawable(new BitmapDrawable(backgroundImagePath));
				if (Prefs.getShaker(this)==1)
				{
					becherquer.setImageDrawable(getResources().getDrawable(R.drawable.becherquer3_mirror));
					dieShadow=true;
				}
			} 
			else Toast.makeText(this,getResources().getString(R.string.background_image_not_set), Toast.LENGTH_LONG).show();
			
		}

	}
	

	/**
	 * Shaker styles 0 and 1 set matching upright and lying cup images; other values leave the
	 * layout's images.
	 */
	private void setShakerStyle() {
		int shake= Prefs.getShaker(this);
		
		if (shake==0)
		{
			becher.setImageDrawable(getResources().getDrawable(R.drawable.becher));
			becherquer.setImageDrawable(getResources().getDrawable(R.drawable.becherquer));
		} 
		else if (shake==1)
		{
			becher.setImageDrawable(getResources().getDrawable(R.drawable.becher3));
			becherquer.setImageDrawable(getResources().getDrawable(R.drawable.becherquer3));
		}
	}
	
	/**
	 * Back opens a confirmation dialog and consumes the key; "yes" finishes the activity. Other
	 * keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		    switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		       	
		    	AlertDialog.Builder b=new AlertDialog.Builder(this);
		    	
		    	b.setIcon(android.R.drawable.ic_dialog_alert);
		    	b.setTitle(getResources().getString(R.string.dialog_end_title));
		    	b.setMessage(getResources().getString(R.string.dialog_end_message));
		    	
		    	
		    	
		    	b.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		    		
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                	finish();
		               }
		        });
		    
		    	b.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		    		
		                public void onClick(DialogInterface dialog, int which) 
		                {
		               }
		        });
		    	
		    	
		    	b.show();
		    	
		    	
		      return true;
		    }
		    return false;
		  }



		
	

	
	 /**
	  * from and to are alpha values 0 or 1. A fade-in makes the view visible as it starts, and a
	  * fade-out marks it GONE when it ends, so a faded-out view takes no touches. The fade lasts
	  * 500 ms.
	  */
	 public void fadeFromTo (final View v, int from, final int to)
	 {
		isAnimating=true;
		AlphaAnimation anim = new AlphaAnimation(from,to);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

             	isAnimating=false;
             
             	if (to==0)
             	{	
             		v.setVisibility(View.GONE);
             		
             	}	
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            if (to==1) v.setVisibility(View.VISIBLE);
            }
      });	
		
		v.startAnimation(anim);		
			
	}
	
    private class myGestureListener
    implements GestureDetector.OnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        {
           try {
                // Gestures travelling vertically beyond the off-path limit are ignored. e1 above
                // e2 means an upward move; with 1800 px it must exceed 450 px at over 1400 px/s to
                // lift the cup.
                if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                            return true;
                    
                    if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                    		swipeUp();
                    
                } 
                catch (Exception e) 
                {
                    //Nothing
                }
                return true;
        }
        
        

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
        {
        	// Projects the cup bottom by the total drag. It moves only while that stays between
        	// 30% and 100% of the display height, e.g. 540 to 1800 px, and a single step larger
        	// than the space left below the display bottom is rejected.
        	int currentYPos=becher.getBottom()-(int)(e1.getY() - e2.getY());
        	
        	
        	if (currentYPos> 0.3*displayHeight && currentYPos < displayHeight) 
        	{
        		if (Math.abs(distanceY)>displayHeight-currentYPos)
        		{
        			return true;
        		}
        		
        		// distanceY is positive when the finger moves up, so negating it moves the cup up.
        		becher.changePos(0,-distanceY);
        		
        	}
            return true;
        }



		public boolean onDown(MotionEvent e) 
        {

            return true;
        }
        
        public void onLongPress(MotionEvent e) {
            
        }

        
        public void onShowPress(MotionEvent e) {
            
        }

   


		public boolean onSingleTapUp(MotionEvent e) 
		{
			// A tap returns the cup to its origin.
			becher.setPos(0, 0);
			return true;
		}

    }
    
    /**
     * Cross-fades the upright cup out and the lying cup in, both starting at once.
     */
    public void swipeUp()
    {	
    	fadeFromTo(becher,1,0);
    	fadeFromTo(becherquer,0,1);
    }
    
    private void swipeBackDown()
    {
    	fadeFromTo(becherquer,1,0);
    	fadeFromTo(becher,0,1);
    	
    	// Puts the cup back at its origin so it reappears covering the dice.
    	becher.setPos(0,0);
    	
    }
    
	@Override
	protected void onDestroy()
	{
		if (mAdView != null) {
            mAdView.destroy();
        }
		super.onDestroy();
	}

	
	private void openPlayStore()
	{
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		// Opens the store listing for the package id through the market URI scheme.
		myIntent.setData(Uri.parse("market://details?id="+"com.bb.SchummelMax"));
		startActivity(myIntent);
	}
	
	
	/**
	 * The Activity builds each dialog once per id and reuses it on later showDialog calls. The
	 * INFO message fills the format string with an empty argument, PROVERSION fills it with a
	 * description, and unknown ids give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		if (id==INFO)
		{
			String version = "Info - v"+getVersionName(this);
			Resources resources = getResources();
			String message = resources.getString(R.string.about_text)+"\r\n\r\n"+String.format(resources.getString(R.string.prefs_pro_dialogmessage),"");
			AlertDialog alertDialog = new AlertDialog.Builder(Main.this).setIcon(android.R.drawable.ic_dialog_info).setTitle(version).setMessage(message).setPositiveButton(resources.getString(R.string.prefs_pro_dialogOK), 
					new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton)
					 {
						 openPlayStore();
					 }
					}        
			).setNegativeButton(resources.getString(R.string.dialog_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }
	          ).create();
			
			return alertDialog;
		} 
		else if (id==RULES)
		{
			String message = getResources().getString(R.string.dialog_rules_text);
			AlertDialog alertDialog = new AlertDialog.Builder(Main.this).setIcon(android.R.drawable.ic_dialog_info).setTitle(getResources().getString(R.string.dialog_rules)).setMessage(message).setPositiveButton(getResources().getString(R.string.dialog_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }
	            ).create();
			return alertDialog;
		} 
		else if (id==PROVERSION)
		{
			Resources resources = getResources();
			String string = resources.getString(R.string.prefs_pro_onlyDescr);
			String message = String.format(resources.getString(R.string.prefs_pro_dialogmessage),string);
			AlertDialog alertDialog = new AlertDialog.Builder(Main.this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.prefs_pro_dialogTitle).setMessage(message).setPositiveButton(resources.getString(R.string.prefs_pro_dialogOK), 
					new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton)
					 {
						 openPlayStore();
					 }
					}        
	          ).setNegativeButton(resources.getString(R.string.dialog_close),
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.cancel();
	                        }
	                    }
	          ).create();
			return alertDialog;
		}
			
		
		return null;
	}
    
	public String getVersionName(Context context) 
	{		
		// Stays null when the package lookup fails.
		String versionName=null;
		
	    try {
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        versionName = packageInfo.versionName;
	    } catch(PackageManager.NameNotFoundException nnfe) {}
		
		return versionName;
	}

	
}
