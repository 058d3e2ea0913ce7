/*
 * Loads assignment data for a message through Drupal API calls and writes the outcome into the
 * AssignListData held by the operation data. execute picks the list call or the per-user detail
 * call from the request's action type, sends it through op, and returns true once it is sent. The
 * matching listener later stores the result or an error and then calls actionComolete. The op and
 * assignList fields are replaced on every execute, and listeners read them when the reply arrives,
 * not when the request was sent.
 */
package dli.actor.msg;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.AssignListData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignListActor extends Actor {

	private Context context;
	private AssignListData assignList;
	private IOperationData op;

	public AssignListActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest action, IOperationData op) {
		this.op = op;
		// Without AssignListData on op nothing is sent and false is returned, the same as for an
		// unknown action type.
		if (AssignListData.hasData(op)) {
			assignList = AssignListData.getData(op);
			switch (action.getActionType()) {
			case AssignListRequest.ACTION_ASSIGN_LOAD_LIST:
				return loadList((AssignListRequest) action);
			case AssignListRequest.ACTION_ASSIGN_LOAD_DETAIL:
				return loadDetail((AssignListRequest) action);
			}
		}
		return false;
	}

	private boolean loadList(AssignListRequest request) {
		try {
			// Sends the message ID, a fixed mode of 2 and the group ID as data_id; a JSONException
			// from put is reported as a list error and returns false, so no listener is attached.
			DrupalApiRequest apiRequest = new DrupalApiRequest("card/load",
					new JSONObject().put("mid", request.getMsgID()).put("mode", 2)
							.put("data_id", request.getGroupID()));
			apiRequest.setApiListener(new ListApiListener(request));
			op.executeAction(apiRequest);
			return true;
		} catch (JSONException e) {
			assignList.listError(request.getMsgID(), e.getMessage());
			return false;
		}
	}

	private boolean loadDetail(AssignListRequest request) {
		try {
			// Both IDs are sent, and every error on this path is keyed by message ID and uid, so
			// only that user's entry is marked.
			DrupalApiRequest apiRequest = new DrupalApiRequest("card/userData",
					new JSONObject().put("mid", request.getMsgID()).put("uid", request.getUid()));
			apiRequest.setApiListener(new ItemApiListener(request));
			op.executeAction(apiRequest);
			return true;
		} catch (JSONException e) {
			assignList.itemError(request.getMsgID(), request.getUid(), e.getMessage());
			return false;
		}
	}

	@Override
	public boolean canDo(IActionRequest actionRequest) {
		return actionRequest instanceof AssignListRequest;
	}

	private class ListApiListener implements DrupalApiRequest.ApiListener {
		protected AssignListRequest request;

		public ListApiListener(AssignListRequest request) {
			this.request = request;
		}

		@Override
		public void onTimeout() {
			assignList.listError(request.getMsgID(), context.getString(R.string.timeout_refresh));
			actionComolete(request);
		}

		@Override
		public void onResult(DrupalApiResult result) {
			// Success stores the whole JSON object; a failure without data is a list error for
			// this message; a failure carrying data goes to netError with no message ID.
			// actionComolete runs after each of these.
			if (result.isSuccess()) {
				try {
					assignList.setResultObject(result.getJsonObject());
				} catch (JSONException e) {
					assignList.listError(request.getMsgID(), e.getMessage());
				}
			} else if (result.getData() == null) {
				assignList.listError(request.getMsgID(), result.getMessages());
			} else if (result.getData() != null) {
				assignList.netError(result.getMessages());
			}
			actionComolete(request);
		}
	}

	private class ItemApiListener implements DrupalApiRequest.ApiListener {
		protected AssignListRequest request;

		public ItemApiListener(AssignListRequest request) {
			this.request = request;
		}

		@Override
		public void onTimeout() {
			assignList.itemError(request.getMsgID(), request.getUid(), context.getString(R.string.timeout_refresh));
			actionComolete(request);
		}

		@Override
		public void onResult(DrupalApiResult result) {
			// Same three outcomes as the list listener, but a success stores only this user's
			// entry through setAssign.
			if (result.isSuccess()) {
				try {
					assignList.setAssign(request.getMsgID(), request.getUid(), result.getJsonObject());
				} catch (JSONException e) {
					assignList.itemError(request.getMsgID(), request.getUid(), e.getMessage());
				}
			} else if (result.getData() == null) {
				assignList.itemError(request.getMsgID(), request.getUid(), result.getMessages());
			} else if (result.getData() != null) {
				assignList.netError(result.getMessages());
			}
			actionComolete(request);
		}
	}
}
