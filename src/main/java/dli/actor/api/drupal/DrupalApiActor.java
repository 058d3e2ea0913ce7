package dli.actor.api.drupal;

import android.content.Context;
import android.os.AsyncTask;

import dli.actor.Actor;
import dli.core.app.Compatibility;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.core.app.api.drupal.DrupalService;
import dli.mepub.controller.R;
import dli.model.DrupalServiceState;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.io.InterruptedIOException;

/**
 * Connects to the server and sends the API calls: the network part runs off the main thread, the
 * outcome is handed back on the main thread.
 */
public class DrupalApiActor extends Actor {
	private Context context;
	private DrupalService service;

	public DrupalApiActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData op) {
		if (request instanceof DrupalConnectRequest) {
			connect((DrupalConnectRequest) request, op);
			return true;
		}
		if (request instanceof DrupalApiRequest) {
			send((DrupalApiRequest) request, op);
			return true;
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof DrupalConnectRequest) || (request instanceof DrupalApiRequest);
	}

	private void connect(final DrupalConnectRequest request, final IOperationData op) {
		final DrupalService drupal = new DrupalService(context, request.getHost());
		Compatibility.execute(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return drupal.isConnected();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (ok) {
					service = drupal;
				}
				DrupalServiceState state = DrupalServiceState.getData(op);
				if (state != null) {
					state.setState(ok);
				}
				actionComolete(request);
			}
		}, Compatibility.AsyncTask_POOL_FIVE);
	}

	private void send(final DrupalApiRequest request, final IOperationData op) {
		final DrupalService drupal = service;
		final DrupalApiCmd cmd = new DrupalApiCmd(request.getApiCmd(), request.getEncrypt());
		cmd.setParams(request.getData());
		cmd.setPager(request.getPageSize(), request.getPageNo());
		Compatibility.execute(new AsyncTask<Void, Void, DrupalApiResult>() {
			@Override
			protected DrupalApiResult doInBackground(Void... params) {
				if (drupal == null) {
					return new DrupalApiResult(false, "NO SERVICE", context.getString(R.string.err_connect_error));
				}
				return drupal.request(cmd);
			}

			@Override
			protected void onPostExecute(DrupalApiResult result) {
				if (result.getData() instanceof InterruptedIOException) {
					DrupalServiceState state = DrupalServiceState.getData(op);
					if (state != null) {
						state.timeout();
					}
					request.timeout();
				} else {
					request.setResult(result);
				}
				actionComolete(request);
			}
		}, Compatibility.AsyncTask_POOL_FIVE);
	}
}
