/*
 * Drives the game screen through Robolectric. Before each test, open registers the music, builds a
 * set-up FlappyActivity, and caches the bird, play button, status text and score views along with
 * the screen height. Time moves forward through step, which sleeps so the activity's timer threads
 * can fire and then idles the main looper to run what they posted. runUntil repeats step until a
 * condition holds. Private game state such as the music player, sound pool, velocity and score is
 * read or set by reflection on field names, so renaming those fields in the activity breaks these
 * tests.
 */
package com.solmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the real game screen as a player would: taps on the play button, a finger on the play
 * field, the back key. The game loop runs on Timer threads, so time passes in small steps while the
 * main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class FlappyActivityTest {
	
	private ActivityController<FlappyActivity> controller;
	private FlappyActivity activity;
	private ImageView bird;
	private ImageView play;
	private TextView dead;
	private TextView score;
	private int height;
	
	/** The device's decoder: MediaPlayer.create finds the music only once its media is known. */
	static void registerMusic() {
		// The method is static so MainActivityTest can also call it before opening the game. The
		// info gives the track a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.solmedex/" + R.raw.bbbbbbbb), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}
	
	@Before
	public void open() {
		registerMusic();
		controller = Robolectric.buildActivity(FlappyActivity.class).setup();
		activity = controller.get();
		bird = activity.findViewById(R.id.bird);
		play = activity.findViewById(R.id.imageview1);
		dead = activity.findViewById(R.id.dead);
		score = activity.findViewById(R.id.textview1);
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}
	
	/** Lets a timer fire, then runs what it posted to the main looper. */
	private void step() throws InterruptedException {
		// The real sleep gives the Timer threads a chance to run. idleFor then advances the paused
		// main looper by 10 ms so that the posted frame updates execute.
		Thread.sleep(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
	
	/** Lets the game run, one timer step at a time, until the condition holds (bounded). */
	private void runUntil(BooleanSupplier _condition) throws InterruptedException {
		// The loop stops after at most 2000 steps, each with at least 3 ms of real sleep. A
		// condition that never comes true therefore ends in the assertion below instead of hanging
		// the test.
		for (int step = 0; step < 2000 && !_condition.getAsBoolean(); step++) {
			step();
		}
		assertTrue("the game never got there", _condition.getAsBoolean());
	}
	
	private void touch(int _action) {
		View field = activity.findViewById(R.id.touch);
		// Sends a single event with the given action at (100, 100) and meta state 0. The helper
		// keeps no down state, so a repeated ACTION_DOWN is sent as it is.
		field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), _action, 100, 100, 0));
	}
	
	/** After the code's own translations, the view stands inside the screen. */
	private void assertOnScreen(View _view) {
		int[] at = new int[2];
		_view.getLocationOnScreen(at);
		// The view must be laid out with a positive width and have its x within [0, screen width).
		// The next line checks the same along y against the screen height.
		assertTrue(_view.getWidth() > 0 && at[0] >= 0 && at[0] < activity.getResources().getDisplayMetrics().widthPixels);
		assertTrue(_view.getHeight() > 0 && at[1] >= 0 && at[1] < height);
	}
	
	private int icon() {
		// Identifies the icon by the drawable resource it was created from, so the play and pause
		// states are compared by resource id.
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}
	
	private SoundPool effects() {
		// Reads the activity's private SoundPool by field name so that its shadow can report which
		// raw sounds were played.
		return ReflectionHelpers.getField(activity, "effects");
	}
	
	@Test
	public void opensWithMusicAdFontAndPlayButton() {
		MediaPlayer music = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertTrue(music.isLooping());
		assertTrue(music.isPlaying());
		assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adview1), "request"));
		assertEquals("fonts/default_font.ttf", shadowOf(score.getTypeface()).getFontDescription().getFamilyName());
		assertEquals("fonts/default_font.ttf", shadowOf(dead.getTypeface()).getFontDescription().getFamilyName());
		assertOnScreen(score);
		assertOnScreen(play);
		assertEquals(R.drawable.ic_play_circle_fill_white, icon());
	}
	
	@Test
	public void playButtonStartsPausesAndResumes() throws InterruptedException {
		play.performClick();
		assertEquals(R.drawable.ic_pause_white, icon());
		assertEquals(View.INVISIBLE, dead.getVisibility());
		float start = bird.getY();
		runUntil(() -> bird.getY() > start + 10);
		
		play.performClick();
		assertEquals("PAUSED", dead.getText().toString());
		assertEquals(View.VISIBLE, dead.getVisibility());
		assertEquals(R.drawable.ic_play_circle_fill_white, icon());
		float paused = bird.getY();
		// Each real sleep lets any timer that is still running fire, and the idle that follows
		// runs whatever it posted. The bird must not move in either round while the game is
		// paused.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(paused, bird.getY(), 0);
		
		play.performClick();
		assertEquals(R.drawable.ic_pause_white, icon());
		runUntil(() -> bird.getY() > paused + 10);
	}
	
	@Test
	public void birdFallsAndPipePairSpawnsAtRightEdgeThenMovesLeft() throws InterruptedException {
		play.performClick();
		// last[0] holds the previous y and last[1] the previous fall distance. An array lets the
		// lambda read values that the loop updates.
		float[] last = {bird.getY(), 0};
		for (int frame = 0; frame < 5; frame++) {
			runUntil(() -> bird.getY() != last[0]);
			float fall = bird.getY() - last[0];
			// Each frame's drop must exceed the one before it, so the falling speed keeps growing.
			assertTrue("falls further each frame", fall > last[1]);
			last[0] = bird.getY();
			last[1] = fall;
		}
		double yVel = ReflectionHelpers.getField(activity, "yVel");
		// The expected tilt is (yVel + 20) / 20 * 90 - 90, capped at 120 degrees. For example,
		// yVel 0 gives 0 degrees and yVel 10 gives 45.
		assertEquals("tilts with its speed", Math.min((yVel + 20) / 20 * 90 - 90, 120), bird.getRotation(), 0.01);
		// The test expects the top pipe under view id 0 and the bottom pipe under view id 1.
		ImageView top = activity.findViewById(0);
		ImageView bottom = activity.findViewById(1);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// A freshly spawned pipe starts within 30 px of the right edge.
		assertTrue(top.getX() > width - 30 && top.getX() <= width);
		assertEquals(top.getX(), bottom.getX(), 0);
		// The gap between the top pipe's bottom edge and the bottom pipe's top must be a quarter
		// of the screen height, within 1 px. On a 1600 px tall screen that is 400 px.
		assertEquals(height / 4, bottom.getY() - (top.getY() + top.getLayoutParams().height), 1);
		float spawned = top.getX();
		runUntil(() -> top.getX() < spawned - 8);
		assertEquals(top.getX(), bottom.getX(), 0);
	}
	
	@Test
	public void heldFingerFlapsWithSoundUntilLifted() throws InterruptedException {
		play.performClick();
		float start = bird.getY();
		touch(MotionEvent.ACTION_DOWN);
		// A held finger must keep flapping. The test waits for at least two flap sounds and then
		// checks that the bird rose more than 40 px.
		runUntil(() -> shadowOf(effects()).getResourcePlaybacks(R.raw.flap).size() >= 2);
		assertTrue("rises", bird.getY() < start - 40);
		touch(MotionEvent.ACTION_UP);
		float lifted = bird.getY();
		runUntil(() -> bird.getY() > lifted + 40);
		// After the finger is lifted the count stays at exactly two, so no flap happens without a
		// finger down.
		assertEquals(2, shadowOf(effects()).getResourcePlaybacks(R.raw.flap).size());
	}
	
	@Test
	public void flyingThroughGapScoresWithPointSound() throws InterruptedException {
		play.performClick();
		// Waits until the bottom pipe exists and has been placed below the top of the screen.
		runUntil(() -> activity.findViewById(1) != null && activity.findViewById(1).getY() > 0);
		View bottom = activity.findViewById(1);
		// Flaps whenever the bird sinks near the lowest height the gap allows.
		float lowest = bottom.getY() + 15 - bird.getLayoutParams().height - 20;
		// Runs for at most 3000 steps and stops as soon as the score leaves 0. A death at any
		// point fails the test at once.
		for (int step = 0; step < 3000 && score.getText().toString().equals("0"); step++) {
			assertNotEquals("DEAD!", dead.getText().toString());
			// With the bottom pipe at y 900 and a 60 px bird, lowest is 900 + 15 - 60 - 20 = 835.
			// The finger goes down once the bird's top passes 835 and comes up otherwise.
			touch(bird.getY() > lowest ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP);
			step();
		}
		assertEquals("1", score.getText().toString());
		assertTrue(shadowOf(effects()).wasResourcePlayed(R.raw.point));
	}
	
	@Test
	public void hittingFloorDiesThenTapRestartsAndReusesPipes() throws InterruptedException {
		play.performClick();
		runUntil(() -> dead.getVisibility() == View.VISIBLE);
		assertEquals("DEAD!", dead.getText().toString());
		assertOnScreen(dead);
		assertTrue(shadowOf(effects()).wasResourcePlayed(R.raw.die));
		assertEquals(R.drawable.ic_play_circle_fill_white, icon());
		LinearLayout field = activity.findViewById(R.id.play_screen);
		int views = field.getChildCount();
		// Sets a nonzero score behind the game's back, so the restart can be shown to bring the
		// displayed score back to 0.
		ReflectionHelpers.setField(activity, "score", 3d);
		
		play.performClick();
		assertEquals("0", score.getText().toString());
		assertEquals(View.INVISIBLE, dead.getVisibility());
		// After a restart the bird sits at x = height / 4 and y = height / 2 minus its own height.
		// On a 1600 px screen that is x 400 and y 800 minus the bird's height.
		assertEquals(height / 4, bird.getX(), 1);
		assertEquals(height / 2 - bird.getLayoutParams().height, bird.getY(), 2);
		ImageView top = activity.findViewById(0);
		// The existing pipes are moved past the left edge rather than removed.
		assertTrue("parked off the left edge", top.getX() + top.getLayoutParams().width < -50);
		touch(MotionEvent.ACTION_DOWN);
		runUntil(() -> top.getX() > 0);
		// The child count must match the one taken before the restart, so the returning pipe pair
		// is the same views reused, not new ones added.
		assertEquals(views, field.getChildCount());
		assertEquals(top.getX(), activity.findViewById(1).getX(), 0);
	}
	
	@Test
	public void backPausesMusicAndFinishesThenGameStops() throws InterruptedException {
		play.performClick();
		MediaPlayer music = ReflectionHelpers.getField(activity, "mediaPlayer");
		activity.onBackPressed();
		assertFalse(music.isPlaying());
		assertTrue(activity.isFinishing());
		// Runs the rest of the lifecycle. By the end, the music player must have been released
		// into the END state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		float gone = bird.getY();
		// Thirty steps give any leftover timer a chance to move the bird, and the bird must stay
		// where it was.
		for (int step = 0; step < 30; step++) {
			step();
		}
		assertEquals("no frame after the screen is gone", gone, bird.getY(), 0);
	}
}
