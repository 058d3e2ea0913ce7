/*
 * Converts a BookTitle attribute to a JSON object with name, mainTitle, secondTitle, description
 * and a fixed "BookTitle" type tag, and rebuilds one from such an object. Input of another class,
 * or a different tag, raises a RuntimeException.
 */
package dli.vo.coder.json;

import dli.vo.attribute.BookTitle;
import dli.vo.attribute.IAttribute;
import dli.vo.coder.IAttributeCoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BookTitleCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (attribute instanceof BookTitle == false) {
			throw new RuntimeException("不合法資料輸入");
		}
		JSONObject output = new JSONObject();
		
		try {
			output.put("name", attribute.getName());
			output.put("mainTitle", ((BookTitle)attribute).getMainTitle());
			output.put("secondTitle", ((BookTitle)attribute).getSecondTitle());
			output.put("description", ((BookTitle)attribute).getDescription());
			output.put("type", "BookTitle");
		} catch (JSONException ex) {
			// A put failure is only printed, so the returned object may lack the keys after it.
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
		BookTitle title = null;
		
		try {
			// This RuntimeException is not a JSONException, so it escapes the catch below and
			// reaches the caller.
			if (val.has("type") == false || "BookTitle".equals(val.get("type")) == false) {
				throw new RuntimeException("不合法的資料輸入");
			}
			title = new BookTitle(val.getString("name"));
			title.setMainTitle(val.getString("mainTitle"));
			title.setSecondTitle(val.getString("secondTitle"));
			title.setDescription(val.getString("description"));
		} catch (JSONException ex) {
			// A missing field ends here, and the method returns null rather than a partly filled
			// title.
			ex.printStackTrace();
			title = null;
		}
		return title;
	}
	
}
