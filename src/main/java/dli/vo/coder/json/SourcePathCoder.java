/*
 * Maps a SourcePath to {"name", "type": "SourcePath", "content": path} and back. In both
 * directions it records the path in the shared SourcePathCollection, so paths that pass through
 * either direction are gathered there.
 */
package dli.vo.coder.json;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.SourcePath;
import dli.vo.coder.IAttributeCoder;
import dli.vo.coder.SourcePathCollection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SourcePath 的 Coder 實作.
 */
public class SourcePathCoder implements IAttributeCoder {
	/**
	 * Comes from getInstance, so SourcePathCoder and SourcePathListCoder instances add to the same
	 * collection.
	 */
	private SourcePathCollection pathList;

	public SourcePathCoder() {
		pathList = SourcePathCollection.getInstance();
	}

	@Override
	public Object encode(IAttribute attribute) throws RuntimeException {
		if (!(attribute instanceof SourcePath)) {
			throw new RuntimeException("不合法資料輸入");
		}
		SourcePath data = (SourcePath) attribute;
		JSONObject output = new JSONObject();
		try {
			output.put("name", data.getName());
			output.put("type", "SourcePath");
			output.put("content", data.getPath());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// Runs after the try block, so the path is recorded even if a put failed.
		pathList.addToList(data.getPath());
		return output;
	}

	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (!(value instanceof JSONObject))
			throw new RuntimeException("輸入資料並非 JSONObject");
		JSONObject val = (JSONObject) value;
		SourcePath path = null;
		try {
			if (!val.has("type") || !"SourcePath".equals(val.get("type")))
				throw new RuntimeException("不合法的資料輸入");
			path = new SourcePath(val.getString("name"));
			path.setPath(val.getString("content"));
			// Recorded only once both name and content were read, so a failed decode adds nothing.
			pathList.addToList(val.getString("content"));
		} catch (JSONException ex) {
			ex.printStackTrace();
			path = null;
		}
		return path;
	}
}
