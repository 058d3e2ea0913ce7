/*
 * Lists each question's chosen answer as one styled text row, numbered from 1. Each entry of the
 * answer array is an option index, or -1 for no answer. An index must fall in 0 to 3 to match the
 * four labels.
 */
package dli.ui.pageitem;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dli.mepub.controller.R;

public class ConfirmAdapter extends BaseAdapter {
    private Context context;
    private final int[] answer;
    private String[] OptionsText = {"(Ａ)","(Ｂ)","(Ｃ)","(Ｄ)"};
    private String ans;
    public ConfirmAdapter(Context c, int[] ans) {
        context = c;
        answer = ans;
    }

    @Override
	public int getCount() {
        // One row per question, so the row count is the answer array's length.
        return answer.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused, and only its text is replaced.
        if (convertView == null) {

            grid = new View(context);
            grid = inflater.inflate(R.layout.answer_list, null);
        } else {        
            grid = convertView;
        }
        TextView answer_text = (TextView) grid
                .findViewById(R.id.answer_text);  
        // E.g. answer[2] = 1 shows question 3 with label (Ｂ) in black, while -1 shows empty
        // brackets in red.
        if(answer[position] != -1){
        	ans = "<font color=#000000>"+"第"+(position+1)+"題 "+OptionsText[answer[position]]+"</font> ";
        } else {
        	ans = "<font color=#FF0000>"+"第"+(position+1)+"題 (　)"+"</font> ";
        }
        answer_text.setText(Html.fromHtml(ans));     
        
        return grid;
    }
}
