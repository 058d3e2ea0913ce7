/*
 * Maps a Numeric attribute to {"name", "type": "Numeric", "value"} and back, and decode refuses
 * input whose type tag differs.
 */
package dli.vo.coder.json;

import android.util.Log;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Numeric;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Numeric 的 Coder 實作.
 */
public class NumericCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		// Wrong attribute types are rejected with an unchecked exception rather than encoded.
		if (!(attribute instanceof Numeric)) throw new RuntimeException("不合法資料輸入");
		JSONObject output = new JSONObject();
		try {
			output.put("name", attribute.getName());
			output.put("type", "Numeric");
			output.put("value", ((Numeric) attribute).getValue());
		} catch (JSONException ex) {
			// A put failure is only printed, so the object may come back without some keys.
			ex.printStackTrace();
		}
		return output;
	}

	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (!(value instanceof JSONObject)) {
			Log.d("trace", "輸入資料並非 JSONObject");
			throw new RuntimeException("輸入資料並非 JSONObject");
		}
		JSONObject val = (JSONObject) value;
		Numeric number = null;
		try {
			// This RuntimeException is not a JSONException, so it leaves the method instead of
			// becoming null.
			if (!val.has("type") || !"Numeric".equals(val.get("type"))) {
				Log.d("trace", "不合法的資料輸入");
				throw new RuntimeException("不合法的資料輸入");
			}
			number = new Numeric(val.getString("name"));
			number.setValue(val.getDouble("value"));
		} catch (JSONException ex) {
			// A missing "name" or "value" ends here and the method returns null.
			ex.printStackTrace();
			number = null;
		}
		return number;
	}
}
