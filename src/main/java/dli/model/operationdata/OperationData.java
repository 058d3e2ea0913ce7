/*
 * Base implementation that turns requests into IActionRequest objects and pushes them to
 * registered action listeners. doRequest wraps the action ID and parameter map in an
 * OriginalRequest and hands it to executeAction. executeAction calls every listener in
 * registration order on the caller's thread. Listener lists are plain ArrayLists with no locking,
 * so callers share them unguarded.
 */
package dli.model.operationdata;

import dli.model.action.IActionRequest;
import dli.model.action.IActionRequestListener;
import dli.model.action.OriginalRequest;
import dli.model.operationdata.attribute.IAttributeChangeListener;
import dli.model.operationdata.attribute.IOperationAttribute;

import java.util.ArrayList;
import java.util.HashMap;

public class OperationData implements IOperationData
{
	/**
	 * Registration order is kept, and the indexOf checks in the add methods keep each listener
	 * (compared by equals) in the list at most once.
	 */
	private ArrayList<IActionRequestListener>                     actionRequestListener = new ArrayList<IActionRequestListener>();
	private ArrayList<IAttributeChangeListener>                   attributeListener     = new ArrayList<IAttributeChangeListener>();
	
	public OperationData(  )
	{
		
	}
	
	
	@Override
	public boolean setAttribute(String name, IOperationAttribute value)
	{
		return false;
	}

	@Override
	public IOperationAttribute getAttribute(String name)
	{
		return null;
	}

	@Override
	public void doRequest(String actionID, HashMap<String, Object> paramData)
	{
		this.executeAction( new OriginalRequest( actionID , paramData ));
	}

	@Override
	public void executeAction(IActionRequest action)
	{
		// Iterating the list directly means a listener that adds or removes action listeners
		// inside onActionRequestSend makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for(  IActionRequestListener handler : actionRequestListener  )
		{
			handler.onActionRequestSend( action );
		}
	}

	@Override
	public void addAttributeEventListener(String attrName,
			IAttributeChangeListener listener)
	{
		if( attributeListener.indexOf( listener ) == -1 )
		{
			attributeListener.add( listener );
		}
	}

	@Override
	public void removeAttributeEventListener(String attrName,
			IAttributeChangeListener listener)
	{

	}

	@Override
	public void addActionRequestListener(IActionRequestListener listener)
	{
		if( actionRequestListener.indexOf( listener ) == -1 )
		{
			actionRequestListener.add( listener );
		}
	}

	@Override
	public void removeActionRequestListener(IActionRequestListener listener)
	{
		// Removes the first equal entry; passing a listener that was never added leaves the list
		// unchanged.
		actionRequestListener.remove( listener );
	}
	

	
}
