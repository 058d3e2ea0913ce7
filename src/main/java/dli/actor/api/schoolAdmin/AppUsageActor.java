/*
 * Turns AppUsageRequest actions into Drupal API calls for the app usage overview, one class's
 * detail and the class ranking, and writes each response into the AppUsageData found in the
 * operation data. execute saves the operation data and the model in fields before dispatching, and
 * the listeners read those fields when the response arrives. Each loader builds the request,
 * attaches a listener, then submits it through op.executeAction. A response ends in a model
 * setter, appUsageError or netError, and a timeout ends in appUsageError with a localized message.
 */
package dli.actor.api.schoolAdmin;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.schoolAdmin.AppUsageData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUsageActor extends Actor {

	private Context context;
	private AppUsageData appUsage;
	private IOperationData op;

	public AppUsageActor(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest actionReq, IOperationData data) {
		// Nothing is dispatched when the operation data holds no AppUsageData, and an unknown
		// action type is ignored too.
		op = data;
		if (AppUsageData.hasData(op)) {
			appUsage = AppUsageData.getData(op);
			switch (actionReq.getActionType()) {
			case AppUsageRequest.ACTION_OVERVIEW_LOAD:
				loadOverview((AppUsageRequest) actionReq);
				break;
			case AppUsageRequest.ACTION_CLASS_DETAIL_LOAD:
				loadClassDetail((AppUsageRequest) actionReq);
				break;
			case AppUsageRequest.ACTION_CLASS_RANK_LOAD:
				loadClassRank((AppUsageRequest) actionReq);
				break;
			}
		}
		// Always false, whether or not a load was started.
		return false;
	}

	@Override
	public boolean canDo(IActionRequest actionReq) {
		return (actionReq instanceof AppUsageRequest);
	}

	private void loadOverview(AppUsageRequest acReq) {
		DrupalApiRequest apiRequest = new DrupalApiRequest("school_admin/app_usage/overview");
		apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
			@Override
			public void onResult(DrupalApiResult result) {
				// On success the object is stored. A failed result without data reports an app
				// usage error, and one with data reports a network error. Parse failures are only
				// printed.
				if (result.isSuccess()) {
					try {
						appUsage.setOverview(result.getJsonObject());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (result.getData() == null) {
					appUsage.appUsageError(result.getMessages());
				} else {
					if (result.getData() != null) {
						appUsage.netError(result.getMessages());
					}
				}
			}

			@Override
			public void onTimeout() {
				appUsage.appUsageError(context.getString(R.string.timeout_try_again));
			}
		});
		op.executeAction(apiRequest);
	}

	private void loadClassDetail(AppUsageRequest acReq) {
		try {
			// The class id is sent as gid. put can throw JSONException, caught at the end, and
			// then no request is submitted.
			DrupalApiRequest apiRequest = new DrupalApiRequest("school_admin/app_usage/class_detail",
					new JSONObject().put("gid", acReq.getId()));
			apiRequest.setPager(acReq.getSize(), acReq.getPage());
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						try {
							appUsage.setClassDetailList(result.getJsonObject());
							// Page max and current page are taken from the response, not copied
							// from the requested values.
							appUsage.setClassDetailPageMax(result.getPageMax());
							appUsage.setClassDetailPageNO(result.getPageNo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						appUsage.appUsageError(result.getMessages());
					} else {
						if (result.getData() != null) {
							appUsage.netError(result.getMessages());
						}
					}
				}

				@Override
				public void onTimeout() {
					appUsage.appUsageError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadClassRank(AppUsageRequest acReq) {
		try {
			// Search text and sort code go in the payload, while size and page travel separately
			// through setPager.
			DrupalApiRequest apiRequest = new DrupalApiRequest("school_admin/app_usage/class_ranking",
					new JSONObject().put("search", acReq.getSearch()).put("sort", acReq.getSort()));
			apiRequest.setPager(acReq.getSize(), acReq.getPage());
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						try {
							// The ranking is read as a JSON array, while the detail response is
							// read as an object.
							appUsage.setClassRankList(result.getJsonArray());
							appUsage.setClassRankPageMax(result.getPageMax());
							appUsage.setClassRankPageNO(result.getPageNo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						appUsage.appUsageError(result.getMessages());
					} else {
						if (result.getData() != null) {
							appUsage.netError(result.getMessages());
						}
					}
				}

				@Override
				public void onTimeout() {
					appUsage.appUsageError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
