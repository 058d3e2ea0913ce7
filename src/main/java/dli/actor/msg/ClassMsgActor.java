/*
 * Handles message-wall requests: loading the feed, one message's content, the book a message
 * points to, and signing homework. Each call either sends a Drupal API request whose listener
 * writes into MsgWallData or reports an error there at once. The storage folder under external
 * storage is set up lazily by the feed or book call and shared by both, and the feed call also
 * deletes old files from it. execute returns false in every case, whether or not a request was
 * sent.
 */
package dli.actor.msg;

import android.content.Context;
import android.os.Environment;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.actor.book.BookLoaderRequest;
import dli.actor.net.DownloadListRequest;
import dli.actor.net.UrlDownloadRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.BookOpData;
import dli.model.DownloadList;
import dli.model.MsgWallData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.book.BookOperationData;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassMsgActor extends Actor {
	private Context context;
	private MsgWallData msgWall;
	private IOperationData op;
	private File dir;
	private int msgID;

	public ClassMsgActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest action, IOperationData op) {
		this.op = op;
		// Only operation data that exposes a message wall is handled; msgWall is replaced on each
		// call and read by listeners when replies arrive.
		if (op instanceof MsgWallData.IMsgWallOperationData) {
			msgWall = ((MsgWallData.IMsgWallOperationData) op).getMsgWallData();
			switch (action.getActionType()) {
			case MsgRequest.ACTION_MESSAGE_LOAD_LIST:
				loadMsgList((MsgRequest) action);
				break;
			case MsgRequest.ACTION_MESSAGE_LOAD_DETAIL:
				loadMsgDetail((MsgRequest) action);
				break;
			case MsgRequest.ACTION_MESSAGE_LOAD_BOOK:
				loadMsgBook((MsgRequest) action);
				break;
			case MsgRequest.ACTION_MESSAGE_SIGN:
				signHomeWork((MsgRequest) action);
				break;
			}
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest actionRequest) {
		return actionRequest instanceof MsgRequest;
	}

	private void loadMsgList(MsgRequest request) {
		// Cleanup runs only while dir is still null, so at most once per actor, and it is skipped
		// if loadMsgBook set dir first.
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "oral/mepub");
			if (dir.exists()) {
				File[] expired = dir.listFiles(expireFileFilter);
				if (expired != null && expired.length > 0)
					for (File trash : expired)
						trash.delete();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject();
			// Each filter is sent only when set: a group ID of 0 or a null type or state leaves
			// that key out.
			if (request.getGroupID() != 0) {
				jsonObject.put("gid", request.getGroupID());
			}
			if (request.getType() != null) {
				jsonObject.put("type", request.getType());
			}
			if (request.getReplyState() != null) {
				jsonObject.put("reply_state", request.getReplyState());
			}
			if (request.getHomeworkState() != null) {
				jsonObject.put("homeworkstate", request.getHomeworkState());
			}
			DrupalApiRequest apiRequest = new DrupalApiRequest("card/feed", jsonObject);
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					// Success replaces the list from the JSON array; a failure without data is a
					// list error; a failure with data goes to netError.
					if (result.isSuccess()) {
						try {
							msgWall.setMsgList(result.getJsonArray());
						} catch (JSONException e) {
							msgWall.msgListError(e.getMessage());
						}
					} else if (result.getData() == null) {
						msgWall.msgListError(result.getMessages());
					} else if (result.getData() != null) {
						msgWall.netError(result.getMessages());
					}
				}

				@Override
				public void onTimeout() {
					msgWall.msgListError(context.getString(R.string.timeout_refresh));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			msgWall.msgListError(e.getMessage());
		}
	}

	private void loadMsgDetail(MsgRequest request) {
		// IDs of 0 or below are rejected without a network call.
		if (request.getID() > 0) {
			try {
				DrupalApiRequest apiRequest = new DrupalApiRequest("message/content/get", new JSONObject().put("id", request.getID()));
				apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
					@Override
					public void onResult(DrupalApiResult result) {
						if (result.isSuccess()) {
							try {
								// A failed result, a parse error and a timeout are all reported
								// to msgWall.
								if (result.getJsonObject() != null) {
									// A success whose object is null changes nothing and reports
									// no error.
									msgWall.setMsgData(result.getJsonObject());
								}
							} catch (JSONException e) {
								msgWall.msgError(e.getMessage());
							}
						} else
							msgWall.msgError(result.getMessages());
					}

					@Override
					public void onTimeout() {
						msgWall.msgError(context.getString(R.string.timeout_try_again));
					}
				});
				op.executeAction(apiRequest);
			} catch (JSONException e) {
				msgWall.msgError(e.getMessage());
			}
		} else {
			// no msg index
			msgWall.msgError("out of message index");
		}
	}

	private void loadMsgBook(MsgRequest request) {
		// Works only on a message already cached in msgWall by an earlier list or detail load.
		JSONObject msg = msgWall.getMsgDataById(request.getID());
		if (msg != null) {
			JSONObject data = msg.optJSONObject("data");
			if (data != null) {
				String book_id = data.optString("book_id");
				if (dir == null) // first time using, init file dir.
					dir = new File(Environment.getExternalStorageDirectory(), "oral/mepub");
				// mkdirs is tried only when the folder is missing; if that fails nothing is read
				// or downloaded.
				if (dir.exists() || dir.mkdirs()) {
					File mepub = new File(dir, book_id);
					// book_id from the message is used as a file name, so a value such as "../x"
					// that resolves outside dir is rejected before any load or download.
					if (!isInsideDir(dir, mepub)) {
						msgWall.msgError("message info error");
					} else if (mepub.exists()) {
						// resource has local
						if (BookOpData.hasData(op)) {
							// With BookOpData the path goes into both the book data and the load
							// request, while a BookOperationData op gets the path set on itself
							// and a load request with a null path.
							BookOpData.getData(op).setBookPath(mepub.getPath());
							op.executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_LOAD_BOOK, mepub.getPath()));
						} else if (op instanceof BookOperationData) {
							BookOperationData bookOP = (BookOperationData) op;
							bookOP.setBookPath(mepub.getPath());
							op.executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_LOAD_BOOK, null));
						} else
							msgWall.msgError("book data op not found");
					} else {
						try {
							// download mepub to local
							URL url = new URL(data.optString("bookUrl"));
							// A download list, when present, creates a tracked task and runs it by
							// its number; otherwise a plain URL download writes to the same file.
							if (DownloadList.hasData(op)) {
								int task = DownloadList.getData(op).newTask(context, url, mepub);
								op.executeAction(new DownloadListRequest(task));
							} else {
								op.executeAction(new UrlDownloadRequest(url, mepub));
							}
						} catch (MalformedURLException e) {
							msgWall.msgError(e.getLocalizedMessage());
						}
					}
				} else
					msgWall.msgError("can't create book download folder");
			} else {
				// no data in message
				msgWall.msgError("message info error");
			}
		} else {
			// message not found
			msgWall.msgError("message not found");
		}
	}

	private void signHomeWork(MsgRequest request) {
		if (request.getID() > 0) {
			// The listener marks this request's message, even when a second sign request is sent
			// before the first returns.
			msgID = request.getID();
			try {
				DrupalApiRequest apiRequest = new DrupalApiRequest("homework/rec/sign", new JSONObject().put("messageId", msgID));
				apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
					@Override
					public void onResult(DrupalApiResult result) {
						if (result.isSuccess()) {
							try {
								// On success the cached message is marked signed 1 and stored
								// again through setMsgData; a message no longer cached is reported
								// as "null message".
								JSONObject msg = msgWall.getMsgDataById(request.getID());
								if (msg != null) {
									msg.put("signed", 1);
									msgWall.setMsgData(msg);
								} else
									msgWall.msgError("null message");
							} catch (JSONException e) {
								msgWall.msgError(e.getMessage());
							}
						} else
							msgWall.msgError(result.getMessages());
					}

					@Override
					public void onTimeout() {
						msgWall.msgError(context.getString(R.string.timeout_try_again));
					}
				});
				op.executeAction(apiRequest);
			} catch (JSONException e) {
				msgWall.msgError(e.getMessage());
			}
		} else {
			// no msg index
			msgWall.msgError("out of message index");
		}
	}

	private boolean isInsideDir(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The separator is appended so a sibling with the same prefix fails: with base
			// /s/oral/mepub, /s/oral/mepub2/b gives false and /s/oral/mepub/b gives true.
			// Canonical paths resolve ".." and links first, and any IOException counts as outside.
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Accepts only plain files whose last change is more than three days before now; folders are
	 * kept.
	 */
	private FileFilter expireFileFilter = new FileFilter() {
		// 3*24*60*60*1000 = 259,200,000 ms, which fits in an int.
		private final static int EXPIRE = 3 * 24 * 60 * 60 * 1000;

		@Override
		public boolean accept(File pathname) {
			return pathname.isFile() && (System.currentTimeMillis() - pathname.lastModified() > EXPIRE);

		}
	};
}
