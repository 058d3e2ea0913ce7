/*
 * Base for question views: it holds the question type, a JSON log seeded with the question's id
 * and type, correctness, score, a remaining-click count and a feature string, and it reports
 * results to an ExamListener. Subclasses fill these fields and then call setIsFinished, which
 * passes the current correctness, score and log to the listener.
 */
package dli.ui.pageitem;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import dli.vo.page.item.Question;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 題目介面
 */
public class QuestionItem extends LinearLayout {
	
	/**
	 * Callbacks for exam progress: one for each finished question, one for the whole exam with its
	 * totals, and one when the remaining-click count changes.
	 */
	public interface ExamListener {
		void onQuestionDone(boolean isCorrect, int score, JSONObject log);
		void onExamDone(int totalQuiz, int totalScore);
		void onRemainClickChange(int remainClick);
	}

	private int _qScore = 0;
	private boolean _qFinish = false;
	private boolean _isCorrect;
    private JSONObject _qlog = new JSONObject(); 
    private ExamListener listener;

	private View.OnClickListener _listener;
	private int _remainClick;
	
	private String _type;
	private String _feature = "";

	public QuestionItem(Context context, Question question) {
		super(context);

		_type = question.getType();
		
        try {
			_qlog.put("qID", question.getId());
			_qlog.put("qType", _type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setIsFinished(boolean isFinish) {
		_qFinish = isFinish;
		// There is no null check, so a listener must be attached before finishing, and
		// correctness, score and log must already be set because their current values are sent.
		listener.onQuestionDone(_isCorrect, _qScore, _qlog);
	}
	
	public void setFeature(String feature) {
		_feature = feature;
	}
	
	public void setQuestionDataChangeListener(ExamListener listener) {
		this.listener = listener;
		// Reports the current count at once so a newly attached listener starts in sync; the
		// listener passed in must not be null.
		listener.onRemainClickChange(_remainClick);
	}
	
	public ExamListener getQuestionDataChangeListener() {
		return listener;
	}

	public void removeExamListener() {
		listener = null;
	}
	
	/**
     * 取得View OnClick事件
     * @return View.OnClickListener
     */
    public View.OnClickListener getOnClickListener() {
    	return _listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    	super.setOnClickListener(listener);
    	_listener = listener;
    }
    public void setRemainClick(int remainClick) {
    	_remainClick = remainClick;
    	// Before a listener is attached the count is only stored, and it is reported later when a
    	// listener is attached.
    	if (listener != null) {
    		listener.onRemainClickChange(_remainClick);
    	}
    }
    
    public void setIsCorrect(boolean isCorrect) {
    	_isCorrect = isCorrect;
    }
    
    public void setQuestionLog(JSONObject log) {
    	// Replaces the log object, so the one seeded in the constructor survives only if the
    	// caller passes it back, as ImgChoiceQuestionView does.
    	_qlog = log;
    }
    
    public void setScore(int score) {
    	_qScore = score;
    }
    
    public String getFeature() {
    	return _feature;
    }
    
    public String getType() {
    	return _type;
    }
    
    public boolean getIsFinish() {
    	return _qFinish;
    }
    
    public boolean getIsCorrect() {
    	return _isCorrect;
    }
    
    public int getRemainClick() {
    	return _remainClick;
    }

	public int getQuestionScore() {
		return _qScore;
	}
	
    public JSONObject getQuestionLog() {
    	return _qlog;
    }

}
