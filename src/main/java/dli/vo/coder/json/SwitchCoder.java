/*
 * Maps a Switch to {"name", "type": "Switch", "content": "true" or "false"} and back, keeping the
 * flag as text.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Switch;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switch 的 Coder 實作.
 */
public class SwitchCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof Switch))
			throw new RuntimeException("不合法資料輸入");
		JSONObject output = new JSONObject();
		try {
			output.put("name", attribute.getName());
			output.put("type", "Switch");
			// Written as a string, not a JSON boolean, so decode compares text.
			output.put("content", ((Switch) attribute).getValue() ? "true"
					: "false");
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
		Switch sw = null;
		try {
			if (!val.has("type") || !"Switch".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			sw = new Switch((String) val.get("name"));
			// Only exactly "true" sets the switch; "false", "TRUE" or any other text leaves it
			// false. A JSON boolean true is also read by getString as "true".
			sw.setValue("true".equals(val.getString("content")));
		} catch (JSONException ex) {
			ex.printStackTrace();
			sw = null;
		}
		return sw;
	}

}
