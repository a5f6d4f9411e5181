package com.tool.batterydoctors.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.tool.batterydoctors.ultils.Constant;

import java.io.File;

/**
 * Shows the loading panel while it prepares the app's folder on external storage, then hides it
 * and tells the caller whether the folder is there.
 */
public class WriteSdcard extends AsyncTask<Void, Void, Boolean> {

	public interface CheckFile {
		void isCheck(boolean check);
	}

	private LinearLayout llLoading;
	private CheckFile checkFile;

	public WriteSdcard(Context context, LinearLayout llLoading, CheckFile checkFile) {
		this.llLoading = llLoading;
		this.checkFile = checkFile;
	}

	@Override
	protected void onPreExecute() {
		llLoading.setVisibility(View.VISIBLE);
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + Constant.folder);
		return folder.mkdirs() || folder.isDirectory();
	}

	@Override
	protected void onPostExecute(Boolean check) {
		llLoading.setVisibility(View.GONE);
		checkFile.isCheck(check);
	}
}
