package dli.actor.api.drupal;

import dli.core.app.api.drupal.DrupalApiResult;
import dli.model.action.IActionRequest;

// Api listener adapter that keeps the request it was created for.

public class ApiPagerListener implements DrupalApiRequest.ApiListener {
	
	/**
	 * Set once at construction and never changed, so getRequest always returns the request this
	 * listener was built for.
	 */
	private IActionRequest request;

	public ApiPagerListener(IActionRequest request){
		this.request = request;
	}
	
	public IActionRequest getRequest(){
		return this.request;
	}
	
	/**
	 * Both callbacks do nothing here, so a subclass overrides only the ones it needs.
	 */
	@Override
	public void onResult(DrupalApiResult result) {
	}

	@Override
	public void onTimeout() {
	}

}
