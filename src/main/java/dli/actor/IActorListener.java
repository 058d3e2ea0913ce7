/*
 * Receives the finishing actor and its request when an action completes.
 */
package dli.actor;

import dli.model.action.IActionRequest;

public interface IActorListener 
{
	public void onActionComplete(IActor actor, IActionRequest request);
}
