/*
 * Converts one attribute to a serialized form and back again.
 */
package dli.vo.coder;

import dli.vo.attribute.IAttribute;

public interface IAttributeCoder {
	Object encode(IAttribute data);

	IAttribute decode(Object data);
}
