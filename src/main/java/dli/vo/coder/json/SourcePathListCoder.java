/*
 * Maps a SourcePathList to {"name", "content": [paths], "type"} and back, adding each path to the
 * shared SourcePathCollection as it is written or read.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.SourcePathList;
import dli.vo.coder.IAttributeCoder;
import dli.vo.coder.SourcePathCollection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SourcePathList 的 Coder 實作.
 */
public class SourcePathListCoder implements IAttributeCoder {
	/**
	 * Same getInstance collection as in SourcePathCoder, so both coders feed one collection.
	 */
	private SourcePathCollection pathList;

	public SourcePathListCoder() {
		pathList = SourcePathCollection.getInstance();
	}

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof SourcePathList)) {
			throw new RuntimeException("不合法資料輸入");
		}
		JSONObject output = new JSONObject();
		try {
			output.put("name", attribute.getName());
			JSONArray content = new JSONArray();
			for (int i = 0; i < ((SourcePathList) attribute).size(); i++) {
				content.put(((SourcePathList) attribute).getPath(i));
				// Each path is recorded as it is written; if a later put fails, the paths already
				// added stay recorded.
				pathList.addToList(((SourcePathList) attribute).getPath(i));
			}
			output.put("content", content);
			// The tag comes from the attribute's getType, while decode accepts only
			// "SourcePathList", so a round trip needs getType to return exactly that string.
			output.put("type", attribute.getType());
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
		SourcePathList list = null;
		try {
			if (!val.has("type") || !"SourcePathList".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			list = new SourcePathList(val.getString("name"));
			for (int i = 0; i < val.getJSONArray("content").length(); i++) {
				list.addPath(val.getJSONArray("content").getString(i));
				// If a later element throws JSONException, the paths read before it stay in the
				// shared collection even though the result is null.
				pathList.addToList(val.getJSONArray("content").getString(i));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			list = null;
		}
		return list;
	}
}
