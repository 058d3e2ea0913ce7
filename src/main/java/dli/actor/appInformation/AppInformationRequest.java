/*
 * Carries an action type and an integer status to AppInformationActor, which acts only on
 * CHANGE_STATUS.
 */
package dli.actor.appInformation;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

public class AppInformationRequest extends ActionRequest implements IActionRequest {
	
	public static final int CHANGE_STATUS = 0;	
	
	private int _status;

	public AppInformationRequest(int actionType, int status) {
		super.actionType = actionType;
		this._status = status;
	}

	public int getStatus() {
		return _status;
	}
}
