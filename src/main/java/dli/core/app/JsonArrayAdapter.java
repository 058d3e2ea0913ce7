/*
 * Adapts a JSONArray to a list, mapping each position to the JSON object at that index.
 */
package dli.core.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayAdapter extends BaseAdapter {

	protected Context context;
	protected JSONArray list;
	protected LayoutInflater layoutInflater;	
	
	public JsonArrayAdapter(Context context, JSONArray list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		// A null array is replaced by an empty one here and in updateList, so getCount and the
		// lookups never dereference null.
		this.list = (list == null) ? new JSONArray() : list;		
	}	
	
	public void updateList(JSONArray list) {
		this.list = (list == null) ? new JSONArray() : list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		
		try {
			// An out-of-range index or a non-object entry throws and leaves the id at 0; optInt
			// also gives 0 when the id field is absent.
			id = list.getJSONObject(position).optInt("id");
		} catch (JSONException e) {}
		
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
