/*
 * Shows one TapeView per entry of a JSONArray and gathers each row's MediaPlayer into a list that
 * getMPList exposes.
 */
package dli.app.oraltutor.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dli.app.oraltutor.extend.TapeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TapeAdapter extends BaseAdapter
{
	private ArrayList<MediaPlayer> mpList;
	private Context context;
	private JSONArray items;
	
	public TapeAdapter(Context context, JSONArray items)
	{
		this.items = items;
		this.context = context;
		mpList = new ArrayList<MediaPlayer>();
	}

	@Override
	public int getCount()
	{
		// A null array counts as empty.
		return (this.items != null)?this.items.length():0;
	}

	@Override
	public Object getItem(int position)
	{
		Object o = null;
		if(this.items!=null)
		{
			try
			{
				o = this.items.get(position);
			}
			catch(JSONException e)
			{}
		}
		return o;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public ArrayList<MediaPlayer> getMPList()
	{
		return mpList;
	}
	
	public View getView(int position, View trash, ViewGroup parent)
	{
		// A new TapeView is built on every call and the recycled view is ignored; each call that
		// yields a player appends it, so mpList grows once for every such call rather than once
		// per entry.
		TapeView tape = new TapeView(this.context);
		View view = tape.setJSONObject(this.items.optJSONObject(position));
		if(tape.getMP() != null)
			this.mpList.add(tape.getMP());
		return view;
	}
}
