/*
 * Queues action requests from an IOperationData and hands each one to every registered actor that
 * accepts it. A request arrives through onActionRequestSend, is pooled by its hashCode, and a
 * start intent routes it through ActionService back into executeAction. Actors that accept work
 * asynchronously stay attached to the request until they call onActionComplete. When the pool
 * empties, either path stops ActionService.
 */
package dli.model.singleton;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import dli.actor.IActor;
import dli.actor.IActorListener;
import dli.model.action.IActionRequest;
import dli.model.action.IActionRequestListener;
import dli.model.operationdata.IOperationData;

import java.util.LinkedList;

public class Controller implements IActionRequestListener, IActorListener{
	
	
	private SparseArray<IActionRequest> requestPool = new SparseArray<IActionRequest>();//以hashCode為鍵存放request，節省記憶體資源
	private Context context;
	private IOperationData op;
	/**
	 * Each actor appears at most once; addActor checks membership before adding it.
	 */
	private LinkedList<IActor> actors;
	
	public Controller(IOperationData op, Context context)
	{
		this.context = context;
		this.op = op;
		// Registering here means every request that op sends reaches onActionRequestSend.
		op.addActionRequestListener(this);
		this.actors = new LinkedList<IActor>();
	}
	
	public IOperationData getOperationData()
	{
		return op;
	}
	
	public void addActor(IActor actor)
	{
		if(!this.actors.contains(actor))
		{
			this.actors.add(actor);
			// Lets the actor report finished work through onActionComplete.
			actor.addActorListener(this);
		}
	}
	
	public void removeActor(IActor actor)
	{
		this.actors.remove(actor);
	}
	
	@Override
	public void onActionComplete(IActor actor, IActionRequest actionRequest) {
		
		//每個request(包含hashcode) Action Service同時只處理一個execute
		//但每個request中加入actor東西可以processing
		//直到request complete才從requestPool中刪除
		
		if(actionRequest != null)
		{
			if(actor != null)
			{
				Log.d(Singleton.MVCTrace, "ActionComplete: "+actionRequest.toString()+" => "+actor.toString());
				// The actor is detached before keepWaiting is checked, so the check reflects only
				// the actors still working.
				actionRequest.removeActor(actor);
			}
			
			if(!actionRequest.keepWaiting())
			{
				requestPool.remove(actionRequest.hashCode());
				if(Singleton.debug)
				{
					Intent intent = new Intent();
					intent.setClass(context, ActionService.class);
					intent.putExtra(ActionService.ActionState, ActionService.ActionComplete);
					// Tells the debug notification to lower its waiting count.
					context.startService(intent);
				}
			}
			else Log.d(Singleton.MVCTrace, "request remain other actors");
				
		}
		// This check also runs when actionRequest is null, so a null completion can still stop the
		// service.
		if(this.requestPool.size() == 0)//沒其他動作了
			completeAll();
		else Log.d(Singleton.MVCTrace, "waiting request remain: "+this.requestPool.size());
	}


	@Override
	public void onActionRequestSend(IActionRequest actionRequest) {
		
		if(actionRequest != null && context != null)
		{
			// The request must be pooled before the service is started, because executeAction
			// finds it only by this key.
			this.requestPool.put(actionRequest.hashCode(), actionRequest);

			Intent intent = new Intent();
			intent.setClass(context, ActionService.class);
			intent.putExtra(ActionService.Action, actionRequest.hashCode());
			intent.putExtra(ActionService.ActionState, ActionService.ActionStart);
			context.startService(intent);
		}
	}

	/**
	 * Called by ActionService with the key sent by onActionRequestSend; a key that is no longer
	 * pooled does nothing except the empty-pool check.
	 */
	void executeAction(int hashCode)
	{
		IActionRequest actionRequest = this.requestPool.get(hashCode);
		//execute Action for every Actors
		if(actionRequest != null)
		{
			//依序執行是否存在著复数actor
			for(IActor actor : this.actors)
			{
				// An actor is attached only when it accepts the request and execute returns true.
				// For example, with two actors where only the second returns true, the request
				// keeps waiting until that actor calls onActionComplete.
				if(actor.canDo(actionRequest))
				  if(actor.execute(actionRequest, this.op))
					actionRequest.addActor(actor);
			}
			if(actionRequest.keepWaiting())
			{
				if(Singleton.debug)
				{
					Intent intent = new Intent();
					intent.setClass(context, ActionService.class);
					intent.putExtra(ActionService.ActionState, ActionService.ActionWaiting);
					context.startService(intent);
				}
			}
			else this.requestPool.remove(hashCode);
		}
		if(this.requestPool.size() == 0)//沒其他動作了
			completeAll();
	}
	
	private void completeAll()
	{
		Intent intent = new Intent();
		intent.setClass(context, ActionService.class);
		context.stopService(intent);
	}

}
