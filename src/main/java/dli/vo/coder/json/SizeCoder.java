/*
 * Stores a Size as "width,height" in one string under "content" and splits it back into two
 * doubles on decode.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Size;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Size 的 Coder 實作.
 */
public class SizeCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof Size)) {
			throw new RuntimeException("不合法資料輸入");
		}
		Size data = (Size) attribute;
		JSONObject output = new JSONObject();
		try {
			output.put("name", data.getName());
			output.put("type", "Size");
			// A width of 100.0 and a height of 50.0 give "100.0,50.0".
			output.put("content", data.getWidth() + "," + data.getHeight());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return output;
	}

	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (!(value instanceof JSONObject))
			throw new RuntimeException("輸入資料並非 JSONObject");
		JSONObject val = (JSONObject) value;
		Size size = null;
		try {
			if (!val.has("type") || !"Size".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			// Name and content are read with get and a cast, so a non-string value throws
			// ClassCastException, which escapes the JSONException handler.
			size = new Size(((String) val.get("name")));
			String[] attrContent = ((String) val.get("content")).split(",");
			// A missing comma or a non-numeric part also throws out unchecked.
			size.setSize(new Double(attrContent[0]), new Double(attrContent[1]));
		} catch (JSONException ex) {
			ex.printStackTrace();
			size = null;
		}
		return size;
	}
}
