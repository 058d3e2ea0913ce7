package dli.vo.coder;

import dli.vo.attribute.IAttribute;

public class AttributeHolderCoder {

	protected IAttributeCoderFactory attributeCoderFactory;
	
	/**
	 * Encodes an attribute with the coder registered for its type.
	 */
	protected final Object attributeEncode(IAttribute data) {
		return attributeCoderFactory.getAttributeCoder(data.getType()).encode(data);
	}
	
	/**
	 * The type argument picks the coder; data is passed to it unchanged. A type with no coder
	 * gives null.
	 */
	protected final IAttribute attributeDecode(String type, Object data) {
		IAttributeCoder coder = attributeCoderFactory.getAttributeCoder(type);
		return coder != null ? coder.decode(data) : null;
	}
}
