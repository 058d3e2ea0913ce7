/*
 * Maps a StringList to {"name", "content": [strings], "type": "StringList"} and rebuilds it by
 * passing the decoded array to init in one call.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.StringList;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StringList 的 Coder 實作.
 */
public class StringListCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof StringList))
			throw new RuntimeException("不合法資料輸入");
		StringList data = (StringList) attribute;
		JSONObject output = new JSONObject();
		try {
			output.put("name", data.getName());
			JSONArray content = new JSONArray();
			// Strings go in list order, so index i of getList matches array index i.
			for (int i = 0; i < data.getList().length; i++) {
				content.put(data.getList()[i]);
			}
			output.put("content", content);
			// The type key is put last, so a failure on an earlier put leaves it out and decode
			// then rejects the object.
			output.put("type", "StringList");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return output;
	}

	/**
	 * Elements are read with getString and kept in array order, repeats included. An empty array
	 * gives an empty list. A missing "name" or "content" returns null.
	 */
	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (!(value instanceof JSONObject))
			throw new RuntimeException("輸入資料並非 JSONObject");
		JSONObject val = (JSONObject) value;
		StringList list = null;
		try {
			if (!val.has("type") || !"StringList".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			list = new StringList(val.getString("name"));
			// The array is sized first so init receives it complete; for content ["a","b"], items
			// has length 2.
			String[] items = new String[val.getJSONArray("content").length()];
			for (int i = 0; i < items.length; i++) {
				items[i] = val.getJSONArray("content").getString(i);
			}
			list.init(items);
		} catch (JSONException ex) {
			ex.printStackTrace();
			list = null;
		}
		return list;
	}
}
