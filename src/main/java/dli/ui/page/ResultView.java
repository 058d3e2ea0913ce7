/*
 * Shows an exam result: at construction it reads the user data from the exam data and inflates the
 * result layout. When the user data has "totalScore", it fills in the class title, the name and
 * the score. The constructors need non-null data. Later calls to setOperationData or
 * removeOperationData do not change the text already shown.
 */
package dli.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dli.mepub.controller.R;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultView extends RelativeLayout {
	
	private Context _context;
	private ExamOperationData _data;
	private LayoutInflater _inflater;
	private View _resultView;
	private TextView txtSchool;
	private TextView txtUserName;
	private TextView txtScore;
	private JSONObject objUser;
	
	public ResultView(Context context, IOperationData dat) {
		super(context);
		_context = context;
		_data = (ExamOperationData)dat;
		init();
		
	}

	public ResultView(Context context, AttributeSet attrs, IOperationData dat) {
		super(context,attrs);
		_context = context;
		_data = (ExamOperationData)dat;
		init();
		
	}
	
	/**
	 * Only swaps the reference; the displayed values stay as built in init.
	 */
	public void setOperationData(IOperationData operationData) {
		_data = (ExamOperationData)operationData;
	}
	
	public void removeOperationData() {
		_data = null;
		objUser = null;
	}
	
	private void init(){
		// Read once; later data changes do not refresh the view.
		objUser = _data.getUserData();
		
		_inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_resultView = _inflater.inflate(R.layout.result, this);
		
		txtSchool = (TextView)_resultView.findViewById(R.id.txtSchool);
		txtUserName = (TextView)_resultView.findViewById(R.id.txtUserCHName);
		txtScore = (TextView)_resultView.findViewById(R.id.txtExamScore);
		txtScore.setTextColor(Color.RED);
		txtScore.setGravity(Gravity.RIGHT);

		// Without "totalScore" the three texts keep their layout content and only the score
		// styling is applied.
		if(objUser.has("totalScore"))
		{
			txtSchool.setText(_data.getClassTitle());
			try {
				txtUserName.setText(objUser.getString("chName"));
				// Expects "totalScore" to be an object with its own "totalScore" field. If chName
				// is missing, the school text is already set and the score is not.
				txtScore.setText(objUser.getJSONObject("totalScore").getString("totalScore"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
}
