/*
 * Drives SaverActivity through Robolectric in several flows. A first run stores a cell count and
 * builds the grid, and a later start rebuilds the same grid. A scan colours the cells and reports
 * counts in a dialog, and btnFix turns every cell green; other tests leave during that pass or use
 * the back confirmation. Scan and repair progress by idling the main looper for set times. Helpers
 * share the controller field so a test can later pause and destroy the activity start built.
 */
package com.tool.batterydoctors.batteryrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tool.batterydoctors.R;
import com.tool.batterydoctors.ultils.Constant;
import com.tool.batterydoctors.ultils.FileOperations;
import com.tool.batterydoctors.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The battery repair screen: first run, later start, scan, fix and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SaverActivityTest {

	/**
	 * These are the three colours a scan paints: healthy, low and inactive, in that order. They
	 * are compared with each cell's background colour.
	 */
	private static final int GREEN = Color.parseColor("#00d6b5");
	private static final int ORANGE = Color.parseColor("#ffa11b");
	private static final int RED = Color.parseColor("#e83333");

	/**
	 * start sets this field so a test can drive the lifecycle of that same activity later.
	 */
	private ActivityController<SaverActivity> controller;

	private SaverActivity start() {
		controller = Robolectric.buildActivity(SaverActivity.class).setup();
		return controller.get();
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private FlowLayout cells(SaverActivity activity) {
		return (FlowLayout) activity.findViewById(R.id.flCellMap);
	}

	/**
	 * Each child's background is cast to ColorDrawable, so a cell with any other background throws
	 * ClassCastException instead of being skipped.
	 */
	private int countCells(SaverActivity activity, int color) {
		int count = 0;
		for (int i = 0; i < cells(activity).getChildCount(); i++) {
			if (((ColorDrawable) cells(activity).getChildAt(i).getBackground()).getColor() == color) {
				count++;
			}
		}
		return count;
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Presses Start on a first run and waits for the grid. */
	private SaverActivity firstRun() throws InterruptedException {
		SaverActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llFirst).getVisibility());
		activity.findViewById(R.id.btnStart).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.llFirst).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoading).getVisibility());
		// Polls in real time: it sleeps 10 ms and runs pending main-looper work, for up to 500
		// rounds (about 5 s), stopping as soon as the grid has a child. If it never does, the
		// activity comes back with an empty grid and the caller's asserts fail.
		for (int i = 0; i < 500 && cells(activity).getChildCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** Runs a whole scan and returns the dialog it ends with. */
	private Dialog scan(SaverActivity activity) {
		Button btnStart = (Button) activity.findViewById(R.id.btnStart);
		btnStart.performClick();
		assertEquals("Checking", btnStart.getText().toString());
		assertFalse(btnStart.isEnabled());
		// Waits out the whole scan: 300 ms, then 400 ms per cell, then 1000 ms more. For example,
		// 12 cells give 300 + 4800 + 1000 = 6100 ms. A slower scan would leave the button on
		// "Checking", and the next asserts would fail.
		idleFor(300 + cells(activity).getChildCount() * 400 + 1000);
		assertEquals("Start", btnStart.getText().toString());
		assertTrue(btnStart.isEnabled());
		// This is the latest dialog shown anywhere, so it is the scan result only because no other
		// dialog opened after Start.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstRunStoresCountAndBuildsGrid() throws Exception {
		SaverActivity activity = firstRun();
		assertEquals(View.GONE, activity.findViewById(R.id.llLoading).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + Constant.file).exists());
		// The stored text must be a bare integer; parseInt throws on anything else, including what
		// read returns when the file can't be read.
		int cell = Integer.parseInt(new FileOperations().read("iosetting"));
		assertEquals(cell, cells(activity).getChildCount());
	}

	@Test
	public void laterStartBuildsStoredGrid() throws Exception {
		// firstRun leaves the count on external storage. The second start reads it instead of
		// showing llFirst, so both grids must have the same size.
		int cell = cells(firstRun()).getChildCount();
		SaverActivity activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.llFirst).getVisibility());
		assertEquals(cell, cells(activity).getChildCount());
	}

	@Test
	public void scanReportsLowInactiveAndHealthyCells() throws Exception {
		SaverActivity activity = firstRun();
		Dialog dialog = scan(activity);
		int cell = cells(activity).getChildCount();
		int low = countCells(activity, ORANGE);
		int inactive = countCells(activity, RED);
		// Every scan must flag at least one low and one inactive cell, and every cell must end up
		// in exactly one of the three colours.
		assertTrue(low > 0 && inactive > 0);
		assertEquals(cell, low + inactive + countCells(activity, GREEN));
		assertEquals("Low charge (" + low + "/" + cell + ")", text(dialog, R.id.tvDetectLow));
		assertEquals("Inactive (" + inactive + "/" + cell + ")", text(dialog, R.id.tvDetectInactive));
		assertEquals("Healthy (" + (cell - low - inactive) + "/" + cell + ")", text(dialog, R.id.tvDetectHealth));
		// Percentages use integer division, and healthy takes the remainder, so the three always
		// add to 100. For example, 2 low and 3 inactive of 13 cells give 15%, 23% and 62%.
		assertEquals(low * 100 / cell + "%", text(dialog, R.id.ptLow));
		assertEquals(inactive * 100 / cell + "%", text(dialog, R.id.ptInactive));
		assertEquals(100 - low * 100 / cell - inactive * 100 / cell + "%", text(dialog, R.id.ptHealthy));
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fixPaintsFlaggedCellsGreenAndLaterScanFindsNothing() throws Exception {
		SaverActivity activity = firstRun();
		scan(activity).findViewById(R.id.btnFix).performClick();
		assertFalse(activity.findViewById(R.id.btnStart).isEnabled());
		// Sixty seconds is enough for the whole btnFix pass, and btnStart stays disabled until
		// that pass ends.
		idleFor(60000);
		assertTrue(activity.findViewById(R.id.btnStart).isEnabled());
		assertEquals(cells(activity).getChildCount(), countCells(activity, GREEN));
		assertEquals("Congratulations! All problems were fixed", text(ShadowDialog.getLatestDialog(), R.id.tvInInfo));

		// A scan after the btnFix pass must find nothing: the dialog shows the no-problem text and
		// every cell stays green.
		assertEquals("No problems were found", text(scan(activity), R.id.tvInInfo));
		assertEquals(cells(activity).getChildCount(), countCells(activity, GREEN));
	}

	@Test
	public void leavingDuringTheFixStopsIt() throws Exception {
		SaverActivity activity = firstRun();
		scan(activity).findViewById(R.id.btnFix).performClick();
		idleFor(1000);
		controller.pause().stop().destroy();
		// The count of shown dialogs is taken after destroy, and the rest of the pass is then run
		// out. An unchanged count shows that no result dialog opened once the activity was gone.
		int shown = ShadowDialog.getShownDialogs().size();
		idleFor(60000);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void backAsksBeforeLeaving() {
		SaverActivity activity = start();
		// The first back press is answered with the negative button, which must keep the activity
		// open. The second is answered with the positive button, which must finish it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to back?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
