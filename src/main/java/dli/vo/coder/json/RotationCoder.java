/*
 * Maps a Rotation to {"name", "type": "Rotation", "content"} with the angle as a number, and reads
 * it back with getDouble.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Rotation;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rotation 的 Coder 實作.
 */
public class RotationCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof Rotation))
			throw new RuntimeException("不合法資料輸入");
		Rotation data = (Rotation) attribute;
		JSONObject output = new JSONObject();
		try {
			output.put("name", data.getName());
			output.put("type", "Rotation");
			// Stored as a JSON number, unlike Position and Size, which pack their values into a
			// string.
			output.put("content", data.getRotation());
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
		Rotation rotation = null;
		try {
			// A type mismatch throws out of the method instead of returning null.
			if (!val.has("type") || !"Rotation".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			rotation = new Rotation(val.getString("name"));
			// getDouble takes a number or a numeric string; anything else throws JSONException,
			// and decode then returns null.
			rotation.setRotation(val.getDouble("content"));
		} catch (JSONException ex) {
			ex.printStackTrace();
			rotation = null;
		}
		return rotation;
	}
}
