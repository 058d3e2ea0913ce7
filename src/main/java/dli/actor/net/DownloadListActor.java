/*
 * Starts a download task that the DownloadList model already holds, when a DownloadListRequest
 * arrives. execute takes the model from the operation data and dispatches on the action type.
 * startTask looks the task up by its number, attaches a listener, marks the task started in the
 * model and runs it through Compatibility.execute with AsyncTask_POOL_FIVE. The listener marks the
 * request complete only when the transfer finishes; start and progress events are ignored.
 */
package dli.actor.net;

import dli.actor.Actor;
import dli.core.app.Compatibility;
import dli.core.app.api.socket.IFileTransferListener;
import dli.core.app.net.UrlDownloadTask;
import dli.model.DownloadList;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

public class DownloadListActor extends Actor{
	private IOperationData op;
	private DownloadList model;

	@Override
	public boolean execute(IActionRequest aReq, IOperationData aData) {
		// op and model are kept in fields so startTask can read them; each call overwrites them,
		// and they hold the most recent request's data.
		op = aData;
		if(DownloadList.hasData(op)) {
			model = DownloadList.getData(op);

			switch(aReq.getActionType()) {
			case DownloadListRequest.REQUEST_DOWNLOAD_START:
				return startTask((DownloadListRequest)aReq);

			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest aReq) {
		if(aReq instanceof DownloadListRequest) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false without starting anything when the model has no task for the request's number.
	 * The listener is attached before the task is executed so that its finish event reaches this
	 * listener.
	 */
	private boolean startTask(DownloadListRequest req) {
		UrlDownloadTask task = model.getTask(req.getTask());
		if(task != null) {
			task.addFileListener(new TaskListener(req));
			model.startTask(req.getTask());
			Compatibility.execute(task, Compatibility.AsyncTask_POOL_FIVE);
		}else {
			return false;
		}
		return true;
	}

	private class TaskListener implements IFileTransferListener {
		private DownloadListRequest request;

		public TaskListener(DownloadListRequest aReq) {
			request = aReq;
		}

		@Override
		public void onStart(long aTotalLength) {

		}

		@Override
		public void onProgress(long aLength) {

		}

		@Override
		public void onFinish(boolean completed, String result) {
			// Completes the request whether or not the transfer finished successfully; the
			// completed flag and the result are not read.
			actionComolete(request);
		}
	}
}
