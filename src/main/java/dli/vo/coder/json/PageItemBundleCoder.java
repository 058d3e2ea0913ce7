/*
 * Maps a PageItemBundle to {"name", "type": "PageItemBundle", "content": [...]} and rebuilds it by
 * adding each array string back as a bundle entry.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.PageItemBundle;
import dli.vo.coder.IAttributeCoder;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PageItemBundle 的 Coder 實作.
 */
public class PageItemBundleCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof PageItemBundle))
			throw new RuntimeException("不合法資料輸入");
		JSONObject output = new JSONObject();
		try {
			output.put("name", attribute.getName());
			output.put("type", "PageItemBundle");
			// The content is wrapped as a list so the JSONArray keeps its order: element i of
			// getContent becomes array index i.
			output.put("content", new JSONArray(Arrays.asList(((PageItemBundle) attribute).getContent())));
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
		PageItemBundle bundle = null;
		try {
			// A missing or different type tag throws straight out; only JSON read failures turn
			// into a null result.
			if (!val.has("type") || !"PageItemBundle".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			bundle = new PageItemBundle(val.getString("name"));
			for (int i = 0; i < val.getJSONArray("content").length(); i++) {
				// Entries are added in array order, and an empty array gives a bundle with no
				// entries.
				bundle.addBundle(val.getJSONArray("content").getString(i));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			bundle = null;
		}
		return bundle;
	}
}
