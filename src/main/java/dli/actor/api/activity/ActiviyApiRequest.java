/*
 * Request for ActivityApiActor holding a type constant, a JSON body that is never null, and an
 * index. The body is stored as given, so the actor's puts into it change the caller's object.
 */
package dli.actor.api.activity;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiviyApiRequest extends ActionRequest implements IActionRequest {
	public static final int START_ACTIVITY = 0;
	public static final int LOAD_ACTIVITY = 1;
	public static final int UPDATE_ACTIVITY = 2;
	public static final int LOAD_CLASS = 3;
	public static final int UPDATE_CLASS = 4;
	public static final int LOAD_USER = 5;
	public static final int UPDATE_USER = 6;
	public static final int LOGIN = 7;
	public static final int SET_USER = 8;
	public static final int UPDATE_USER_STATUS = 9;
	public static final int UPDATE_ANSWER_LOG = 10;
	public static final int UPDATE_ANSWER_LOG_STEP = 11;
	public static final int SAVE_ANSWER_LOG = 12;
	private JSONObject actionData;
	private int _index;
	/** 傳入該請求物件
	 * @param type 請求類型
	 * @param action 帶入參數內容，含 index 時一併讀取
	 * */
	public ActiviyApiRequest(final int type, JSONObject action) {
		this.actionType = type;
		// A null body becomes an empty object, so getActionData never returns null.
		if (action == null) {
			action = new JSONObject();
		}
		this.actionData = action;
		// Index defaults to -1 and is read from an index key when present, e.g. {"index":2} gives
		// 2. A value getInt cannot convert leaves -1.
		_index = -1;
		if (action.has("index")) {
			try {
				_index = action.getInt("index");
			} catch (JSONException e) {
				_index = -1;
			}
		}
	}
	
	public ActiviyApiRequest(final int type, JSONObject action , int index) {
		this.actionType = type;
		if (action == null) {
			action = new JSONObject();
		}
		this.actionData = action;
		// The explicit index wins, and any index key in the body is ignored.
		_index = index;
	}
	
	public JSONObject getActionData() {
		return actionData;
	}
	
	public int getIndex() {
		return _index;
	}
}
