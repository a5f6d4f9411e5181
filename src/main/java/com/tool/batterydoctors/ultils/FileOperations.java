package com.tool.batterydoctors.ultils;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps named texts as files in the app's folder on external storage.
 */
public class FileOperations {

	private File getFile(String name) {
		return new File(Environment.getExternalStorageDirectory().getPath() + Constant.folder, name);
	}

	/**
	 * The folder is prepared by WriteSdcard first.
	 */
	public void write(String name, String text) {
		try (OutputStream out = new FileOutputStream(getFile(name))) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns exactly the text last written under name, or "" when there is none.
	 */
	public String read(String name) {
		File file = getFile(name);
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
