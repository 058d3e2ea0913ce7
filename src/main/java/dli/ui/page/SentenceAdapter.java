/*
 * Shows a sentence one character per cell and records which cells the user taps. The positions in
 * the question's area, parsed from strings to ints, form the question area. A tapped character
 * outside that area turns red, and one inside stays black. userClick keeps each tapped position
 * once, in the order of its first tap, and getuserClick hands out that same array.
 */
package dli.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dli.vo.page.item.SentenceFixQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SentenceAdapter extends BaseAdapter{
	private Context context;
	private char[] sentenceChar;
	private SentenceFixQuestion sentenceQuestion;
	private JSONArray userClick;
	private boolean[] isClick;
	private ArrayList<Integer> qArea;
	
	public SentenceAdapter(Context context,
			SentenceFixQuestion question) {
		super();
		this.context = context;
		this.sentenceQuestion = question;
		qArea = new ArrayList<Integer>();
		userClick = new JSONArray();
		
		if(sentenceQuestion != null){
			// question must be non-null: the array sizing and getArea below use it without a
			// check.
			sentenceChar = sentenceQuestion.getTopic().toCharArray();
		}
		isClick = new boolean[sentenceChar.length];
		
		String[] _qArea = sentenceQuestion.getArea();
		for(int i = 0, len = _qArea.length; i < len; i++){
			// A non-numeric area entry makes parseInt throw NumberFormatException.
			qArea.add(Integer.parseInt(_qArea[i]));
		}
	}
	
	@Override
	public int getCount() {
		return (sentenceQuestion != null)?sentenceChar.length:0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is made on every call; convertView is not reused.
		convertView = new TextView(context);		
		((TextView)convertView).setText(String.valueOf(sentenceChar[position]));
		((TextView)convertView).setTextSize(75);
		((TextView)convertView).setTextColor(Color.BLACK);
		((TextView)convertView).setGravity(Gravity.CENTER);
		// For example, with area [2, 3], tapping cell 5 makes it red while tapping cell 2 leaves
		// it black.
		if(isClick[position] == true){
			if(!qArea.contains(position)){
				((TextView)convertView).setTextColor(Color.RED);
			}
		}
		return convertView;
	}
	
	public void setIsClick(int position){
		isClick[position] = true;
		boolean isPut = true;
		// A linear scan keeps out duplicates; for example, taps 4, 1, 4 give [4, 1].
		for(int i = 0; i < userClick.length(); i++) {
			try {
				if(userClick.getInt(i) == position){
					isPut = false;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(isPut){
			userClick.put(position);
		}
		notifyDataSetChanged();
	}
	public JSONArray getuserClick(){
		// Returns the adapter's own array, so later taps show up in it.
		return userClick;
	}
	public String getItemText(int position){
		return String.valueOf(sentenceChar[position]);
	}
	public boolean getItemIsClick(int position){
		return isClick[position];
	}
}
