/*
 * Turns ContactBookRequest actions into Drupal API calls for the contact book overview, class and
 * teacher rankings, and class and teacher detail, and writes the responses into the
 * ContactBookData found in the operation data. execute keeps the operation data and the model in
 * fields, and the listeners read those fields when the response arrives. Every call sends the
 * start and end dates. Only the two ranking loads add search, sort and paging. Each result ends in
 * a model setter, contactBookError or netError, and a timeout ends in contactBookError with a
 * localized message.
 */
package dli.actor.api.schoolAdmin;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.schoolAdmin.ContactBookData;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactBookActor extends Actor {

	private Context context;
	private ContactBookData contactBook;
	private IOperationData op;

	public ContactBookActor(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest actionReq, IOperationData data) {
		// Without ContactBookData in the operation data, execute does nothing; an action type
		// outside the five constants is also ignored.
		op = data;
		if (ContactBookData.hasData(op)) {
			contactBook = ContactBookData.getData(op);
			switch (actionReq.getActionType()) {
			case ContactBookRequest.ACTION_CLASS_RANK_LOAD:
				loadClassRank((ContactBookRequest) actionReq);
				break;
			case ContactBookRequest.ACTION_CLASS_DETAIL_LOAD:
				loadClassDetail((ContactBookRequest) actionReq);
				break;
			case ContactBookRequest.ACTION_TEACHER_RANK_LOAD:
				loadTeacherRank((ContactBookRequest) actionReq);
				break;
			case ContactBookRequest.ACTION_TEACHER_DETAIL_LOAD:
				loadTeacherDetail((ContactBookRequest) actionReq);
				break;
			case ContactBookRequest.ACTION_OVERVIEW_LOAD:
				loadOverview((ContactBookRequest) actionReq);
				break;
			}
		}
		// Returns false for every request, handled or not.
		return false;
	}

	@Override
	public boolean canDo(IActionRequest actionReq) {
		return (actionReq instanceof ContactBookRequest);
	}

	private void loadClassRank(ContactBookRequest acReq) {
		try {
			// Payload for the class ranking: the date range plus search text and sort code;
			// building it can throw JSONException, which skips the submit.
			DrupalApiRequest apiRequest = new DrupalApiRequest(
					"school_admin/contactBook/class_ranking",
					new JSONObject().put("start", acReq.getStartDate()).put("end", acReq.getEndDate())
							.put("search", acReq.getSearch()).put("sort", acReq.getSort()));
			// Paging goes through setPager rather than the JSON payload.
			apiRequest.setPager(acReq.getSize(), acReq.getPage());
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					// Success stores the ranking array and the page max and page number reported
					// by the response. A failed result without data becomes a contact book error,
					// and one with data becomes a network error.
					if (result.isSuccess()) {
						try {
							contactBook.setClassRankList(result.getJsonArray());
							contactBook.setClassRankPageMax(result.getPageMax());
							contactBook.setClassRankPageNO(result.getPageNo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						contactBook.contactBookError(result.getMessages());
					} else {
						if (result.getData() != null) {
							contactBook.netError(result.getMessages());
						}
					}
				}

				@Override
				public void onTimeout() {
					contactBook.contactBookError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadClassDetail(ContactBookRequest acReq) {
		try {
			// The class detail is keyed by gid and sets no pager, so the request's paging stays 0.
			DrupalApiRequest apiRequest = new DrupalApiRequest(
					"school_admin/contactBook/class_type_detail",
					new JSONObject().put("start", acReq.getStartDate()).put("end", acReq.getEndDate())
							.put("gid", acReq.getId()));
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						try {
							// The detail response is read as one JSON object, unlike the ranking
							// array.
							contactBook.setClassDetail(result.getJsonObject());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						contactBook.contactBookError(result.getMessages());
					} else {
						if (result.getData() != null) {
							contactBook.netError(result.getMessages());
						}
					}
				}
				@Override
				public void onTimeout() {
					contactBook.contactBookError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadTeacherRank(ContactBookRequest acReq) {
		try {
			// Same payload shape as the class ranking, sent to the teacher ranking command.
			DrupalApiRequest apiRequest = new DrupalApiRequest(
					"school_admin/contactBook/teacher_ranking",
					new JSONObject().put("start", acReq.getStartDate()).put("end", acReq.getEndDate())
							.put("search", acReq.getSearch()).put("sort", acReq.getSort()));
			apiRequest.setPager(acReq.getSize(), acReq.getPage());
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						try {
							// Teacher ranking results and their page bounds fill the
							// teacher-specific fields, separate from the class ranking ones.
							contactBook.setTeacherRankList(result.getJsonArray());
							contactBook.setTeacherRankPageMax(result.getPageMax());
							contactBook.setTeacherRankPageNO(result.getPageNo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						contactBook.contactBookError(result.getMessages());
					} else {
						if (result.getData() != null) {
							contactBook.netError(result.getMessages());
						}
					}
				}

				@Override
				public void onTimeout() {
					contactBook.contactBookError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadTeacherDetail(ContactBookRequest acReq) {
		try {
			// The teacher detail sends the request id under owner instead of gid.
			DrupalApiRequest apiRequest = new DrupalApiRequest(
					"school_admin/contactBook/teacher_type_detail",
					new JSONObject().put("start", acReq.getStartDate()).put("end", acReq.getEndDate())
							.put("owner", acReq.getId()));
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						try {
							contactBook.setTeacherDetail(result.getJsonObject());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						contactBook.contactBookError(result.getMessages());
					} else {
						if (result.getData() != null) {
							contactBook.netError(result.getMessages());
						}
					}
				}
				@Override
				public void onTimeout() {
					contactBook.contactBookError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadOverview(ContactBookRequest acReq) {
		try {
			// The overview payload is only the date range; it sets no pager and no search or sort.
			DrupalApiRequest apiRequest = new DrupalApiRequest(
					"school_admin/contactBook/overview",
					new JSONObject().put("start", acReq.getStartDate()).put("end", acReq.getEndDate()));
			apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						try {
							// A parse failure is printed and the overview is left as it was.
							contactBook.setOverview(result.getJsonObject());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (result.getData() == null) {
						contactBook.contactBookError(result.getMessages());
					} else {
						if (result.getData() != null) {
							contactBook.netError(result.getMessages());
						}
					}
				}

				@Override
				public void onTimeout() {
					contactBook.contactBookError(context.getString(R.string.timeout_try_again));
				}
			});
			op.executeAction(apiRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
