package com.tool.batterydoctors.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds the grid of battery cells that SaverActivity scans.
 */
public class CreateView {

	private static final int CELL_SIZE = 56;

	private Context mContext;

	public CreateView(Context context) {
		this.mContext = context;
	}

	/**
	 * Adds cell numbered TextViews to flCellMap and returns them in index order.
	 */
	public ArrayList<TextView> initCellMap(FlowLayout flCellMap, int cell) {
		ArrayList<TextView> arrCellMap = new ArrayList<>();
		int size = (int) (CELL_SIZE * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < cell; i++) {
			TextView tvCell = new TextView(mContext);
			tvCell.setText(String.valueOf(i + 1));
			tvCell.setGravity(Gravity.CENTER);
			tvCell.setTextColor(Color.BLACK);
			tvCell.setBackgroundColor(Color.parseColor("#d9d9d9"));
			flCellMap.addView(tvCell, new ViewGroup.LayoutParams(size, size));
			arrCellMap.add(tvCell);
		}
		return arrCellMap;
	}
}
