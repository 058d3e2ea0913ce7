/*
 * Handles attendance requests by action type. Most actions post a Drupal API request through the
 * operation data and have an async listener route the outcome to the AttendWallData: data, an
 * error, or a net error. The suggestion actions instead read and write a JSON array of names in
 * private SharedPreferences. execute must run first, because it stores op and attendWall, which
 * the listeners read later. A successful save and a new suggestion each re-dispatch a load request
 * through op.
 */
package dli.actor.attend;

import android.content.Context;
import android.content.SharedPreferences;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.AttendWallData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendActor extends Actor {
	/**
	 * Reassigned on every execute, so a listener uses whatever op is current when its callback
	 * fires.
	 */
	private IOperationData op;

	public AttendActor(Context context) {
		this.context = context;
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private Context context;
	private static final String PREFS_NAME = "Attend_Setting";
	private SharedPreferences settings;
	/**
	 * Created on the first save and reused after that.
	 */
	private SharedPreferences.Editor editor;
	private static final String PREFS_NAME_LIST = "suggestList";
	private AttendWallData attendWall;
	/**
	 * Written by loadAttendList before its request is sent and read by getAttendListApiListener
	 * when the result arrives. A newer load overwrites it first.
	 */
	private String inDate;
	private int attendID;

	@Override
	public boolean execute(IActionRequest request, IOperationData data) {
		op = data;
		// Operation data of any other kind is ignored and nothing is dispatched.
		if (op instanceof AttendWallData.IAttendWallOperationData) {
			attendWall = ((AttendWallData.IAttendWallOperationData) op)
					.getAttendWallData();
			switch (request.getActionType()) {
			case AttendRequest.ACTION_ATTEND_LOAD_LIST:
				this.loadAttendList((AttendRequest) request);
				break;

			case AttendRequest.ACTION_ADD_ATTEND:
				this.addAttend((AttendRequest) request);
				break;

			case AttendRequest.ACTION_ATTEND_SUGGEST_LOAD_LIST:
				this.loadSuggestList((AttendRequest) request);
				break;

			case AttendRequest.ACTION_ATTEND_MEMBER_LOAD_LIST:
				this.loadMemeberList((AttendRequest) request);
				break;

			case AttendRequest.ACTION_ATTEND_SAVE:
				this.saveAttend((AttendRequest) request);
				break;

			case AttendRequest.ACTION_ATTEND_SAVE_SUGGEST_STRING:
				this.saveSuggest((AttendRequest) request);
				break;
			}
		}

		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return request instanceof AttendRequest;
	}

	private void loadMemeberList(AttendRequest request) {
		DrupalApiRequest dataRequest = new DrupalApiRequest("group/attend/load",
				request.getArgs());
		dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

			@Override
			public void onTimeout() {
				attendWall.attendListError(context
						.getString(R.string.timeout_refresh));
			}

			@Override
			public void onResult(DrupalApiResult result) {

				if (result.isSuccess()) {
					try {
						attendWall.setAttendMemberList(result.getJsonArray());
					} catch (JSONException e) {
						attendWall.attendError(e.getMessage());
					}

				} else {

					// A failure that has no data is reported as an attend error, and a failure
					// that has data as a net error. The same split is used by every listener here.
					if (result.getData() == null) {
						attendWall.attendError(result.getMessages());
					} else if (result.getData() != null) {
						attendWall.netError(result.getMessages());
					}

				}
			}
		});
		op.executeAction(dataRequest);

	}

	/**
	 * 載入選單
	 * 
	 * @param request
	 */
	private void loadSuggestList(AttendRequest request) {
		// If nothing is stored yet, the wall gets an empty array. A stored value that fails to
		// parse is reported, and the empty array is still set.
		String str_suggest = settings.getString(PREFS_NAME_LIST, null);
		JSONArray suggest = new JSONArray();
		if (str_suggest != null) {
			try {
				suggest = new JSONArray(str_suggest);
			} catch (JSONException e) {
				attendWall.attendError(e.getMessage());
			}
		}

		attendWall.setAttendSuggestList(suggest);
	}

	private void loadAttendList(AttendRequest request) {
		// Cleared before reading, so a missing or unreadable time_stamp does not leave the
		// previous load's date behind.
		inDate = "";
		try {
			inDate = request.getArgs().getString("time_stamp");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		DrupalApiRequest dataRequest = new DrupalApiRequest("group/attend/taskList",
				request.getArgs());
		dataRequest.setApiListener(new getAttendListApiListener());
		op.executeAction(dataRequest);
	}

	private void addAttend(AttendRequest request) {
		// A request without args is dropped, and the wall gets no callback.
		if (request.getArgs() != null) {
			DrupalApiRequest dataRequest = new DrupalApiRequest(
					"group/attend/taskAdd", request.getArgs());
			dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

				@Override
				public void onTimeout() {
					attendWall.attendListError(context
							.getString(R.string.timeout_refresh));
				}

				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						// The server's integer result is taken as the new attendance id and passed
						// on to the wall.
						attendID = result.getInt();
						attendWall.setAttendID(attendID);
					} else {
						if (result.getData() == null) {
							attendWall.attendError(result.getMessages());
						} else if (result.getData() != null) {
							attendWall.netError(result.getMessages());
						}
					}
				}
			});
			op.executeAction(dataRequest);
		}
	}

	private void saveAttend(AttendRequest request) {
		// Nothing is sent when there are no logs.
		if (request.getLogs() != null) {
			JSONObject args = new JSONObject();
			// The listener reloads this request's id, not a field a later call may change.
			try {
				args.put("aid", request.getID());
				args.put("logs", request.getLogs());

				DrupalApiRequest dataRequest = new DrupalApiRequest(
						"group/attend/save", args);
				dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

					@Override
					public void onResult(DrupalApiResult result) {
						if (result.isSuccess()) {
							//動作成功才重讀一次
							JSONObject args = new JSONObject();
							try {
								args.put("aid", request.getID());
                                // This goes back through execute and loadMemeberList with args
                                // {aid: id}, so the member list is refreshed after the save.
                                op.executeAction(new AttendRequest(
										AttendRequest.ACTION_ATTEND_MEMBER_LOAD_LIST, args));
								
							} catch (JSONException e) {
								attendWall.attendError(e.getMessage());
							}

						} else {
							if (result.getData() == null) {
								attendWall.attendError(result.getMessages());
							} else if (result.getData() != null) {
								attendWall.netError(result.getMessages());
							}
						}
					}

					@Override
					public void onTimeout() {
						attendWall.attendListError(context
								.getString(R.string.timeout_refresh));
					}
				});

				op.executeAction(dataRequest);
			} catch (JSONException e) {
				attendWall.attendError(e.getMessage());
			}
		}
	}

	private void saveSuggest(AttendRequest request) {
		// Names are de-duplicated. With the list ["A","B"], the name "B" sets isSame and nothing
		// changes. The name "C" is appended to the array returned by the wall, then the list is
		// persisted and reloaded.
		JSONArray suggest = attendWall.getSuggestList();
		boolean isSame = false;
		// An empty list skips the search and always takes the append path.
		if (suggest.length() > 0) {
			int len = suggest.length();
			for (int i = 0; i < len; i++) {
				if (suggest.optString(i)
						.equals(request.getArgs().optString("name"))) {
					isSame = true;
					break;
				}
			}
		}
		if (!isSame) {
			suggest.put(request.getArgs().optString("name"));
			save(suggest.toString());
			op.executeAction(new AttendRequest(
					AttendRequest.ACTION_ATTEND_SUGGEST_LOAD_LIST));
		}
	}

	private void save(String suggestList) {
		if (editor == null) {
			editor = settings.edit();
		}
		editor.putString(PREFS_NAME_LIST, suggestList);
		// commit writes synchronously. Its boolean result is not checked.
		editor.commit();
	}

	/**
	 * Handles the task-list result. A successful null array is reported as the list error "null
	 * list". Otherwise the list is set together with the inDate captured for this load.
	 */
	private class getAttendListApiListener implements
			DrupalApiRequest.ApiListener {

		@Override
		public void onResult(DrupalApiResult result) {
			if (result.isSuccess()) {
				try {
					JSONArray resultData = result.getJsonArray();
					if (resultData != null) {
						attendWall.setAttendList(resultData);
						attendWall.setInDate(inDate);
					} else {
						attendWall.attendListError("null list");

					}
				} catch (JSONException e) {
					attendWall.attendListError(e.getMessage());
				}
			} else {
				if (result.getData() == null) {
					attendWall.attendListError(result.getMessages());
				} else if (result.getData() != null) {
					attendWall.netError(result.getMessages());
				}
			}
		}

		@Override
		public void onTimeout() {
			// On timeout every request in this actor reports the timeout_refresh string through
			// attendListError.
			attendWall.attendListError(context
					.getString(R.string.timeout_refresh));

		}

	}
}
