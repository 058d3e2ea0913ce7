/*
 * Describes a URL download and where to store it. Each constructor fixes the action type that
 * UrlDownloadActor switches on, and only the destination for that type is set; the other
 * destinations stay null. For example, new UrlDownloadRequest(url, "x") has the type
 * ACTION_URL_DOWNLOAD_TO_PATH, and getDestFile() returns null.
 */
package dli.actor.net;

import dli.actor.book.ActionRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class UrlDownloadRequest extends ActionRequest {
	/**
	 * The four values 0 to 3 match the cases in UrlDownloadActor.urlDownload; a new destination
	 * kind needs a case there too.
	 */
	public static final int ACTION_URL_DOWNLOAD = 0x0000;
	public static final int ACTION_URL_DOWNLOAD_TO_PATH = 0x0001;
	public static final int ACTION_URL_DOWNLOAD_TO_FILE = 0x0002;
	public static final int ACTION_URL_DOWNLOAD_TO_FOS = 0x0003;

	private URL url;
	private String destPath;
	private File destFile;
	private FileOutputStream destFOS;

	public UrlDownloadRequest(URL aURL) {
		actionType = ACTION_URL_DOWNLOAD;
		url = aURL;
	}

	public UrlDownloadRequest(URL aURL, String aFilePath) {
		actionType = ACTION_URL_DOWNLOAD_TO_PATH;
		url = aURL;
		destPath = aFilePath;
	}

	public UrlDownloadRequest(URL aURL, File aFile) {
		actionType = ACTION_URL_DOWNLOAD_TO_FILE;
		url = aURL;
		destFile = aFile;
	}

	public UrlDownloadRequest(URL aURL, FileOutputStream aFOS) {
		actionType = ACTION_URL_DOWNLOAD_TO_FOS;
		url = aURL;
		destFOS = aFOS;
	}

	public URL getURL() {
		return url;
	}

	public String getDestPath() {
		return destPath;
	}

	public File getDestFile() {
		return destFile;
	}

	public FileOutputStream getDestFileOutputStream() {
		return destFOS;
	}
}
