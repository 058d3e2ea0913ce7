/*
 * Converts one page to JSON text and back: an id, an "attributes" array coded through the JSON
 * attribute coders, and a "children" array of items coded by a JsonPageItemDataCoder. Decoding
 * builds a PageData from the id, copies in the decoded attributes, then appends the decoded items
 * in array order.
 */
package dli.vo.coder.json;

import android.util.Log;

import dli.vo.attribute.IAttribute;
import dli.vo.coder.AttributeHolderCoder;
import dli.vo.coder.IPageDataCoder;
import dli.vo.coder.IPageItemDataCoder;
import dli.vo.page.IPageData;
import dli.vo.page.PageData;
import dli.vo.page.item.IPageItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPageDataCoder extends AttributeHolderCoder implements
		IPageDataCoder {

	/**
	 * Item coder created in the constructor and used for every child in both directions.
	 */
	private IPageItemDataCoder _itemCoder;

	public JsonPageDataCoder() {
		this.attributeCoderFactory = new JsonAttributeCoderFactory();
		_itemCoder = new JsonPageItemDataCoder();
	}

	@Override
	public String encode(IPageData data) {
		JSONObject codingData = new JSONObject();
		try {
			codingData.put("id", data.getId());
			JSONArray attrAry = new JSONArray();
			for (int i = 0; i < data.countAttribute(); i++) {
				attrAry.put(attributeEncode(data.getAttributeByIndex(i)));
			}
			codingData.put("attributes", attrAry);
			JSONArray childrenAry = new JSONArray();
			for (int j = 0; j < data.size(); j++) {
				childrenAry.put(_itemCoder.encode(data.getPageItemByIndex(j)));
			}
			codingData.put("children", childrenAry);
            return codingData.toString();
		} catch (JSONException ste) {

		}
		// A JSON error is dropped without logging, and the caller gets an empty string.
		return "";
	}

	@Override
	public IPageData decode(String data) {
		Log.d("trace", "JsonPageDataCoder decode");
		JSONObject codingData;
		try {
			codingData = new JSONObject(data);
			IPageData pageData = new PageData(
					codingData.getString("id"));
			
			// Values are cloned into the page's existing attributes, matched by name. An unknown
			// type, or a value its coder cannot decode, is skipped.
			for (int i = 0; i < codingData.getJSONArray("attributes").length(); i++) {
				JSONObject attribute = codingData.getJSONArray("attributes").getJSONObject(i);
				IAttribute attr = attributeDecode(
						attribute.getString("type"), 
						attribute);
				if (attr != null) {
					attr.clone(pageData.getAttribute(attribute.getString("name")));
				}
			}
			
			for (int i = 0; i < codingData.getJSONArray("children").length(); i++) {
				// A null from the item coder, such as for an unknown item type, is skipped.
				IPageItemData item = _itemCoder.decode(codingData.getJSONArray("children").getJSONObject(i));
				if (item != null) {
					pageData.addPageItem(item);
				}
			}
			Log.d("trace", "JsonPageDataCoder decode end");
			return pageData;
		} catch (JSONException ste) {
			// Unlike encode, a parse or missing-key error surfaces as an unchecked exception
			// carrying the JSON message, so an empty or malformed page string aborts the caller.
			throw new RuntimeException("JSONExcrption:" + ste.getMessage());
		}
	}

}
