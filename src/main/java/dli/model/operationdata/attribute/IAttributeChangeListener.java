/*
 * Callback that receives an attribute's name and its IOperationAttribute value on change.
 */
package dli.model.operationdata.attribute;

public interface IAttributeChangeListener
{
	public void onAttributeChanged( String attrName , IOperationAttribute attr ) ;
}
