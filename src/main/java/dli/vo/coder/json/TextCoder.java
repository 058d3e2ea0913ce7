/*
 * Maps a Text attribute to {"name", "type": "Text", "content"} and back, with the content as a
 * plain string.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Text;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text 的 Coder 實作.
 */
public class TextCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof Text))
			throw new RuntimeException("不合法資料輸入");
		JSONObject output = new JSONObject();
		try {
			output.put("name", attribute.getName());
			output.put("type", "Text");
			output.put("content", ((Text) attribute).getContent());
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
		Text text = null;
		try {
			// A type mismatch throws instead of returning null.
			if (!val.has("type") || !"Text".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			// The name is cast from get, so a non-string name throws ClassCastException rather
			// than returning null.
			text = new Text((String) val.get("name"));
			// getString also turns a number or boolean content into its text; for example, 12
			// becomes "12".
			text.setContent(val.getString("content"));
		} catch (JSONException ex) {
			ex.printStackTrace();
			text = null;
		}
		return text;
	}
}
