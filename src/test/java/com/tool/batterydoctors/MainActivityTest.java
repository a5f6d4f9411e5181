/*
 * Starts the launcher under Robolectric with native graphics, after seeding the system brightness
 * and screen timeout settings, then broadcasts a battery state. It checks the tab strip and the
 * fragment the adapter gives for each position, and saves a PNG of the whole window.
 */
package com.tool.batterydoctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tool.batterydoctors.fragment.FragmentCharging;
import com.tool.batterydoctors.fragment.FragmentSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: opens the launcher, checks its two tabs and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void opensWithSaverAndChargingTabs() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// These are written before setup because the Saver tab reads them when it starts, as
		// FragmentSaverTest shows with its starting icons.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 150);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true)
				.putExtra("level", 57).putExtra("scale", 100).putExtra("voltage", 4200)
				.putExtra("temperature", 315).putExtra("technology", "Li-ion"));
		// The broadcast reaches its receivers through the main looper, so idling runs them before
		// any view is read or drawn.
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Saver", tabs.getTabAt(0).getText());
		assertEquals("Charging", tabs.getTabAt(1).getText());
		ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
		// instantiateItem returns the fragment already added for a position or else calls getItem,
		// so these two asserts check the position-to-class mapping.
		assertTrue(viewPager.getAdapter().instantiateItem(viewPager, 0) instanceof FragmentSaver);
		assertTrue(viewPager.getAdapter().instantiateItem(viewPager, 1) instanceof FragmentCharging);

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view, and native graphics mode makes
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target does not exist,
		// FileOutputStream throws and the test fails.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
