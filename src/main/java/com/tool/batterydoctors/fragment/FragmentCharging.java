/*
 * Shows live charging state on one screen: battery percent, a charging-step row and an estimated
 * time to full. onCreateView binds the views, derives a total charge time from the battery
 * capacity and then registers a battery-change receiver, which must come after the views exist
 * because every broadcast writes to them. Each broadcast recomputes percent and remaining time,
 * resets the step icons by plug type, and then chooses between the time row and the complete
 * message. onDestroyView unregisters the receiver.
 */
package com.tool.batterydoctors.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.john.waveview.WaveView;
import com.tool.batterydoctors.R;
import com.tool.batterydoctors.ultils.Constant;

public class FragmentCharging extends Fragment {

	/* get Battery level */
	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isPresent = intent.getBooleanExtra("present", false);
			int plugged = intent.getIntExtra("plugged", -1);
			int scale = intent.getIntExtra("scale", -1);
			int level = intent.getIntExtra("level", -1);
			int percent = 0;

			// Nothing is updated when the broadcast reports no battery present, so the screen
			// keeps its previous values.
			if (isPresent) {
				if (level >= 0 && scale > 0) {
					// Integer percent: level 57 of scale 100 gives 57, and level 1 of scale 3
					// gives 33. If level or scale is missing, percent stays 0 and the time shown is
					// left as it was.
					percent = (level * 100) / scale;
					// Remaining seconds are the unfilled share of mTimeTotal. With mTimeTotal
					// 36000 and percent 40 this gives 21600 s, shown as 06:00.
					double timeLeft = mTimeTotal -(percent*mTimeTotal/100.0);
					convertSecondsToHMmSs((long)timeLeft);
				}
				// Runs before the full-charge check, which then decides llTimeChargin and
				// tvChargingComplete while charging.
				setPlugTypeSteps(plugged);
				// setPlugTypeSteps clears tvNoCharging only for AC and USB, so any other plugged
				// value, including -1 when the extra is missing, leaves the no-charging message up
				// and skips this block.
				if (tvNoCharging.getVisibility() != View.VISIBLE) {
					if (percent == 100) {
						llTimeChargin.setVisibility(View.INVISIBLE);
						tvChargingComplete.setVisibility(View.VISIBLE);

					} else {
						llTimeChargin.setVisibility(View.VISIBLE);
						tvChargingComplete.setVisibility(View.INVISIBLE);
					}
				}
				tvBatLevel.setText("" + percent);
				mWaveView.setProgress(percent);
				prCharging.setProgress(percent);
			}
		}
	};

	private ImageView imgStatus1, imgStatus2, imgStatus3, imgStatus4;
	private TextView tvBatLevel, tvChargingComplete, tvHour, tvMinute,
			tvNoCharging;
	private LinearLayout llTimeChargin, llStepTitle;
	private RelativeLayout relStepCharging;
	private RoundCornerProgressBar prCharging;
	private WaveView mWaveView;
	/**
	 * mTimeTotal is in seconds and is set once in onCreateView from mAh; the receiver reads it on
	 * every broadcast.
	 */
	private double mAh, mTimeTotal;

	public static FragmentCharging newInstance() {
		return new FragmentCharging();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_charging, container, false);
		findViews(v);
		mAh = Constant.getBatteryCapacity(getActivity());
		Log.e("mAh", mAh + "");
		// A capacity of 3000 gives 3000 / 300 = 10, times 3600, so 36000 seconds for a full
		// charge; a capacity of 0 makes every estimate 0.
		mTimeTotal = (mAh / 300)*60*60;
		Log.e("mTime", mTimeTotal + "");
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after registering and the views fill in without waiting for a change.
		registerBatteryLevelReceiver();
		return v;
	}

	private void findViews(View v) {
		mWaveView = (WaveView) v.findViewById(R.id.mWaveView);
		imgStatus1 = (ImageView) v.findViewById(R.id.imgStatus1);
		imgStatus2 = (ImageView) v.findViewById(R.id.imgStatus2);
		imgStatus3 = (ImageView) v.findViewById(R.id.imgStatus3);
		imgStatus4 = (ImageView) v.findViewById(R.id.imgStatus4);
		tvBatLevel = (TextView) v.findViewById(R.id.tvBatLevel);
		tvChargingComplete = (TextView) v
				.findViewById(R.id.tvChargingComplete);
		tvHour = (TextView) v.findViewById(R.id.tvHour);
		tvMinute = (TextView) v.findViewById(R.id.tvMinute);
		tvNoCharging = (TextView) v.findViewById(R.id.tvNoCharging);
		llTimeChargin = (LinearLayout) v.findViewById(R.id.llTimeChargin);
		relStepCharging = (RelativeLayout) v.findViewById(R.id.relStepCharging);
		llStepTitle = (LinearLayout) v.findViewById(R.id.llStepTitle);
		prCharging = (RoundCornerProgressBar) v.findViewById(R.id.prCharging);
	}

	/**
	 * Maps the plugged extra to a label; any value other than the AC and USB constants, including
	 * -1, yields Unknown.
	 */
	private String getPlugTypeString(int plugged) {
		String plugType = "Unknown";

		switch (plugged) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			plugType = "AC";
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			plugType = "USB";
			break;
		}
		return plugType;
	}

	/**
	 * First sets the not-charging state, with only step one lit and the no-charging text shown;
	 * the AC and USB cases then override it, each lighting its own step icon and showing the step
	 * row and time row. Any other value keeps the not-charging state.
	 */
	private void setPlugTypeSteps(int plugged) {

		imgStatus1.setImageResource(R.drawable.charging_1_on);
		imgStatus2.setImageResource(R.drawable.charging_2);
		imgStatus3.setImageResource(R.drawable.charging_3);
		relStepCharging.setVisibility(View.INVISIBLE);
		llStepTitle.setVisibility(View.INVISIBLE);
		tvNoCharging.setVisibility(View.VISIBLE);
		llTimeChargin.setVisibility(View.INVISIBLE);
		tvChargingComplete.setVisibility(View.INVISIBLE);

		switch (plugged) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			imgStatus1.setImageResource(R.drawable.charging_1);
			imgStatus2.setImageResource(R.drawable.charging_2_on);
			imgStatus3.setImageResource(R.drawable.charging_3);
			relStepCharging.setVisibility(View.VISIBLE);
			llStepTitle.setVisibility(View.VISIBLE);
			tvNoCharging.setVisibility(View.INVISIBLE);
			llTimeChargin.setVisibility(View.VISIBLE);
			tvChargingComplete.setVisibility(View.INVISIBLE);
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			imgStatus1.setImageResource(R.drawable.charging_1);
			imgStatus2.setImageResource(R.drawable.charging_2);
			imgStatus3.setImageResource(R.drawable.charging_3_on);
			relStepCharging.setVisibility(View.VISIBLE);
			llStepTitle.setVisibility(View.VISIBLE);
			tvNoCharging.setVisibility(View.INVISIBLE);
			llTimeChargin.setVisibility(View.VISIBLE);
			tvChargingComplete.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void registerBatteryLevelReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(battery_receiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, so each created view registers once and
		// unregisters once, and the receiver stops writing to views that are being destroyed.
		getActivity().unregisterReceiver(battery_receiver);
		super.onDestroyView();
	}

	/**
	 * Formats hours and minutes as two digits and drops seconds; hours wrap at 24, so 5430 seconds
	 * shows 01:30 and 90000 seconds, which is 25 hours, shows 01:00.
	 */
	public void convertSecondsToHMmSs(long seconds) {
		long m = (seconds / 60) % 60;
		long h = (seconds / (60 * 60)) % 24;

		tvHour.setText(String.format("%02d", h));
		tvMinute.setText(String.format("%02d", m));

	}
}
