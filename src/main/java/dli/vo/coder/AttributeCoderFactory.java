/*
 * Caches one attribute coder per type string, created on first request by createAttributeCoder; a
 * null result is asked for again on each later request.
 */
package dli.vo.coder;

import java.util.HashMap;
import java.util.Map;

public abstract class AttributeCoderFactory implements IAttributeCoderFactory {

	private Map<String, IAttributeCoder> coders = new HashMap<String, IAttributeCoder>();
	
	@Override
	public IAttributeCoder getAttributeCoder(String type) {
		if (coders.get(type) == null) {
			coders.put(type, createAttributeCoder(type));
		}
		return coders.get(type);
	}
	
	protected abstract IAttributeCoder createAttributeCoder(String type);
}
