/*
 * Sends the server's API calls and file uploads for three request kinds and reports each outcome
 * back through actionComolete. A connect request checks a new DrupalService off the main thread
 * and, only if it is reachable, stores it in the shared service field. Later API and upload
 * requests use whatever service that field holds when they are called. Until a connect has
 * succeeded, those requests fail with an error result instead of reaching the network. A result
 * whose data is an InterruptedIOException is treated as a timeout rather than passed on as a
 * result.
 */
package dli.actor.api.drupal;

import android.content.Context;
import android.os.AsyncTask;

import dli.actor.Actor;
import dli.actor.net.UploadRequest;
import dli.core.app.Compatibility;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.core.app.api.drupal.DrupalService;
import dli.core.util.Base64;
import dli.mepub.controller.R;
import dli.model.DrupalServiceState;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects to the server and sends the API calls and file uploads: the network part runs off the
 * main thread, the outcome is handed back on the main thread.
 */
public class DrupalApiActor extends Actor {
	/** The server's upload command: param {filename, file: Base64 of the bytes}, result the stored file's URI. */
	public static final String UPLOAD = "file/upload";

	private Context context;
	/**
	 * Null until the first successful connect. A failed connect leaves the earlier service in
	 * place. send and upload read it once, at the moment they are called.
	 */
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
		if (request instanceof UploadRequest) {
			upload((UploadRequest) request);
			return true;
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof DrupalConnectRequest) || (request instanceof DrupalApiRequest)
				|| (request instanceof UploadRequest);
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
				// The service state is set to ok whether or not the check succeeded, but the
				// service itself is replaced only on success.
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
		// Taking a local copy means a connect that finishes while this call is running cannot
		// change which service it uses.
		final DrupalService drupal = service;
		final DrupalApiCmd cmd = new DrupalApiCmd(request.getApiCmd(), request.getEncrypt());
		cmd.setParams(request.getData());
		cmd.setPager(request.getPageSize(), request.getPageNo());
		Compatibility.execute(new AsyncTask<Void, Void, DrupalApiResult>() {
			@Override
			protected DrupalApiResult doInBackground(Void... params) {
				if (drupal == null) {
					// The missing service becomes an ordinary failure result, so the request still
					// receives setResult and actionComolete.
					return new DrupalApiResult(false, "NO SERVICE", context.getString(R.string.err_connect_error));
				}
				return drupal.request(cmd);
			}

			@Override
			protected void onPostExecute(DrupalApiResult result) {
				// A timeout marks both the shared service state and the request, and calls timeout
				// instead of setResult.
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

	/**
	 * Sends the file as a form like DrupalApi's (client, lang, param, access_token) through
	 * DrupalApiResult.parse, telling the progress as the body goes out. A FileOutputStream can't be
	 * read back, so only a path or a File is sent.
	 */
	private void upload(final UploadRequest request) {
		final DrupalService drupal = service;
		Compatibility.execute(new AsyncTask<Void, Integer, DrupalApiResult>() {
			@Override
			protected DrupalApiResult doInBackground(Void... params) {
				// A File given in the request takes priority over a path; if neither is given,
				// file stays null and the check below fails the upload.
				File file = (request.getFile() != null) ? request.getFile()
						: (request.getFilePath() != null) ? new File(request.getFilePath()) : null;
				if (drupal == null || file == null || !file.canRead()) {
					return new DrupalApiResult(false, "UPLOAD", context.getString(R.string.err_upload));
				}
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("client", drupal.getClient().getName()));
					form.add(new BasicNameValuePair("lang", drupal.getLang()));
					// The whole file is read into memory and Base64-encoded inside the JSON param.
					// The form is then URL-encoded on top of that, so the body that is sent is
					// larger than the file itself.
					form.add(new BasicNameValuePair("param", new JSONObject().put("filename", file.getName())
							.put("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), false)).toString()));
					if (drupal.getAccessToken() != null) {
						form.add(new BasicNameValuePair("access_token", drupal.getAccessToken()));
					}
					// The wrapper copies the encoded body in 4096-byte chunks and publishes
					// progress after each chunk. For example, a 10000-byte body reports 4096, 8192
					// and 10000, each out of 10000.
					HttpEntityWrapper entity = new HttpEntityWrapper(new UrlEncodedFormEntity(form, "UTF-8")) {
						@Override
						public void writeTo(OutputStream out) throws IOException {
							InputStream in = getContent();
							int total = (int) getContentLength();
							byte[] buffer = new byte[4096];
							for (int n, sent = 0; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
								sent += n;
								publishProgress(sent, total);
							}
						}
					};
					// The upload path is added straight after the host string, so host has to end
					// in a separator.
					return DrupalApiResult.parse(drupal, drupal.getHost() + "api/" + UPLOAD, entity);
				} catch (IOException | JSONException e) {
					return new DrupalApiResult(false, e, context.getString(R.string.err_upload));
				}
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				// progress[0] is the number of bytes sent so far and progress[1] is the body's
				// total length.
				request.setProgress(progress[0], progress[1]);
			}

			@Override
			protected void onPostExecute(DrupalApiResult result) {
				// Unlike send, an upload timeout marks only the request, because the service state
				// is never looked up here.
				if (result.getData() instanceof InterruptedIOException) {
					request.timeout();
				} else {
					request.setResult(result);
				}
				actionComolete(request);
			}
		}, Compatibility.AsyncTask_POOL_FIVE);
	}
}
