/*
 * Describes an upload source, which is a path, a File or an output stream, and the action type
 * records which constructor was used. Only the field matching that type is set; the other two stay
 * null. Whatever performs the upload calls setResult, timeout or setProgress. Each of these
 * forwards to the UploadListener if one is set and otherwise does nothing.
 */
package dli.actor.net;

import dli.actor.book.ActionRequest;
import dli.core.app.api.drupal.DrupalApiResult;

import java.io.File;
import java.io.FileOutputStream;

public class UploadRequest extends ActionRequest {
	public static final int ACTION_UPLOAD_BY_PATH = 0x0001;
	public static final int ACTION_UPLOAD_BY_FILE = 0x0002;
	public static final int ACTION_UPLOAD_BY_FOS = 0x0003;

	private String filePath;
	private File file;
	private FileOutputStream fileOS;
	private UploadListener listener;

	public UploadRequest(String aFilePath) {
		actionType = ACTION_UPLOAD_BY_PATH;
		filePath = aFilePath;
	}

	public UploadRequest(File aFile) {
		actionType = ACTION_UPLOAD_BY_FILE;
		file = aFile;
	}

	public UploadRequest(FileOutputStream aFOS) {
		actionType = ACTION_UPLOAD_BY_FOS;
		fileOS = aFOS;
	}

	public String getFilePath() {
		return filePath;
	}

	public File getFile() {
		return file;
	}

	public FileOutputStream getFileOutputStream() {
		return fileOS;
	}

	/**
	 * The listener can be set after construction; results, timeouts or progress reported before it
	 * is set are dropped.
	 */
	public void setUploadListener(UploadListener aListneer) {
		listener = aListneer;
	}

	public void setResult(DrupalApiResult aResult) {
		if(listener != null) {
			listener.onResult(aResult);
		}
	}

	public void timeout() {
		if(listener != null) {
			listener.onTimeout();
		}
	}

	public void setProgress(int aProgress, int aMax) {
		if(listener != null) {
			listener.onProgress(aProgress, aMax);
		}
	}

	/**
	 * Callbacks for a single upload; onProgress receives the current amount and the maximum
	 * exactly as they were passed to setProgress.
	 */
	public interface UploadListener {
		public void onTimeout();
		public void onResult(DrupalApiResult aResult);
		public void onProgress(int aProgress, int aMax);
	}
}
