/*
 * Contract for operation state: named attribute values, per-attribute change listeners and action
 * requests. doRequest takes an action ID plus a parameter map, executeAction takes a ready
 * IActionRequest, and action-request listeners are registered and removed through the last two
 * methods.
 */
package dli.model.operationdata;

import dli.model.action.IActionRequest;
import dli.model.action.IActionRequestListener;
import dli.model.operationdata.attribute.IAttributeChangeListener;
import dli.model.operationdata.attribute.IOperationAttribute;

import java.util.HashMap;

public interface IOperationData
{
	public boolean	setAttribute( String name , IOperationAttribute value );
	
	public IOperationAttribute getAttribute( String name );
	
	public void doRequest( String actionID , HashMap<String , Object > paramData );
	
	public void executeAction( IActionRequest action );
	
	public void addAttributeEventListener( String attrName , IAttributeChangeListener listener );
	
	public void removeAttributeEventListener( String attrName , IAttributeChangeListener listener );

	public void addActionRequestListener( IActionRequestListener listener );
	
	public void removeActionRequestListener( IActionRequestListener listener );
}
