/*
 * Returns the coder that handles a given attribute type name.
 */
package dli.vo.coder;

public interface IAttributeCoderFactory {
	IAttributeCoder getAttributeCoder(String type);
}
