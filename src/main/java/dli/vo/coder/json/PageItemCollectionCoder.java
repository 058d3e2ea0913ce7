/*
 * Encodes a PageItemCollection as {"name", "type", "content": [...]}, where each element is a
 * whole page item written by JsonPageItemDataCoder. Collections therefore nest full items together
 * with their attributes. Decode runs the same coder on each element and gathers the results in
 * order.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.PageItemCollection;
import dli.vo.coder.IAttributeCoder;
import dli.vo.coder.IPageItemDataCoder;
import dli.vo.page.item.IPageItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PageItemCollection 的 Coder 實作.
 */
public class PageItemCollectionCoder implements IAttributeCoder {
	/**
	 * One item coder per collection coder, used in both directions.
	 */
	private IPageItemDataCoder _itemCoder;

	public PageItemCollectionCoder() {
		_itemCoder = new JsonPageItemDataCoder();
	}

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof PageItemCollection)) {
			throw new RuntimeException("不合法資料輸入");
		}
		JSONObject output = new JSONObject();
		try {
			output.put("name", attribute.getName());
			// This tag must match the one decode checks below character for character, or encoded
			// collections cannot be read back.
			output.put("type", "PageitemCollection");
			JSONArray content = new JSONArray();
			for (int i = 0; i < ((PageItemCollection) attribute).size(); i++) {
				// Items are encoded by index, so the array order follows the collection's order.
				content.put(_itemCoder
						.encode(((PageItemCollection) attribute)
								.getPageItemByIndex(i)));
			}
			output.put("content", content);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return output;
	}

	/**
	 * Each array element goes through the page item decoder. An element it cannot decode comes
	 * back as null and is skipped.
	 */
	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (!(value instanceof JSONObject))
			throw new RuntimeException("輸入資料並非 JSONObject");
		JSONObject val = (JSONObject) value;
		PageItemCollection coll = null;
		try {
			if (!val.has("type")
					|| !"PageitemCollection".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			coll = new PageItemCollection(val.getString("name"));
			for (int i = 0; i < val.getJSONArray("content").length(); i++) {
				IPageItemData item = _itemCoder.decode(val.getJSONArray("content").get(i));
				if (item != null) {
					coll.addPageItem(item);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			// A missing "name" or "content" gives null for the whole collection.
			coll = null;
		}
		return coll;
	}
}
