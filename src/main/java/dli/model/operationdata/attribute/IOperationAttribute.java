/*
 * Attribute value type whose validateType checks it against another IOperationAttribute and
 * returns a boolean.
 */
package dli.model.operationdata.attribute;

public interface IOperationAttribute
{
	public boolean validateType( IOperationAttribute value );
}
