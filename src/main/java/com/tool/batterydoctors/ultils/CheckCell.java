package com.tool.batterydoctors.ultils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Picks the cell count and the low and inactive cells of a scan. Cell 0 is never picked, and each
 * list takes at most a third of the cells, so some cells always stay healthy.
 */
public class CheckCell {

	private static final Random random = new Random();

	/**
	 * A cell count from 8 to 16.
	 */
	public static int randomCell() {
		return 8 + random.nextInt(9);
	}

	public static ArrayList<Integer> randomLow(int cell) {
		return randomCells(cell, new ArrayList<Integer>());
	}

	public static ArrayList<Integer> randomInactive(int cell, ArrayList<Integer> low) {
		return randomCells(cell, low);
	}

	/**
	 * One to a third of the cells, distinct, from 1 to cell - 1 and none of taken.
	 */
	private static ArrayList<Integer> randomCells(int cell, ArrayList<Integer> taken) {
		ArrayList<Integer> free = new ArrayList<>();
		for (int i = 1; i < cell; i++) {
			if (!taken.contains(i)) {
				free.add(i);
			}
		}
		Collections.shuffle(free, random);
		return new ArrayList<>(free.subList(0, 1 + random.nextInt(cell / 3)));
	}
}
