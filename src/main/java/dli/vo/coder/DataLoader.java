/*
 * Stores and reads text pages as files named by id in a "pages" folder under the directory given
 * at construction. Both methods catch I/O errors and only log them, so a failed load returns an
 * empty string and a failed save gives the caller no sign of failure.
 */
package dli.vo.coder;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DataLoader implements IDataLoader {

	private File _directory;

	public DataLoader(File dir) {
		_directory = dir;
	}
	
	/**
	 * Reads the file "pages/<id>" under the directory. readLine drops line breaks, so the lines
	 * are joined with no separator. Returns "" when the file is missing or unreadable.
	 */
	@Override
	public String loadData(String id) {
		Log.d("trace", "loadData");
		String buf;
		try {
			File f = new File(_directory.getPath() + "/pages/" + id);
			Log.d("trace", "load Page:" + _directory.getPath() + "/pages/" + id);
			StringBuilder sb = new StringBuilder();

			FileInputStream fileIS = new FileInputStream(f);
			BufferedReader buf_reader = new BufferedReader(
					new InputStreamReader(fileIS));
			try {
				while ((buf = buf_reader.readLine()) != null) {
					sb.append(buf);
				}
			} finally {
				buf_reader.close();
			}
			return sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("trace", "page:" + id + " not found");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("trace", "page:" + id + " load error");
		}
		Log.d("trace", "loadData end");
		return "";
	}

	@Override
	public void saveData(String id, String dataContent) {
		try {
			File f = new File(_directory.getPath() + "/pages/" + id);
			// Creates the pages folder and any missing parents, so the first save into a new
			// directory does not fail for want of them.
			f.getParentFile().mkdirs();
			FileOutputStream fileOS = new FileOutputStream(f);
			// getBytes uses the platform default charset, the same one loadData's reader decodes
			// with.
			fileOS.write(dataContent.getBytes());
			fileOS.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("trace", "page:" + id + " save error");
		}
	}

}
