/*
 * Follows the app from its launcher entry. The package manager's launch intent names the home
 * activity class, which is loaded by reflection and built with that intent. The test clicks each
 * home button in turn, takes the started intent from the shadow, and builds the target screen from
 * it. Back must finish that screen while the home screen stays open.
 */
package com.solmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER activity, and opens each
 * screen from its home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	@Test
	public void launcherOpensGameAndAboutAndBackReturnsHome() throws Exception {
		// The game screen creates its music player as it starts, so the track's media must be
		// registered before FlappyActivity is built.
		FlappyActivityTest.registerMusic();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solmedex");
		// asSubclass throws at once if the launcher entry does not name an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		
		home.findViewById(R.id.button1).performClick();
		Intent game = shadowOf(home).getNextStartedActivity();
		assertEquals(FlappyActivity.class.getName(), game.getComponent().getClassName());
		Activity flappy = Robolectric.buildActivity(FlappyActivity.class, game).setup().get();
		assertEquals(View.VISIBLE, flappy.findViewById(R.id.imageview1).getVisibility());
		flappy.onBackPressed();
		assertTrue(flappy.isFinishing());
		
		home.findViewById(R.id.button2).performClick();
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutusActivity.class.getName(), about.getComponent().getClassName());
		Activity aboutus = Robolectric.buildActivity(AboutusActivity.class, about).setup().get();
		aboutus.onBackPressed();
		assertTrue(aboutus.isFinishing());
		assertFalse(home.isFinishing());
	}
}
