/*
 * Copies the status carried by an AppInformationRequest into exam operation data when the
 * request's action type is CHANGE_STATUS.
 */
package dli.actor.appInformation;

import android.content.Context;

import dli.actor.Actor;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

public class AppInformationActor extends Actor {
	private int _status;

	public AppInformationActor() {
	}

	public AppInformationActor(Context context) {

	}
	
	@Override
	public boolean execute(IActionRequest request, IOperationData data) {
		// The cast runs before the action type is checked, so this method relies on canDo having
		// accepted only AppInformationRequest.
		_status = ((AppInformationRequest) request).getStatus();
		switch (request.getActionType()) {
		case AppInformationRequest.CHANGE_STATUS:
			((ExamOperationData) data).setStatus(_status);
			break;
		}
		// The result is false on every path, including after a status change.
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return request instanceof AppInformationRequest;
	}
}
