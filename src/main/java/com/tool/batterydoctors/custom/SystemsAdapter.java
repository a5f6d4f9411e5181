/*
 * Fills list rows from a list of CustomSystem entries, putting each entry's title and values into
 * the two text views of an item_system row. getView inflates a row only when no recycled view is
 * passed in, and keeps the row's text views in a ViewHolder stored as the row's tag, so a reused
 * row skips the findViewById lookups.
 */
package com.tool.batterydoctors.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tool.batterydoctors.R;
import com.tool.batterydoctors.ultils.CustomSystem;

import java.util.ArrayList;

public class SystemsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so the adapter shows
	 * the caller's current list contents.
	 */
	private ArrayList<CustomSystem> arrSys;

	public SystemsAdapter(Context context, ArrayList<CustomSystem> arr) {
		this.mContext = context;
		this.arrSys = arr;
	}

	@Override
	public int getCount() {
		return arrSys.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(view == null) {
			final View rootView = mInflater.inflate(R.layout.item_system, viewgroup, false);
			holder = ViewHolder.create((LinearLayout)rootView);
			rootView.setTag(holder);	
		}
		else{
			holder = (ViewHolder) view.getTag();
		}
		holder.itemTitle.setText(arrSys.get(i).getTitle());
		holder.itemValues.setText(arrSys.get(i).getValues());
		
		// Returns the holder's root, which is the recycled view itself when one was passed in.
		return holder.rootView;

	}

	private static class ViewHolder {
		public final LinearLayout rootView;
		public final TextView itemTitle;
		public final TextView itemValues;

		private ViewHolder(LinearLayout rootView, TextView itemTitle,
				TextView itemValues) {
			this.rootView = rootView;
			this.itemTitle = itemTitle;
			this.itemValues = itemValues;
		}

		public static ViewHolder create(LinearLayout rootView) {
			TextView itemTitle = (TextView) rootView.findViewById(R.id.itemTitle);
			TextView itemValues = (TextView) rootView.findViewById(R.id.itemValues);
			return new ViewHolder(rootView, itemTitle, itemValues);
		}
	}
}
