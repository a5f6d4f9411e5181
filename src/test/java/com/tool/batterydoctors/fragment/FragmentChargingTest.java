/*
 * Exercises the Charging tab in MainActivity with ACTION_BATTERY_CHANGED broadcasts that carry a
 * level, a scale and a plug type. Each test reads back the level text, the wave and bar progress,
 * the three step icons, which charging panels are visible, and the hours and minutes to full. The
 * battery helper idles the main looper after sending, so the fragment's receiver has run before
 * any view is read. The controller field lets one test destroy the activity and check that the
 * receiver is gone.
 */
package com.tool.batterydoctors.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.john.waveview.WaveView;
import com.tool.batterydoctors.MainActivity;
import com.tool.batterydoctors.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The Charging tab of the launcher; the power profile gives 1000 mAh, so a full charge takes
 * 12000 s.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentChargingTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * A plugged value of -1 matches no BatteryManager plug constant, and these tests use it to
	 * mean unplugged.
	 */
	private void battery(int level, int scale, int plugged) {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true)
				.putExtra("level", level).putExtra("scale", scale).putExtra("plugged", plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void showsLevelPlugAndTimeToFull() {
		battery(40, 100, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals("40", text(R.id.tvBatLevel));
		assertEquals(40, ((WaveView) activity.findViewById(R.id.mWaveView)).getProgress());
		assertEquals(40f, ((RoundCornerProgressBar) activity.findViewById(R.id.prCharging)).getProgress(), 0f);
		assertEquals(R.drawable.charging_1, icon(R.id.imgStatus1));
		assertEquals(R.drawable.charging_2_on, icon(R.id.imgStatus2));
		assertEquals(R.drawable.charging_3, icon(R.id.imgStatus3));
		assertEquals(View.VISIBLE, visibility(R.id.relStepCharging));
		assertEquals(View.INVISIBLE, visibility(R.id.tvNoCharging));
		assertEquals(View.VISIBLE, visibility(R.id.llTimeChargin));
		// At 40%, the missing 60% of 12000 s is 7200 s, which shows as 02 hours and 00 minutes.
		assertEquals("02", text(R.id.tvHour));
		assertEquals("00", text(R.id.tvMinute));
	}

	@Test
	public void plugTypeDecidesSteps() {
		// USB lights step 3 and AC lights step 2, as the first test shows. With no plug, step 1
		// lights and the steps, their titles and the timer are hidden.
		battery(50, 100, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals(R.drawable.charging_2, icon(R.id.imgStatus2));
		assertEquals(R.drawable.charging_3_on, icon(R.id.imgStatus3));
		assertEquals(View.VISIBLE, visibility(R.id.llStepTitle));

		battery(50, 100, -1);
		assertEquals(R.drawable.charging_1_on, icon(R.id.imgStatus1));
		assertEquals(View.VISIBLE, visibility(R.id.tvNoCharging));
		assertEquals(View.INVISIBLE, visibility(R.id.relStepCharging));
		assertEquals(View.INVISIBLE, visibility(R.id.llStepTitle));
		assertEquals(View.INVISIBLE, visibility(R.id.llTimeChargin));

		// At 100% the complete label stays hidden while unplugged. Once plugged in, the label
		// shows and the timer hides.
		battery(100, 100, -1);
		assertEquals(View.INVISIBLE, visibility(R.id.tvChargingComplete));

		battery(100, 100, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals(View.INVISIBLE, visibility(R.id.llTimeChargin));
		assertEquals(View.VISIBLE, visibility(R.id.tvChargingComplete));
	}

	@Test
	public void leavingUnregistersTheReceiver() {
		// After destroy, no registered receiver may have a class name starting with
		// FragmentCharging's, which also covers nested and anonymous classes such as
		// FragmentCharging$1.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(FragmentCharging.class.getName()));
		}
	}

	@Test
	public void timeToFullDropsSecondsAndWrapsHours() {
		// Level 1 of scale 3 is taken as 33%, leaving 67% of 12000 s, which is 8040 s or 2 h 14
		// min. The exact fraction would give 8000 s and 13 min, so this pins the whole-number
		// percent.
		battery(1, 3, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals("02", text(R.id.tvHour));
		assertEquals("14", text(R.id.tvMinute));

		// convertSecondsToHMmSs is called directly on whichever FragmentCharging the activity
		// holds.
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof FragmentCharging) {
				((FragmentCharging) fragment).convertSecondsToHMmSs(90059);
			}
		}
		// 90059 s is 25 h 0 min 59 s: hours wrap to 01 and the 59 seconds are dropped, so minutes
		// show 00.
		assertEquals("01", text(R.id.tvHour));
		assertEquals("00", text(R.id.tvMinute));
	}
}
