/*
 * Stores a Position's coordinates as one "x,y" string under "content" and parses that string back
 * into two doubles.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Position;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position 的 Coder 實作.
 */
public class PositionCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof Position)) throw new RuntimeException("不合法資料輸入");
		Position data = (Position) attribute;
		JSONObject output = new JSONObject();
		try {
			output.put("name", data.getName());
			output.put("type", "Position");
			// For x 3.0 and y 4.5 the content is "3.0,4.5".
			output.put("content", data.getX() + "," + data.getY());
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
		Position position = null;
		try {
			if (!val.has("type") || !"Position".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			position = new Position(val.getString("name"));
			// Only the first two parts are used. A string without a comma, or with a non-numeric
			// part, throws an unchecked exception that the JSONException handler does not catch.
			String[] attrContent = val.getString("content").split(",");
			position.setPosition(new Double(attrContent[0]), new Double(
					attrContent[1]));
		} catch (JSONException ex) {
			ex.printStackTrace();
			position = null;
		}
		return position;
	}
}
