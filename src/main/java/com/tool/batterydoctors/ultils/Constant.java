package com.tool.batterydoctors.ultils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared names and small helpers.
 */
public class Constant {

	/**
	 * The app's folder under external storage.
	 */
	public static final String folder = "/BatteryDoctors";
	/**
	 * Path under external storage of the "iosetting" file, which holds the cell count.
	 */
	public static final String file = folder + "/iosetting";

	public static String getFormattedDate(long time) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(time));
	}

	/**
	 * Battery capacity in mAh, read from the device's power profile; 0 when it can't be read.
	 */
	public static double getBatteryCapacity(Context context) {
		try {
			Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
			Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
			return (Double) powerProfile.getMethod("getAveragePower", String.class)
					.invoke(profile, "battery.capacity");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
