/*
 * Action request that selects the ad carousel load and carries only its action type.
 */
package dli.actor.api.schoolAdmin;

import dli.actor.book.ActionRequest;

public class AdCarouselRequest extends ActionRequest{
	
	public final static int ACTION_AD_CAROUSERL_LOAD = 0;
	
	public AdCarouselRequest(int action) {
		this.actionType = action;
	}

}
