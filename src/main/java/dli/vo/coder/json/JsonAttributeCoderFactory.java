/*
 * Maps attribute type names to new JSON coder instances; AttributeCoderFactory caches each one, so
 * each known type is built once per factory.
 */
package dli.vo.coder.json;

import android.util.Log;

import dli.vo.coder.AttributeCoderFactory;
import dli.vo.coder.IAttributeCoder;
import dli.vo.coder.IAttributeCoderFactory;

public class JsonAttributeCoderFactory extends AttributeCoderFactory implements
		IAttributeCoderFactory {

	@Override
	protected IAttributeCoder createAttributeCoder(String type) {

		IAttributeCoder coder = null;
		// Names must match exactly, including case, so only the spelling "PageitemCollection"
		// reaches PageItemCollectionCoder.
		if ("BookTitle".equals(type)) {
			coder = new BookTitleCoder();
		} else if ("Color".equals(type)) {
			coder = new ColorCoder();
		} else if ("Interaction".equals(type)) {
			coder = new InteractionCoder();
		} else if ("Numeric".equals(type)) {
			coder = new NumericCoder();
		} else if ("PageItemBundle".equals(type)) {
			coder = new PageItemBundleCoder();
		} else if ("PageitemCollection".equals(type)) {
			coder = new PageItemCollectionCoder();
		} else if ("Position".equals(type)) {
			coder = new PositionCoder();
		} else if ("Position".equals(type)) {
			coder = new PositionCoder();
		} else if ("Rotation".equals(type)) {
			coder = new RotationCoder();
		} else if ("Size".equals(type)) {
			coder = new SizeCoder();
		} else if ("SourcePath".equals(type)) {
			coder = new SourcePathCoder();
		} else if ("SourcePathList".equals(type)) {
			coder = new SourcePathListCoder();
		} else if ("Switch".equals(type)) {
			coder = new SwitchCoder();
		} else if ("StringList".equals(type)) {
			coder = new StringListCoder();
		} else if ("Text".equals(type)) {
			coder = new TextCoder();
		} else {
			// An unknown type is logged and yields null; because the base cache treats a stored
			// null as absent, each later request for that type logs again.
			Log.d("trace", "unknow attr type " + type);
		}
		return coder;
	}

}
