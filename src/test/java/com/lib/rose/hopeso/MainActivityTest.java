/*
 * Opens MainActivity under Robolectric and taps the action bar's title and subtitle views. It
 * checks that neither tap starts another activity or finishes this one.
 */
package com.lib.rose.hopeso;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The title screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensAndTapsDoNothing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// performClick returns true only when a click listener ran, so both views must have
		// listeners; the next asserts show those listeners did nothing visible.
		assertTrue(activity.findViewById(R.id.action_bar_title).performClick());
		assertTrue(activity.findViewById(R.id.action_bar_subtitle).performClick());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
