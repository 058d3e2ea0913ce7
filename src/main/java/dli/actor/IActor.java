/*
 * Contract for actors: canDo checks whether a request fits, and execute runs it against operation
 * data.
 */
package dli.actor;

import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

public interface IActor {
	public boolean execute(IActionRequest request,IOperationData data);
	public boolean canDo(IActionRequest request);
	public void addActorListener(IActorListener listener);
}
