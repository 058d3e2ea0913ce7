/*
 * Feeds a results grid with one row per question: a mark, the question number and the chosen
 * option, plus the correct option for wrong or unanswered questions, as coloured HTML text. The
 * correctness and correct-option arrays are read at each position of the user-answer array, so
 * they must be at least as long.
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

public class ScoreAdapter extends BaseAdapter {
    private Context context;
    private final int[] answer;
    private final int[] rightSign;
    private final int[] rightOption;
    
    private String ans;
    /**
     * Labels for options 0 to 3; an answer or correct index outside 0 to 3 throws when its row is
     * drawn.
     */
    private String[] OptionsText = { "(Ａ)",
    		"(Ｂ)",
    		"(Ｃ)",
    		"(Ｄ)",
    };
    private String[] rightText = { "[Ａ]",
    		"[Ｂ]",
    		"[Ｃ]",
    		"[Ｄ]",
    };

    public ScoreAdapter(Context context, int[] userAnswerList, int[] isCorrectList, int[] optionsList) {
        this.context = context;
        answer = userAnswerList;
        rightSign = isCorrectList;
        rightOption = optionsList;
    }
    
	@Override
	public int getCount() {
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
		View gridView;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			gridView = new View(context);
			// The inflated layout replaces the plain View created on the line above.
			gridView = inflater.inflate(R.layout.answer_list, null);
		} 
		else 
		{
			gridView = convertView;
		}

		// recycled rows must show the text of their new position
		TextView answer_text = (TextView) gridView.findViewById(R.id.answer_text);
		
		String rightOptionText = rightText[rightOption[position]];
		
		// -1 marks an unanswered question, which shows empty brackets and is counted as wrong.
		if (answer[position] != -1) {
			// 1 in the correctness array means correct, and any other value shows the row in red
			// with the right option; for example, position 2 with answer 1, correct option 3 and
			// sign 0 gives a red row "X 第3題 (Ｂ) 正確:[Ｄ]".
			if (rightSign[position] == 1)
	        {
	        	ans = "<font color=#000000>" + "O　" + "第" + (position+1) + "題" + " " + OptionsText[answer[position]] + "</font> ";
	        }
	        else
	        {
	        	ans = "<font color=#FF0000>" + "X　" + "第" + (position+1) + "題" + " " +  OptionsText[answer[position]] + "　正確:" + rightOptionText + "</font> ";
	        }
		}
		else
		{
			ans = "<font color=#FF0000>" + "X　" + "第" + (position+1) + "題" + " " +  "(　)" + "　正確:" + rightOptionText + "</font> ";
		}
        
		answer_text.setText(Html.fromHtml(ans));

		return gridView;
	}

}
