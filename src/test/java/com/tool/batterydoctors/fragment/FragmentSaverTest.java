/*
 * Checks the Saver tab in MainActivity. It shows level, wheel angle, voltage, temperature and
 * technology from broadcasts that report a battery present, and it ignores ones that don't. Each
 * of the five toggles moves a system service or setting one step and swaps its icon. The battery
 * usage button opens a settings screen or a fallback action, and optimize opens SaverActivity.
 * setUp writes brightness 40 and a 15 s timeout before the activity starts, which sets the
 * starting icons.
 */
package com.tool.batterydoctors.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.tool.batterydoctors.MainActivity;
import com.tool.batterydoctors.R;
import com.tool.batterydoctors.batteryrepair.SaverActivity;
import com.tool.batterydoctors.customview.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Saver tab of the launcher: battery details, the five toggles, battery usage and optimize.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSaverTest {

	private ContentResolver resolver;
	private MainActivity activity;

	@Before
	public void setUp() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBatteryDetailsOnlyWhenPresent() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true)
				.putExtra("level", 57).putExtra("scale", 100).putExtra("voltage", 4200)
				.putExtra("temperature", 315).putExtra("technology", "Li-ion");
		activity.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("57", text(R.id.tvPhanTramValue));
		// The wheel turns the level into degrees: 57 * 360 / 100 = 205.2, kept as 205.
		assertEquals(205, ((ProgressWheel) activity.findViewById(R.id.progressBat)).getProgress());
		// The broadcast gives voltage in millivolts, so 4200 shows as 4.2 V. It gives temperature
		// in tenths of a degree, so 315 shows as 31 °C with the fraction dropped.
		assertEquals("4.2 V", text(R.id.tvDienApValues));
		assertEquals("31 °C", text(R.id.tvNhietDoValues));
		assertEquals("Li-ion", text(R.id.tvTechValues));

		// With present set to false the old values must stay, so the level of 10 never shows.
		activity.sendBroadcast(battery.putExtra("present", false).putExtra("level", 10));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("57", text(R.id.tvPhanTramValue));
	}

	@Test
	public void wifiToggles() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Each toggle test starts from off, so the first tap must switch it on and the second back
		// off.
		wifi.setWifiEnabled(false);
		tap(R.id.imgWifi);
		assertEquals(true, wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_on, icon(R.id.imgWifi));
		tap(R.id.imgWifi);
		assertEquals(false, wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_off, icon(R.id.imgWifi));
	}

	@Test
	public void bluetoothToggles() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.disable();
		tap(R.id.imgBluetooth);
		assertEquals(true, bluetooth.isEnabled());
		assertEquals(R.drawable.bluetooth_on, icon(R.id.imgBluetooth));
		tap(R.id.imgBluetooth);
		assertEquals(false, bluetooth.isEnabled());
		assertEquals(R.drawable.bluetooth_off, icon(R.id.imgBluetooth));
	}

	@Test
	public void ringerCyclesNormalSilentVibrate() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The ringer moves from normal to silent, then to vibrate, then back to normal, and each
		// mode has its own icon.
		int[][] steps = {{AudioManager.RINGER_MODE_SILENT, R.drawable.volume_0},
				{AudioManager.RINGER_MODE_VIBRATE, R.drawable.vibrate_on},
				{AudioManager.RINGER_MODE_NORMAL, R.drawable.volume_100}};
		for (int[] step : steps) {
			tap(R.id.imgVolume);
			assertEquals(step[0], audio.getRingerMode());
			assertEquals(step[1], icon(R.id.imgVolume));
		}
	}

	@Test
	public void brightnessCycles() {
		// The 40 from setUp shows the lowest icon. Taps then go 150, 255, 50 and 150, so from 40 a
		// tap moves to 150, just as it does from 50.
		assertEquals(R.drawable.screen_light_20, icon(R.id.imgLight));
		int[][] steps = {{150, R.drawable.screen_light_50}, {255, R.drawable.screen_light_100},
				{50, R.drawable.screen_light_20}, {150, R.drawable.screen_light_50}};
		for (int[] step : steps) {
			tap(R.id.imgLight);
			assertEquals(step[0], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
			assertEquals(step[1], icon(R.id.imgLight));
		}
	}

	@Test
	public void screenTimeoutCyclesWithToasts() {
		assertEquals(R.drawable.screen_timeout_15s, icon(R.id.imgTimeOut));
		// The timeout cycles through 15 s, 30 s, 1 min, 2 min, 10 min and 30 min, then back to 15
		// s, and each step toasts its new label.
		Object[][] steps = {{30000, R.drawable.screen_timeout_30s, "30s"},
				{60000, R.drawable.screen_timeout_1m, "1m"}, {120000, R.drawable.screen_timeout_2m, "2m"},
				{600000, R.drawable.screen_timeout_10m, "10m"}, {1800000, R.drawable.screen_timeout_30m, "30m"},
				{15000, R.drawable.screen_timeout_15s, "15s"}};
		for (Object[] step : steps) {
			tap(R.id.imgTimeOut);
			assertEquals(step[0], Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
			assertEquals(step[1], icon(R.id.imgTimeOut));
			assertEquals("Screen off after " + step[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unlistedScreenTimeoutStays() {
		// 45 s is not in the cycle, so a tap must leave it unchanged and show no toast. Resetting
		// ShadowToast first means the null check sees only this tap.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		ShadowToast.reset();
		tap(R.id.imgTimeOut);
		assertEquals(45000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void batteryUsageOpensSettingsScreen() {
		tap(R.id.btnInfoUse);
		// The first tap asks for the settings app's PowerUsageSummary component by its exact name.
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary"),
				shadowOf(activity).getNextStartedActivity().getComponent());

		// Where that component is no exported activity, the system's battery usage action opens.
		shadowOf(activity.getApplication()).checkActivities(true);
		// Once checkActivities makes startActivity require a resolvable target, the exact
		// component fails. This intent is registered with an empty ResolveInfo so the fallback
		// resolves.
		Intent usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(usage, new ResolveInfo());
		tap(R.id.btnInfoUse);
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void optimizeOpensSaverActivity() {
		tap(R.id.btnOptimize);
		// Optimize must start SaverActivity by an explicit component in this app's package.
		assertEquals(new ComponentName(activity, SaverActivity.class),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
