/*
 * For a task-load request on bonus task operation data, posts achieve/feed with empty arguments
 * through the operation data. The async result goes to BonusTaskData as loaded tasks, a load
 * error, or a net error. op and bonusTaskData are stored per execute and read later by the
 * listener.
 */
package dli.actor.bonus;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.bonus.BonusTaskData;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusTaskActor extends Actor {

	private BonusTaskData bonusTaskData;
	private IOperationData op;
	private Context context;

	public BonusTaskActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData data) {
		op = data;
		// Operation data of any other kind is ignored.
		if (op instanceof BonusTaskData.IBonusTaskDataOperationData) {
			bonusTaskData = ((BonusTaskData.IBonusTaskDataOperationData) op)
					.getBonusTaskData();
			switch (request.getActionType()) {
			case BonusTaskRequest.ACTION_TASK_LOAD:
				loadTaskList((BonusTaskRequest) request);
				break;
			}
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return request instanceof BonusTaskRequest;
	}

	/**
	 * 任務
	 */
	private boolean loadTaskList(BonusTaskRequest request) {
		// No field of the request is sent; the arguments are an empty object.
		DrupalApiRequest dataRequest = new DrupalApiRequest("achieve/feed", new JSONObject());

		dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

			@Override
			public void onTimeout() {
				bonusTaskData.onTaskLoadError(context
						.getString(R.string.timeout_try_again));
			}

			@Override
			public void onResult(DrupalApiResult result) {
				if (result.isSuccess()) {
					try {
						// A successful result with a null array produces no callback. A JSON
						// exception is only printed.
						if (result.getJsonArray() != null) {
							bonusTaskData.onTaskLoaded(result.getJsonArray());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (result.getData() == null) {
						bonusTaskData.onTaskLoadError(result.getMessages());
					} else if (result.getData() != null) {
						bonusTaskData.onNetError(result.getMessages());
					}

				}

			}
		});

		op.executeAction(dataRequest);
		// The result is always false and execute does not use it.
		return false;
	}

}
