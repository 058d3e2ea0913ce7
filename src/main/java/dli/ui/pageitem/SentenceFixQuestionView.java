/*
 * Shows a sentence-repair question as a grid of tokens. Tapping a position listed in the
 * question's area opens a single-choice dialog of replacement options, while tapping any other
 * position spends a limited click budget. The constructor copies the area, options, limit and
 * answer into a JSON log, and each counted tap adds the adapter's click record to that log.
 * Picking an option, or running out of clicks, scores the question and marks it finished; both
 * listeners check the finished flag first. The score is 14 for a correct pick plus 2 for each
 * click left.
 */
package dli.ui.pageitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import dli.ui.page.DialigItemAdapter;
import dli.ui.page.SentenceAdapter;
import dli.vo.page.item.Question;
import dli.vo.page.item.SentenceFixQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceFixQuestionView extends QuestionItem{
	
	private SentenceFixQuestion sentenceFixQuestion;
	private Context _context;
	private JSONObject log; 
    private GridView sentenceFix; 
    private int score;
    
    private String[] options;
    private String feature;
    private ArrayList<Integer> qArea;
    
    private int RemainClick;
    
    private AlertDialog.Builder MyAlertDialog;

    public SentenceFixQuestionView(Question question){
    	super(PageItemViewFactory.getContext(), question);
        sentenceFixQuestion = (SentenceFixQuestion)question;

        _context = PageItemViewFactory.getContext();
        // The cast truncates the limit to an int, which becomes the budget for taps outside the
        // area.
        RemainClick = (int)sentenceFixQuestion.getChoiceLimit();
        options = sentenceFixQuestion.getOptions();
        feature = sentenceFixQuestion.getFeature();
        
        qArea = new ArrayList<Integer>();
        JSONArray _qAreas = new JSONArray(); 
        String[] _qArea = sentenceFixQuestion.getArea();
        int i = 0, len=0;
        // Area entries are parsed as integers, so a non-numeric entry throws NumberFormatException
        // from the constructor. Each entry goes into qArea, for lookup by grid position, and into
        // the JSON array that is logged.
        for(i = 0, len = _qArea.length; i < len; i++){
        	qArea.add(Integer.parseInt(_qArea[i]));
        	_qAreas.put(Integer.parseInt(_qArea[i]));
        }
        JSONArray _options = new JSONArray();
        for(i = 0, len = options.length; i < len; i++){        	
        	_options.put(options[i]);
        }
        
        log = getQuestionLog();
        
        try {
			log.put("qContent", sentenceFixQuestion.getTopic());
			log.put("qFeature", feature);
			log.put("qArea", _qAreas);
			log.put("qClickLimit", sentenceFixQuestion.getChoiceLimit());
			log.put("qOptions", _options);
			log.put("qAnswer", sentenceFixQuestion.getAnswer());
			
			// -1 stays in the log until a pick in the dialog stores the chosen option's index.
			log.put("userAnswer", -1); 			
		} catch (JSONException e) {		  
			e.printStackTrace();
		}
        
        setQuestionLog(log);
	    setFeature(feature);
	    
	    sentenceFix = new GridView(getContext());
	    sentenceFix.setAdapter(new SentenceAdapter(_context, sentenceFixQuestion)); //設定將字串陣列加入到GridView這個元件中
	    sentenceFix.setNumColumns(GridView.AUTO_FIT); //Android內建的功能選項AUTO_FIT,自動符合大小
	    sentenceFix.setColumnWidth(100);               //設定每一個選項的寬度為100px
	    sentenceFix.setGravity(Gravity.CENTER);        //選項的對齊方式
	    sentenceFix.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	 public void onItemClick(AdapterView<?> parent,View v,int position,long id) {
	    		// A finished question takes no more taps, so it cannot finish again.
	    		if(getIsFinish())
	    			return;
	    		// Area positions spend no click: they mark the token and open the option dialog,
	    		// and OkClick decides the outcome.
	    		if(qArea.contains(position)){
	    			((SentenceAdapter)parent.getAdapter()).setIsClick(position);
	    			try {
						log.put("userClick", ((SentenceAdapter)parent.getAdapter()).getuserClick());
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			MyAlertDialog = new AlertDialog.Builder(_context);
	    			// Passing -1 as the checked item means no option starts out selected.
	    			MyAlertDialog.setSingleChoiceItems(new DialigItemAdapter(_context,options),-1 , OkClick); 
	    			MyAlertDialog.create();
            		MyAlertDialog.show();
	    		} 
	    		else{
	    			// Only a position outside the area that has not been clicked yet spends a
	    			// click, so tapping the same token twice costs nothing.
	    			if((!((SentenceAdapter)parent.getAdapter()).getItemIsClick(position)) && RemainClick > 0){
	    				RemainClick--;
	    				((SentenceAdapter)parent.getAdapter()).setIsClick(position);
	    				try {
	    					log.put("userClick", ((SentenceAdapter)parent.getAdapter()).getuserClick());
	    				} catch (JSONException e) {		  
	    					e.printStackTrace();
						}	    				
	    			}	
	    			// Running out ends the question as wrong. Example: with a limit of 3, three
	    			// distinct taps outside the area bring RemainClick to 0, and countScore gives
	    			// 0 + 0 * 2 = 0.
	    			if(RemainClick <= 0){
	    				RemainClick = 0;
	    				setIsCorrect(false); 
	    				setScore(countScore()); 
	    				// The count stays at zero, so the spent clicks cannot be spent again.
	    				setChoiceLimit(0); 
	    				try {
	    					log.put("remainClick", 0);
	    				} catch (JSONException e) {		  
	    					e.printStackTrace();
						}	    				
	    				finished();
	    			}
	    		}
	    		// Runs after every tap of an unfinished question, so the remaining count is reported
	    		// even when nothing changed.
	    		setChoiceLimit(RemainClick);
	    	 }
	    });
	    // Publishes the starting budget before any tap.
	    setChoiceLimit(RemainClick);
	    addView(sentenceFix);
	    
   }
    
   /**
    * Keeps the field and the base's remain-click value in step; OkClick logs the base's copy
    * through getRemainClick.
    */
   private void setChoiceLimit(int number) {
        RemainClick = number;
        setRemainClick(RemainClick);
    }

	private DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
		   public void onClick(DialogInterface dialog, int which)
		   {  
			   // A dialog still open when the question finished answers nothing.
			   if(getIsFinish()){
				   dialog.dismiss();
				   return;
			   }
			   // Each pick sets the correct flag, and the question finishes and is scored.
			   setIsCorrect(options[which].equals(sentenceFixQuestion.getAnswer()));
		       try {
				   	log.put("remainClick", getRemainClick());
					log.put("userAnswer", which); 
				} catch (JSONException e) {		  
					e.printStackTrace();
			   	}	
		       dialog.dismiss(); 
		       setScore(countScore()); 
		       finished();  
		   };
	};
	   

	private void finished(){
		setQuestionLog(log);
        setIsFinished(true);

    }

    /**
     * Worked example: a correct pick with 2 clicks left gives 14 + 2 * 2 = 18, and a wrong pick
     * with 3 left gives 0 + 3 * 2 = 6.
     */
    private int countScore(){
        score = 0;
        if(getIsCorrect())
        {
        	score = 14;
        }
        score += RemainClick * 2 ;
        return score;
    }
}
