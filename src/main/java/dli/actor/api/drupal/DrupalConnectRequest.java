/*
 * Action request carrying the host URL that the start-client action (type 0) connects to.
 */
package dli.actor.api.drupal;

import dli.actor.book.ActionRequest;

public class DrupalConnectRequest extends ActionRequest {
	
	public final static int ACTION_START_DRUPAL_CLIENT = 0;
	private String host;

	public DrupalConnectRequest(String url) {
		this.actionType = ACTION_START_DRUPAL_CLIENT;
		this.host = url;
	}
	
	public String getHost() {
		return host;
	}

}
