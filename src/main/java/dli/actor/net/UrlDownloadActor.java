/*
 * Builds and starts a UrlDownloadTask for a UrlDownloadRequest. execute takes the
 * DrupalServiceState from the operation data. urlDownload then picks the task constructor that
 * matches the request's action type: URL only, to a path, to a File, or to an output stream. It
 * registers the task with the service state and runs it through Compatibility.execute. execute
 * returns false in every case.
 */
package dli.actor.net;

import android.content.Context;

import dli.actor.Actor;
import dli.core.app.Compatibility;
import dli.core.app.net.UrlDownloadTask;
import dli.model.DrupalServiceState;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

public class UrlDownloadActor extends Actor {
	private IOperationData op;
	private DrupalServiceState serviceState;
	private Context context;

	public UrlDownloadActor(Context aContext) {
		context = aContext;
	}

	@Override
	public boolean execute(IActionRequest aReq, IOperationData aOP) {
		op = aOP;
		// When the operation data does not expose a service state, the request is ignored. The
		// cast relies on canDo having accepted only UrlDownloadRequest.
		if(op instanceof DrupalServiceState.IServiceStateOperationData) {
			serviceState = ((DrupalServiceState.IServiceStateOperationData) op).getServiceState();
			urlDownload((UrlDownloadRequest) aReq);
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest aReq) {
		if(aReq instanceof UrlDownloadRequest) {
			return true;
		}
		return false;
	}

	private void urlDownload(UrlDownloadRequest req) {
		UrlDownloadTask task = null;
		switch (req.getActionType()) {
		case UrlDownloadRequest.ACTION_URL_DOWNLOAD:
			task = new UrlDownloadTask(context, req.getURL());
			break;
		case UrlDownloadRequest.ACTION_URL_DOWNLOAD_TO_PATH:
			task = new UrlDownloadTask(context, req.getURL(), req.getDestPath());
			break;
		case UrlDownloadRequest.ACTION_URL_DOWNLOAD_TO_FILE:
			task = new UrlDownloadTask(context, req.getURL(), req.getDestFile());
			break;
		case UrlDownloadRequest.ACTION_URL_DOWNLOAD_TO_FOS:
			task = new UrlDownloadTask(context, req.getURL(), req.getDestFileOutputStream());
			break;
		// An unknown action type leaves task null, so nothing is registered or started.
		default:
			break;
		}
		if(task != null) {
			// The task is registered with the service state before it is executed.
			serviceState.startDownload(task);
			Compatibility.execute(task, Compatibility.AsyncTask_POOL_FIVE);
		}
	}
}
