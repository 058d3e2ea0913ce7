/*
 * Converts a Color attribute to a JSON object holding its name, a "Color" type tag and the color
 * value as hex text, and back.
 */
package dli.vo.coder.json;

import dli.vo.attribute.Color;
import dli.vo.attribute.IAttribute;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (attribute instanceof Color == false) {
			throw new RuntimeException("不合法資料輸入");
		}
		JSONObject output = new JSONObject();
		
		try {
			output.put("name", attribute.getName());
			output.put("type", "Color");
			// toHexString writes the int as unsigned hex, so -16776961 becomes "ff0000ff" with no
			// sign.
			output.put("color", Integer.toHexString(((Color)attribute).getColor()));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return output;
	}

	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (value instanceof JSONObject == false) {
			throw new RuntimeException("輸入資料並非 JSONObject");
		}
		JSONObject val = (JSONObject)value;
		Color c = null;
		
		try {
			if (val.has("type") == false || "Color".equals(val.getString("type")) == false) {
				throw new RuntimeException("不合法的資料輸入");
			}
			c = new Color((String)val.get("name"));
			// Parsing as a Long accepts values above Integer.MAX_VALUE; intValue keeps the low 32
			// bits, so "ff0000ff" gives 4278190335 and then -16776961 again.
			c.setColor(Long.valueOf(val.getString("color"), 16).intValue());
		} catch (JSONException ex) {
			ex.printStackTrace();
			c = null;
		}
		return c;
	}

}
