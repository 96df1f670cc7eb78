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
	
	private FlappyActivity activity;
	private ImageView bird;
	private ImageView play;
	private TextView dead;
	private TextView score;
	private int height;
	
	/** The device's decoder: MediaPlayer.create finds the music only once its media is known. */
	static void registerMusic() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.solmedex/" + R.raw.bbbbbbbb), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}
	
	@Before
	public void open() {
		registerMusic();
		activity = Robolectric.buildActivity(FlappyActivity.class).setup().get();
		bird = activity.findViewById(R.id.bird);
		play = activity.findViewById(R.id.imageview1);
		dead = activity.findViewById(R.id.dead);
		score = activity.findViewById(R.id.textview1);
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}
	
	/** Lets the game run, one timer step at a time, until the condition holds (bounded). */
	private void runUntil(BooleanSupplier _condition) throws InterruptedException {
		for (int step = 0; step < 2000 && !_condition.getAsBoolean(); step++) {
			Thread.sleep(3);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("the game never got there", _condition.getAsBoolean());
	}
	
	private void touch(int _action) {
		View field = activity.findViewById(R.id.touch);
		field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), _action, 100, 100, 0));
	}
	
	private int icon() {
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}
	
	private SoundPool effects() {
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
		assertEquals(View.VISIBLE, play.getVisibility());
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
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(paused, bird.getY(), 0);
		
		play.performClick();
		assertEquals(R.drawable.ic_pause_white, icon());
		runUntil(() -> bird.getY() > paused + 10);
	}
}
