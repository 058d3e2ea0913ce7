/*
 * Handles AdCarouselRequest actions by fetching the school-admin ad carousel list through a
 * DrupalApiRequest and writing the outcome into the AdCarouselData held by the operation data.
 * execute stores the operation data and the model in fields. The asynchronous listener reads those
 * fields when the response arrives, so a later execute call changes where a pending callback
 * writes.
 */
package dli.actor.api.schoolAdmin;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.schoolAdmin.AdCarouselData;

import org.json.JSONException;

public class AdCarouselActor extends Actor {

	private Context context;
	private AdCarouselData adCarousel;
	private IOperationData op;

	public AdCarouselActor(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest actionReq, IOperationData data) {
		op = data;
		if (AdCarouselData.hasData(op)) {
			adCarousel = AdCarouselData.getData(op);
			switch (actionReq.getActionType()) {
			case AdCarouselRequest.ACTION_AD_CAROUSERL_LOAD:
				loadAdCarousel((AdCarouselRequest) actionReq);
				break;
			}
		}
		// Returns false in every case, including when no AdCarouselData is present and nothing
		// runs.
		return false;
	}

	@Override
	public boolean canDo(IActionRequest actionReq) {
		return (actionReq instanceof AdCarouselRequest);
	}

	private void loadAdCarousel(AdCarouselRequest acReq) {
		DrupalApiRequest apiRequest = new DrupalApiRequest("school_admin/ad_carousel");
		apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
			@Override
			public void onResult(DrupalApiResult result) {
				// On success the JSON array is stored. A failure with no data goes to
				// adCarouselError, and a failure with data goes to netError. A JSONException is
				// only printed, leaving the model unchanged.
				if (result.isSuccess()) {
					try {
						adCarousel.setAdCarouselList(result.getJsonArray());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (result.getData() == null) {
					adCarousel.adCarouselError(result.getMessages());
				} else {
					if (result.getData() != null) {
						adCarousel.netError(result.getMessages());
					}
				}
			}

			@Override
			public void onTimeout() {
				adCarousel.adCarouselError(context.getString(R.string.timeout_try_again));
			}
		});
		op.executeAction(apiRequest);
	}
}
