/*
 * Carries the number of a download-list task to start; every instance has the action type
 * REQUEST_DOWNLOAD_START.
 */
package dli.actor.net;

import dli.actor.book.ActionRequest;

public class DownloadListRequest extends ActionRequest {
	public static final int REQUEST_DOWNLOAD_START = 0x0000;

	private int task;

	public DownloadListRequest(int aTask) {
		actionType = REQUEST_DOWNLOAD_START;
		task = aTask;
	}

	public int getTask() {
		return task;
	}
}
