/*
 * Binds two CustomSystem entries to a ListView through SystemsAdapter and lays the list out at 480
 * by 800 px so it creates its rows. It checks each row's title and value, then checks that getView
 * reuses a row passed in and rebinds it.
 */
package com.tool.batterydoctors.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tool.batterydoctors.R;
import com.tool.batterydoctors.ultils.CustomSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of the system list.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemsAdapterTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsOneRowPerEntryAndRecyclesRows() {
		ArrayList<CustomSystem> systems = new ArrayList<>(Arrays.asList(
				new CustomSystem("Model", "Pixel"), new CustomSystem("Android", "15")));
		ListView listView = new ListView(RuntimeEnvironment.getApplication());
		SystemsAdapter adapter = new SystemsAdapter(RuntimeEnvironment.getApplication(), systems);
		listView.setAdapter(adapter);
		// A ListView creates no child rows until it is measured and laid out; 800 px is tall
		// enough to hold both rows.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);

		assertEquals(2, listView.getChildCount());
		assertEquals("Model", text(listView.getChildAt(0), R.id.itemTitle));
		assertEquals("Pixel", text(listView.getChildAt(0), R.id.itemValues));
		assertEquals("Android", text(listView.getChildAt(1), R.id.itemTitle));
		assertEquals("15", text(listView.getChildAt(1), R.id.itemValues));

		View row = listView.getChildAt(0);
		// Passing row 0 as convertView for position 1 must return that same view, now holding the
		// second entry. This shows the adapter refills recycled rows instead of inflating new
		// ones.
		assertSame(row, adapter.getView(1, row, listView));
		assertEquals("Android", text(row, R.id.itemTitle));
		assertEquals("15", text(row, R.id.itemValues));
	}
}
