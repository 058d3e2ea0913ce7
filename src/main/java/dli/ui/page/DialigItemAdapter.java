/*
 * Backs a dialog list of fixed strings, showing one row per string in black text at size 80.
 * Calling setOnClick marks a row as clicked and makes it the latest click, then the list is
 * redrawn. The latest clicked row is drawn red, and rows clicked earlier are drawn gray. For
 * example, clicking row 2 and then row 4 leaves row 4 red and row 2 gray.
 */
package dli.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dli.mepub.controller.R;

public class DialigItemAdapter extends BaseAdapter {
	
	private Context _context;
	private String[] _items; 
	private TextView _txtItem;
	private LayoutInflater inflater;
	/**
	 * Holds one flag per item, sized once in the constructor; the shown code only ever sets flags
	 * and never clears them.
	 */
	private boolean[] _onclick;
	/**
	 * Starts at -1, so no row is red until setOnClick runs.
	 */
	private int _lastClickPosition;
    
    public DialigItemAdapter(Context context, String[] items) {
    	_context = context;
    	_items = items;
    	
    	inflater = LayoutInflater.from(_context);
    	_onclick = new boolean[_items.length];
    	_lastClickPosition = -1;
    }
	@Override
	public int getCount() {
		return _items.length;
	}
	
	@Override
	public Object getItem(int position) {
		return _items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = inflater.inflate(R.layout.dialog_items, null);
		_txtItem = (TextView)item.findViewById(R.id.txtDialogString);
		_txtItem.setTextSize(80);
		_txtItem.setText(_items[position]);
		_txtItem.setTextColor(Color.BLACK);
		
		if(_onclick[position] == true){	
			if(_lastClickPosition == position){
				_txtItem.setTextColor(Color.RED);
			}
			else{
				_txtItem.setTextColor(Color.GRAY);
			}
		}
		return item;
	}
	
	public void setOnClick(int position){
		_onclick[position] = true;
		_lastClickPosition = position;
		// Makes the list call getView again, so the row that was red before is repainted gray.
		notifyDataSetChanged();
	}
}
