/*
 * Base for actors: it keeps listeners and notifies them in insertion order when a subclass calls
 * actionComolete, leaving canDo and execute to subclasses.
 */
package dli.actor;

import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.util.ArrayList;

public abstract class Actor
implements IActor 
{
	private ArrayList<IActorListener> actorListener=new ArrayList<IActorListener>();
	
	
	@Override
	public void addActorListener(IActorListener listener) 
	{
		// indexOf compares with equals, so adding the same listener twice keeps one entry.
		if(actorListener.indexOf(listener)==-1) actorListener.add(listener);
	}
	
	@Override
	public abstract boolean execute(IActionRequest request, IOperationData data);

	@Override
	public abstract boolean canDo(IActionRequest request);
	
	protected void actionComolete(IActionRequest request)
	{
		for (IActorListener listener : actorListener) {
			listener.onActionComplete(this, request);
		}
	}
}
