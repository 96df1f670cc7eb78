/*
 * Checks the about screen under Robolectric. Before each test, a fresh, fully set-up
 * AboutusActivity is built. One test then reads its texts and layout and presses the toolbar's up
 * arrow, and the other taps the link line and inspects the intents it starts.
 */
package com.solmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {
	
	private AboutusActivity activity;
	
	@Before
	public void open() {
		activity = Robolectric.buildActivity(AboutusActivity.class).setup().get();
	}
	
	@Test
	public void showsTextBelowToolbarWhoseUpArrowGoesBack() {
		Toolbar toolbar = activity.findViewById(R.id._toolbar);
		TextView about = activity.findViewById(R.id.textview1);
		assertTrue(about.getText().toString().startsWith("About Me :- Hello guys"));
		assertEquals("My YouTube Channel Link - Ravi Sharma", ((TextView) activity.findViewById(R.id.textview2)).getText().toString());
		// The scroll area must begin at or below the toolbar's bottom edge, so no text is hidden
		// under the toolbar.
		assertTrue(activity.findViewById(R.id.vscroll1).getTop() >= toolbar.getBottom());
		assertTrue(about.isShown());
		assertNotNull(toolbar.getNavigationIcon());
		// The Toolbar draws its navigation icon as an ImageButton child, so clicking every such
		// child presses the up arrow.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void linkLineOpensChannelPageEachTap() {
		View link = activity.findViewById(R.id.textview2);
		link.performClick();
		link.performClick();
		// Two taps queue two started intents, and getNextStartedActivity pops them in order, so
		// each tap must yield its own view intent.
		for (int tap = 0; tap < 2; tap++) {
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("https://channel.example/videos", page.getDataString());
		}
	}
}
