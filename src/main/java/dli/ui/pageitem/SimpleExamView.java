/*
 * Runs an exam one question at a time, swapping in a view for the current index and passing each
 * question's events through an internal listener to an outside ExamListener. Questions are taken
 * by id from the exam's quiz list when that list is non-empty, and by position otherwise. The
 * total score adds each shown question's score at most once, guarded by _isCount, which getView
 * resets. Stepping past either end calls stopExam, which reports the question count and total to
 * the outside listener without a null check, so setExamListener must come first.
 */
package dli.ui.pageitem;

import android.view.View;
import android.widget.RelativeLayout;

import dli.mepub.controller.R;
import dli.vo.page.item.Exam;
import dli.vo.page.item.IPageItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleExamView extends PageItem{
	
	private static final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	
	private Exam exam;
	
	private View itemView;
	
	private String[] quizList;

	private int _index;
	
	private int totalQuiz;
	
	private int _totalScore;
	private int _remainClick;
	
	private JSONArray examLogs;
	
	private QuestionItem.ExamListener _listener;

	private boolean _isCount;
	
	//將題目一題一題顯示出來
	public SimpleExamView(IPageItemData item) {
		super(PageItemViewFactory.getContext(), item);
		this.exam = (Exam)item;
		_index = 0;
		_totalScore = 0;
		itemView = null;
		quizList = null;
		_isCount = false;
	
		totalQuiz = exam.size();
		// A non-empty quiz list sets the count to its length; otherwise the count is exam.size().
		if(exam.getQuizList().length > 0){
			quizList = exam.getQuizList();
			totalQuiz = quizList.length;
		}	
		else{
			quizList = null;
			totalQuiz = exam.size();
		}
		getView(_index);
	}
	
	public void showNext(){
		_index++;	
			
		// Past the last question, the index is stepped back so it still points at the final one.
		// Example: with 5 questions at index 4, _index goes to 5, returns to 4, and stopExam
		// reports 5 and the total.
		if(_index < totalQuiz){
			getView(_index);
		}			
		else{
			_index--;
			stopExam();
			quizList = null;
		}	
    }
    
    public void showPrev(){
			
		_index--;
		
		// Stepping back from index 0 leaves _index at -1 and ends the exam.
		if(_index >= 0 && _index < totalQuiz)
			getView(_index);
		else
		{
			stopExam();
		}
    }	
	
	private void getView(int index){
		_index = index;
		_isCount = false;
		// The question shown gives its place to the next one.
		removeView();
		if(quizList != null)
			itemView = PageItemViewFactory.getView(exam.getQuestion(quizList[_index]));
		else
			itemView = PageItemViewFactory.getView(exam.getQuestion(_index));
		((QuestionItem)itemView).setQuestionDataChangeListener(listener);
		addView(itemView,layoutParams);
	}
	
	public JSONArray getExamLogs(){
		return examLogs;
	}
	
	public void setExamListener(QuestionItem.ExamListener listener){
		_listener = listener;	
		_listener.onRemainClickChange(_remainClick);
	}
	
	public void removeView(){
		removeView(itemView);
	}
	

	/**
	 * Repeated reports from one shown question add only once, until getView shows another
	 * question.
	 */
	public void setTotalScore(int score){
		if(!_isCount){
			_totalScore += score;
			_isCount = true;
		}
		
	}
	
	public void removeListener(){
		((QuestionItem)itemView).removeExamListener();
	}
	
	/**
	 * Dropping the outside listener means setExamListener must be called again before stopExam.
	 */
	public void clear(){
		_index = 0;
		_totalScore = 0;
		totalQuiz = 0;
		itemView = null;
		quizList = null;
		_listener = null;
	}
	
	public String getIndexText(){
		return String.valueOf(_index+1);
	}
	
	public int getIndex(){
		return _index;
	}
	
	public int getTotalScore(){
		return _totalScore;
	}
	
	public String getFeature(){
		return ((QuestionItem)itemView).getFeature();
	}
	
	public void showNext(int index){
		_index = index;	
		getView(_index);
    }
	
	public void stopExam(){
		_listener.onExamDone(totalQuiz, _totalScore);
	}
	
	//交卷呼叫
	public void collectPaper() {
		// Assumes the current view is an ImgChoiceQuestionView whose first child is a
		// RelativeLayout, and throws ClassCastException otherwise. It disables the send button and
		// the answer grid among those children, then marks the question finished.
		int len = ((RelativeLayout)(((ImgChoiceQuestionView)itemView).getChildAt(0))).getChildCount();
		for(int i = 0 ; i < len ; i++){
			if( ((RelativeLayout)(((ImgChoiceQuestionView)itemView).getChildAt(0))).getChildAt(i).getId() == R.id.btnSendAnswer){
				((RelativeLayout)(((ImgChoiceQuestionView)itemView).getChildAt(0))).getChildAt(i).setEnabled(false);
			}
			else if(((RelativeLayout)(((ImgChoiceQuestionView)itemView).getChildAt(0))).getChildAt(i).getId() == R.id.grdAnswer){
				((RelativeLayout)(((ImgChoiceQuestionView)itemView).getChildAt(0))).getChildAt(i).setEnabled(false);
			}
		}
		
		((QuestionItem)itemView).setIsFinished(true);
		
	}
	
	// Forwards question events to the exam listener
	private QuestionItem.ExamListener listener = new QuestionItem.ExamListener(){	
		@Override
		public void onExamDone(int totalQuiz, int TotalScore) {
			
		}

		@Override
		public void onQuestionDone(boolean isCorrect, int score, JSONObject log) {
			// Stamps correctness and score into the question's own log before adding to the total
			// and forwarding.
			try {
				log.put("isCorrect", isCorrect);
				log.put("score", score);
			} catch (JSONException e) {		  
					e.printStackTrace();
			}
			
			setTotalScore(score);
			if(null != _listener)
				_listener.onQuestionDone(isCorrect, score, log);				
		}

		@Override
		public void onRemainClickChange(int remainClick) {
			// The latest count is cached so that setExamListener can replay it to a listener
			// attached later.
			_remainClick = remainClick;
			if(null != _listener)
				_listener.onRemainClickChange(_remainClick);
			
		}
	};

}
