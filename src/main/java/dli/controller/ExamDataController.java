package dli.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import dli.actor.Actor;
import dli.actor.InteractionOrder.InteractionActor;
import dli.actor.api.activity.ActiviyApiRequest;
import dli.actor.api.activity.ActivityApiActor;
import dli.actor.api.socket.SocketApiActor;
import dli.actor.appInformation.AppInformationActor;
import dli.actor.appInformation.AppInformationRequest;
import dli.actor.book.BookDataActor;
import dli.actor.book.BookLoaderRequest;
import dli.actor.user.UserLoginLogoutRequest;
import dli.core.app.api.socket.IFileTransferListener;
import dli.core.app.api.socket.SocketDownloadTask;
import dli.core.app.api.socket.SocketUploadTask;
import dli.model.SocketData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classroom exam: its data, the one command connection to the classroom server (SocketApiActor),
 * the activity steps and the status, the activity's book (downloaded over the file channel, loaded by
 * BookDataActor, its pages' interactions run by InteractionActor). A line the server sends, {"action", "param"}, becomes the
 * ActiviyApiRequest step its action names (the constant's name in lower camel case).
 */
public class ExamDataController extends Controller {

	/**
	 * Keys must match the server's action text exactly; an action not listed is logged and dropped
	 * in onRequest.
	 */
	private static final HashMap<String, Integer> SERVER_STEPS = new HashMap<String, Integer>();
	static {
		SERVER_STEPS.put("startActivity", ActiviyApiRequest.START_ACTIVITY);
		SERVER_STEPS.put("updateActivity", ActiviyApiRequest.UPDATE_ACTIVITY);
		SERVER_STEPS.put("updateClass", ActiviyApiRequest.UPDATE_CLASS);
		SERVER_STEPS.put("updateUser", ActiviyApiRequest.UPDATE_USER);
		SERVER_STEPS.put("setUser", ActiviyApiRequest.SET_USER);
		SERVER_STEPS.put("updateUserStatus", ActiviyApiRequest.UPDATE_USER_STATUS);
		SERVER_STEPS.put("saveAnswerLog", ActiviyApiRequest.SAVE_ANSWER_LOG);
	}

	private Context context;
	private SocketApiActor socketActor;

	public ExamDataController(Context context) {
		super(new ExamOperationData());
		this.context = context;
		socketActor = new SocketApiActor(context);
		// Kept in a field as well, because getNetworkReceiver asks it for its receiver.
		addActor(socketActor);
		addActor(new ActivityApiActor());
		addActor(new AppInformationActor());
		addActor(new LoginActor());
		addActor(new BookDataActor(context));
		addActor(new InteractionActor());
		// Both listeners are added once here, for the life of this controller.
		getOperationData().getSocketData().addSocketListener(socketListener);
		getOperationData().addExamStatusListener(statusListener);
	}

	@Override
	public ExamOperationData getOperationData() {
		return (ExamOperationData) super.getOperationData();
	}

	/** To be registered for network changes while the classroom is open. */
	public BroadcastReceiver getNetworkReceiver() {
		return socketActor.getNetworkReceiver();
	}

	private SocketData.SocketListener socketListener = new SocketData.SocketListener() {
		@Override
		public void onConnect(boolean onAir, String msg) {
			// An empty message shows no toast; msg must not be null.
			if (msg.length() > 0) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			// The connection state becomes the exam status: connected is bound, disconnected is
			// unbound.
			getOperationData().executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,
					onAir ? ExamOperationData.STATUS_BIND : ExamOperationData.STATUS_UNBIND));
		}

		@Override
		public void onRequest(String action, JSONObject params) {
			Integer step = SERVER_STEPS.get(action);
			if (step != null) {
				getOperationData().executeAction(new ActiviyApiRequest(step, params));
			} else {
				Log.d("trace", "unknown action: " + action);
			}
		}

		@Override
		public void onUploadStart(SocketUploadTask task) {
		}

		// The activity's book (UPDATE_ACTIVITY): once downloaded it is the book path and is loaded;
		// a failed download is told.
		@Override
		public void onDownloadStart(final SocketDownloadTask task) {
			// The listener is added when the download starts; FileTransferTask calls onFinish on
			// the UI thread on every path.
			task.addFileListener(new IFileTransferListener() {
				@Override
				public void onStart(long fileTotal) {
				}

				@Override
				public void onProgress(long transed) {
				}

				@Override
				public void onFinish(boolean result, String message) {
					if (result) {
						// The load request carries no parameter; the downloaded file's path is set
						// as the book path before it is sent.
						getOperationData().setBookPath(task.getFile().getPath());
						getOperationData().executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_LOAD_BOOK, null));
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	// The student confirmed on this device is sent to the server, which confirms the identity (setUser).
	private ExamOperationData.ExamStatusChangeListener statusListener = new ExamOperationData.ExamStatusChangeListener() {
		@Override
		public void onExamStatusChangeChange(int status) {
			// Only this status sends the identity; every other status change is ignored here.
			if (status == ExamOperationData.STATUS_WAIT_SEVER_IDENTITY) {
				JSONObject identity = new JSONObject();
				try {
					// If the user data has no "uid", getInt throws and an empty identity is sent.
					identity.put("uid", getOperationData().getUserData().getInt("uid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Here the identity is sent; LoginActor sends the same step with null params.
				getOperationData().executeAction(new ActiviyApiRequest(ActiviyApiRequest.LOGIN, identity));
			}
		}
	};

	/** LoginView's login: the account and password go into the user data, and the LOGIN step sends them. */
	private static class LoginActor extends Actor {
		@Override
		public boolean execute(IActionRequest request, IOperationData data) {
			// The cast holds because canDo accepts only UserLoginLogoutRequest of type USER_LOGIN.
			UserLoginLogoutRequest login = (UserLoginLogoutRequest) request;
			try {
				((ExamOperationData) data).getUserData().put("account", login.getAccount()).put("pass", login.getPassword());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.LOGIN, null));
			return false;
		}

		@Override
		public boolean canDo(IActionRequest request) {
			return request instanceof UserLoginLogoutRequest
					&& request.getActionType() == UserLoginLogoutRequest.USER_LOGIN;
		}
	}
}
