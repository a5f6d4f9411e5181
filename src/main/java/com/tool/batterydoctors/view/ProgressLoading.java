package com.tool.batterydoctors.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator shown while the app's folder is prepared: a spinning progress bar.
 */
public class ProgressLoading extends ProgressBar {

	public ProgressLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
