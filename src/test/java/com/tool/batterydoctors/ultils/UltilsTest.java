/*
 * Checks, under Robolectric, that random low and inactive cell picks never overlap and stay in
 * range, and that text written through FileOperations reads back exactly.
 */
package com.tool.batterydoctors.ultils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The rules that the scan and the stored cell count rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UltilsTest {

	@Test
	public void flaggedCellsAreDistinctDisjointAndSkipCellZero() {
		// 500 draws give the random picks many chances to break a rule.
		for (int run = 0; run < 500; run++) {
			int cell = CheckCell.randomCell();
			ArrayList<Integer> low = CheckCell.randomLow(cell);
			ArrayList<Integer> inactive = CheckCell.randomInactive(cell, low);
			HashSet<Integer> flagged = new HashSet<>(low);
			flagged.addAll(inactive);
			// Equal sizes mean no index repeats within or across lists; low {2,3} and inactive {3}
			// would give 3 against 2.
			assertEquals(low.size() + inactive.size(), flagged.size());
			assertTrue(flagged.size() < cell - 1);
			for (int index : flagged) {
				// Index 0 is never flagged.
				assertTrue(index >= 1 && index < cell);
			}
		}
	}

	@Test
	public void fileRoundTripKeepsExactText() {
		new File(Environment.getExternalStorageDirectory().getPath() + Constant.folder).mkdirs();
		FileOperations operations = new FileOperations();
		operations.write("iosetting", "12");
		assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + Constant.file).exists());
		assertEquals("12", operations.read("iosetting"));
		// Writing "9" over "12" fails if a trailing "2" survives.
		operations.write("iosetting", "9");
		assertEquals("9", operations.read("iosetting"));
	}
}
