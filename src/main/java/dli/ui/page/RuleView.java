/*
 * Builds the rules screen in the constructors, but the exam data arrives separately through
 * setOperationData. That call must come before the confirm button is pressed, because the click
 * handler uses the data directly.
 */
package dli.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dli.actor.appInformation.AppInformationRequest;
import dli.mepub.controller.R;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

/**
 * Shows the fixed exam rules; confirming changes the status to STATUS_RULE.
 */
public class RuleView extends RelativeLayout {
	private Context _context;
	private ExamOperationData _data;
	private LayoutInflater _inflater;
	private TextView _txtRule;
	private Button _btnConfirm;
	private View _ruleView;
	/**
	 * Fixed rule text with explicit line breaks; some lines begin with a space.
	 */
	private static final String strRule = "1. 依序測考「錯別字」2題、「語詞」2題、「成語」2題，測驗時間1分鐘。\n" +
			" 2. 每題都有3次次挑出問題以及1次選出正確答案的機會。 \n" +
			"3. 送出答案後就不能再修改或要求重新作答。 \n" +
			"4. 作答完畢請聽從測考人員指示離開。 \n" +
			"5. 測考中有任何問題請立即反應。 \n";
	
	public RuleView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public RuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}
	
	/**
	 * Must run before the confirm button is tapped, because the handler calls _data without a null
	 * check.
	 */
	public void setOperationData(IOperationData operationData) {
		_data = (ExamOperationData) operationData;
	}
	
	private void init() {

		_inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_ruleView = _inflater.inflate(R.layout.rule, this);
		
		_txtRule = (TextView)_ruleView.findViewById(R.id.txtRule);
		_txtRule.setText(strRule);
		// setTextSize(float) is in scaled pixels.
		_txtRule.setTextSize(40);
		
		_btnConfirm = (Button)_ruleView.findViewById(R.id.btnRule);
		_btnConfirm.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_RULE));
			}
		});
	}
}
