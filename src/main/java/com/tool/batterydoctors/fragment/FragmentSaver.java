/*
 * Shows battery readings and toggles for device settings that affect power use. onCreateView binds
 * the views and click handlers, looks up the Bluetooth, Wi-Fi and audio services, sets each toggle
 * icon from the current system state, and then registers a battery-change receiver that refreshes
 * percent, voltage, temperature and technology on each broadcast. onClick changes one setting per
 * tap (Bluetooth, Wi-Fi, ringer mode, brightness or screen timeout) and sets the matching icon
 * itself, or starts another screen. The receiver is unregistered in onDestroyView.
 */
package com.tool.batterydoctors.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tool.batterydoctors.R;
import com.tool.batterydoctors.batteryrepair.SaverActivity;
import com.tool.batterydoctors.customview.ProgressWheel;

public class FragmentSaver extends Fragment implements
		View.OnClickListener {

	private RelativeLayout relSaver, relProgress;
	private Button btnOptimize, btnDetailsUse;
	private ImageView imgBluetooth, imgWifi, imgVolume, imgLight, imgTimeOut;
	private TextView tvPhanTramValue, tvNhietDoValues,
			tvNhietDo, tvDienApValues, tvDienAp, tvTechValues,
			tvTech, tvTimeBat;
	private ProgressWheel progressBat;

	/**
	 * Null on a device without Bluetooth; setStatusBlue and the Bluetooth click both check for
	 * that before use.
	 */
	private BluetoothAdapter myBluetoothAdapter;
	private WifiManager wifiManager;
	private AudioManager myAudioManager;
	/**
	 * Set on each brightness click and used only for the writes there.
	 */
	private ContentResolver cResolver;

	/* get Battery level */
	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isPresent = intent.getBooleanExtra("present", false);
			String technology = intent.getExtras().getString(
					BatteryManager.EXTRA_TECHNOLOGY);
			int scale = intent.getIntExtra("scale", -1);
			int level = intent.getIntExtra("level", -1);
			int voltage = intent.getIntExtra("voltage", 0);
			int temperature = intent.getIntExtra("temperature", 0);
			int percent = 0;
			Log.e("scale", scale + "--"+level);

			// The updates run only when a battery is present; if level or scale is missing,
			// percent stays 0 but voltage, temperature and technology are still shown.
			if (isPresent) {
				if (level >= 0 && scale > 0) {
					percent = (level * 100) / scale;
				}
				// Scales percent to the 0..360 range passed to the wheel: 50 percent gives 180 and
				// 100 gives 360.
				progressBat.setProgress((int) (360 * (percent / 100.0)));
				tvPhanTramValue.setText(percent + "");
				// BatteryManager reports voltage in millivolts and temperature in tenths of a
				// degree: 4123 shows 4.123 V, and 287 shows 28 °C because integer division drops
				// the fraction.
				tvDienApValues.setText(voltage / 1000.0F + " V");
				tvNhietDoValues.setText(temperature / 10 + " °C");
				tvTechValues.setText(technology);

			}

		}
	};

	public static FragmentSaver newInstance() {
		return new FragmentSaver();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_saver, container, false);
		findViews(v);
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		myAudioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// The status setters run after findViews and after the three services are looked up, since
		// they read those services and set icons on the bound views.
		setStatusWifi();
		setStatusBlue();
		setStatusAudio();
		setBright();
		setStatusTimeOut();
		registerBatteryLevelReceiver();
		return v;
	}

	private void findViews(View v) {
		relSaver = (RelativeLayout) v.findViewById(R.id.relSaver);
		relProgress = (RelativeLayout) v.findViewById(R.id.relProgress);
		progressBat = (ProgressWheel) v.findViewById(R.id.progressBat);
		tvPhanTramValue = (TextView) v.findViewById(R.id.tvPhanTramValue);
		tvNhietDoValues = (TextView) v.findViewById(R.id.tvNhietDoValues);
		tvNhietDo = (TextView) v.findViewById(R.id.tvNhietDo);
		tvDienApValues = (TextView) v.findViewById(R.id.tvDienApValues);
		tvDienAp = (TextView) v.findViewById(R.id.tvDienAp);
		tvTechValues = (TextView) v.findViewById(R.id.tvTechValues);
		tvTech = (TextView) v.findViewById(R.id.tvTech);
		btnOptimize = (Button) v.findViewById(R.id.btnOptimize);
		btnDetailsUse = (Button) v.findViewById(R.id.btnInfoUse);
		imgWifi = (ImageView) v.findViewById(R.id.imgWifi);
		imgBluetooth = (ImageView) v.findViewById(R.id.imgBluetooth);
		imgLight = (ImageView) v.findViewById(R.id.imgLight);
		imgTimeOut = (ImageView) v.findViewById(R.id.imgTimeOut);
		imgVolume = (ImageView) v.findViewById(R.id.imgVolume);
		/* set Click */
		btnOptimize.setOnClickListener(this);
		imgBluetooth.setOnClickListener(this);
		imgWifi.setOnClickListener(this);
		imgVolume.setOnClickListener(this);
		imgLight.setOnClickListener(this);
		imgTimeOut.setOnClickListener(this);
		btnDetailsUse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The checks are separate ifs rather than else-ifs, but a view matches at most one of
		// them, so one tap runs one action.
		if (v == btnOptimize) {
			Intent intent = new Intent(getActivity(),SaverActivity.class);
			startActivity(intent);
		}

		// Skipped entirely when the device has no Bluetooth adapter; otherwise flips the adapter
		// state and sets the icon for the requested state without waiting for the change to
		// finish.
		if (v == imgBluetooth && myBluetoothAdapter != null) {
			if (myBluetoothAdapter.isEnabled()) {
				myBluetoothAdapter.disable();
				imgBluetooth.setImageResource(R.drawable.bluetooth_off);
			} else {
				myBluetoothAdapter.enable();
				imgBluetooth.setImageResource(R.drawable.bluetooth_on);
			}
		}

		if (v == btnDetailsUse) {
			inforBattery();
		}

		// Flips Wi-Fi from its current state and shows the icon for the new state.
		if (v == imgWifi) {
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				imgWifi.setImageResource(R.drawable.wifi_on);
			} else {
				wifiManager.setWifiEnabled(false);
				imgWifi.setImageResource(R.drawable.wifi_off);
			}
		}

		if (v == imgTimeOut) {
			setChangeTimeOutScreen();
		}

		if (v == imgVolume) {
			// Cycles normal to silent to vibrate and back to normal; any mode other than normal
			// and silent goes to normal.
			if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				imgVolume.setImageResource(R.drawable.volume_0);
			} else if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				myAudioManager
						.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				imgVolume.setImageResource(R.drawable.vibrate_on);
			} else {
				myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				imgVolume.setImageResource(R.drawable.volume_100);
			}
		}

		if (v == imgLight) {
			cResolver = getActivity().getContentResolver();
			int curBrightnessValue = 0;
			try {
				// Cycles brightness through 50, 150 and 255: a value up to 50 goes to 150, up to
				// 150 goes to 255, and anything higher goes to 50. The icon chosen matches what
				// setBright would pick for the new value. If the setting is missing, nothing
				// changes.
				curBrightnessValue = Settings.System.getInt(
						getActivity().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
				if (curBrightnessValue <= 50) {
					Settings.System.putInt(cResolver,
							Settings.System.SCREEN_BRIGHTNESS, 150);
					imgLight.setImageResource(R.drawable.screen_light_50);
				} else if (curBrightnessValue <= 150) {
					Settings.System.putInt(cResolver,
							Settings.System.SCREEN_BRIGHTNESS, 255);
					imgLight.setImageResource(R.drawable.screen_light_100);
				} else {
					Settings.System.putInt(cResolver,
							Settings.System.SCREEN_BRIGHTNESS, 50);
					imgLight.setImageResource(R.drawable.screen_light_20);
				}
			} catch (Settings.SettingNotFoundException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Called from onCreateView after findViews, because onReceive writes to the bound views and
	 * the sticky battery broadcast can arrive at once.
	 */
	private void registerBatteryLevelReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(battery_receiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration from onCreateView, so the receiver stops writing to views once
		// they are destroyed.
		getActivity().unregisterReceiver(battery_receiver);
		super.onDestroyView();
	}

	/**
	 * Shows a toast and leaves the Bluetooth icon as the layout sets it when there is no adapter.
	 */
	public void setStatusBlue() {
		if (myBluetoothAdapter == null) {
			Toast.makeText(getActivity(),
					"Your device does not support Bluetooth",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (myBluetoothAdapter.isEnabled()) {
			imgBluetooth.setImageResource(R.drawable.bluetooth_on);
		} else
			imgBluetooth.setImageResource(R.drawable.bluetooth_off);
	}

	public void setStatusWifi() {
		if (wifiManager.isWifiEnabled()) {
			imgWifi.setImageResource(R.drawable.wifi_on);
		} else
			imgWifi.setImageResource(R.drawable.wifi_off);
	}

	public void setStatusAudio() {

		// Three separate checks each read the ringer mode; at most one matches, and a mode outside
		// the three leaves the icon unchanged.
		if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			imgVolume.setImageResource(R.drawable.volume_100);
		}
		if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			imgVolume.setImageResource(R.drawable.volume_0);
		}
		if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			imgVolume.setImageResource(R.drawable.vibrate_on);
		}
	}

	/**
	 * Uses the same thresholds as the brightness click: 0..50, 51..150 and above 150 map to the
	 * 20, 50 and 100 icons.
	 */
	private void setBright() {
		int curBrightnessValue = 0;
		try {
			curBrightnessValue = Settings.System.getInt(
					getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			if (curBrightnessValue <= 50) {
				imgLight.setImageResource(R.drawable.screen_light_20);
			} else if (curBrightnessValue <= 150) {
				imgLight.setImageResource(R.drawable.screen_light_50);
			} else {
				imgLight.setImageResource(R.drawable.screen_light_100);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes an index 0..5, maps it to a timeout in milliseconds with its icon, then writes that
	 * value to the system setting; index 3, for example, writes 120000 and shows the 2m icon.
	 */
	private void setTimeout(int timeOut) {
		int time = -1;
		switch (timeOut) {
		case 0:
			time = 15 * 1000;
			imgTimeOut.setImageResource(R.drawable.screen_timeout_15s);
			break;
		case 1:
			time = 30 * 1000;
			imgTimeOut.setImageResource(R.drawable.screen_timeout_30s);
			break;
		case 2:
			time = 60 * 1000;
			imgTimeOut.setImageResource(R.drawable.screen_timeout_1m);
			break;
		case 3:
			time = 120 * 1000;
			imgTimeOut.setImageResource(R.drawable.screen_timeout_2m);
			break;
		case 4:
			time = 600 * 1000;
			imgTimeOut.setImageResource(R.drawable.screen_timeout_10m);
			break;
		case 5:
			time = 1800 * 1000;
			imgTimeOut.setImageResource(R.drawable.screen_timeout_30m);
			break;
		}
		Settings.System.putInt(getActivity().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, time);

	}

	private void setStatusTimeOut() {
		int time = Settings.System.getInt(getActivity().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
		// Reads 0 when the setting is absent; only the six timeouts that setTimeout writes pick an
		// icon, and any other value leaves the icon unchanged.
		switch (time) {
		case 15 * 1000:
			imgTimeOut.setImageResource(R.drawable.screen_timeout_15s);
			break;
		case 30 * 1000:
			imgTimeOut.setImageResource(R.drawable.screen_timeout_30s);
			break;
		case 60 * 1000:
			imgTimeOut.setImageResource(R.drawable.screen_timeout_1m);
			break;
		case 120 * 1000:
			imgTimeOut.setImageResource(R.drawable.screen_timeout_2m);
			break;
		case 600 * 1000:
			imgTimeOut.setImageResource(R.drawable.screen_timeout_10m);
			break;
		case 1800 * 1000:
			imgTimeOut.setImageResource(R.drawable.screen_timeout_30m);
			break;
		}
	}

	/**
	 * Advances the timeout one step in the cycle 15s, 30s, 1m, 2m, 10m, 30m and back to 15s,
	 * passing the next index to setTimeout and toasting the new value. A timeout outside these six
	 * values matches no branch, so nothing changes.
	 */
	private void setChangeTimeOutScreen() {
		int time = Settings.System.getInt(getActivity().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
		if (time == 15 * 1000) {
			setTimeout(1);
			Toast.makeText(getActivity(), "Screen off after 30s",
					Toast.LENGTH_SHORT).show();
		}

		else if (time == 30 * 1000) {
			setTimeout(2);
			Toast.makeText(getActivity(), "Screen off after 1m",
					Toast.LENGTH_SHORT).show();
		}

		else if (time == 60 * 1000) {
			setTimeout(3);
			Toast.makeText(getActivity(), "Screen off after 2m",
					Toast.LENGTH_SHORT).show();
		}

		else if (time == 120 * 1000) {
			setTimeout(4);
			Toast.makeText(getActivity(), "Screen off after 10m",
					Toast.LENGTH_SHORT).show();
		}

		else if (time == 600 * 1000) {
			setTimeout(5);
			Toast.makeText(getActivity(), "Screen off after 30m",
					Toast.LENGTH_SHORT).show();
		}

		else if (time == 1800 * 1000) {
			setTimeout(0);
			Toast.makeText(getActivity(), "Screen off after 15s",
					Toast.LENGTH_SHORT).show();
		}
	}

	/* info use Battery */

	public void inforBattery() {
		// Opens the system battery usage screen by explicit component in the Settings app, or by
		// the system's action where that component is no exported activity.
		String packageName = "com.android.settings";
		String className = "com.android.settings.fuelgauge.PowerUsageSummary";
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		// Both exceptions are caught: ActivityNotFoundException when the component does not exist,
		// and SecurityException when it exists but may not be started from this app.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
		}
	}

}
