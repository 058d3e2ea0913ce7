/*
 * Reads and changes the user's official-account list through the remote API and stores the results
 * in OfficialData from the operation data. A paged load keeps a page counter across calls and
 * calls actionComolete with the request on every outcome. A follow call sends a follow value and
 * code and, on success, updates OfficialData. loadAll fetches the full follow list, but only when
 * myStar is "1". follow and loadAll do not call actionComolete.
 */
package dli.actor.user;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.ApiPagerListener;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.OfficialData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialActor extends Actor{
	private IOperationData op;
	private OfficialData official;
	/**
	 * Zero-based page last requested. It lives between calls so that a non-reset load fetches the
	 * next page.
	 */
	private int pageNo;
	private Context context;
	
	public OfficialActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(final IActionRequest request, IOperationData op) {
		this.op = op;
		// Nothing runs unless OfficialData is present in the operation data.
		if (OfficialData.hasData(op)) {
			this.official = OfficialData.getData(this.op);
			switch (request.getActionType()) {
			case OfficialRequest.ACTION_OFFICIAL_LOAD:
				this.load((OfficialRequest)request);
				break;
			case OfficialRequest.ACTION_OFFICIAL_FOLLOW:
				this.follow((OfficialRequest)request);
				break;
			case OfficialRequest.ACTION_ALL_OFFICIAL_LOAD:
				this.loadAll((OfficialRequest)request);
				break;
			}
		}

		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof OfficialRequest);
	}
	
	private void loadAll(final OfficialRequest request){
		final DrupalApiRequest officialData;
		try {
			officialData = new DrupalApiRequest("group/official/user/list",
					new JSONObject().put("myStar", request.getMyStar())
							.put("search", request.getSearch()));
			
			// For any other myStar value the request is built but never sent, and no callback
			// runs.
			if (request.getMyStar().equals("1")) {
				officialData.setApiListener(new DrupalApiRequest.ApiListener() {
					
					@Override
					public void onResult(DrupalApiResult result) {
						if (result.isSuccess()) {
							try {
								official.setAllFollowList(result.getJsonArray());
							} catch (JSONException e) {
								// A parse failure reports the server's messages rather than the
								// exception text.
								official.officialError(result.getMessages());
							}
						}else{
							if (result.getData()==null) {
								official.officialError(result.getMessages());
							}else if(result.getData()!=null){
								official.netError(result.getMessages());
							}
						}
					}
					
					@Override
					public void onTimeout() {
						official.officialError(context.getString(R.string.timeout_try_again));
					}
				});
				op.executeAction(officialData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
	private boolean load(final OfficialRequest request){
		ApiPagerListener pager = new ApiPagerListener(request) {

			@Override
			public void onTimeout() {
				official.officialError(context.getString(R.string.timeout_refresh));
				actionComolete(getRequest());
			}

			@Override
			public void onResult(DrupalApiResult result) {
				if (result.isSuccess()) {
					try {
						
						JSONArray resultData = result.getJsonArray();
						if (resultData != null) {
							// The counter takes the page number the server returned. OfficialData
							// receives it plus one; for example, server page 0 is passed as 1.
							pageNo = result.getPageNo();
							official.msgListPager(resultData, pageNo + 1,
									result.getPageMax());
							actionComolete(getRequest());
						} else {
							official.officialError("null list");
							actionComolete(getRequest());
						}

					} catch (JSONException e) {
						official.officialError(e.getMessage());
						actionComolete(getRequest());
					}
				} else {
					if (result.getData()==null) {
						official.officialError(result.getMessages());
					}else if(result.getData()!=null){
						official.netError(result.getMessages());
					}
					actionComolete(getRequest());
				}
			}
		};
		
		// Example: a reset load clears the list and asks for page 0; the next two non-reset loads
		// ask for pages 1 and 2.
		if (request.isReset()) {
			this.official.setList(null);
			pageNo = 0;
		}else{
			pageNo += 1;
		}
		
		return pagerLoad(pager, pageNo);
	}
	
	private boolean pagerLoad(ApiPagerListener pager, int page) {
		OfficialRequest request = ((OfficialRequest) pager.getRequest());
		// With no request there is nothing to send, so the action is completed at once and false
		// is returned.
		if (request == null) {
			actionComolete(pager.getRequest());
			return false;
		}

		DrupalApiRequest officialData = null;
		try {
			officialData = new DrupalApiRequest(
					"group/official/user/list",
					new JSONObject().put("myStar", request.getMyStar())
							.put("search", request.getSearch()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Ten items per page; page is the counter computed in load.
		officialData.setPager(10, page);
		officialData.setApiListener(pager);

		op.executeAction(officialData);
		return true;
	}

	private void follow(final OfficialRequest request) {
		final DrupalApiRequest officialData;
		try {
			officialData = new DrupalApiRequest("group/official/user/follow",
					new JSONObject().put("follow", request.getFollow())
							.put("code", request.getCode()));

			officialData.setApiListener(new DrupalApiRequest.ApiListener() {

				@Override
				public void onTimeout() {
					official.officialError(context.getString(R.string.timeout_try_again));
				}

				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						// OfficialData is updated only after the server accepts the change, using
						// the values from the request.
						official.editFollow(request.getFollow(),request.getCode());
					}else{
						
						if (result.getData()==null) {
							official.officialError(result.getMessages());
						}else if(result.getData()!=null){
							official.netError(result.getMessages());
						}
						
					}
				}
			});
			op.executeAction(officialData);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
}
