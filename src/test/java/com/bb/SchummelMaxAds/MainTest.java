/*
 * Drives Splash and Main under Robolectric with simulated accelerometer events, vertical touch
 * drags, menu clicks and activity results, then checks what the app shows, plays, vibrates and
 * starts. The @Before hook gives every media source a playable length and collects each created
 * player, so played() and the lifecycle test can inspect them. start() pauses and stops the
 * previous Main before building a new one, so a test can change Prefs and then restart to see them
 * take effect. Image checks map drawables back to resource entry names, and each helper that acts
 * also advances the main looper so posted work runs.
 */
package com.bb.SchummelMaxAds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<Main> controller;
	private Main main;

	/**
	 * MediaInfo(100, 0) gives each data source a 100 ms duration and no preparation delay; the
	 * create listener keeps the shadows in creation order, so tests can compare player counts
	 * before and after an action.
	 */
	@Before
	public void host() {
		// The host's part: it plays every sound the app asks for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Pausing and stopping the old controller first releases its sensor listener and players, so
	 * only the newest Main reacts to shakes; setup() takes the new activity through create, start
	 * and resume.
	 */
	private Main start() {
		if (controller != null) controller.pause().stop();
		controller = Robolectric.buildActivity(Main.class).setup();
		return main = controller.get();
	}

	private ImageView view(int id) {
		return (ImageView) main.findViewById(id);
	}

	/**
	 * Works only for drawables created from a resource id, whose entry name, such as becher, is
	 * what the assertions compare.
	 */
	private String image(Drawable drawable) {
		return main.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}

	/**
	 * idleFor moves the looper clock forward and runs every task due within that time, including
	 * delayed posts.
	 */
	private void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * With x and y at zero the vector's length is just |z|, so z sets the acceleration directly;
	 * the 150 ms idle lets the handling finish before the caller looks.
	 */
	private void shake(float z) {
		SensorManager sensors = (SensorManager) main.getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, z}).build());
		idle(150);
	}

	/**
	 * Compares drawable references, not names, so any new drawable set on dice1 counts as a roll,
	 * while an action that never touches dice1 yields false.
	 */
	private boolean rolls(Runnable action) {
		Drawable before = view(R.id.dice1).getDrawable();
		action.run();
		idle(150);
		return view(R.id.dice1).getDrawable() != before;
	}

	/**
	 * i++ % 2 * 30 groups as ((i++) % 2) * 30, so z alternates 0, 30, 0, 30 and each strong shake
	 * follows a rest; after 1000 events the loop stops and the assertion fails instead of spinning
	 * on an unreachable condition.
	 */
	private void shakeUntil(BooleanSupplier done) {
		int i = 0;
		do shake(i++ % 2 * 30); while (i < 1000 && !done.getAsBoolean());
		assertTrue(done.getAsBoolean());
	}

	/** The die value in an image name: the digit before the variant 1 to 3. */
	private String value(int id) {
		// A name ending in 53, for example, yields "5".
		String name = image(view(id).getDrawable());
		return name.substring(name.length() - 2, name.length() - 1);
	}

	/**
	 * The visibility check rules out the one-die roll, where dice2 is GONE and its image no longer
	 * counts.
	 */
	private boolean isMax() {
		String dice = value(R.id.dice1) + value(R.id.dice2);
		return view(R.id.dice2).getVisibility() == View.VISIBLE && (dice.equals("12") || dice.equals("21"));
	}

	/**
	 * The arguments are down time 0, event time, action, x fixed at 100, y and meta state 0, so
	 * only vertical position and timing vary.
	 */
	private static void touch(View view, int action, float y, long time) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 100, y, 0));
	}

	/**
	 * Sends DOWN at time 0 and each MOVE 10 ms later, with no UP: drag(v, 400, 300, 200, 100) ends
	 * at 30 ms, and callers add the UP when the gesture should end.
	 */
	private static void drag(View view, float... ys) {
		touch(view, MotionEvent.ACTION_DOWN, ys[0], 0);
		for (int i = 1; i < ys.length; i++) touch(view, MotionEvent.ACTION_MOVE, ys[i], 10 * i);
	}

	/** Where ShuffleBox draws the cup now: the vertical offset it translates by. */
	private float cupOffset() {
		// A one-element array lets the anonymous Canvas hand back the result; only the first
		// translate counts, and NaN remains if onDraw never translates.
		float[] offset = {Float.NaN};
		main.becher.onDraw(new Canvas() {
			@Override
			public void translate(float dx, float dy) {
				if (Float.isNaN(offset[0])) offset[0] = dy;
			}
		});
		return offset[0];
	}

	private boolean played(int sound) {
		DataSource source = DataSource.toDataSource("android.resource://com.bb.SchummelMaxAds/" + sound);
		return players.stream().anyMatch(p -> p.getDataSource().equals(source) && p.getState() != ShadowMediaPlayer.State.PREPARED);
	}

	/**
	 * The launch intent resolves to Splash, which starts Main and finishes; masking with the flag
	 * isolates its bit, so other window flags don't matter.
	 */
	@Test
	public void splashOpensMainAndFinishesFullscreenWithTheStatusBarSetting() throws Exception {
		Prefs.setStatusbar(RuntimeEnvironment.getApplication(), true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bb.SchummelMaxAds");
		Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		assertEquals(fullscreen, splash.getWindow().getAttributes().flags & fullscreen);
		assertEquals(fullscreen, start().getWindow().getAttributes().flags & fullscreen);
	}

	@Test
	public void mainShowsBackgroundCupDiceAndAd() {
		start();
		assertEquals("backgroundholz", image(main.findViewById(R.id.BoxArea).getBackground()));
		assertEquals("becher", image(main.becher.getDrawable()));
		assertTrue(image(view(R.id.dice1).getDrawable()).startsWith("dieshadow"));
		assertTrue(image(view(R.id.dice2).getDrawable()).startsWith("dieshadow"));
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		assertEquals(View.GONE, main.findViewById(R.id.Button01).getVisibility());
		assertEquals(View.GONE, main.becherquer.getVisibility());
	}

	/**
	 * The expected pattern is no delay, then five 100 ms pulses separated by 50 ms pauses.
	 */
	@Test
	public void shakingRollsPlaysAndVibrates() {
		start();
		assertTrue(rolls(() -> shake(30)));
		assertTrue(played(R.raw.dice3));
		Vibrator vibrator = (Vibrator) main.getSystemService(Activity.VIBRATOR_SERVICE);
		assertArrayEquals(new long[]{0, 100, 50, 100, 50, 100, 50, 100, 50, 100}, shadowOf(vibrator).getPattern());
		// Now and then a roll shows one die from the value-0 images.
		shakeUntil(() -> view(R.id.dice2).getVisibility() == View.GONE);
		assertTrue(image(view(R.id.dice1).getDrawable()).startsWith("dieshadow0"));
	}

	@Test
	public void theSensitivitySettingSetsTheShakeThreshold() {
		// The default sensitivity 5 gives the threshold 7, sensitivity 10 the threshold 2.
		Prefs.setVibrator(RuntimeEnvironment.getApplication(), false);
		start();
		// The margins over gravity sit just under and just over the threshold, and each check
		// starts from a fresh Main.
		assertFalse(rolls(() -> shake(SensorManager.GRAVITY_EARTH + 6.9f)));
		start();
		assertTrue(rolls(() -> shake(SensorManager.GRAVITY_EARTH + 7.1f)));
		// The new sensitivity only takes effect in the Main that start() builds next.
		Prefs.setSensitivity(main, 10);
		start();
		assertTrue(rolls(() -> shake(SensorManager.GRAVITY_EARTH + 2.1f)));
		assertNull(shadowOf((Vibrator) main.getSystemService(Activity.VIBRATOR_SERVICE)).getPattern());
	}

	/**
	 * Button position "1" puts the button at the top right; with the button enabled a z of 30 no
	 * longer rolls, and only a click does.
	 */
	@Test
	public void theShakeButtonRollsAtTopRightAndShakingDoesNot() {
		Prefs.setShakeButton(RuntimeEnvironment.getApplication(), true);
		Prefs.setButtonPosition(RuntimeEnvironment.getApplication(), "1");
		start();
		Button button = (Button) main.findViewById(R.id.Button01);
		assertEquals(View.VISIBLE, button.getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertFalse(rolls(() -> shake(30)));
		assertTrue(rolls(button::performClick));
	}

	/**
	 * Dragging from y 300 to 250 moves the cup up 50 px, so the offset is -50 within 1 px; the UP
	 * restores exactly 0.
	 */
	@Test
	public void draggingMovesTheCupAndReleasePutsItBack() {
		start();
		drag(main.becher, 300, 250);
		assertEquals(-50, cupOffset(), 1);
		touch(main.becher, MotionEvent.ACTION_UP, 250, 30);
		assertEquals(0, cupOffset(), 0);
	}

	/**
	 * room is the free space below the cup; a drag 10 px past it, or 10 px past 0.7 of the display
	 * height upward, leaves the offset at 0.
	 */
	@Test
	public void theCupMovesOnlyWithinItsBounds() {
		start();
		int room = main.displayHeight - main.becher.getBottom();
		drag(main.becher, 100, 100 + room + 10);
		assertEquals(0, cupOffset(), 0);
		drag(main.becher, 400, 400 - (int) (0.7 * main.displayHeight) - 10);
		assertEquals(0, cupOffset(), 0);
	}

	/**
	 * The upward drag covers 300 px in 40 ms before release; 600 ms of idle lets the swap to the
	 * lying cup complete.
	 */
	@Test
	public void aFlingUpShowsTheLyingCupAndATouchPutsTheCupBack() {
		start();
		drag(main.becher, 400, 300, 200, 100);
		touch(main.becher, MotionEvent.ACTION_UP, 100, 40);
		idle(600);
		assertEquals(View.GONE, main.becher.getVisibility());
		assertEquals(View.VISIBLE, main.becherquer.getVisibility());
		// No roll while the lying cup shows.
		assertFalse(rolls(() -> shake(30)));
		// A single UP on the lying cup, with no DOWN before it, is enough to bring the upright cup
		// back.
		touch(main.becherquer, MotionEvent.ACTION_UP, 50, 0);
		idle(600);
		assertEquals(View.VISIBLE, main.becher.getVisibility());
		assertEquals(View.GONE, main.becherquer.getVisibility());
	}

	/**
	 * The cases move up 800 px, up 60 px and down 300 px, each within 40 ms; none lays the cup
	 * down, while the 300 px upward fling in the test above does.
	 */
	@Test
	public void flingsTooLongTooShortOrDownwardLeaveTheCup() {
		start();
		for (float[] ys : new float[][]{{900, 600, 300, 100}, {300, 280, 260, 240}, {100, 200, 300, 400}}) {
			drag(main.becher, ys);
			touch(main.becher, MotionEvent.ACTION_UP, ys[3], 40);
			idle(600);
			assertEquals(View.VISIBLE, main.becher.getVisibility());
		}
	}

	/**
	 * shakeUntil stops on the first two-die roll of 1 and 2; a DOWN on the cup then plays one of
	 * three alarm sounds and lays the cup down.
	 */
	@Test
	public void afterMaxTouchingTheCupSoundsTheAlarmAndRevealsTheDice() {
		start();
		shakeUntil(this::isMax);
		touch(main.becher, MotionEvent.ACTION_DOWN, 300, 0);
		idle(600);
		assertTrue(played(R.raw.alarm1) || played(R.raw.alarm2) || played(R.raw.alarm3));
		assertEquals(View.VISIBLE, main.becherquer.getVisibility());
	}

	/**
	 * A later two-die roll without 1 and 2 means a touch creates no new player; the second half
	 * shows the same with the alarm setting off.
	 */
	@Test
	public void noAlarmAfterAnotherRollOrWithTheAlarmOff() {
		start();
		shakeUntil(this::isMax);
		shakeUntil(() -> !isMax() && view(R.id.dice2).getVisibility() == View.VISIBLE);
		int before = players.size();
		touch(main.becher, MotionEvent.ACTION_DOWN, 300, 0);
		assertEquals(before, players.size());
		Prefs.setAlarmSound(main, false);
		start();
		shakeUntil(this::isMax);
		before = players.size();
		touch(main.becher, MotionEvent.ACTION_DOWN, 300, 0);
		assertEquals(before, players.size());
	}

	/**
	 * Shaker style "1" picks the becher3 images for every background, and background 3 mirrors the
	 * lying cup. The dice prefix is told apart by length, since a die image name is its prefix
	 * plus two characters: 5 characters for die, 11 for dieshadow.
	 */
	@Test
	public void backgroundsAndCupStylesPickTheirImages() {
		Prefs.setShaker(RuntimeEnvironment.getApplication(), "1");
		String[][] cases = {{"0", "becherquer3", "die"}, {"3", "becherquer3_mirror", "dieshadow"}, {"5", "becherquer3", "dieshadow"}};
		for (String[] c : cases) {
			Prefs.setBackground(RuntimeEnvironment.getApplication(), c[0]);
			start();
			assertEquals("becher3", image(main.becher.getDrawable()));
			assertEquals(c[1], image(main.becherquer.getDrawable()));
			assertEquals(c[2].length() + 2, image(view(R.id.dice1).getDrawable()).length());
		}
	}

	/**
	 * Settings start for a result, the rules dialog shows its text and the info message has no
	 * unfilled %s; the info dialog's positive button opens the store listing once the looper runs.
	 */
	@Test
	public void theMenuOpensSettingsRulesAndInfo() {
		start();
		shadowOf(main).clickMenuItem(Main.PREFS);
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(PrefsActivity.class.getName(), settings.getComponent().getClassName());
		shadowOf(main).clickMenuItem(Main.RULES);
		assertEquals(main.getString(R.string.dialog_rules_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(main).clickMenuItem(Main.INFO);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info - v1.0", shadowOf(info).getTitle());
		assertFalse(shadowOf(info).getMessage().toString().contains("%s"));
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("market://details?id=com.bb.SchummelMax", shadowOf(main).getNextStartedActivity().getDataString());
		main.showDialog(Main.PROVERSION);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(main.getString(R.string.prefs_pro_onlyDescr)));
	}

	/**
	 * The back key is consumed and opens a confirm dialog: the negative button keeps Main running,
	 * the positive one finishes it.
	 */
	@Test
	public void backAsksBeforeEnding() {
		start();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(main.isFinishing());
	}

	/**
	 * An 8 by 8 PNG in the cache directory serves as the chosen picture. After RESULT_OK from
	 * settings, Main shows a bitmap decoded from that path and starts itself again with
	 * FLAG_ACTIVITY_CLEAR_TOP, and the new instance also shows a bitmap background.
	 */
	@Test
	public void backFromSettingsShowsTheNewBackgroundAndRestartsMain() throws Exception {
		start();
		shadowOf(main).clickMenuItem(Main.PREFS);
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		File picture = new File(main.getCacheDir(), "own.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Prefs.setBackground(main, "6");
		Prefs.setBackgroundImagePath(main, picture.getPath());
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
		Bitmap shown = ((BitmapDrawable) main.findViewById(R.id.BoxArea).getBackground()).getBitmap();
		assertEquals(picture.getPath(), shadowOf(shown).getCreatedFromPath());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), restart.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main = Robolectric.buildActivity(Main.class, restart).setup().get();
		assertTrue(main.findViewById(R.id.BoxArea).getBackground() instanceof BitmapDrawable);
	}

	/**
	 * Background 6 with no saved path makes Main show the not-set message as a toast.
	 */
	@Test
	public void backgroundSixWithoutAPathShowsItsMessage() {
		Prefs.setBackground(RuntimeEnvironment.getApplication(), "6");
		start();
		assertEquals(main.getString(R.string.background_image_not_set), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * After pause and stop no sensor listener remains and the newest player is in END; restart and
	 * resume create exactly one new player and one listener, and shaking rolls again.
	 */
	@Test
	public void stopLetsGoOfSensorAndPlayersAndResumeTakesThemAgain() {
		start();
		SensorManager sensors = (SensorManager) main.getSystemService(Activity.SENSOR_SERVICE);
		controller.pause().stop();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
		int before = players.size();
		controller.restart().resume();
		assertEquals(before + 1, players.size());
		assertEquals(1, shadowOf(sensors).getListeners().size());
		assertTrue(rolls(() -> shake(30)));
		controller.pause().stop().destroy();
	}
}
