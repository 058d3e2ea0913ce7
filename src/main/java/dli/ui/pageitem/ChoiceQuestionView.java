/*
 * Lays out a multiple-choice question: the topic view, then one horizontal row per option with a
 * selection marker, a letter label and the option's own view, separated by 20-pixel spacers.
 * Clicking a row stores its index in _ans, marks only that row and shows a toast naming the chosen
 * label. getAns returns the index, or -1 when nothing is picked, and setAns clears the choice.
 * setAnswer appends the result text, the explanation and a pair of detail and close buttons, then
 * hides the markers.
 */
package dli.ui.pageitem;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dli.vo.page.item.ChoiceQuestion;
import dli.vo.page.item.Group;
import dli.vo.page.item.IPageItemData;

public class ChoiceQuestionView extends LinearLayout {
	private ChoiceQuestion question;
	/**
	 * One label per option, (Ａ), (Ｂ) and so on, made while the rows are built.
	 */
	private String[] OptionsText;
	/**
	 * Index of the chosen option, or -1 when none is chosen.
	 */
	private int _ans = -1; 
	private View optView;
	private View exp;
	private Button buttonDetailed;	
	private TextView optText;
	private TextView choptText;
	private Button buttonClose;
	private Toast toastAns;
	private Group opt;

	private LinearLayout linearLayoutstate;
    /**
     * One marker per option, indexed like the options; a marker stays blank until its row is
     * chosen.
     */
    private final TextView[] Selected;
    public ChoiceQuestionView(final IPageItemData item) {
        super(PageItemViewFactory.getContext());
        this.question = (ChoiceQuestion) item;	
        this.setOrientation(LinearLayout.VERTICAL);
        View topic = PageItemViewFactory.getView(question.getTopic());
        addView(topic, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      
        /* add blank view */
        addView(new View(PageItemViewFactory.getContext()), LayoutParams.FILL_PARENT, 20);
        
        /* add answers*/
        question.getOptions().getPageItemIndex(item);
		Selected = new TextView[question.getOptions().size()];
		OptionsText = new String[question.getOptions().size()];
        for (int i = 0, n = question.getOptions().size(); i < n ; i++) {
        	// Labels use consecutive full-width letters starting at Ａ, e.g. i = 2 gives (Ｃ).
        	OptionsText[i] = "(" + (char)('Ａ' + i) + ")";
        	
        	linearLayoutstate = new LinearLayout(PageItemViewFactory.getContext());
        	linearLayoutstate.setOrientation(LinearLayout.HORIZONTAL);
        	linearLayoutstate.setGravity(android.view.Gravity.LEFT);
        	Selected[i] = new TextView(PageItemViewFactory.getContext());
        	Selected[i].setTextSize(17);
        	Selected[i].setTextColor(Color.RED);
        	Selected[i].getPaint().setFakeBoldText(true);
        	// The blank is two full-width characters, matching the length of the chosen mark.
        	Selected[i].setText("　　");
        	Selected[i].setTag(i);
            linearLayoutstate.addView(Selected[i]);         
            
            optText = new TextView(PageItemViewFactory.getContext());   
    		optText.setText(OptionsText[i]+"　");
    	    optText.setTextSize(17);
    	    optText.setTextColor(Color.BLACK);
    	    optText.setTag(i);
            linearLayoutstate.addView(optText);         
            
            opt = question.getOption(i);
            optView = PageItemViewFactory.getView(opt);
            linearLayoutstate.addView(optView);
            addView(linearLayoutstate, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The row's tag is its option index, read back in onClick to learn which row was
            // pressed.
            linearLayoutstate.setTag(i);
            linearLayoutstate.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				_ans = (Integer)v.getTag();
    		    	// Every marker is rewritten so only the chosen row shows the mark, e.g.
    		    	// picking row 1 after row 3 clears row 3.
    		    	for(int i = 0, n = question.getOptions().size(); i < n ; i++){
    		    		if(i == _ans)
    		    		Selected[_ans].setText("Ｖ　");
    		    		else
    		    		Selected[i].setText("　　");
    		    	}
    		    	
    		    	// After setAnswer hides the markers, clicks still change _ans but no toast is
    		    	// shown.
    		    	if(Selected[_ans].getVisibility() != View.GONE)
    		    	{
    		    		// Any earlier toast is cancelled first, so rapid clicks don't queue up a
    		    		// backlog of toasts.
    		    		if(toastAns != null)
    			    	{
    			    		toastAns.cancel();	
    			    		toastAns = Toast.makeText(getContext(),"您選的答案是:　"+OptionsText[_ans],Toast.LENGTH_SHORT);
    			    	}
    			    	else
    			    	{
    			    		toastAns = Toast.makeText(getContext(),"您選的答案是:　"+OptionsText[_ans],Toast.LENGTH_SHORT);
    			    	}
    		    	    toastAns.show();
    		    	}
    			}
            });
            addView(new View(PageItemViewFactory.getContext()), LayoutParams.FILL_PARENT, 20);
        }
    }
    public void setAns(int ans){
    	
    	// The argument is not used: the choice is always reset to -1 and every marker is blanked.
    	_ans = -1;
    	for(int i = 0, n = question.getOptions().size(); i < n ; i++){
    		Selected[i].setText("　　");
    		
	    }
    }
    public int getAns(){
    	if(toastAns != null)
    	{
    		// Cancels the pending selection toast so it doesn't linger once the answer has been
    		// read.
    		toastAns.cancel();
    	}
    	return _ans;
    }
    /**
     * rightOption must be an option's index, and ans -1 or an option's index. Each call adds
     * another set of views.
     */
    public void setAnswer(int ans,int rightOption){
    	choptText = new TextView(PageItemViewFactory.getContext());
    	// With no answer chosen, the chosen-answer line has no label after it; otherwise it shows
    	// the label for ans.
    	if(ans == -1)
    	{
    		choptText.setText("您選的答案："+"\n\n"+"正確答案："+OptionsText[rightOption]+"\n");
    	}
    	else
    	{
    		choptText.setText("您選的答案："+OptionsText[ans]+"\n\n"+"正確答案："+OptionsText[rightOption]+"\n");
    	}
    	choptText.setTextSize(20);
    	choptText.setTextColor(Color.BLACK);
    	// The result text and the explanation stay hidden until the detail button is pressed.
    	choptText.setVisibility(View.GONE);
    	addView(choptText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	
    	exp = PageItemViewFactory.getView(question.getExplain());
    	exp.setVisibility(View.GONE);
        addView(exp, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
   
    	buttonDetailed = new Button(PageItemViewFactory.getContext());
    	buttonDetailed.setText("詳解");
    	buttonDetailed.setTextSize(30);
    	buttonDetailed.setTextColor(Color.BLACK);
    	buttonDetailed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detail and close swap with each other: detail shows the result text, the
				// explanation and the close button, then hides itself.
				choptText.setVisibility(View.VISIBLE);
				exp.setVisibility(View.VISIBLE);
				// buttonClose is assigned further down, but this listener only runs on a later
				// click, by which time the field is set.
				buttonClose.setVisibility(View.VISIBLE);
				buttonDetailed.setVisibility(View.GONE);
			}
        });
        addView(buttonDetailed, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        /* add blank view */
        addView(new View(PageItemViewFactory.getContext()), LayoutParams.FILL_PARENT, 20);
        
        buttonClose = new Button(PageItemViewFactory.getContext());
        buttonClose.setVisibility(View.GONE);
        buttonClose.setText("關閉詳解");
        buttonClose.setTextSize(30);
        buttonClose.setTextColor(Color.BLACK);
        buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choptText.setVisibility(View.GONE);
				exp.setVisibility(View.GONE);
				buttonClose.setVisibility(View.GONE);
				buttonDetailed.setVisibility(View.VISIBLE);
			}
        });
        addView(buttonClose, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
    	// Hides every marker, so the row choices no longer show once the result is given.
    	for(int i = 0, n = question.getOptions().size(); i < n ; i++){
    		Selected[i].setVisibility(View.GONE);
    	}   	
    }

}
