/*
 * Turns a page item into a JSON object {"id", "type", "attributes": [...]} and back, handing each
 * attribute to the inherited attributeEncode and attributeDecode. Decoding first builds an item
 * from its type and id through getPageItemDataInstance. It then copies each decoded attribute onto
 * the item's attribute of the same name, so only attributes that item already has receive values.
 */
package dli.vo.coder.json;

import android.util.Log;

import dli.vo.attribute.IAttribute;
import dli.vo.coder.IPageItemDataCoder;
import dli.vo.coder.PageItemDataCoder;
import dli.vo.page.item.IPageItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PageItemDataCoder 的 json 實作.
 */
public class JsonPageItemDataCoder extends PageItemDataCoder implements
		IPageItemDataCoder {

	public JsonPageItemDataCoder() {
		super();
		// Set after super() so the inherited attribute coding runs through the JSON attribute
		// coders.
		attributeCoderFactory = new JsonAttributeCoderFactory();
	}

	@Override
	public Object encode(IPageItemData data) {
		JSONObject itemData = new JSONObject();
		try {
			itemData.put("id", data.getId());
			itemData.put("type", data.getType());
			JSONArray attrAry = new JSONArray();
			for (int i = 0; i < data.countAttribute(); i++) {
				attrAry.put(attributeEncode(data
						.getAttributeByIndex(i)));
			}
			itemData.put("attributes", attrAry);
		} catch (JSONException e) {
			// Any put failure discards the whole object, so callers get null instead of a partial
			// encoding.
			itemData = null;
		}
		return itemData;
	}

	@Override
	public IPageItemData decode(Object content) {
		IPageItemData item = null;
		// Content must be a JSONObject; anything else fails this cast with ClassCastException.
		JSONObject itemData = (JSONObject) content;
		try {
			// type 為必要屬性.
			item = getPageItemDataInstance(itemData.getString("type"),
					itemData.getString("id"));
			if (item == null) {
				return null;
			}
			// A missing "attributes" array, or an element without "name" or "type", throws
			// JSONException and makes the whole item null.
			for (int j = 0; j < itemData.getJSONArray("attributes").length(); j++) {
				IAttribute attr = null;
				// 把資料 decode 成 IAttribute
				attr = attributeDecode(((JSONObject) itemData
						.getJSONArray("attributes").get(j)).getString("type"),
						(JSONObject) itemData.getJSONArray("attributes").get(j));
				// A failed attribute is logged and skipped, and the rest still decode.
				if (attr != null) {
					// decode 成功，利用 name 尋找 IPageItemData 所同名的 IAttribute
					String attrName = ((JSONObject) itemData.getJSONArray(
							"attributes").get(j)).getString("name");
					if (attrName != null) {
						IAttribute itemAttr = item.getAttribute(attrName);
						if (itemAttr != null) {
							// 若存在，把 decode 的資料 clone 到該 IAttribute
							attr.clone(itemAttr);
						} else {
							Log.d("trace", "item attr [" + attrName
									+ "] not found");
						}
					} else {
						Log.d("trace", "unable get attr[" + j + "] name");
					}
				} else {
					Log.d("trace", "attr[" + j + "] decode fail");
				}
			}
		} catch (JSONException e) {
			item = null;
		}
		return item;
	}
}
