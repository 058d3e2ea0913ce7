/*
 * Adapts a JSON array of student objects to list rows that show each student's name and a status
 * icon. Each element is expected to be an object with uid, status and chName fields. getItemId and
 * getItemStatus read uid and status, and fall back to 0 when an element or field can't be read.
 * setList swaps the array and tells the attached view to redraw.
 */
package dli.ui.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dli.mepub.controller.R;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentItem extends BaseAdapter{
     
    private LayoutInflater _inflater;
    private TextView _txtNumber;
    private ImageView _imgUser;
    private JSONArray _list;
    private Context _context; 
    
    public StudentItem(Context context, JSONArray list)
    { 
        this._context = context;
    _list = list;
    _inflater = LayoutInflater.from(_context);
    // A null list becomes an empty array, so getCount returns 0 instead of failing.
    if(_list == null)
                _list = new JSONArray();
    }

	/**
	 * Unlike the constructor, this does not replace a null, so later getCount calls need a
	 * non-null array.
	 */
	public void setList(JSONArray list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override 
    public int getCount() 
    {
        return _list.length();
    }

    @Override
    public Object getItem(int position) {
            try {
                    return _list.get(position);
            } catch (JSONException e) {
                    return null;
            }
    }

    @Override
    public long getItemId(int position) {
            try {
                    // The uid doubles as the row id; a missing uid or a non-object element yields
                    // 0, the same id a real uid of 0 would give.
                    return _list.getJSONObject(position).getInt("uid");
            } catch (JSONException e) {
            }
            return 0;
    }
    public int getItemStatus(int position){
            try {
                    return _list.getJSONObject(position).getInt("status");
            } catch (JSONException e) {
            }
            return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    { 
            // A new row is inflated on every call and convertView is ignored; the _txtNumber and
            // _imgUser fields only ever hold the latest row's views.
            convertView = _inflater.inflate(R.layout.student_items, parent, false);
            _txtNumber = (TextView)convertView.findViewById(R.id.txtNumber);
            _imgUser = (ImageView)convertView.findViewById(R.id.imgUser);

            // getDimension gives pixels, so the size is set in pixels.
            _txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.user_name));
            try {
                    int status = _list.getJSONObject(position).getInt("status");
            _txtNumber.setText(_list.getJSONObject(position).getString("chName"));

                    // Status picks the icon: 1 done, 2 absent, 3 cheat, 4 login, and anything else
                    // the plain user icon; e.g. status 2 shows the absent drawable.
                    switch(status)
                    {
                    case 1:
                            _imgUser.setImageResource(R.drawable.done);
                            break;
                    case 2:
                            _imgUser.setImageResource(R.drawable.absent);
                            break;
                    case 3:
                            _imgUser.setImageResource(R.drawable.cheat);
                            break;
                    case 4:
                    	_imgUser.setImageResource(R.drawable.login);
                    	break;
                    default:
                            _imgUser.setImageResource(R.drawable.user);
                            break;
                    }
            } catch (JSONException e) {
                    // If status or chName can't be read, the row keeps the layout's default text
                    // and image and is still returned.
                    e.printStackTrace();
            }
            return convertView;
    } 
}
