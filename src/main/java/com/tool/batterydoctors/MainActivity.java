/*
 * Hosts a two-page ViewPager and links a TabLayout to it, so each page gets a tab titled by
 * getPageTitle. Position 0 is a FragmentSaver tab called "Saver"; any other position is a
 * FragmentCharging tab called "Charging".
 */
package com.tool.batterydoctors;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.tool.batterydoctors.fragment.FragmentCharging;
import com.tool.batterydoctors.fragment.FragmentSaver;

/**
 * Launcher: the Saver and Charging tabs.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, or they find no views.
		setContentView(R.layout.activity_main);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		// getCount of 2 keeps the position at 0 or 1, so both ternaries send 1 to Charging.
		// Raising the count without changing them would only add more Charging pages.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? FragmentSaver.newInstance() : FragmentCharging.newInstance();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "Saver" : "Charging";
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
	}
}
